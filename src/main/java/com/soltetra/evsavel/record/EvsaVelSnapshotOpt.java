/*
 * Plain holder for the options that takeSnapShot reads: user id, save mode, local directory,
 * stream index and file name.
 */
package com.soltetra.evsavel.record;

import android.os.Environment;

/**
 * Options for EvsaVelSnapshot.takeSnapShot.
 */
public class EvsaVelSnapshotOpt {
    private int userId;//必填，用户ID号
    /**
     * Built from the external storage directory when the object is created; takeSnapShot reads it
     * only when mode is not "2".
     */
    private String localFilePath = Environment.getExternalStorageDirectory() + "/EvsaVel/Photo";//非必填，截屏文件路径，模式1下有效
    private String mode = "1";//必填，保存模式 1=本地，2=服务器
    /**
     * Sent to the core only when it is not empty.
     */
    private String streamIdx;//非必填，用于截屏的视频码流索引（主要用于多码流截屏）
    /**
     * Sent as "filename" only when it is not empty.
     */
    private String fileName;//文件名称(不带后缀)

    public String getFileName() {
        return fileName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getMode() {
        return mode;
    }

    public String getStreamIdx() {
        return streamIdx;
    }

    public int getUserId() {
        return userId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setStreamIdx(String streamIdx) {
        this.streamIdx = streamIdx;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
