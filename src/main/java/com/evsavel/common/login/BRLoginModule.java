/*
 * Logs in to the EvsaVel service: loginEvsaVel turns a BRLoginModel into SDK init options, fills
 * defaults for a bad port or a missing user id, points SDK logging at the app's disk cache and
 * starts the SDK. The SDK later calls back through an EvsaVelLoginEvent, which routes to onSuccess
 * or onError. Both update BRLoginConfig.isLogin before forwarding to the caller's BRLoginEvent,
 * which may be null.
 */
package com.evsavel.common.login;

import android.content.Context;

import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.StringUtil;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.login.EvsaVelLoginEvent;
import com.soltetra.evsavel.main.EvsaVelInitOpt;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;

import java.security.SecureRandom;

/**
 * 登录模块
 */
public class BRLoginModule {

    private Context mContext;

    public BRLoginModule(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 登录AnyChat
     */
    public void loginEvsaVel(BRLoginModel config, final BRLoginEvent event) {
        final String ip = config.getLoginIp();
        String port = config.getLoginPort();
        String appId = config.getLoginAppId();
        String nickName = config.getLoginNickName();
        String strUserId = config.getLoginStrUserId();
        String sign = config.getLoginSign();
        String timeStamp = config.getLoginTimeStamp();

        // Default when port is null or not an integer; for example "80a" throws and leaves 8906.
        int mPort = 8906;
        try {
            mPort = Integer.valueOf(port);
        } catch (Exception e) {
        }
        if (StringUtil.isNullOrEmpty(strUserId)) {
            SecureRandom random = new SecureRandom();
            // Yields 0 to 89999999, so the generated id has at most eight digits.
            int userId = random.nextInt(90000000);
            strUserId = String.valueOf(userId);
        }
        //设置日志路径
        EvsaVelSDK.setLogPath(FileUtils.getDiskCacheDir(mContext) + "/EvsaVel/Log");
        EvsaVelSDK.getInstance(mContext);
        // Sends the same log directory through numbered core option 220; the return code is only
        // logged.
        int ret = EvsaVelCoreSDK.SetSDKOptionString(220, FileUtils.getDiskCacheDir(mContext) + "/EvsaVel/Log");
        LogUtils.e("===========", ret + "");
        // An empty nickname falls back to the user id as display name.
        EvsaVelInitOpt evsavelInitOpt = new EvsaVelInitOpt(StringUtil.isNullOrEmpty(nickName) ? strUserId : nickName, strUserId, "", ip, mPort, new EvsaVelLoginEvent() {

            @Override
            public void onLogin(int userId) {
                onSuccess(event, userId);
            }

            @Override
            public void onDisconnect(EvsaVelResult evsaVelResult) {
                onError(event, evsaVelResult);
            }
        });
        evsavelInitOpt.setAppId(appId);
        evsavelInitOpt.setSign(sign);
        try {
            evsavelInitOpt.setTimeStamp(Integer.valueOf(timeStamp));
        } catch (Exception e) {

        }
        // This only starts the login; the result arrives later through the EvsaVelLoginEvent
        // callbacks above.
        EvsaVelSDK.getInstance(mContext).sdkInit(evsavelInitOpt);
    }

    private void onError(BRLoginEvent event, EvsaVelResult evsaVelResult) {
        // Cleared before the caller is told, so isLogin already reads false inside onLoginFail.
        BRLoginConfig.isLogin = false;
        if (event != null) {
            event.onLoginFail(evsaVelResult);
        }
    }

    private void onSuccess(BRLoginEvent event, int userId) {
        // Set before forwarding, so isLogin already reads true inside onLoginSuccess.
        BRLoginConfig.isLogin = true;
        if (event != null) {
            event.onLoginSuccess(userId);
        }
    }
}
