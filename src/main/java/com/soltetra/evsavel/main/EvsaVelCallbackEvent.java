/*
 * Single-method listener handed an EvsaVelResult and a JSON data object.
 */
package com.soltetra.evsavel.main;

import com.soltetra.evsavel.util.json.JSONObject;

public interface EvsaVelCallbackEvent {

    void onCallbackEvent(EvsaVelResult result, JSONObject data);
}
