/*
 * Single-method listener given the result and JSON data once leaving an area completes.
 */
package com.soltetra.evsavel.queue;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

public interface EvsaVelLeaveAreaEvent {

    void onLeaveAreaDone(EvsaVelResult result, JSONObject data);
}
