/*
 * Holds the outcome of a contract request or signing, passed to SignContractReturnEvent callbacks,
 * as an error code plus content, message and local file path.
 */
package com.evsavel.aiselfrecordsdk.component.model;

public class SignContractResult {

    private int errorCode;   // 错误码
    private String content; //合同签署情况
    private String path;  //合同在本手机上保存的路径
    private String msg;  //合同回传其他信息

    public SignContractResult() {
    }

    /**
     * Argument order is content, msg, errorCode; path is not taken here and stays null until
     * setPath.
     */
    public SignContractResult(String content, String msg, int errorCode) {
        this.content = content;
        this.msg = msg;
        this.errorCode = errorCode;
    }

    public String getContent() {
        return content;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getPath() {
        return path;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A default instance prints as errorCode:0,content:null,msg:null,path:null.
     */
    @Override
    public String toString() {
        return "errorCode:" + errorCode + ","
                + "content:" + content + ","
                + "msg:" + msg + ","
                + "path:" + path;
    }
}
