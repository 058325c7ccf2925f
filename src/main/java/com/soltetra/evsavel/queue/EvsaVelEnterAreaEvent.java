/*
 * Single-method listener given the result and JSON data once entering an area completes.
 */
package com.soltetra.evsavel.queue;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

public interface EvsaVelEnterAreaEvent {

    void onEnterAreaDone(EvsaVelResult result, JSONObject data);
}
