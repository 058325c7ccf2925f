package com.soltetra.evsavel.whiteboard;

/** Whiteboard commands of the core (type 32, cmd "whiteboardcmd"). */
public interface EvsaVelWhiteBoardCoreEvent {

    void OnEvsaVelCoreSDKEvent(int type, String json);
}
