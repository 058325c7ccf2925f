/*
 * Runs one recording session for a host app. Start checks the JSON parameters, asks for storage,
 * audio and camera permissions, logs into EvsaVel, and fetches business data before handing
 * control to ProcessControlManage. The parameter JSON is rewritten here and stored in the
 * BusinessData singleton, where later steps and the result callbacks read it back. A loading
 * dialog is shown from login until a final step, and each of those paths destroys it. Login state
 * is shared through AiSelfRecordLibraryHelper.isLogin, which decides whether an old EvsaVel
 * session must be released. Contract loads and sign results pass between the flow and the host app
 * through two separate listeners.
 */
package com.evsavel.aiselfrecordsdk.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evsavel.aiselfrecordsdk.component.interf.SignContractEvent;
import com.evsavel.aiselfrecordsdk.component.interf.SignContractReturnEvent;
import com.evsavel.aiselfrecordsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfrecordsdk.component.model.SignContractResult;
import com.evsavel.aiselfrecordsdk.component.model.TargetModel;
import com.evsavel.aiselfrecordsdk.config.AiSelfRecordLibraryHelper;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogMessageConfig;
import com.evsavel.aiselfrecordsdk.config.UIStyleConfig;
import com.evsavel.aiselfrecordsdk.eventtrack.EventTrackManager;
import com.evsavel.aiselfrecordsdk.eventtrack.EventType;
import com.evsavel.aiselfrecordsdk.eventtrack.SegmentType;
import com.evsavel.aiselfrecordsdk.util.business.GetBusinessDataUtils;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.aiselfrecordsdk.util.permission.CscPermissionUtils;
import com.evsavel.aiselfrecordsdk.util.permission.IPermissionWarning;
import com.evsavel.aiselfrecordsdk.view.LoadingDialog;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.login.EvsaVelLoginEvent;
import com.soltetra.evsavel.main.EvsaVelInitOpt;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.Random;

/**
 * Single entry point of the SDK. The flow is start, permission request, EvsaVel login, business
 * info fetch, then ProcessControlManage.doNext. Every failure along the way reaches the app
 * through VideoRecordEvent.onError.
 */
public class BRAiSelfRecordSDK implements ComponentParamsCheck.ComponentParamsCheckEvent {

    /**
     * Created lazily by getInstance and set back to null by release, so each session after a
     * release gets a fresh object.
     */
    private static BRAiSelfRecordSDK instance;
    /**
     * Assigned only once the parameter JSON parses. doNext checks it so that a flow released
     * mid-login does not go on.
     */
    private Context mContext;
    //视频录制回调
    private VideoRecordEvent mVideoRecordEvent;
    /**
     * Shared parameter checker. It reports its failures back through onParamsCheckError on this
     * class.
     */
    private ComponentParamsCheck mComponentParamsCheck;
    /**
     * Fetched on the first login attempt. Every error or success path destroys it and sets it to
     * null, so the next startLogin fetches it again.
     */
    private LoadingDialog mLoadingDialog;
    private final String BUILD_TIME = "2024-04-15 15:34:49";

    private BRAiSelfRecordSDK() {
    }

    /**
     * Host listener that receives contract load and sign requests from the flow. Calls are dropped
     * while it is unset.
     */
    private SignContractEvent mSignContractEvent;

    public static synchronized BRAiSelfRecordSDK getInstance() {
        if (instance == null) {
            instance = new BRAiSelfRecordSDK();
        }
        return instance;
    }

    /**
     * 初始化相关参数
     *
     * @param modelName json参数
     */
    public void start(Context context, String modelName, VideoRecordEvent videoRecordEvent) {
        LogUtils.setSDKLogPath(context);
        SDKLogUtils.log("Start ", "this version build time " + BUILD_TIME);
        // Stored before the null checks so the parameter error below can still reach the host. If
        // the listener itself is null, onVideoErrorEvent returns without reporting anything.
        this.mVideoRecordEvent = videoRecordEvent;
        if (context == null || modelName == null || videoRecordEvent == null) {
            handleErrorMsg("请检查参数是否正确");
            return;
        }
        final JSONObject finalModelJsonObject;
        try {
            finalModelJsonObject = new JSONObject(modelName);
        } catch (Exception e) {
            handleErrorMsg("请检查参数是否正确");
            return;
        }
        // Data from a previous session is cleared before the new run. The errors reported above
        // run before this, so their serial number lookup reads whatever parameters the previous
        // session left.
        mComponentParamsCheck = ComponentParamsCheck.getInstance(this);
        BusinessData.getInstance().release();
        GetBusinessDataUtils.getInstance().release();
        mContext = context;
        // Login starts only from onFinished, once all four permissions are granted. A denial
        // reports AC_ERROR_PERMISSION_DENIED and the flow stops there.
        CscPermissionUtils.requestPermission(mContext, new IPermissionWarning() {
            @Override
            public void onCanceled() {
                SDKLogUtils.log("请求权限被拒绝");
                Log.e("evsavel", "请求权限被拒绝");
                onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_PERMISSION_DENIED, "请求权限被拒绝"));
            }

            @Override
            public void onFinished() {
                SDKLogUtils.log("权限请求通过");
                Log.e("evsavel", "权限请求通过");
                startLogin(mContext, finalModelJsonObject);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }


    /**
     * 开始登录
     *
     * @param context   上下文
     * @param modelName json参数
     */
    private void startLogin(Context context, JSONObject modelName) {
        // Both checkers report their own error through onParamsCheckError, so a false result only
        // needs to stop here; the loading dialog is not shown yet.
        if (!mComponentParamsCheck.checkParameterNull(modelName)) {//检查参数是否为空
            return;
        }
        // The length check runs only when processBool is false or absent in the incoming JSON.
        if (!modelName.optBoolean("processBool") && !mComponentParamsCheck.checkParameterLength(modelName)) {//检查参数长度
            return;
        }
        // targetModel picks the step that doNext passes to ProcessControlManage. processBool is
        // forced to false, so the result callbacks take the serial number from
        // GetBusinessDataUtils.getTradeNo.
        modelName.put("targetModel", TargetModel.TargetModelRecordResult.targetModel);
        modelName.put("processBool", false);
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        mLoadingDialog.showDialog(context, "正在连接中，请稍等....", false);
        // The rewritten JSON is stored before login so every later step reads the same object.
        BusinessData.getInstance().setComponentParam(modelName);
        String stringUserId = modelName.optString("custID");
        String userId;  //用户id
        // custID is preferred over StrUserId, and custName over nickName. An empty preferred key
        // falls back to the other one; for example, custID "" with StrUserId "u1" gives userId
        // "u1".
        if (StringUtil.isNullOrEmpty(stringUserId)) {
            userId = modelName.optString("StrUserId");
        } else {
            userId = stringUserId;
        }

        String nickName = modelName.optString("custName");
        String loginNickName;
        if (StringUtil.isNullOrEmpty(nickName)) {
            loginNickName = modelName.optString("nickName");
        } else {
            loginNickName = nickName;
        }

        String loginIp = modelName.optString("loginIp");
        String loginPort = modelName.optString("loginPort");
        String loginAppId = modelName.optString("loginAppId");
        String timeStamp = modelName.optString("loginTimeStamp");
        String signStr = modelName.optString("loginSign");

        loginEvsaVel(loginNickName, userId, loginIp, loginPort, loginAppId, timeStamp, signStr);
    }


    /**
     * 登录AnyChat
     */
    private void loginEvsaVel(final String loginNickName, final String loginStrUserId, final String loginIp, final String loginPort, final String loginAppId, String timestamp, String signStr) {
        // A non-numeric port such as "80a" fails here as a parameter error before any EvsaVel
        // call, while "8906" parses to 8906.
        final int port;
        try {
            port = Integer.valueOf(loginPort);
        } catch (NumberFormatException e) {
            handleErrorMsg("请检查参数是否正确");
            return;
        }
        // A session left from an earlier login is released before the new sdkInit.
        if (AiSelfRecordLibraryHelper.isLogin) {
            EvsaVelSDK.getInstance().release();
        }
        // nextInt(100) appends 0 to 99, so "u1" can become "u142". The same value is used as the
        // display name when no nickname was given.
        final String randomUserId = new StringBuilder(loginStrUserId).append(new Random().nextInt(100)).toString(); //用户id后加上随机数
        SDKLogUtils.log("LoginEvsaVel ========>loginNickName:" + loginNickName + " loginStrUserId:" + loginStrUserId + " loginIp:" + loginIp + " loginPort:" + loginPort + "  loginAppId:" + loginAppId + " timestamp:" + timestamp + "  signStr:" + (StringUtil.isNullOrEmpty(signStr) ? "" : "***"));
        EventTrackManager.getInstance().addNewEventTracData("sdk初始化", "", "", "", "",
                EventType.EventTypeSdkMethod, SegmentType.SegmentTypeInit);
        // Registered before sdkInit so that a link drop while connecting is reported. onLogin
        // unregisters it, so later drops are not handled by this listener.
        EvsaVelSDK.getInstance().registerLinkCloseEvent(mLinkCloseEvent);
        EvsaVelInitOpt evsaVelInitOpt = new EvsaVelInitOpt(StringUtil.isNullOrEmpty(loginNickName) ? randomUserId : loginNickName,
                randomUserId, "", loginIp, port, new EvsaVelLoginEvent() {
            @Override
            public void onLogin(int userId) {
                SDKLogUtils.log("loginSuccess========> this version build time " + BUILD_TIME);
                if (mLinkCloseEvent != null) {
                    EvsaVelSDK.getInstance().unregisterLinkCloseEvent(mLinkCloseEvent);
                }
                // Set so that the next loginEvsaVel releases this session before logging in again.
                AiSelfRecordLibraryHelper.isLogin = true;
                // Dialog messages and UI style are loaded before getBusinessInfo, whose success
                // calls doNext. The loading dialog stays up until that query ends.
                BusinessDialogMessageConfig.getInstance();
                UIStyleConfig.configUIStyle();
                getBusinessInfo();
                EventTrackManager.getInstance().addNewEventTracData("登录成功", "LoginEx", "userId:" + userId, "", "",
                        EventType.EventTypeSdkMethod, SegmentType.SegmentTypeInit);
            }


            @Override
            public void onDisconnect(EvsaVelResult evsaVelResult) {
                // Login failure tears down the session and closes the loading dialog before
                // reporting EvsaVel's own error code and message.
                EvsaVelSDK.getInstance().unregisterLinkCloseEvent(mLinkCloseEvent);
                EvsaVelSDK.getInstance().release();
                AiSelfRecordLibraryHelper.isLogin = false;
                if (mLoadingDialog != null) {
                    mLoadingDialog.destroy();
                    mLoadingDialog = null;
                }


                EventTrackManager.getInstance().addNewEventTracData("登录失败", "LoginEx", evsaVelResult.toString(), "", "",
                        EventType.EventTypeSdkMethod, SegmentType.SegmentTypeInit);

                onVideoErrorEvent(new BusinessResult(evsaVelResult.errCode, evsaVelResult.errMsg));
            }
        });
        // The timestamp is optional and is set only when non-empty, while appId and sign are
        // passed as given.
        evsaVelInitOpt.setAppId(loginAppId);
        if (!StringUtil.isNullOrEmpty(timestamp)) {
            evsaVelInitOpt.setTimeStamp(Integer.valueOf(timestamp));
        }

        evsaVelInitOpt.setSign(signStr);
        EvsaVelSDK.getInstance().sdkInit(evsaVelInitOpt);
    }

    /**
     * Reports a closed link during login with the code from EvsaVel and a fixed timeout message,
     * after releasing the session.
     */
    private final EvsaVelLinkCloseEvent mLinkCloseEvent = new EvsaVelLinkCloseEvent() {
        @Override
        public void onLinkCloseStatus(int errorCode, String errorMsg) {
            if (mLinkCloseEvent != null) {
                EvsaVelSDK.getInstance().unregisterLinkCloseEvent(mLinkCloseEvent);
            }
            EvsaVelSDK.getInstance().release();
            AiSelfRecordLibraryHelper.isLogin = false;
            if (mLoadingDialog != null) {
                mLoadingDialog.destroy();
                mLoadingDialog = null;
            }
            onVideoErrorEvent(new BusinessResult(errorCode, "连接服务器超时"));
        }
    };

    /**
     * 获取业务相关信息
     */
    private void getBusinessInfo() {
        // On success, hides the dialog and moves to the next step. On failure, also releases
        // EvsaVel and clears the login flag.
        GetBusinessDataUtils.getInstance().getBusinessInfoByNo(new GetBusinessDataUtils.BusinessInfoEvent() {
            @Override
            public void onBusinessFail(EvsaVelResult evsaVelResult) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.destroy();
                    mLoadingDialog = null;
                }
                EvsaVelSDK.getInstance().release();
                AiSelfRecordLibraryHelper.isLogin = false;
                onVideoErrorEvent(new BusinessResult(evsaVelResult.errCode, evsaVelResult.errMsg));
            }

            @Override
            public void onBusinessSuccess() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.destroy();
                    mLoadingDialog = null;
                }
                doNext();
            }
        });
    }


    /**
     * 进入下一步
     */
    private void doNext() {
        // Skipped when release has cleared mContext while the business query was still running.
        if (mContext != null) {
            SDKLogUtils.log("doNext", "targetModel：" + BusinessData.getInstance().getComponentParam().optInt("targetModel"));
            // Reads back the targetModel that startLogin stored in the component parameters.
            ProcessControlManage.doNext(mContext, BusinessData.getInstance().getComponentParam().optInt("targetModel"));
        }
    }

    /**
     * 直接进入录制 可选
     */
    public void getToRecordParam(Context context) {
        // Works on the parameters stored by startLogin. With none stored, it reports a parameter
        // error and finishes the calling Activity.
        JSONObject modelName = BusinessData.getInstance().getComponentParam();
        if (modelName == null) {
            getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "请检查参数是否正确"));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        // The new status and qualityStatus values are written back so later steps read them from
        // BusinessData.
        modelName.put("status", "4");
        modelName.put("qualityStatus", "2");
        BusinessData.getInstance().setComponentParam(modelName);
    }

    /**
     * 处理错误信息
     *
     * @param errorMsg 错误信息
     */
    private void handleErrorMsg(String errorMsg) {
        // The dialog is destroyed first so a parameter error does not leave the spinner on screen.
        if (mLoadingDialog != null) {
            mLoadingDialog.destroy();
            mLoadingDialog = null;
        }
        SDKLogUtils.log("handleErrorMsg" + errorMsg);
        onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, errorMsg));
    }

    /**
     * 录制完成、返回结果
     *
     * @param businessResult 录制结果
     */
    public void onVideoCompleteEvent(final BusinessResult businessResult) {
        // Does nothing once release has cleared the listener.
        if (mVideoRecordEvent == null) return;
        String mSerialNo = "";
        if (BusinessData.getInstance().getComponentParam() != null) {
            // A missing processBool counts as true here, so the serial comes from busSerialNumber.
            // startLogin stores false, so after login the trade number from GetBusinessDataUtils
            // is used instead.
            if (!BusinessData.getInstance().getComponentParam().optBoolean("processBool", true)) {//直接进入录制
                mSerialNo = GetBusinessDataUtils.getInstance().getTradeNo();
            } else {
                if (BusinessData.getInstance().getComponentParam().optString("busSerialNumber") != null) {//流水号直接有值
                    mSerialNo = BusinessData.getInstance().getComponentParam().optString("busSerialNumber");
                }
            }
        }
        SDKLogUtils.log("onVideoCompleteEvent======>aiSerialNo:" + mSerialNo + " errCode" + businessResult.getAiStatus() + " errMsg:" + businessResult.getAiMsg());
        // Of the two result paths, only this one passes the video file path on to the host.
        mVideoRecordEvent.onRecordCompleted(new BusinessResult(mSerialNo, Integer.valueOf(businessResult.getAiStatus()), businessResult.getAiMsg(), businessResult.getVideoFilePath()));
    }

    /**
     * 录制失败、返回结果
     *
     * @param businessResult 错误结果
     */
    public void onVideoErrorEvent(final BusinessResult businessResult) {
        if (mVideoRecordEvent == null) return;
        String mSerialNo = "";
        if (BusinessData.getInstance().getComponentParam() != null) {
            // Unlike the completion path, a missing processBool counts as false here, which
            // selects the trade number.
            if (!BusinessData.getInstance().getComponentParam().optBoolean("processBool")) {
                mSerialNo = GetBusinessDataUtils.getInstance().getTradeNo();
            } else {
                if (BusinessData.getInstance().getComponentParam().optString("busSerialNumber") != null) {
                    mSerialNo = BusinessData.getInstance().getComponentParam().optString("busSerialNumber");
                }
            }
        }
        SDKLogUtils.log("onVideoErrorEvent======>aiSerialNo:" + mSerialNo + " errCode:" + businessResult.getAiStatus() + " errMsg:" + businessResult.getAiMsg());
        mVideoRecordEvent.onError(new BusinessResult(mSerialNo, Integer.valueOf(businessResult.getAiStatus()), businessResult.getAiMsg()));

    }

    /**
     * app请求签署协议完成的通知
     *
     * @param mSignContractReturnType 签约结果
     */
    public void onNotifySignedContract(final SignContractResult mSignContractReturnType) {
        // Sign results are dropped if the host never set a return listener, including on a new
        // instance after release.
        if (mSignContractReturnEvent == null) return;
        mSignContractReturnEvent.onSignContractReturn(mSignContractReturnType);
    }

    /**
     * app请求加载协议完成的通知
     *
     * @param mRequestedContractType 请求结果
     */
    public void onNotifyRequestedContract(final SignContractResult mRequestedContractType) {
        if (mSignContractReturnEvent == null) return;
        mSignContractReturnEvent.onRequestContractReturn(mRequestedContractType);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Ends the EvsaVel session first, then clears all shared state. Because instance is
        // nulled, the sign listeners must be set again on the next instance.
        releaseEvsaVel();
        UIStyleConfig.resetData();
        EventTrackManager.getInstance().addNewEventTracData("销毁sdk",
                "", "", "", "",
                EventType.EventTypeSdkMethod,
                SegmentType.SegmentTypeExit);
        mVideoRecordEvent = null;
        // If no checker exists yet, getInstance creates one and release clears it straight away.
        ComponentParamsCheck.getInstance(this).release();
        BusinessData.getInstance().release();
        GetBusinessDataUtils.getInstance().release();
        EventTrackManager.getInstance().stopEventTrac();
        BusinessDialogMessageConfig.getInstance().release();
        mContext = null;
        instance = null;
    }

    /**
     * 释放anychat资源
     */
    public void releaseEvsaVel() {
        SDKLogUtils.log("releaseEvsaVel");
        // Clearing the flag keeps the next loginEvsaVel from releasing an already released
        // session.
        if (AiSelfRecordLibraryHelper.isLogin) {
            AiSelfRecordLibraryHelper.isLogin = false;
        }
        // The release runs whether or not the flag was set.
        EvsaVelSDK.getInstance().release();
    }

    public void setSignContractEvent(SignContractEvent signContractEvent) {
        this.mSignContractEvent = signContractEvent;
    }

    //通知app签约结果的回调
    private SignContractReturnEvent mSignContractReturnEvent;

    public void setSignContractReturnEvent(SignContractReturnEvent signContractReturnEvent) {
        this.mSignContractReturnEvent = signContractReturnEvent;
    }

    /**
     * 业务sdk执行签约请求
     *
     * @param contract 数据
     */
    public void onRequestContract(String contract) {
        // Forwards the contract payload from the flow to the host. Without a listener the request
        // is ignored.
        if (mSignContractEvent == null) return;
        SDKLogUtils.log("加载协议======>" + contract);
        mSignContractEvent.onRequestContract(contract);
    }

    /**
     * 业务sdk执行签约
     *
     * @param sign 数据
     */
    public void onSignContract(String sign) {
        // Same forwarding for sign data, which, unlike the contract payload, is not logged.
        if (mSignContractEvent == null) return;
        mSignContractEvent.onSignContract(sign);
    }

    /**
     * 回调输入错误的信息错误信息
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    @Override
    public void onParamsCheckError(int errorCode, String errorMsg) {
        // Parameter check failures join the common error path, so the host sees them through
        // VideoRecordEvent.onError with AC_ERROR_USER_PARAM_ERROR.
        onVideoErrorEvent(new BusinessResult(errorCode, errorMsg));
    }

    /**
     * 获取anychatSDK的版本信息
     *
     * @return 版本信息
     */
    public String getVersionInfo() {
        return EvsaVelSDK.getInstance().getVersionInfo();
    }
}
