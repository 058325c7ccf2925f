/*
 * Listener for enqueueing: the final result with JSON data, plus JSON progress updates while
 * queued.
 */
package com.soltetra.evsavel.queue;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

public interface EvsaVelEnterQueueEvent {

    void onEnqueueDone(EvsaVelResult result, JSONObject data);

    void onProcessChanged(JSONObject data);
}
