/*
 * Drives a customer through the queue-and-call flow of the EvsaVel SDK and reports each outcome to
 * a BRQueueListener. waitQueue registers link-close and session-keep callbacks, then resolves the
 * area and queue ids from its arguments or from a route query built from BRGlobalConfig. The chain
 * continues asynchronously through getAreas, enterAreas and enterQueue, each step starting the
 * next only on success. Once queued, onServiceNotify supplies an agent and triggers
 * requestVideoCall, and onReceiveVideoCallStart passes userId and roomId on. Each error callback
 * to the listener, and goToVideoPage, is preceded by cancelAndRemove, which undoes SDK state and
 * unregisters all four callbacks.
 */
package com.soltetra.evsavel.videobanksdk.business.queue.controller;

import android.content.Context;

import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.main.EvsaVelSessionKeepEvent;
import com.soltetra.evsavel.queue.EvsaVelCancelQueuingEvent;
import com.soltetra.evsavel.queue.EvsaVelEnterAreaEvent;
import com.soltetra.evsavel.queue.EvsaVelEnterQueueEvent;
import com.soltetra.evsavel.queue.EvsaVelLeaveAreaEvent;
import com.soltetra.evsavel.queue.EvsaVelQueueChangeEvent;
import com.soltetra.evsavel.queue.EvsaVelQueueOpt;
import com.soltetra.evsavel.queue.EvsaVelSyncAreasEvent;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.video.EvsaVelVideoCallEvent;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.BRBaseController;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRResUtil;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.businessrequest.BRBusinessRequestCallBack;
import com.soltetra.evsavel.videobanksdk.common.businessrequest.requestmodel.BRQueryRouteModel;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;
import com.soltetra.evsavel.videobanksdk.routing.BRComponentManager;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRGlobalConfig;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.videocall.BRVideoCallModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 排队Business类
 */

public class BRQueueController extends BRBaseController implements EvsaVelSessionKeepEvent, EvsaVelVideoCallEvent, EvsaVelQueueChangeEvent, EvsaVelLinkCloseEvent {

    /**
     * Assigned only in waitQueue. Every SDK call in this class, including those in
     * cancelAndRemove, cancelVideoCall and getQueueTime, relies on it being set first.
     */
    private EvsaVelSDK mEvsaVelSDK;

    //音视频连接参数
    private String mVideoCallParameter;
    private Context mContext;
    /**
     * Set from the service notification, and later used to hang up that agent's call in
     * cancelAndRemove.
     */
    private int mAgentId;
    //坐席组和队列
    private String mAreaId, mQueueId;

    private BRQueueListener listener;
    private BRGlobalConfig mGlobalConfig;
    private BRComponentManager mBRComponentManager;

    public BRQueueController(Context context) {
        mContext = context;
        mBRComponentManager = BRComponentManager.getInstance();
    }

    /**
     * 等待队列
     *
     * @param areaId   坐席组id
     * @param queueId  队列id
     * @param listener listener
     */
    public void waitQueue(String areaId, String queueId, BRQueueListener listener) {
        this.listener = listener;
        mEvsaVelSDK = EvsaVelSDK.getInstance();
        mEvsaVelSDK.registerLinkCloseEvent(this);
        mEvsaVelSDK.registerSessionKeepEvent(this);
        // Registration happens before any request, so a dropped link or a session change during
        // route resolution is already reported.
        queryRouteInfo(areaId, queueId);
    }


    /**
     * 查询路由信息
     *
     * @param areaId  坐席组id
     * @param queueId 队列id
     */
    private void queryRouteInfo(String areaId, String queueId) {
        mGlobalConfig = BRGlobalConfig.getInstance();
        // Loaded before the branch so the parameter is ready whichever way the ids are resolved.
        getVideoCallParameter();
        // The ids are used as given only when both are non-empty. If either is missing, both are
        // taken from the route query instead.
        if (!BRStringUtils.isNullOrEmpty(areaId) && !BRStringUtils.isNullOrEmpty(queueId)) {
            mAreaId = areaId;
            mQueueId = queueId;
            getAreas();
            return;
        }
        String businessCode = mGlobalConfig.getBusinessCode();
        String integratorCode = mGlobalConfig.getIntegratorCode();
        String productCode = mGlobalConfig.getProductCode();

        queryRouteInfoRequest(productCode, businessCode, integratorCode);
    }

    private void queryRouteInfoRequest(String productCode, String businessCode, String integratorCode) {
        BRQueryRouteModel.ParamsEntity paramsEntity = new BRQueryRouteModel.ParamsEntity();
        Map<String, Object> map = new HashMap<>();
        // Only non-empty codes go into the route key; for example, a config with just productCode
        // "P1" yields {"productCode":"P1"}.
        if (!BRStringUtils.isNullOrEmpty(productCode)) {
            map.put("productCode", productCode);
        }
        if (!BRStringUtils.isNullOrEmpty(businessCode)) {
            map.put("businessCode", businessCode);
        }
        if (!BRStringUtils.isNullOrEmpty(integratorCode)) {
            map.put("integratorCode", integratorCode);
        }
        paramsEntity.setRouteKey(new JSONObject(map).toString());
        mBRComponentManager.getBusinessRequestManager().queryRouteInfo(paramsEntity, new BRBusinessRequestCallBack() {
            @Override
            public void onFailure(String errorDesc) {
                // Nothing has been entered yet, so only the callbacks are unregistered before the
                // failure is reported.
                cancelAndRemove(false, false, false);
                listener.getQueueInfoFail(new EvsaVelResult(BRErrorCode.ERROR_SERVICE_QUEUE_GET_FAIL, errorDesc));
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result.has("businessHallId") && result.has("queueId")) {
                    // Both ids are read as longs and turned into decimal strings, so
                    // businessHallId 12 becomes "12". The result must contain both keys or the
                    // lookup counts as failed.
                    mAreaId = String.valueOf(result.optLong("businessHallId"));
                    mQueueId = String.valueOf(result.optLong("queueId"));
                    if (!BRStringUtils.isNullOrEmpty(mAreaId) && !BRStringUtils.isNullOrEmpty(mQueueId)) {
                        getAreas();
                        return;
                    }
                }
                cancelAndRemove(false, false, false);
                listener.getQueueInfoFail(new EvsaVelResult(BRErrorCode.ERROR_SERVICE_QUEUE_GET_FAIL, BRErrorCode.getErrorMsg(mContext, BRErrorCode.ERROR_SERVICE_QUEUE_GET_FAIL)));
            }
        });
    }

    /**
     * 获取视频连接参数
     */
    private void getVideoCallParameter() {
        mVideoCallParameter = mGlobalConfig.getVideoCallParameter();
        // Round-tripping through BRVideoCallModel rewrites the parameter in that model's JSON
        // form. If parsing returns null, the raw config string is kept.
        BRVideoCallModel videoCallModel = BRVideoCallModel.fromJson(mVideoCallParameter);
        if (videoCallModel == null) return;
        mVideoCallParameter = videoCallModel.toJson();
    }


    /**
     * 获取坐席组
     */
    private void getAreas() {
        // Queue and call callbacks are registered only once the ids are known, so the SDK can
        // report queue progress and agent notifications for this session.
        mEvsaVelSDK.registerQueueChangeEvent(this);
        mEvsaVelSDK.registerVideoCallEvent(this);
        EvsaVelQueueOpt opt = new EvsaVelQueueOpt(0, 5);
        opt.setIsAutoMode(Boolean.TRUE);
        mEvsaVelSDK.initQueueOpt(opt);
        //要请求的area_id，对应坐席的AREAIDS
        mEvsaVelSDK.getAreas(new EvsaVelSyncAreasEvent() {

            @Override
            public void onSyncAreasDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                // The area is accepted when the quoted id appears anywhere in the returned JSON
                // text; for example, mAreaId "12" matches the substring "\"12\"". This is a text
                // search, not a lookup of a particular field.
                if (evsaVelResult != null && evsaVelResult.errCode == 0 && jsonObject != null && jsonObject.toString().contains("\"" + mAreaId + "\"")) {
                    enterAreas();
                    return;
                }
                // The area was never entered here, so leaving it is skipped.
                cancelAndRemove(false, false, false);
                listener.getQueueInfoFail(new EvsaVelResult(BRErrorCode.ERROR_BUSINESS_HALL_GET_FAIL, BRErrorCode.getErrorMsg(mContext, BRErrorCode.ERROR_BUSINESS_HALL_GET_FAIL)));
            }
        });
    }

    /**
     * 进入坐席组
     */
    private void enterAreas() {
        //进入坐席组
        mEvsaVelSDK.enterArea(mAreaId, new EvsaVelEnterAreaEvent() {
            @Override
            public void onEnterAreaDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                // The queue id is checked against the area reply the same way, by searching its
                // text for the quoted id.
                if (evsaVelResult != null && evsaVelResult.errCode == 0 && jsonObject != null && jsonObject.toString().contains("\"" + mQueueId + "\"")) {
                    enterQueue();
                } else {
                    // The area may have been entered, so leaving it is requested. Queuing is not
                    // cancelled because no queue has been joined yet.
                    cancelAndRemove(false, false, true);
                    listener.getQueueInfoFail(new EvsaVelResult(BRErrorCode.ERROR_ENTER_BUSINESS_HALL_FAIL, BRErrorCode.getErrorMsg(mContext, BRErrorCode.ERROR_ENTER_BUSINESS_HALL_FAIL)));
                }
            }
        });
    }

    /**
     * 排队
     */
    private void enterQueue() {
        //进入队列
        mEvsaVelSDK.enterQueue(mQueueId, new EvsaVelEnterQueueEvent() {
            @Override
            public void onEnqueueDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                // A null result counts as failure, which cancels queuing and leaves the area. A
                // success with a null body reports nothing to the listener.
                if (evsaVelResult == null || evsaVelResult.errCode != 0) {
                    cancelAndRemove(true, false, true);
                    listener.onEnterQueueFailure(new EvsaVelResult(BRErrorCode.ERROR_ENTER_QUEUE_FAIL, BRErrorCode.getErrorMsg(mContext, BRErrorCode.ERROR_ENTER_QUEUE_FAIL)));
                } else if (jsonObject != null) {
                    listener.onEnterQueueSuccess(jsonObject);
                }
            }

            @Override
            public void onProcessChanged(JSONObject jsonObject) {
                if (jsonObject != null) {
                    listener.onQueueProcessChanged(jsonObject);
                }
            }

        });
    }

    /**
     * 取消视频连接
     *
     * @param agentId 坐席id
     */
    public void cancelVideoCall(int agentId) {
        // Needs waitQueue first, which sets mEvsaVelSDK.
        mEvsaVelSDK.cancelVideoCall(agentId);
    }

    @Override
    public void onServiceNotify(JSONObject jsonObject) {
        // A notification without agentId ends the whole session: queuing is cancelled and the area
        // left.
        if (jsonObject == null || !jsonObject.has("agentId")) {
            //通知失败退出
            cancelAndRemove(true, false, true);
            int errCode = BRErrorCode.ERROR_SERVICE_NOTIFY;
            listener.onVideoCallError(new EvsaVelResult(errCode, BRErrorCode.getErrorMsg(mContext, errCode)));
            return;
        }
        mAgentId = jsonObject.optInt("agentId");
        BRLogUtils.log("OnServiceNotify Data:" + jsonObject.toString());
        // Writes back the possibly rewritten parameter, so later stages read the same value that
        // is sent with requestVideoCall.
        mGlobalConfig.setVideoCallParameter(mVideoCallParameter);
        BRLogUtils.log("VideoCallParameter:" + mVideoCallParameter);
        mEvsaVelSDK.requestVideoCall(mAgentId, mVideoCallParameter);
        listener.onVideoCalling(mAgentId);
    }

    /**
     * 跳转到视频聊天的页面
     *
     * @param userId 用户id
     * @param roomId 房间id
     */
    public void goToVideoPage(int userId, String roomId) {
        // The queue session ends here without cancelling queuing, hanging up or leaving the area.
        // Only the callbacks are dropped before the video page opens.
        cancelAndRemove(false, false, false);
        mBRComponentManager.getUIManager().actionVideoClass(mContext, userId, roomId);
    }

    /**
     * 取消排队并取消正在请求的视频连接和退出当前队列和区域
     */
    public void cancelAndRemove(boolean isCancel, boolean isHang) {
        // The public form always leaves the area.
        cancelAndRemove(isCancel, isHang, true);
    }

    /**
     * 取消排队、取消正在请求的视频连接和退出当前队列和区域
     *
     * @param isCancel 是否取消排队 true：取消 false：不取消
     * @param isHang   是否退出视频 true：退出 false：不退出
     * @param isLeave  是否退出区域 true：退出 false：不退出
     */
    private void cancelAndRemove(boolean isCancel, boolean isHang, boolean isLeave) {
        // The SDK steps run in this order: cancel queuing, hang up, leave area. Their completion
        // callbacks are empty, so results are ignored, and all four callbacks are unregistered
        // straight afterwards regardless.
        if (isCancel) {
            mEvsaVelSDK.cancelQueuing(new EvsaVelCancelQueuingEvent() {
                @Override
                public void onCancelQueuingDone(EvsaVelResult evsaVelResult, String s) {

                }
            });
        }
        if (isHang) {
            mEvsaVelSDK.hungupVideoCall(mAgentId);
        }
        if (isLeave) {
            //离开坐席组
            mEvsaVelSDK.leaveArea(new EvsaVelLeaveAreaEvent() {

                @Override
                public void onLeaveAreaDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {

                }
            });
        }
        mEvsaVelSDK.unregisterQueueChangeEvent(this);
        mEvsaVelSDK.unregisterVideoCallEvent(this);
        mEvsaVelSDK.unregisterSessionKeepEvent(this);
        mEvsaVelSDK.unregisterLinkCloseEvent(this);
    }

    /**
     * 获取排队时长
     *
     * @return 排队时长
     */
    public int getQueueTime() {
        // Depends on mQueueId, which stays null until the ids have been resolved.
        return mEvsaVelSDK.getQueueTime(mQueueId);
    }

    @Override
    public void onSessionKeep(EvsaVelResult evsaVelResult) {
        if (evsaVelResult == null) {
            return;
        }
        BRLogUtils.log("QueueSessionKeep errCode:" + evsaVelResult.errCode + " errMsg:" + evsaVelResult.errMsg);
        // Only a successful keep-alive result is examined. Its errMsg "0" is shown as a network
        // problem and "1" as recovered; any other value is ignored.
        if (evsaVelResult.errCode != 0) {
            return;
        }
        if (BRStringUtils.equalsIgnoreNotNull(evsaVelResult.errMsg, "0")) {
            listener.onSessionKeep(BRResUtil.getString(mContext, R.string.sdk_network_abnormal_please_check));
        } else if (BRStringUtils.equalsIgnoreNotNull(evsaVelResult.errMsg, "1")) {
            listener.onSessionKeep(BRResUtil.getString(mContext, R.string.sdk_network_back_to_normal));
        }
    }

    @Override
    public void onReceiveVideoCallRequest(JSONObject jsonObject) {

    }

    @Override
    public void onReceiveVideoCallStart(JSONObject jsonObject) {
        // Both userId and roomId must be present. Otherwise the call with agent mAgentId is hung
        // up, the area left and an error reported.
        if (jsonObject == null || !jsonObject.has("userId") || !jsonObject.has("roomId")) {
            //连接失败
            cancelAndRemove(false, true, true);
            int errCode = BRErrorCode.ERROR_VIDEO_SESSION;
            listener.onVideoCallError(new EvsaVelResult(errCode, BRErrorCode.getErrorMsg(mContext, errCode)));
            return;
        }
        BRLogUtils.log("OnReceiveVideoCallStart Data:" + jsonObject.toString());
        int userId = jsonObject.getInt("userId");
        String roomId = jsonObject.getString("roomId");
        listener.onVideoCallStart(userId, roomId);
    }

    @Override
    public void onReceiveVideoCallError(JSONObject jsonObject) {
        EvsaVelResult evsaVelResult = null;
        // Three specific error codes are replaced by localised strings, and any other code keeps
        // the server's errorMsg. A missing body or code falls back to ERROR_VIDEO_SESSION.
        if (jsonObject != null && jsonObject.has("errorCode")) {
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode == 100104) {
                evsaVelResult = new EvsaVelResult(errorCode, BRResUtil.getString(mContext, R.string.sdk_video_call_request_rejected));
            } else if (errorCode == 100105) {
                evsaVelResult = new EvsaVelResult(errorCode, BRResUtil.getString(mContext, R.string.sdk_video_session_request_timeout));
            } else if (errorCode == 100106) {
                evsaVelResult = new EvsaVelResult(errorCode, BRResUtil.getString(mContext, R.string.sdk_video_network_disconnect_other));
            } else {
                evsaVelResult = new EvsaVelResult(errorCode, jsonObject.getString("errorMsg"));
            }
        }
        if (evsaVelResult == null) {
            int defaultErrorCode = BRErrorCode.ERROR_VIDEO_SESSION;
            evsaVelResult = new EvsaVelResult(defaultErrorCode, BRErrorCode.getErrorMsg(mContext, defaultErrorCode));
        }
        // Queuing is cancelled and the area left before the listener hears about the error.
        cancelAndRemove(true, false, true);
        listener.onVideoCallError(evsaVelResult);
    }

    @Override
    public void onReceiveVideoCallFinish(JSONObject jsonObject) {

    }

    @Override
    public void onLinkCloseStatus(int errorCode, String errorDesc) {
        //异常退出排队
        cancelAndRemove(true, false, true);
        // Cleanup runs first, then the SDK's own code and description are passed on unchanged.
        listener.onLinkCloseStatus(new EvsaVelResult(errorCode, errorDesc));
    }

    @Override
    public void onAreaChanged(JSONObject jsonObject) {

    }

    @Override
    public void onAgentStatusChanged(JSONObject jsonObject) {

    }

    @Override
    public void onAgentServiceInfoNotify(JSONObject jsonObject) {

    }

}
