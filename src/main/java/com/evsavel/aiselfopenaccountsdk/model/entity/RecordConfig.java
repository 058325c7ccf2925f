package com.evsavel.aiselfopenaccountsdk.model.entity;

/**
 * 录制配置类
 *
 */

public class RecordConfig {

    /**
     * 录制文件名
     */
    private String recordFileName;
    /**
     * 是否标记录制
     */
    private boolean tagFlag;
    /**
     * 流水号
     */
    private String tradeNo;
    /**
     * logo路径
     */
    private String logoPath;
    /**
     * 视频文件前半段路径
     */
    private String frontPath;
    /**
     * 视频滚动提醒时间
     */
    private int recordNotifyTime;

    /**
     * 获取视频文件前半段路径
     *
     * @return 文件路径
     */
    public String getFrontPath() {
        // Null until setFrontPath is called; nothing here supplies a default.
        return frontPath;
    }

    /**
     * 设置视频文件前半段路径
     *
     * @param frontPath 文件路径
     */
    public void setFrontPath(String frontPath) {
        // Stored as given, with no null or format check.
        this.frontPath = frontPath;
    }

    /**
     * 获取logo路径
     *
     * @return logo路径
     */
    public String getLogoPath() {
        return logoPath;
    }

    /**
     * 设置logo路径
     *
     * @param logoPath Logo路径
     */
    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * 获取录制文件名
     *
     * @return 文件名
     */
    public String getRecordFileName() {
        return recordFileName;
    }

    /**
     * 设置录制文件名
     *
     * @param recordFileName 录制文件名称
     */
    public void setRecordFileName(String recordFileName) {
        this.recordFileName = recordFileName;
    }

    /**
     * 获取录制提醒时间
     *
     * @return 提醒时间
     */
    public int getRecordNotifyTime() {
        // Zero until set; this class does not fix the unit.
        return recordNotifyTime;
    }

    /**
     * 设置录制提醒时间
     *
     * @param recordNotifyTime 提醒时间
     */
    public void setRecordNotifyTime(int recordNotifyTime) {
        // No range check: zero or negative values are stored unchanged.
        this.recordNotifyTime = recordNotifyTime;
    }

    /**
     * 是否标记录制
     *
     * @return true表示录制
     */
    public boolean isTagFlag() {
        // False for a new instance until setTagFlag(true) is called.
        return tagFlag;
    }

    /**
     * 设置是否标记录制
     * @param tagFlag true表示录制
     */
    public void setTagFlag(boolean tagFlag) {
        this.tagFlag = tagFlag;
    }

    /**
     * 获取流水号
     * @return 流水号
     */
    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * 设置流水号
     * @param tradeNo 流水号
     */
    public void setTradeNo(String tradeNo) {
        // Null is accepted; getTradeNo then returns null.
        this.tradeNo = tradeNo;
    }

}
