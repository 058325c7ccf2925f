/*
 * Singleton entry point that runs one video banking session. start asks for storage, microphone
 * and camera permissions. It then checks the transfer model, fills the global config, logs in with
 * a loading dialog when the model asks for it, and opens either the queue screen or the video
 * screen. Any failure is reported to the caller's BRVideoRecordEvent and ends in destroyVideoSDK.
 * That method releases the config and component manager and clears the singleton, so the next
 * getInstance builds a fresh object. mHasEnterNextModule records that a screen has been opened,
 * and late login callbacks and repeat start calls check it.
 */
package com.soltetra.evsavel.videobanksdk;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.FloatWindowConfig;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRFileUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.dialog.loading.BRLoadingDialog;
import com.soltetra.evsavel.videobanksdk.common.login.BRLoginConfig;
import com.soltetra.evsavel.videobanksdk.common.login.BRSDKLoginListener;
import com.soltetra.evsavel.videobanksdk.common.permission.CscPermissionUtils;
import com.soltetra.evsavel.videobanksdk.common.permission.IPermissionWarning;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;
import com.soltetra.evsavel.videobanksdk.errormodel.BRResultMode;
import com.soltetra.evsavel.videobanksdk.routing.BRComponentManager;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRDataTransform;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRGlobalConfig;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRTransferModel;

/**
 * 视频银行SDK入口类
 */
public class EvsaVelVideoBankSDK {

    private static EvsaVelVideoBankSDK mInstance;
    /**
     * Event for the current run; set in checkParameter, cleared on teardown, and read by
     * handleErrorMsg, login callbacks and onBusinessCallback.
     */
    private BRVideoRecordEvent mVideoRecordEvent;
    private Context mContext;
    /**
     * Copied from the model in checkParameter; decides whether handleLogin shows the dialog and
     * logs in, and whether release frees the EvsaVel SDK.
     */
    private boolean mIsNeedLogin;
    private BRComponentManager mBRComponentManager;
    private Class<?> mFloatBackClass;
    private BRGlobalConfig mBRGlobalConfig;
    /**
     * True once the queue screen has been opened; reset by a fresh start and by destroyVideoSDK.
     */
    private boolean mHasEnterNextModule;
    private BRLoadingDialog mBRLoadingDialog;

    private BRLocationCallback mLocationCallback;

    private EvsaVelVideoBankSDK() {
    }

    /**
     * 获取SDK入口实例
     */
    public static synchronized EvsaVelVideoBankSDK getInstance() {
        // Created lazily under the class lock; destroyVideoSDK nulls it, so a later call returns a
        // new object with all fields empty again.
        if (mInstance == null) {
            mInstance = new EvsaVelVideoBankSDK();
        }
        return mInstance;
    }


    /**
     * 开始录制视频
     *
     * @param context            上下文对象
     * @param brTransferModel    参数对象
     * @param brVideoRecordEvent 事件回调对象
     */
    public void start(final Context context, BRTransferModel brTransferModel,
                      final BRVideoRecordEvent brVideoRecordEvent) {
        BRLogUtils.log("组件开始start");
        Log.e("evsavel", "组件开始start");
        // The result arrives through the callbacks below; nothing after this call depends on
        // whether the permissions were granted.
        CscPermissionUtils.requestPermission(context, new IPermissionWarning() {
            @Override
            public void onFinished() {
                BRLogUtils.log("权限请求通过");
                Log.e("evsavel", "权限请求通过");
                // If a screen is already open and the float window is showing, this reopens the
                // video screen without checking parameters or logging in again.
                if (mHasEnterNextModule && FloatWindowConfig.isFloating) {
                    mBRComponentManager.getUIManager().actionVideoClass(context);
                } else {
                    BRLogUtils.setLogSavePath(context);
                    BRLogUtils.setSDKLogPath(context);
                    // Cleared before the new run so its login callbacks are not ignored as if a
                    // screen were already open.
                    mHasEnterNextModule = false;
                    checkParameter(context, brTransferModel, brVideoRecordEvent);
                }
            }

            @Override
            public void onCanceled() {
                BRLogUtils.log("请求权限被拒绝");
                Log.e("evsavel", "请求权限被拒绝");
                if (brVideoRecordEvent != null) {
                    brVideoRecordEvent.onError(new BRResultMode(BRErrorCode.ERROR_PERMISSION_DENIED, "请求权限被拒绝"));
                }
                // A refused permission ends the whole session: the event is dropped and the
                // singleton is cleared.
                destroyVideoSDK();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * 参数检查及错误信息处理
     *
     * @param context            上下文
     * @param brTransferModel    传递的业务参数
     * @param brVideoRecordEvent 回调事件监听
     */
    private void checkParameter(Context context, BRTransferModel brTransferModel, BRVideoRecordEvent brVideoRecordEvent) {
        // With no event given, the error can only reach an event stored earlier; teardown follows
        // in any case.
        if (brVideoRecordEvent == null) {
            handleErrorMsg("Please check BRVideoRecordEvent is null");
            Log.d("CheckParameter", "Please check BRVideoRecordEvent is null");
            return;
        }

        // Stored before the context and model checks so that those errors still reach the caller.
        mVideoRecordEvent = brVideoRecordEvent;

        if (context == null || brTransferModel == null) {
            handleErrorMsg("Please check parameter is correct");
            Log.d("CheckParameter", "Please check context or model is null");
            return;
        }
        this.mContext = context;
        // Deletes the previous run's log file before new logging begins.
        BRFileUtils.deleteLogFile(BRLogUtils.LOG_SAVE_CACHE_PATH, "log.txt");
        // 提前拦截参数，不满足参数，向上级回调错误
        mIsNeedLogin = brTransferModel.isNeedLogin();
        if (mIsNeedLogin) {
            String loginIp = brTransferModel.getLoginIp();
            String loginPort = brTransferModel.getLoginPort();
            String loginAppId = brTransferModel.getLoginAppId();
            //需要登录，但是未传入登录服务器的参数，错误回调
            if (BRStringUtils.isNullOrEmpty(loginIp) || BRStringUtils.isNullOrEmpty(loginPort) || BRStringUtils.isNullOrEmpty(loginAppId)) {
                handleErrorMsg(context.getString(R.string.sdk_error_login_server_parameter));
                return;
            }
            String userName = brTransferModel.getUserName();
            String userId = brTransferModel.getUserId();
            //需要登录，但是未传入客户的登录相关信息，错误回调
            if (BRStringUtils.isNullOrEmpty(userName) || BRStringUtils.isNullOrEmpty(userId)) {
                handleErrorMsg(context.getString(R.string.sdk_error_login_user_info));
                return;
            }

            // The limit is 255 characters: a 255-character name passes and a 256-character one
            // fails. userId below has the same limit.
            if (userName.length() > 255) {
                handleErrorMsg(context.getString(R.string.sdk_error_char_length_error));
                return;
            }
            if (userId.length() > 255) {
                handleErrorMsg(context.getString(R.string.sdk_error_userid_char_length_error));
                return;
            }

        }
        String businessCode = brTransferModel.getBusinessCode();
        //获取视频通话参数，若为空，则错误回调
        if (mBRGlobalConfig != null) {
            mBRGlobalConfig.release();
        }
        BRLogUtils.e("version", BuildConfig.VIDEO_SDK_VERSION + "\n" + brTransferModel.toJson());
        mBRGlobalConfig = BRGlobalConfig.getInstance();
        mBRGlobalConfig.setTransferModel(brTransferModel);

        // Runs with mContext set at 167. A null or empty video call parameter stops the run here,
        // before login.
        if (BRStringUtils.isNullOrEmpty(BRDataTransform.getVideoCallParameter(mContext, brTransferModel, businessCode, mBRGlobalConfig))) {
            handleErrorMsg(context.getString(R.string.sdk_error_video_call_parameter));
            return;
        }
        //初始化业务组件并登录
        handleLogin(brTransferModel);
    }

    /**
     * 处理错误的方法,并作销毁操作
     *
     * @param errorMsg 错误信息
     */
    private void handleErrorMsg(String errorMsg) {
        // The dialog is closed before the error callback, so the caller never sees it still
        // showing.
        destroyLoadingDialog();
        // An empty message is not reported, but teardown still happens.
        if (!BRStringUtils.isNullOrEmpty(errorMsg) && mVideoRecordEvent != null) {
            mVideoRecordEvent.onError(new BRResultMode(BRErrorCode.ERROR_EMPTY, errorMsg));
        }
        destroyVideoSDK();
    }

    /**
     * 登录服务器
     */
    private void handleLogin(final BRTransferModel brTransferModel) {
        // Fetched on both branches because doNextStep opens screens through it.
        mBRComponentManager = BRComponentManager.getInstance();
        if (mIsNeedLogin) {
            if (mBRLoadingDialog == null) {
                mBRLoadingDialog = BRLoadingDialog.getInstance();
            }
            mBRLoadingDialog.showDialog(mContext, mContext.getString(R.string.sdk_logining), false);
            mBRComponentManager.getLoginModule().loginEvsaVel(mContext, new BRSDKLoginListener() {
                @Override
                public void loginSuccess(int errorCode) {
                    // A success that arrives after a screen has been opened is ignored, so the
                    // next step does not run twice.
                    if (mHasEnterNextModule) {
                        return;
                    }
                    //调取登录接口之后，要销毁一下弹框
                    destroyLoadingDialog();
                    BRLogUtils.log("version:" + BuildConfig.VIDEO_SDK_VERSION + "\n" + brTransferModel.toJson());
                    doNextStep(brTransferModel);
                }

                @Override
                public void loginFail(EvsaVelResult evsaVelResult) {
                    //调取登录接口之后，要销毁一下弹框
                    destroyLoadingDialog();
                    // The dialog is closed first; if a screen is already open, the failure is
                    // ignored and the session is not torn down.
                    if (mHasEnterNextModule) {
                        return;
                    }
                    if (mVideoRecordEvent != null) {
                        mVideoRecordEvent.onError(new BRResultMode(evsaVelResult.errCode, evsaVelResult.errMsg));
                    }
                    destroyVideoSDK();
                }
            });
        } else {
            // Without login the flag is still set, but release only frees the EvsaVel SDK when
            // mIsNeedLogin is true.
            BRLoginConfig.isLogin = true;
            BRLogUtils.log("Version:" + BuildConfig.VIDEO_SDK_VERSION + "\n" + brTransferModel.toJson());
            doNextStep(brTransferModel);
        }
    }

    /**
     * 判断,执行下一步操作
     *
     * @param brTransferModel 业务参数
     */
    private void doNextStep(BRTransferModel brTransferModel) {
        //判断是否需要排队
        if (brTransferModel.isNeedQueue()) {
            // 无论怎样，都跳转排队页面
            mBRComponentManager.getUIManager().actionQueueClass(mContext, brTransferModel.getAreaId(), brTransferModel.getQueueId());
            // Only the queue path sets this flag; the direct video path below leaves it false.
            mHasEnterNextModule = true;
        } else {
            String agentId = brTransferModel.getAgentId();
            String brVideoRoomId = brTransferModel.getRoomId();
            // The run fails only when both values are empty. Either one alone is enough: agentId
            // "12" with no room id opens the video screen with 12 and the empty room value.
            if (BRStringUtils.isNullOrEmpty(agentId) && BRStringUtils.isNullOrEmpty(brVideoRoomId)) {
                handleErrorMsg(mContext.getString(R.string.sdk_error_no_need_queue_data));
                return;
            }
            // Without an agent id the video screen gets -1, as when it has no remote user. Otherwise
            // Integer.parseInt throws NumberFormatException unless agentId is a decimal int string.
            mBRComponentManager.getUIManager().actionVideoClass(mContext,
                    BRStringUtils.isNullOrEmpty(agentId) ? -1 : Integer.parseInt(agentId), brVideoRoomId);
        }

    }

    /**
     * 销毁对话框
     */
    private void destroyLoadingDialog() {
        // The null check lets handleErrorMsg and both login callbacks call this more than once.
        if (mBRLoadingDialog != null) {
            mBRLoadingDialog.destroy();
            mBRLoadingDialog = null;
        }
    }

    /**
     * 结束视频sdk所有操作
     */
    private void destroyVideoSDK() {
        //视频事件监听器赋空
        mVideoRecordEvent = null;
        //释放业务参数配置
        if (mBRGlobalConfig != null) {
            mBRGlobalConfig.release();
            mBRGlobalConfig = null;
        }
        //释放组件管理器
        if (mBRComponentManager != null) {
            mBRComponentManager.release();
            mBRComponentManager = null;
        }
        // Resets the flag so a later start runs validation and login instead of just reopening the
        // video screen.
        mHasEnterNextModule = false;
        mContext = null;
        // Values from setFloatBackClass and setBRLocationCallback are kept on this discarded
        // object and are not seen by the next getInstance.
        mInstance = null;
        // Cleared together with the rest of the session; checkParameter reads this path when it
        // deletes the previous log file.
        BRLogUtils.LOG_SAVE_CACHE_PATH = "";
    }

    public Class<?> getFloatBackClass() {
        return mFloatBackClass;
    }

    public void setFloatBackClass(Class<?> floatBackClass) {
        mFloatBackClass = floatBackClass;
    }

    /**
     * 释放登录状态，需要时销毁SDK
     *
     * @param isNeedLogout 是否同时销毁SDK
     */
    public void release(boolean isNeedLogout) {
        // The EvsaVel SDK is released only when this run required login and is marked logged in.
        // The flag is cleared either way.
        if (mIsNeedLogin && BRLoginConfig.isLogin) {
            EvsaVelSDK.getInstance().release();
        }
        BRLoginConfig.isLogin = false;
        // True also ends the session; false keeps the event, config and manager.
        if (isNeedLogout) {
            destroyVideoSDK();
        }
    }

    public BRVideoRecordEvent getVideoRecordEvent() {
        return mVideoRecordEvent;
    }

    /**
     * A success goes to onRecordCompleted and a failure to onError. Nothing happens once the event
     * is cleared, for example after destroyVideoSDK.
     */
    public void onBusinessCallback(boolean isSuccess, BRResultMode resultMode) {
        if (mVideoRecordEvent != null) {
            if (isSuccess) {
                mVideoRecordEvent.onRecordCompleted(resultMode);
            } else {
                mVideoRecordEvent.onError(resultMode);
            }
        }
    }

    /**
     * 获取地址的回调
     *
     * @param brLocationCallback 位置回调
     */
    public void setBRLocationCallback(BRLocationCallback brLocationCallback) {

        // Stored only on this instance; destroyVideoSDK drops it with the singleton, so set it
        // after getInstance for each session.
        this.mLocationCallback = brLocationCallback;
    }

    /**
     * Returns null until setBRLocationCallback is called on this instance.
     */
    public BRLocationCallback getLocationCallback()
    {
        return mLocationCallback;
    }

}
