package com.soltetra.evsavel.remotecontrol;

/** Remote-assistance control events of the core (type 16). */
public interface EvsaVelRemoteControlEvent {

    void OnEvsaVelRemoteControlEvent(int type, String json);
}
