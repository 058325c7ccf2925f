package com.soltetra.evsavel.transfer;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/** Progress and end of a file upload. */
public interface EvsaVelFileUploadEvent {

    void onFileUploadDone(EvsaVelResult result, JSONObject data);

    void OnTaskStatusChanged(JSONObject status);
}
