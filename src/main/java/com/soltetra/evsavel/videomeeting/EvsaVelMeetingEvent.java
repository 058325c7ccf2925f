package com.soltetra.evsavel.videomeeting;

/** Video-meeting commands of the core (type 32, cmd "meetingcmd"). */
public interface EvsaVelMeetingEvent {

    void OnEvsaVelCoreSDKEvent(int type, String json);
}
