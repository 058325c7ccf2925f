package com.soltetra.evsavel.room;

/** Changes in the current room: its user list, a user entering or leaving, and text messages. */
public interface EvsaVelRoomEvent {

    void onRoomUserChanged(int roomId, String users);

    void onRoomUserInAndOut(int userId, int inAndOut);

    void onRoomUserMsgReceived(int userId, int bGroupMessage, boolean bSecret, String msg);
}
