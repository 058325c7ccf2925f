package com.soltetra.evsavel.ai;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/** Progress of one AI task: prepared, each result, finished, or failed. */
public interface EvsaVelAIAbilityEvent {

    void onAIPrepare(String taskId);

    void onAIResult(String taskId, JSONObject result);

    void onAIFinish(String taskId);

    void onAIError(String taskId, EvsaVelResult result);
}
