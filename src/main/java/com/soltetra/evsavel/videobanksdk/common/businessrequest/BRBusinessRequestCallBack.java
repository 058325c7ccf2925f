/*
 * Receives the outcome of a business request: the unwrapped data object, or an error message.
 */
package com.soltetra.evsavel.videobanksdk.common.businessrequest;

import com.soltetra.evsavel.util.json.JSONObject;

public interface BRBusinessRequestCallBack {
    void onSuccess(JSONObject data);

    void onFailure(String errorMsg);
}
