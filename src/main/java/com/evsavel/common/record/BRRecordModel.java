/*
 * Mutable settings for one recording, read by BRRecordModule.startRecord to build the SDK record
 * options; nothing here validates the values.
 */
package com.evsavel.common.record;

import android.content.Context;

public class BRRecordModel {

    /**
     * Appended to the disk cache directory to form the save location when isLocal is true.
     */
    public final static String VIDEO_FILE_PATH = "/EvsaVel/Video";

    /**
     * Used for the disk cache directory and to load the bundled logo resource, so it must be set
     * before startRecord.
     */
    private Context context;
    //录像文件名称
    private String recordFileName;

    //录像布局
    private int recordLayout;

    //录像样式
    private int recordLayoutStyle;

    //是否将视频保存到本地
    private boolean isLocal;

    //录像通知间隔,默认 10 s
    private int recordNotifyTime = 10;

    //是否对视频加标签
    private boolean tagFlag;

    //自定义交易标识
    private String tradeNo;
    /* 传入前景文件路径，Android 中需要传入字库文件路径。
    如果录制显示中文文字则需要传值，不显示中文文字则不需要传值。*/
    private String frontPath;

    //图片录制样式
    private int logoImageShowType;

    //图片路径
    private String logoPath;

    //视频字样式
    private int textShowType;

    //是否开启分段录制
    private boolean isSegmentRecord;

    public Context getContext() {
        return context;
    }

    /**
     * Passed as the font file only when the timestamp text is enabled.
     */
    public String getFrontPath() {
        return frontPath;
    }

    /**
     * Only 0 or 2 enables the logo overlay, and only together with a non-empty logoPath.
     */
    public int getLogoImageShowType() {
        return logoImageShowType;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getRecordFileName() {
        return recordFileName;
    }

    /**
     * 1 or more adds the first stream and 2 or more adds a second one; exactly 1 also moves the
     * timestamp text to x 60 instead of 26.
     */
    public int getRecordLayout() {
        return recordLayout;
    }

    /**
     * -1 leaves the SDK layout style unset.
     */
    public int getRecordLayoutStyle() {
        return recordLayoutStyle;
    }

    /**
     * In stream mode this is both the SDK notify interval and the base of the watchdog delay; for
     * example 10 gives a check every 12000 ms.
     */
    public int getRecordNotifyTime() {
        return recordNotifyTime;
    }

    /**
     * Only 0 or 2 draws the timestamp text.
     */
    public int getTextShowType() {
        return textShowType;
    }

    /**
     * Sent as the tradeNo field of the JSON string attached to the recording.
     */
    public String getTradeNo() {
        return tradeNo;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isSegmentRecord() {
        return isSegmentRecord;
    }

    public boolean isTagFlag() {
        return tagFlag;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setLogoImageShowType(int logoImageShowType) {
        this.logoImageShowType = logoImageShowType;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public void setRecordFileName(String recordFileName) {
        this.recordFileName = recordFileName;
    }

    public void setRecordLayout(int recordLayout) {
        this.recordLayout = recordLayout;
    }

    public void setRecordLayoutStyle(int recordLayoutStyle) {
        this.recordLayoutStyle = recordLayoutStyle;
    }

    public void setRecordNotifyTime(int recordNotifyTime) {
        this.recordNotifyTime = recordNotifyTime;
    }

    public void setSegmentRecord(boolean segmentRecord) {
        isSegmentRecord = segmentRecord;
    }

    public void setTagFlag(boolean  tagFlag) {
        this.tagFlag = tagFlag;
    }

    public void setTextShowType(int textShowType) {
        this.textShowType = textShowType;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
