/*
 * Plain holder of the connection and identity strings that BRLoginModule.loginEvsaVel reads; every
 * value is kept as text and converted or defaulted there, so nothing is validated when it is set.
 */
package com.evsavel.common.login;

public class BRLoginModel {

    private String loginIp;
    /**
     * Parsed to an int at login; null or non-numeric text falls back to port 8906.
     */
    private String loginPort;
    private String loginAppId;
    private String loginNickName;
    /**
     * Null or empty makes loginEvsaVel generate a random numeric user id, which is also the
     * display name when loginNickName is empty.
     */
    private String loginStrUserId;
    private String loginSign;
    /**
     * Parsed to an int at login; if parsing fails, no timestamp is set on the init options.
     */
    private String loginTimeStamp;

    @Override
    public String toString() {
        // Includes loginSign as plain text, so the signature appears wherever this string is
        // logged.
        return "BRLoginModel{" +
                "loginIp='" + loginIp + '\'' +
                ", loginPort='" + loginPort + '\'' +
                ", loginAppId='" + loginAppId + '\'' +
                ", loginNickName='" + loginNickName + '\'' +
                ", loginStrUserId='" + loginStrUserId + '\'' +
                ", loginSign='" + loginSign + '\'' +
                ", loginTimeStamp='" + loginTimeStamp + '\'' +
                '}';
    }

    public String getLoginAppId() {
        return loginAppId;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public String getLoginNickName() {
        return loginNickName;
    }

    public String getLoginPort() {
        return loginPort;
    }

    public String getLoginSign() {
        return loginSign;
    }

    public String getLoginStrUserId() {
        return loginStrUserId;
    }

    public String getLoginTimeStamp() {
        return loginTimeStamp;
    }

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public void setLoginNickName(String loginNickName) {
        this.loginNickName = loginNickName;
    }

    public void setLoginPort(String loginPort) {
        this.loginPort = loginPort;
    }

    public void setLoginSign(String loginSign) {
        this.loginSign = loginSign;
    }

    public void setLoginStrUserId(String loginStrUserId) {
        this.loginStrUserId = loginStrUserId;
    }

    public void setLoginTimeStamp(String loginTimeStamp) {
        this.loginTimeStamp = loginTimeStamp;
    }
}
