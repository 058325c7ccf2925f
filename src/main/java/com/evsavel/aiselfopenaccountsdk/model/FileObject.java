/*
 * Plain bean describing one file: base64 content, id, key and two separate type strings. Every
 * field starts null and no setter checks its input.
 */
package com.evsavel.aiselfopenaccountsdk.model;

public class FileObject {
    private String fileBase64;
    private String fileId;
    private String fileKey;
    /**
     * fileType and type are independent fields; nothing here keeps them consistent.
     */
    private String fileType;
    private String type;

    public String getFileBase64() {
        return fileBase64;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileType() {
        return fileType;
    }

    public String getType() {
        return type;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
