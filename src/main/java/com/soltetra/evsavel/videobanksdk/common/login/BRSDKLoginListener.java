package com.soltetra.evsavel.videobanksdk.common.login;

import com.soltetra.evsavel.main.EvsaVelResult;

/**
 * Receives the EvsaVel login outcome. loginFail arrives after the SDK has been released.
 */
public interface BRSDKLoginListener {

    /**
     * EvsaVel login success
     *
     * @param myUserId Login success return userId
     */
    void loginSuccess(int myUserId);

    /**
     * EvsaVel login failure
     */
    void loginFail(EvsaVelResult result);
}
