package com.soltetra.evsavel.record;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * Recording lifecycle callbacks for prepare, start and done. Each one receives that stage's result
 * together with the record parameters as a JSON object.
 */
public interface EvsaVelRecordEvent {
    /**
     * @param recordResult: Record result
     * @param recordParam: Record parameter
     * @Function: Prepare for recording (callback method, to be overridden)
     */
    void onRecordPrepare(EvsaVelResult recordResult, JSONObject recordParam);

    /**
     * @param recordResult: Record result
     * @param recordParam: Record parameter
     * @Function: Start recording
     */
    void onRecordStart(EvsaVelResult recordResult, JSONObject recordParam);

    /**
     * @param recordResult: Record result
     * @param recordParam: Record parameter
     * @Function: Recording completed
     */
    void onRecordDone(EvsaVelResult recordResult, JSONObject recordParam);

}
