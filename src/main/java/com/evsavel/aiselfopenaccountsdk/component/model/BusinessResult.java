/*
 * Carries the outcome of a component run: a serial number, an integer status, a message and a
 * recorded video's file path. The overloaded constructors fill different subsets of these fields
 * and leave the rest null, or 0 for the status. The setters let a caller fill fields in
 * afterwards, so any string field may still be null when it is read.
 */
package com.evsavel.aiselfopenaccountsdk.component.model;

public class BusinessResult {
   private String aiSerialNo;
   private int aiStatus;
   private String aiMsg;
   private String videoFilePath;

    public BusinessResult(int aiStatus, String aiMsg) {
        this.aiStatus = aiStatus;
        this.aiMsg = aiMsg;
    }

    public BusinessResult(String aiSerialNo, int aiStatus,
                          String aiMsg) {
        this.aiSerialNo = aiSerialNo;
        this.aiStatus = aiStatus;
        this.aiMsg = aiMsg;
    }
    public BusinessResult(String aiSerialNo, int aiStatus,
                          String aiMsg, String videoFilePath) {
        this.aiSerialNo = aiSerialNo;
        this.aiStatus = aiStatus;
        this.aiMsg = aiMsg;
        this.videoFilePath = videoFilePath;
    }
    public BusinessResult(String aiSerialNo, int aiStatus,
                          String aiMsg, String videoFilePath, String base64VideoStr) {
        this.aiSerialNo = aiSerialNo;
        this.aiStatus = aiStatus;
        this.aiMsg = aiMsg;
        this.videoFilePath = videoFilePath;
    }
    /**
     * Leaves every field at its default, with null strings and a status of 0, to be filled in
     * through the setters.
     */
    public BusinessResult(){
    }
    /**
     * Used when no serial number exists yet, so aiSerialNo stays null.
     */
    public BusinessResult(int aiStatus,
                          String aiMsg, String videoFilePath) {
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
}
