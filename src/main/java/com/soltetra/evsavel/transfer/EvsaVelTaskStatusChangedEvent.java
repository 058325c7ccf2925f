package com.soltetra.evsavel.transfer;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/** Progress and end of a file download. */
public interface EvsaVelTaskStatusChangedEvent {

    void OnTaskStatusChanged(JSONObject status);

    void onDownloadDone(EvsaVelResult result, JSONObject data);
}
