/*
 * Implements the video-call callbacks by appending one text line per event to a list the caller
 * owns, so a test can compare the order and content of events. The start event also stores its
 * room number for later calls.
 */
package com.soltetra.evsavel.main;

import com.soltetra.evsavel.video.EvsaVelVideoCallEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.List;

/** Writes each video-call event to the test's log and keeps the room of the started call. */
class VideoCallLog implements EvsaVelVideoCallEvent {

    private final List<String> log;
    /**
     * Stays -1 until onReceiveVideoCallStart runs; each later start event overwrites it.
     */
    int roomId = -1;

    VideoCallLog(List<String> log) {
        this.log = log;
    }

    @Override
    public void onReceiveVideoCallRequest(JSONObject data) {
        log.add("request " + data.optInt("userId"));
    }

    @Override
    public void onReceiveVideoCallStart(JSONObject data) {
        roomId = data.optInt("roomId");
        log.add("start " + data.optInt("userId") + " " + data.optString("roomId"));
    }

    @Override
    public void onReceiveVideoCallFinish(JSONObject data) {
        log.add("finish " + data.optInt("userId") + " " + data.optInt("errorCode"));
    }

    @Override
    public void onReceiveVideoCallError(JSONObject data) {
        log.add("error " + data.optInt("errorCode"));
    }

}
