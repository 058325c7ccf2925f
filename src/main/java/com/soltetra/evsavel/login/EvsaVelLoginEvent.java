package com.soltetra.evsavel.login;

import com.soltetra.evsavel.main.EvsaVelResult;

/** Result of sdkInit's connect and login; onDisconnect also reports a later loss of the link. */
public interface EvsaVelLoginEvent {

    void onLogin(int userId);

    void onDisconnect(EvsaVelResult result);
}
