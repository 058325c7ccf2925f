/*
 * Listener for four kinds of JSON notices: area changes, agent status, agent service info and
 * service notices.
 */
package com.soltetra.evsavel.queue;

import com.soltetra.evsavel.util.json.JSONObject;

public interface EvsaVelQueueChangeEvent {

    void onAreaChanged(JSONObject data);

    void onAgentStatusChanged(JSONObject data);

    void onAgentServiceInfoNotify(JSONObject data);

    void onServiceNotify(JSONObject data);
}
