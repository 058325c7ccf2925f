package com.soltetra.evsavel.transfer;

import com.soltetra.evsavel.util.json.JSONObject;

/** A file received from another user. */
public interface EvsaVelFileReceivedEvent {

    void onFileReceived(JSONObject file);
}
