/*
 * Holds the options of one file upload as a plain mutable bean. Each field holds its Java default
 * (null, 0 or false) until set, and no value is checked here.
 */
package com.soltetra.evsavel.transfer;

/** Options of a file upload to the server: the file, the poll interval in seconds, overwrite, bit rate, and the extra data sent with it. */
public class EvsaVelFileUploadOpt {

    /**
     * Path of the local file to upload; null until set.
     */
    private String localPath;
    /**
     * Seconds between status polls, per the class comment; 0 until set.
     */
    private int intervalTime;
    /**
     * Extra data kept as raw text; nothing here parses it.
     */
    private String strJson;
    private String category;
    private String filename;
    private String encryptionKey;
    private boolean overlayUpload;
    private int maxBitrate;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getStrJson() {
        return strJson;
    }

    public void setStrJson(String strJson) {
        this.strJson = strJson;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFilename() {
        return filename;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public boolean isOverlayUpload() {
        return overlayUpload;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }
}
