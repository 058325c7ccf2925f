package com.soltetra.evsavel.login;

import android.text.TextUtils;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelInitOpt;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;

/**
 * Connects to the video server and, once connected, logs in: with an app id through LoginEx
 * (app id, timestamp and sign checked by the server), without one through Login(name, password).
 * EvsaVelSDK hands it the connect and login callbacks.
 */
public class EvsaVelLogin {

    /** Reported when the connection to the server cannot be made or is lost. */
    public static final int ERROR_CONNECT_FAILED = 100;
    /** Option of the core that holds the app id. */
    private static final int OPTION_APPID = 300;

    private final EvsaVelInitOpt initOpt;
    private final EvsaVelCoreSDK core;

    public EvsaVelLogin(EvsaVelInitOpt initOpt) {
        this.initOpt = initOpt;
        core = EvsaVelCoreSDK.getInstance(null);
        if (!TextUtils.isEmpty(initOpt.getAppId())) {
            EvsaVelCoreSDK.SetSDKOptionString(OPTION_APPID, initOpt.getAppId());
        }
        int ret = core.Connect(initOpt.getIp(), initOpt.getPort());
        EvsaVelJournal.info("Connect " + initOpt.getIp() + ":" + initOpt.getPort() + " ret=" + ret);
        if (ret != 0) {
            disconnect(ret);
        }
    }

    public void OnEvsaVelConnectMessage(boolean bSuccess) {
        if (!bSuccess) {
            disconnect(ERROR_CONNECT_FAILED);
            return;
        }
        int ret;
        if (!TextUtils.isEmpty(initOpt.getAppId())) {
            ret = core.LoginEx(initOpt.getUserName(), -1, initOpt.getStrUserId(), initOpt.getAppId(),
                    initOpt.getTimeStamp(), initOpt.getSign() == null ? "" : initOpt.getSign(), "");
        } else {
            ret = core.Login(initOpt.getUserName(), initOpt.getPassword());
        }
        if (ret != 0) {
            disconnect(ret);
        }
    }

    public void OnEvsaVelLoginMessage(int userId, int errorCode) {
        if (errorCode == 0) {
            if (initOpt.getLoginEvent() != null) {
                initOpt.getLoginEvent().onLogin(userId);
            }
        } else {
            disconnect(errorCode);
        }
    }

    private void disconnect(int errorCode) {
        EvsaVelJournal.error("login failed, errorCode=" + errorCode);
        if (initOpt.getLoginEvent() != null) {
            initOpt.getLoginEvent().onDisconnect(new EvsaVelResult(errorCode));
        }
    }
}
