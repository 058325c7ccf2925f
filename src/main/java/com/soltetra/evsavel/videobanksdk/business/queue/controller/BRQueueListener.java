/*
 * Callbacks through which BRQueueController reports route, queue, call and connection outcomes to
 * its caller. Each failure callback arrives after the controller has already released its SDK
 * registrations.
 */
package com.soltetra.evsavel.videobanksdk.business.queue.controller;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

public interface BRQueueListener {

    void onVideoCallStart(int userId, String roomId);

    void getQueueInfoFail(EvsaVelResult result);

    void getQueueInfoSuccess(String areaId, String queueId);

    void onEnterQueueSuccess(JSONObject jsonObject);

    void onEnterQueueFailure(EvsaVelResult result);

    void onQueueProcessChanged(JSONObject jsonObject);

    /**
     * Called right after requestVideoCall, with the agent id from the service notification.
     */
    void onVideoCalling(int agentId);

    void onVideoCallError(EvsaVelResult result);

    void onSessionKeep(String message);

    void onLinkCloseStatus(EvsaVelResult result);
}
