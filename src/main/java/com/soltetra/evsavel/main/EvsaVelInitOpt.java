/*
 * Carries the login settings read by EvsaVelLogin. The constructor fills the user, password,
 * address and listener; appId, sign and timeStamp are set afterwards and stay null, null and 0 if
 * not. A non-empty appId switches the login from name and password to LoginEx, which sends
 * strUserId, appId, timeStamp and sign instead of the password.
 */
package com.soltetra.evsavel.main;

import com.soltetra.evsavel.login.EvsaVelLoginEvent;

/**
 * What sdkInit needs to connect and log in: user, server address, app id with its sign, and the
 * listener for the login result.
 */
public class EvsaVelInitOpt {

    private String userName;
    private String strUserId;
    private String password;
    private String ip;
    private int port;
    /**
     * May be null; EvsaVelLogin then reports neither the login nor a failure.
     */
    private EvsaVelLoginEvent loginEvent;
    /**
     * When not empty, also written to the core as an option before connecting.
     */
    private String appId;
    /**
     * A null sign is sent to LoginEx as an empty string.
     */
    private String sign;
    private int timeStamp;

    public EvsaVelInitOpt(String userName, String strUserId, String password, String ip, int port,
                          EvsaVelLoginEvent loginEvent) {
        this.userName = userName;
        this.strUserId = strUserId;
        this.password = password;
        this.ip = ip;
        this.port = port;
        this.loginEvent = loginEvent;
    }

    public String getUserName() {
        return userName;
    }

    public String getStrUserId() {
        return strUserId;
    }

    public String getPassword() {
        return password;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public EvsaVelLoginEvent getLoginEvent() {
        return loginEvent;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** Text for the log; the password and the sign are left out. */
    public String toStrInitOpt() {
        return "userName=" + userName + ", strUserId=" + strUserId + ", ip=" + ip + ", port=" + port
                + ", appId=" + appId + ", timeStamp=" + timeStamp;
    }
}
