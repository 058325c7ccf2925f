/*
 * Thin asynchronous wrappers that pass quality-inspection video, score, tag and trade-status data
 * to EvsaVelBusiness. Each method builds or forwards its parameters and hands over an anonymous
 * BusinessTransferCallBack that relays the outcome to a caller-supplied BusinessEvent. The
 * callback drops the outcome when that listener is null, so passing null makes a call
 * fire-and-forget. The map-building methods read tradeNo, and updateTrade also the trade id, from
 * the GetBusinessDataUtils singleton, so that state must be set before they are called.
 */
package com.evsavel.aiselfrecordsdk.util.business;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;

public class SubmitBusinessDataUtils {

    /**
     * Sends the recorded video's name and path together with the current trade number. Success or
     * failure reaches businessEvent only through the callback, never as a return value.
     */
    public static void addAndGetQualityVideo(String videoFileName, String path, BusinessEvent businessEvent){
        HashMap<String, Object> params = new HashMap();
        params.put("tradeNo", GetBusinessDataUtils.getInstance().getTradeNo());
        params.put("name", videoFileName);
        params.put("path", path);
        // The callback reports failure with an EvsaVelResult and success with the response
        // JSONObject, and maps them one-to-one onto BusinessEvent.
        EvsaVelBusiness.addAndGetQualityVideo(params, new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult evsaVelResult) {
                if(businessEvent != null){
                    businessEvent.onBusinessFail(evsaVelResult);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(businessEvent != null){
                    businessEvent.onBusinessSuccess(jsonObject);
                }
            }
        });
    }

    /**
     * Unlike the map-based calls, params is an already serialized string and goes to
     * addQualityScore unchanged; no trade number is added here.
     */
    public static void submitQualityScore(String params, BusinessEvent businessEvent){
        EvsaVelBusiness.addQualityScore(params, new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult evsaVelResult) {
                if(businessEvent != null){
                    businessEvent.onBusinessFail(evsaVelResult);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(businessEvent != null){
                    businessEvent.onBusinessSuccess(jsonObject);
                }
            }
        });
    }

    /**
     * Same relay as submitQualityScore, but the pre-built params string goes to addQualityTag.
     */
    public static void submitQualityTag(String params, BusinessEvent businessEvent){
        EvsaVelBusiness.addQualityTag(params, new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult evsaVelResult) {
                if(businessEvent != null){
                    businessEvent.onBusinessFail(evsaVelResult);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(businessEvent != null){
                    businessEvent.onBusinessSuccess(jsonObject);
                }
            }
        });

    }

    /**
     * The single status argument is sent under both the status and businessStatus keys, and
     * resultStatus is sent as qualityStatus. For example, status 2 and resultStatus 1 send
     * status=2, businessStatus=2, qualityStatus=1 together with the stored tradeNo and id. type
     * selects the updateTradeBusiness overload that takes a type.
     */
    public static void updateTrade(int type, int status, int resultStatus, BusinessEvent businessEvent){
        HashMap<String, Object> params = new HashMap();
        params.put("tradeNo", GetBusinessDataUtils.getInstance().getTradeNo());
        params.put("id", GetBusinessDataUtils.getInstance().getTradeId());
        params.put("status", status);
        params.put("businessStatus", status);
        params.put("qualityStatus", resultStatus);

        EvsaVelBusiness.updateTradeBusiness(type, params, new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult evsaVelResult) {
                if(businessEvent != null){
                    businessEvent.onBusinessFail(evsaVelResult);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(businessEvent != null){
                    businessEvent.onBusinessSuccess(jsonObject);
                }
            }
        });
    }

    /**
     * Overload for callers that build the whole parameter map themselves; nothing from
     * GetBusinessDataUtils is added to it.
     */
    public static void updateTrade(HashMap<String, Object> params, BusinessEvent businessEvent){
        EvsaVelBusiness.updateTradeBusiness(params, new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult evsaVelResult) {
                if(businessEvent != null){
                    businessEvent.onBusinessFail(evsaVelResult);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(businessEvent != null){
                    businessEvent.onBusinessSuccess(jsonObject);
                }
            }
        });
    }

    /**
     * Listener for the relayed result; for each submission one of the two methods is called, from
     * whatever thread the callback runs on.
     */
    public interface BusinessEvent{
        void onBusinessSuccess(JSONObject jsonObject);

        void onBusinessFail(EvsaVelResult evsaVelResult);
    }


}
