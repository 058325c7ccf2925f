/*
 * Entry point that runs one self-service account-opening session from a caller's JSON parameters.
 * start parses the parameters, clears data left from an earlier run and calls startLogin, which
 * checks the parameters, stores them in BusinessData, shows a loading dialog and begins an
 * asynchronous EvsaVelSDK login. On login, control passes to ProcessControlManage.doNext with the
 * stored targetModel. Parameter errors, disconnects and link closes all end in onVideoErrorEvent,
 * which tags the result with a serial number before calling the listener. The static
 * AiSelfOpenAccountLibraryHelper.isLogin flag records whether an EvsaVelSDK session is open, and
 * release tears everything down, including the singleton itself.
 */
package com.evsavel.aiselfopenaccountsdk.component;

import android.app.Activity;
import android.content.Context;

import com.evsavel.aiselfopenaccountsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;
import com.evsavel.aiselfopenaccountsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfopenaccountsdk.config.AiSelfOpenAccountLibraryHelper;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.GetBusinessDataUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;
import com.evsavel.aiselfopenaccountsdk.view.LoadingDialog;
import com.soltetra.evsavel.login.EvsaVelLoginEvent;
import com.soltetra.evsavel.main.EvsaVelInitOpt;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * SDK 入口：校验参数、登录 EvsaVel 并回调录制结果
 */


public class BRAiSelfOpenAccountSDK implements ComponentParamsCheck.ComponentParamsCheckEvent {
    /**
     * Only written into the log by start and onLogin, to identify which build is running.
     */
    private String BUILD_TIME = "2023-04-15 16:50";

    /**
     * Set by start through ComponentParamsCheck.getInstance(this), so startLogin only works after
     * start has run.
     */
    private ComponentParamsCheck mComponentParamsCheck;//组件参数校验
    /**
     * Receives every result; while it is null, onVideoCompleteEvent and onVideoErrorEvent return
     * without doing anything, and release sets it back to null.
     */
    private VideoRecordEvent mVideoRecordEvent;
    private Context mContext;
    /**
     * Shown by startLogin and destroyed, then set to null, on each path that ends a login attempt,
     * so the next startLogin fetches a fresh instance.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object;
     * release sets it to null so the next getInstance builds a new one.
     */
    private static volatile BRAiSelfOpenAccountSDK instance;


    /**
     * Registered just before sdkInit and unregistered on login or disconnect, so it covers the
     * connecting phase; it tears down the session like onDisconnect but reports with a fixed
     * message instead of the SDK's.
     */
    private EvsaVelLinkCloseEvent mLinkCloseEvent = new EvsaVelLinkCloseEvent() {
        @Override
        public void onLinkCloseStatus(int errorcode, String errorMsg) {
            if (null != mLinkCloseEvent) {
                EvsaVelSDK.getInstance().unregisterLinkCloseEvent(mLinkCloseEvent);
            }
            EvsaVelSDK.getInstance().release();
            AiSelfOpenAccountLibraryHelper.isLogin = false;
            if (null != mLoadingDialog) {
                mLoadingDialog.destory();
                mLoadingDialog = null;
            }
            BusinessResult businessResult = new BusinessResult(errorcode, "\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6");
            onVideoErrorEvent(businessResult);
        }
    };

    /**
     * Private so instances come only from getInstance.
     */
    private BRAiSelfOpenAccountSDK() {
    }

    private void doNext() {
        // Does nothing if release cleared mContext before the login finished.
        if (null != mContext) {
            // targetModel defaults to 4 when the stored parameters lack it and is passed on as the
            // mode argument of ProcessControlManage.doNext.
            int chargeMode = BusinessData.getInstance().getComponentParam().optInt("targetModel", 4);
            SDKLogUtils.log("doNext", "targetModel\uff1a" + BusinessData.getInstance().getComponentParam().optInt("targetModel", 4));
            ProcessControlManage.doNext(mContext, chargeMode);
        }
    }

    public static BRAiSelfOpenAccountSDK getInstance() {
        if (instance == null) {
            synchronized (BRAiSelfOpenAccountSDK.class) {
                if (instance == null) {
                    instance = new BRAiSelfOpenAccountSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the dialog first so a failure does not leave it showing, then reports
     * AC_ERROR_USER_PARAM_ERROR with the given text; used for null arguments, bad JSON and a port
     * that is not a number.
     */
    private void handleErrorMsg(String err) {
        if (null != mLoadingDialog) {
            mLoadingDialog.destory();
            mLoadingDialog = null;
        }
        SDKLogUtils.log("handleErrorMsg" + err);
        onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, err));
    }

    /**
     * Connects asynchronously: sdkInit returns at once, and the outcome arrives later through
     * onLogin, onDisconnect or mLinkCloseEvent.
     */
    private void loginEvsaVel(String loginNickName, String loginStrUserId, String loginIp, String loginPort, String loginAppId) {
        int port;
        try {
            // Text that is not a decimal integer, e.g. "" or "80a", ends the attempt with a
            // parameter error before any SDK call is made.
            port = Integer.valueOf(loginPort);
        } catch (NumberFormatException e) {
            handleErrorMsg("\u8bf7\u68c0\u67e5\u53c2\u6570\u662f\u5426\u6b63\u786e");
            return;
        }
        // A session left open by an earlier start is released before a new connection is opened.
        if (AiSelfOpenAccountLibraryHelper.isLogin) EvsaVelSDK.getInstance().release();
        SDKLogUtils.log("LoginEvsaVel ========>" + "loginNickName:" + loginNickName + " loginStrUserId:" + loginStrUserId + " loginIp:" + loginIp + " loginPort:" + loginPort + "  loginAppId:" + loginAppId);
        // Registered before sdkInit so that a link closing during the connect is caught.
        EvsaVelSDK.getInstance().registerLinkCloseEvent(mLinkCloseEvent);
        // An empty nickName falls back to strUserId as the display name. loginPort was parsed as
        // a decimal integer above.
        EvsaVelInitOpt evsaVelInitOpt = new EvsaVelInitOpt(StringUtil.isNullOrEmpty(loginNickName) ? loginStrUserId : loginNickName, "", "", loginIp, port, new EvsaVelLoginEvent() {
            @Override
            public void onLogin(int userId) {
                SDKLogUtils.log("loginSuccess========>" + " this version build time " + BUILD_TIME);
                SDKLogUtils.log("onLogin========> userId " + userId);
                if (null != mLoadingDialog) {
                    mLoadingDialog.destory();
                    mLoadingDialog = null;
                }
                if (null != mLinkCloseEvent)
                    EvsaVelSDK.getInstance().unregisterLinkCloseEvent(mLinkCloseEvent);
                // isLogin must be true before doNext, because release() and the next loginEvsaVel
                // only release the SDK when it is set.
                AiSelfOpenAccountLibraryHelper.isLogin = true;
                doNext();
            }

            @Override
            public void onDisconnect(EvsaVelResult result) {
                //每次断开连接释放资源
                EvsaVelSDK.getInstance().unregisterLinkCloseEvent(mLinkCloseEvent);
                EvsaVelSDK.getInstance().release();
                AiSelfOpenAccountLibraryHelper.isLogin = false;
                //关闭弹窗
                if (null != mLoadingDialog) {
                    mLoadingDialog.destory();
                    mLoadingDialog = null;
                }
                //回调返回值
                onVideoErrorEvent(new BusinessResult(result.errCode, result.errMsg));
            }
        });
        evsaVelInitOpt.setAppId(loginAppId);
        // Uses the getInstance variant that takes mContext, which start sets before calling
        // startLogin.
        EvsaVelSDK.getInstance(mContext).sdkInit(evsaVelInitOpt);
    }

    /**
     * Null checks always run; length checks run only when processBool is false, and it defaults to
     * true. A failed check returns here without showing the dialog or storing anything.
     */
    private void startLogin(Context context, JSONObject paramsMap) {
        if (!mComponentParamsCheck.checkParameterNull(paramsMap)) return;
        if (!paramsMap.optBoolean("processBool", true)) {
            if (!mComponentParamsCheck.checkParameterLength(paramsMap)) return;
        }
        if (null == mLoadingDialog) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        mLoadingDialog.showDialog(context, "\u6b63\u5728\u8fde\u63a5\u4e2d\uff0c\u8bf7\u7a0d\u7b49....", false);
        // The whole map is stored before login so that doNext, getToRecordParam and the result
        // callbacks can read it later.
        BusinessData.getInstance().setComponentParam(paramsMap);
        String strUserId = paramsMap.optString("strUserId");
        String nickName = paramsMap.optString("nickName");
        String userIP = paramsMap.optString("loginIp");
        String userPort = paramsMap.optString("loginPort");
        String userAppId = paramsMap.optString("loginAppId");

        loginEvsaVel(nickName, strUserId, userIP, userPort, userAppId);
    }


    /**
     * Rewrites the stored parameters into the key names used for recording, keeping the original
     * keys. When isHall is set, most fields are copied to a second key, such as custName to
     * userName and socialID to idcardNum; otherwise only busType and prodCode are touched.
     */
    public void getToRecordParam(Context context) {
        JSONObject parListData = BusinessData.getInstance().getComponentParam();
        // With no stored parameters there is nothing to convert, so the error is reported and, if
        // the caller is an Activity, it is closed.
        if (parListData == null) {
            BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "\u8bf7\u68c0\u67e5\u53c2\u6570\u662f\u5426\u6b63\u786e"));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        //解析数据转换参数
        String custName = parListData.optString("custName");
        // Unlike the fields further down, custName, socialAddress and socialID are copied with no
        // empty check, so in hall mode their target keys are always written.
        if (AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("userName", custName);
        }
        String idcardAddress = parListData.optString("socialAddress");
        if (AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("idcardAddress", idcardAddress);
        }
        String socialID = parListData.optString("socialID");
        if (AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("idcardNum", socialID);
        }
        String userSex = parListData.optString("userSex");
        if (!StringUtil.isNullOrEmpty(userSex) && AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("userSex", userSex);
        }
        String busSerialNumber = parListData.optString("busSerialNumber");
        if (!StringUtil.isNullOrEmpty(busSerialNumber) && AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("thirdTradeNo", busSerialNumber);
        }
        String sysID = parListData.optString("sysID");
        if (!StringUtil.isNullOrEmpty(sysID) && AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("integratorCode", sysID);
        }
        String sysIDName = parListData.optString("sysIDName");
        if (!StringUtil.isNullOrEmpty(sysIDName) && AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("integratorName", sysIDName);
        }
        String busType = parListData.optString("busType");
        // In hall mode busType is copied to businessCode; otherwise only the exact text
        // "Business01" is replaced in place by the number 1, and any other value stays as given.
        if (!StringUtil.isNullOrEmpty(busType)) {
            if (AiSelfOpenAccountLibraryHelper.isHall) {
                parListData.put("businessCode", busType);
            } else {
                if (busType.equals("Business01")) {
                    parListData.put("busType", 1);
                }
            }
        }
        String busTypeName = parListData.optString("busTypeName");
        if (!StringUtil.isNullOrEmpty(busTypeName) && AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("businessName", busTypeName);
        }
        String prodCode = parListData.optString("prodCode");
        if (!StringUtil.isNullOrEmpty(prodCode)) {
            // Applies in both modes: the value is copied to productNumber and written back under
            // prodCode.
            parListData.put("productNumber", prodCode);
            parListData.put("prodCode", prodCode);
        }
        String prodName = parListData.optString("prodName");
        if (!StringUtil.isNullOrEmpty(prodName) && AiSelfOpenAccountLibraryHelper.isHall) {
            parListData.put("productName", prodName);
        }
        // Both keys are overwritten with fixed string codes, whatever the caller sent.
        parListData.put("status", "4");
        parListData.put("qualityStatus", "2");
        BusinessData.getInstance().setComponentParam(parListData);

    }

    /**
     * Called by ComponentParamsCheck when a check fails; its code and message go to the listener
     * unchanged.
     */
    @Override
    public void onParamsCheckError(int errCode, String errMsg) {
        onVideoErrorEvent(new BusinessResult(errCode, errMsg));
    }

    /**
     * The serial number comes from GetBusinessDataUtils when processBool is false and from
     * BusinessData otherwise, falling back to "" when none is stored or no parameters exist. The
     * result is rebuilt with it, keeping status, message and video path.
     */
    public void onVideoCompleteEvent(BusinessResult businessResult) {
        if (mVideoRecordEvent == null) return;
        String aiNo = "";
        if (BusinessData.getInstance().getComponentParam() != null) {
            if (!BusinessData.getInstance().getComponentParam().optBoolean("processBool", true)) {
                aiNo = GetBusinessDataUtils.getInstance().getTradeNo();
            } else {
                if (BusinessData.getInstance().getTradeNo() != null) {
                    aiNo = BusinessData.getInstance().getTradeNo();
                } else {
                    //  不传流水号
                    aiNo = "";
                }
            }
        }
        SDKLogUtils.log("onVideoCompleteEvent======>aiSerialNo:" + aiNo + " errCode" + businessResult.getAiStatus() + " errMsg:" + businessResult.getAiMsg() + " videoFilePath:" + businessResult.getVideoFilePath());
        mVideoRecordEvent.onRecordCompleted(new BusinessResult(aiNo, Integer.valueOf(businessResult.getAiStatus()).intValue(), businessResult.getAiMsg(), businessResult.getVideoFilePath()));
    }

    /**
     * Same serial-number lookup as onVideoCompleteEvent, but the rebuilt result passed to onError
     * carries only the number, status and message, with no video file path.
     */
    public void onVideoErrorEvent(BusinessResult businessResult) {
        if (mVideoRecordEvent == null) return;
        String aiNo = "";
        if (BusinessData.getInstance().getComponentParam() != null) {
            if (!BusinessData.getInstance().getComponentParam().optBoolean("processBool", true)) {
                aiNo = GetBusinessDataUtils.getInstance().getTradeNo();
            } else {
                if (BusinessData.getInstance().getTradeNo() != null) {
                    aiNo = BusinessData.getInstance().getTradeNo();
                } else {
                    //  不传流水号
                    aiNo = "";
                }
            }
        }
        SDKLogUtils.log("onVideoErrorEvent======>aiSerialNo:" + aiNo + " errCode:" + businessResult.getAiStatus() + " errMsg:" + businessResult.getAiMsg() + " videoFilePath:" + businessResult.getVideoFilePath());
        mVideoRecordEvent.onError(new BusinessResult(aiNo, Integer.valueOf(businessResult.getAiStatus()).intValue(), businessResult.getAiMsg()));
    }

    /**
     * Releases the EvsaVelSDK session only when one is open, drops the listener so later events
     * are ignored, and resets the check, BusinessData and GetBusinessDataUtils singletons. Nulling
     * instance makes the next getInstance return a new object with none of this run's state.
     */
    public void release() {
        if (AiSelfOpenAccountLibraryHelper.isLogin) {
            EvsaVelSDK.getInstance(mContext).release();
            AiSelfOpenAccountLibraryHelper.isLogin = false;
        }
        mVideoRecordEvent = null;
        ComponentParamsCheck.getInstance(this).release();
        BusinessData.getInstance().release();
        GetBusinessDataUtils.getInstance().release();
        mContext = null;
        instance = null;

    }

    public void start(Context context, String paramsJson, VideoRecordEvent eventListener) {
        LogUtils.setSDKLogPath(context);
        SDKLogUtils.log("start ========>" + " this version build time " + BUILD_TIME);
        // The listener is stored before the checks so that their errors reach it.
        this.mVideoRecordEvent = eventListener;
        // When eventListener itself is null, handleErrorMsg only closes the dialog and logs,
        // because onVideoErrorEvent returns early.
        if (null == context || null == paramsJson || null == eventListener) {
            handleErrorMsg("\u8bf7\u68c0\u67e5\u53c2\u6570\u662f\u5426\u6b63\u786e");
            return;
        }
        JSONObject paramsMap = null;
        try {
            // Any exception thrown while parsing, not only malformed JSON, ends the call with the
            // same parameter error.
            paramsMap = new JSONObject(paramsJson);
        } catch (Exception e) {
            e.printStackTrace();
            handleErrorMsg("\u8bf7\u68c0\u67e5\u53c2\u6570\u662f\u5426\u6b63\u786e");
            return;
        }

        mComponentParamsCheck = ComponentParamsCheck.getInstance(this);
        // Data from an earlier run is cleared here so that an error in this run is not tagged with
        // an old serial number.
        BusinessData.getInstance().release();
        GetBusinessDataUtils.getInstance().release();
        // The context is set before startLogin, whose check errors reach the listener through
        // onParamsCheckError.
        this.mContext = context;
        startLogin(context, paramsMap);
    }

}
