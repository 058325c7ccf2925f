/*
 * Pairs a result code with its message text for handing back to callers.
 */
package com.soltetra.evsavel.videobanksdk.errormodel;

import com.soltetra.evsavel.util.EvsaVelErrorMsg;

public class BRResultMode {

    public int errCode;
    public String errMsg;
    public BRResultMode(int mErrCode){
        errCode = mErrCode;
        // The text comes from EvsaVelErrorMsg, not from BRErrorCode.getErrorMsg.
        errMsg  = EvsaVelErrorMsg.getErrorMsg(errCode);
    }

    /**
     * Keeps the given message as is, with no lookup.
     */
    public BRResultMode(int mErrCode, String mErrMsg){
        errCode = mErrCode;
        errMsg  = mErrMsg;
    }
}
