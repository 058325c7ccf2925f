/*
 * Option holder for a liveness-detection task: vendor preset to SOLTETRA, mode, timeout and
 * interval at 0, and an optional JSON parameter set, each with a getter and setter. T appears in
 * no field or method.
 */
package com.soltetra.evsavel.ai;

import com.soltetra.evsavel.util.json.JSONObject;

/** Options of a liveness-detection (LD) task; T names the kind of parameter set that getParam carries. */
public class AILdOpt<T> {

    private int mode;
    /**
     * setFirm can replace this default, including with null.
     */
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;
    private int timeOut;
    private int timeInterval;
    /**
     * Held by reference; null until setParam is called.
     */
    private JSONObject param;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }
}
