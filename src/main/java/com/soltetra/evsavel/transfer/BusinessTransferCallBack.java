package com.soltetra.evsavel.transfer;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/** Answer to a business request: the reply data, or the error (also on timeout). */
public interface BusinessTransferCallBack {

    void onSuccess(JSONObject data);

    void onFailure(EvsaVelResult result);
}
