/*
 * Logs in to the EvsaVel service with the connection and identity values held in the global
 * transfer model. It builds an init option whose login event updates BRLoginConfig.isLogin and
 * then forwards the result to the caller's listener. When a sign is present, the sign and
 * timestamp go into the option; otherwise the user id gets a random suffix. sdkInit runs last,
 * after the option is fully filled.
 */
package com.soltetra.evsavel.videobanksdk.common.login;

import android.content.Context;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.login.EvsaVelLoginEvent;
import com.soltetra.evsavel.main.EvsaVelInitOpt;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRGlobalConfig;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRTransferModel;

import java.util.Random;

/**
 * Login Module
 */
public class BRLoginModule {

    /**
     * login EvsaVel; without a sign, a random suffix is appended to the UserId
     */
    public void loginEvsaVel(Context context, final BRSDKLoginListener listener) {
        BRTransferModel model = BRGlobalConfig.getInstance().getTransferModel();
        final String userName = model.getUserName();
        final String loginIp = model.getLoginIp();
        final String loginPort = model.getLoginPort();
        final String loginAppId = model.getLoginAppId();
        final String sign = model.getSign();
        final String timeStamp = model.getTimeStamp();
        String loginPass = model.getUserPassword();
        String exAuthUsrPass = model.getLoginPassword();
        String loginUserId;
        if(!BRStringUtils.isNullOrEmpty(sign)) {
            loginUserId = model.getUserId();
        }else {
            // nextInt(100) yields 0 to 99, so user id "u1" becomes, for example, "u1_42"; two
            // logins can still draw the same suffix.
            loginUserId = model.getUserId() + "_" + new Random().nextInt(100);
        }
        // The server auth password is only passed to the core SDK when one is given; an empty
        // value makes no call.
        if (!BRStringUtils.isNullOrEmpty(exAuthUsrPass)) {
            EvsaVelCoreSDK.getInstance(context).SetServerAuthPass(exAuthUsrPass);
        }
        // loginPort must be a decimal integer string; Integer.valueOf throws NumberFormatException
        // for anything else, including null, and this happens before sdkInit.
        EvsaVelInitOpt evsaVelInitOpt = new EvsaVelInitOpt(userName, loginUserId, loginPass, loginIp, Integer.valueOf(loginPort), new EvsaVelLoginEvent() {
            @Override
            public void onDisconnect(EvsaVelResult result) {
                // On disconnect the SDK is released and the flag is cleared before the listener
                // runs, so loginFail handlers see isLogin false.
                BRLogUtils.e("LoginFail", result.errCode + " " + result.errMsg);
                EvsaVelSDK.getInstance().release();
                BRLoginConfig.isLogin = false;
                listener.loginFail(result);
            }

            @Override
            public void onLogin(int userId) {
                // The flag is set before loginSuccess so the listener can rely on isLogin being
                // true.
                BRLoginConfig.isLogin = true;
                listener.loginSuccess(userId);
            }
        });
        evsaVelInitOpt.setAppId(loginAppId);
        if(!BRStringUtils.isNullOrEmpty(sign)) {
            // A non-numeric timeStamp ends the login with a parameter error, so sdkInit never
            // runs without the sign.
            try {
                evsaVelInitOpt.setTimeStamp(Integer.valueOf(timeStamp));
                evsaVelInitOpt.setSign(sign);
            } catch (Exception e) {
                android.util.Log.d("login Sign", e.toString());
                listener.loginFail(new EvsaVelResult(BRErrorCode.ERROR_EMPTY, e.toString()));
                return;
            }
        }
        EvsaVelSDK.getInstance(context).sdkInit(evsaVelInitOpt);
    }
}
