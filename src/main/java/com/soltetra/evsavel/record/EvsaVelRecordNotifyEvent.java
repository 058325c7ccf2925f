package com.soltetra.evsavel.record;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/** Status notices of a running recording (core event 13). */
public interface EvsaVelRecordNotifyEvent {

    void onRecordStatusDone(EvsaVelResult result, JSONObject data);
}
