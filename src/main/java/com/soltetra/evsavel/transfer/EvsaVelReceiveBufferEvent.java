package com.soltetra.evsavel.transfer;

import com.soltetra.evsavel.util.json.JSONObject;

/** A transparent buffer received from another user. */
public interface EvsaVelReceiveBufferEvent {

    void onReceiveBuffer(JSONObject buffer);
}
