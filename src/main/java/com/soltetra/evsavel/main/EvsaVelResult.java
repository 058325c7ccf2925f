package com.soltetra.evsavel.main;

import com.soltetra.evsavel.util.EvsaVelErrorMsg;

/**
 * Result code of an SDK call or callback and its message text (0 = success).
 */
public class EvsaVelResult {

    public int errCode;
    public String errMsg;

    public EvsaVelResult() {
        this(0);
    }

    public EvsaVelResult(int errCode) {
        this.errCode = errCode;
        this.errMsg = EvsaVelErrorMsg.getErrorMsg(errCode);
    }

    public EvsaVelResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "EvsaVelResult{errCode=" + errCode + ", errMsg='" + errMsg + "'}";
    }
}
