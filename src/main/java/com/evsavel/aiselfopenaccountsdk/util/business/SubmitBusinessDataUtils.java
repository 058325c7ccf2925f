/*
 * Static helpers send trade updates, quality-video uploads, quality scores and quality tags
 * through EvsaVelBusiness. Each one turns BusinessTransferCallBack onSuccess/onFailure into the
 * caller's BusinessEvent. A null event means the outcome is dropped without error. The second
 * updateTrade and addAndGetQualityVideo read the trade number, and updateTrade also the trade id,
 * from GetBusinessDataUtils' shared instance rather than from the caller.
 */
package com.evsavel.aiselfopenaccountsdk.util.business;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;

/**
 * Thin wrappers over EvsaVelBusiness that adapt BusinessTransferCallBack to BusinessEvent.
 */
public class SubmitBusinessDataUtils {

    /**
     * Caller-side callback: success receives the JSON result, failure receives the result object.
     */
    public interface BusinessEvent {
        void onBusinessSuccess(JSONObject result);

        void onBusinessFail(EvsaVelResult result);
    }

    // 提交业务数据数据修改
    public static void updateTrade(HashMap<String, Object> params, BusinessEvent event) {
        // The params map is forwarded as-is, with no trade fields added.
        EvsaVelBusiness.updateTradeBusiness(params, new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (event != null) {
                    event.onBusinessSuccess(result);
                }
            }

            @Override
            public void onFailure(EvsaVelResult result) {
                if (event != null) {
                    event.onBusinessFail(result);
                }
            }
        });
    }

    // 提交业务数据数据修改
    public static void updateTrade(int tradeModel, int tradeStatus, int qualityStatus, final BusinessEvent event) {
        // Identifies the trade from the current shared business data. tradeStatus is written to
        // both status and businessStatus, so they always match.
        HashMap<String, Object> map = new HashMap<>();
        map.put("tradeNo", GetBusinessDataUtils.getInstance().getTradeNo());
        map.put("id", GetBusinessDataUtils.getInstance().getTradeId());
        map.put("status", tradeStatus);
        map.put("businessStatus", tradeStatus);
        map.put("qualityStatus", qualityStatus);
        // tradeModel is passed to the business call separately and is not put into the map.
        EvsaVelBusiness.updateTradeBusiness(tradeModel, map, new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (event != null) {
                    event.onBusinessSuccess(result);
                }
            }

            @Override
            public void onFailure(EvsaVelResult result) {
                if (event != null) {
                    event.onBusinessFail(result);
                }
            }
        });
    }
    // 质检业务视频上传
    public static void addAndGetQualityVideo(String videoName, String videoLocalPath, BusinessEvent event) {
        // Sends the trade number with the video's name and its local file path under "path".
        HashMap<String, Object> map = new HashMap<>();
        map.put("tradeNo", GetBusinessDataUtils.getInstance().getTradeNo());
        map.put("name", videoName);
        map.put("path", videoLocalPath);
        EvsaVelBusiness.addAndGetQualityVideo(map, new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (event != null) {
                    event.onBusinessSuccess(result);
                }
            }

            @Override
            public void onFailure(EvsaVelResult result) {
                if (event != null) {
                    event.onBusinessFail(result);
                }
            }
        });
    }

    // 质检提交分数
    public static void submitQualityScore(String params, BusinessEvent event) {
        // params is an already serialized string; getSendQualityItemScoreData produces a
        // {"list":[...]} string of item scores in this shape.
        EvsaVelBusiness.addQualityScore(params, new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (event != null) {
                    event.onBusinessSuccess(result);
                }
            }

            @Override
            public void onFailure(EvsaVelResult result) {
                if (event != null) {
                    event.onBusinessFail(result);
                }
            }
        });
    }
    // 质检提交标签
    public static void submitQualityTag(String params, BusinessEvent event) {
        // Takes a preformatted string like submitQualityScore and forwards it unchanged.
        EvsaVelBusiness.addQualityTag(params, new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (event != null) {
                    event.onBusinessSuccess(result);
                }
            }

            @Override
            public void onFailure(EvsaVelResult result) {
                if (event != null) {
                    event.onBusinessFail(result);
                }
            }
        });
    }
}
