package com.evsavel.aiselfrecordsdk.model;

/**
 * Description： 在线录屏使用
 * 文件信息
 * <p>
 * 1.正面身份证照片   2.反面     3.get客户签名证照
 * <p>
 * 4.用户签字 1.双录签字  2.表单签字
 * <p>
 * 5.带水印的证件  1.正面  2.反面
 * <p>
 * 6.录屏信息录屏时间  1.开始录屏时间  2.脸部识别时间
 * <p>
 * 7.本地音视频文件
 */
public class FileObject {
    /**
     * 文件名称
     */
    private String type;
    /**
     * 文件MD5
     */
    private String fileKey;
    /**
     * 文件 Base64
     */
    private String fileBase64;

    /**
     * Every field defaults to null. No validation is done, so the categories in the class comment
     * are not enforced and any string is stored as given.
     */
    private String fileType;

    private String fileId;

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
