/*
 * Carries a status code, message, video file path, serial number and preview frame back to the
 * host app through VideoRecordEvent and the SDK error callback. Each constructor fills a different
 * subset of fields and leaves the rest at Java defaults, 0 for aiStatus and null for strings.
 */
package com.evsavel.aiselfrecordsdk.component.model;

public class BusinessResult {
    private int aiStatus;// 状态返回码
    private String aiMsg;// 错误描述
    private String videoFilePath;  // 视频文件路径
    private String aiSerialNo;// 流水号
    private String videoPreviewFrame; //预览帧图

    /**
     * Leaves aiStatus at 0 and every string null; fill it through the setters.
     */
    public BusinessResult() {
    }

    public BusinessResult(int aiStatus, String aiMsg) {
        this.aiStatus = aiStatus;
        this.aiMsg = aiMsg;
    }

    public BusinessResult(int aiStatus, String aiMsg, String videoFilePath) {
        this.aiStatus = aiStatus;
        this.aiMsg = aiMsg;
        this.videoFilePath = videoFilePath;
    }

    /**
     * The leading String separates this overload from (int, String) and keeps it distinct from
     * (int, String, String).
     */
    public BusinessResult(String aiSerialNo, int aiStatus, String aiMsg) {
        this.aiSerialNo = aiSerialNo;
        this.aiStatus = aiStatus;
        this.aiMsg = aiMsg;
    }

    public BusinessResult(String aiSerialNo, int aiStatus, String aiMsg, String videoFilePath) {
        this.aiSerialNo = aiSerialNo;
        this.aiStatus = aiStatus;
        this.aiMsg = aiMsg;
        this.videoFilePath = videoFilePath;
    }

    public String getAiMsg() {
        return aiMsg;
    }

    public String getAiSerialNo() {
        return aiSerialNo;
    }

    public int getAiStatus() {
        return aiStatus;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    /**
     * No constructor sets the preview frame, so it stays null unless setVideoPreviewFrame is
     * called.
     */
    public String getVideoPreviewFrame() {
        return videoPreviewFrame;
    }

    public void setAiMsg(String aiMsg) {
        this.aiMsg = aiMsg;
    }

    public void setAiSerialNo(String aiSerialNo) {
        this.aiSerialNo = aiSerialNo;
    }

    public void setAiStatus(int aiStatus) {
        this.aiStatus = aiStatus;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public void setVideoPreviewFrame(String videoPreviewFrame) {
        this.videoPreviewFrame = videoPreviewFrame;
    }
}
