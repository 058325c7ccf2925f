package com.evsavel.common.login;

import com.soltetra.evsavel.main.EvsaVelResult;

/**
 * Outcome of BRLoginModule.loginEvsaVel; onLoginFail also fires when an established session later
 * disconnects.
 */
public interface BRLoginEvent {

    void onLoginSuccess(int userId);

    void onLoginFail(EvsaVelResult result);
}
