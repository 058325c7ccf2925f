/*
 * Shows the screen that follows a video recording: pass or fail marks for the quality checks,
 * replay, retry, hand-off to an agent, exit, and upload of the recording through an EvsaVel file
 * upload task. In local mode (the BusinessData process flag) a successful upload reports
 * completion to the SDK wrapper straight away. Otherwise the upload result starts a chain of
 * server calls: submitQualityTag, then submitQualityScore, then optionally
 * submitAndGetQualityVideo, then submitBusiness. Each step goes on only when the reply's error
 * codes are zero, and any failure lands in showTipDialog, which re-enables the buttons. The
 * isUploading flag and uploadTask are shared by the upload, release, link-close and tip-dialog
 * paths. When the SDK link closes, the screen unregisters itself, cancels any running upload and
 * offers a re-login loop.
 */
package com.evsavel.aiselfopenaccountsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.component.BRAiSelfOpenAccountSDK;
import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;
import com.evsavel.aiselfopenaccountsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfopenaccountsdk.component.model.TargetModel;
import com.evsavel.aiselfopenaccountsdk.config.AiSelfOpenAccountLibraryHelper;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.util.Base64BitmapUtil;
import com.evsavel.aiselfopenaccountsdk.util.FileUtils;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.UIAction;
import com.evsavel.aiselfopenaccountsdk.util.business.GetBusinessDataUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.QualityItemUtil;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;
import com.evsavel.aiselfopenaccountsdk.util.business.SubmitBusinessDataUtils;
import com.evsavel.aiselfopenaccountsdk.view.CommonDialog;
import com.evsavel.aiselfopenaccountsdk.view.ComponentDialog;
import com.evsavel.aiselfopenaccountsdk.view.LoadingDialog;
import com.evsavel.aiselfopenaccountsdk.view.RecordVideoShowView;
import com.evsavel.aiselfopenaccountsdk.view.SelectDialog;
import com.soltetra.evsavel.login.EvsaVelLoginEvent;
import com.soltetra.evsavel.main.EvsaVelInitOpt;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTagData;
import com.soltetra.evsavel.transfer.EvsaVelFileOpt;
import com.soltetra.evsavel.transfer.EvsaVelFileUploadEvent;
import com.soltetra.evsavel.transfer.EvsaVelFileUploadOpt;
import com.soltetra.evsavel.transfer.EvsaVelUploadTask;
import com.soltetra.evsavel.util.json.JSONObject;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the click listener for its own buttons, and through the BaseActivity override
 * onLinkCloseStatus it receives the SDK link-close notice once initSDK has registered it.
 */
@NBSInstrumented
public class CompleteRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Field read by the tracing instrumentation, whose begin and end calls wrap the lifecycle and
     * click methods below.
     */
    public NBSTraceUnit _nbs_trace;
    private ImageView isPassFaceDetectView, isMorePersonView;

    private LinearLayout playVideoImagely;
    private TextView mRetryView, mUploadView;
    private View mVideoPlayView;
    private FrameLayout mUploadLoadingLayout;
    private TextView mUploadProgressView;
    private RecordVideoShowView mRecordVideoShowView;
    private EvsaVelSDK mEvsaVelSDK;
    private ImageView isPassFaceCompareView, isAnswerRightView;
    /**
     * path is the local recording and is never reassigned after initData. videoFilePath starts
     * equal to it and is the path reported to the SDK wrapper; after a local-mode upload it is
     * replaced by the server's TempFilePath.
     */
    private String path, tradeNo, videoFilePath, videoPreviewFramePath, recordTime;
    private LoadingDialog mLoadingDialog;
    /**
     * initData always overwrites this from BusinessData. When true, uploads report completion
     * directly and exits call release; when false, exits go through cancelBusiness and uploads go
     * through the server submission chain.
     */
    private boolean isLocal = true;
    private CommonDialog showTipDialog;
    private EvsaVelUploadTask uploadTask;
    /**
     * Set right after uploadTask.start and cleared only by the cancel paths. While it is true,
     * release, onLinkCloseStatus and the tip dialog's confirm button all cancel uploadTask, which
     * is always assigned before this becomes true.
     */
    private boolean isUploading;
    private int mCurrentPosition;
    /**
     * These default to true, so when the intent has no extras every check icon shows as passed.
     * When extras are present, a missing key reads as false from Bundle.getBoolean and shows as
     * failed.
     */
    private boolean isPassFaceCompare = true, isPassFaceDetect = true, isMorePerson = true, isAnswerRight = true,
            isAnswerErrorInterrupt;
    private boolean faceLowScorePass;
    private boolean isSetting;
    private boolean isStop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView draws the check icons from the flags
        // that initData fills; initSDK comes last and registers this screen for link-close events.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfopenaccount_activity_complete_record);
        initData();
        initView();
        initSDK();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Keeps an existing SDK instance if one is set. The registration made here is undone in
     * onDestroy, release and onLinkCloseStatus.
     */
    private void initSDK() {
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(CompleteRecordActivity.this);
    }

    private void initData() {
        // With no extras, path, tradeNo and the preview frame stay null and the check flags keep
        // their defaults of true.
        if (getIntent().getExtras() != null) {
            path = videoFilePath = getIntent().getExtras().getString("path");
            // The preview frame path is derived from the recording path and is passed along with
            // each error result.
            videoPreviewFramePath = Base64BitmapUtil.getVideoPreviewFramePath(path);
            tradeNo = getIntent().getExtras().getString("tradeNo");
            recordTime = getIntent().getExtras().getString("recordTime");
            isPassFaceCompare = getIntent().getExtras().getBoolean("isPassFaceCompare");
            isPassFaceDetect = getIntent().getExtras().getBoolean("isPassFaceDetect");
            isMorePerson = getIntent().getExtras().getBoolean("isMorePerson");
            isAnswerRight = getIntent().getExtras().getBoolean("isAnswerRight");
            isAnswerErrorInterrupt = getIntent().getExtras().getBoolean("isAnswerErrorInterrupt");
            faceLowScorePass = getIntent().getExtras().getBoolean("faceLowScorePass");
        }
        isLocal = BusinessData.getInstance().isProcessBool();
    }

    private void initView() {
        UIAction.setTitle(this, R.string.aiselfopenaccount_video_record_complete);
        UIAction.setTitleBarLeftImgBtn(getWindow().getDecorView(), R.mipmap.aiselfopenaccount_ic_back_grey, this);
        mRetryView = (TextView) findViewById(R.id.retryView);
        mRetryView.setOnClickListener(this);

        mUploadView = (TextView) findViewById(R.id.uploadView);
        mUploadView.setOnClickListener(this);

        mVideoPlayView = findViewById(R.id.videoPlayView);
        mVideoPlayView.setOnClickListener(this);

        findViewById(R.id.changeAgentView).setOnClickListener(this);

        mUploadLoadingLayout = (FrameLayout) findViewById(R.id.uploadLoadingLayout);
        mUploadProgressView = (TextView) findViewById(R.id.uploadProgressView);
        mUploadLoadingLayout.setVisibility(View.GONE);

        isPassFaceCompareView = (ImageView) findViewById(R.id.isPassFaceCompareView);
        isPassFaceDetectView = (ImageView) findViewById(R.id.isPassFaceDetectView);
        isMorePersonView = (ImageView) findViewById(R.id.isMorePersonView);
        isAnswerRightView = (ImageView) findViewById(R.id.isAnswerRightView);
        mRecordVideoShowView = (RecordVideoShowView) findViewById(R.id.recordVideoShowView);
        playVideoImagely = (LinearLayout) findViewById(R.id.playVideoImagely);
        playVideoImagely.setVisibility(View.VISIBLE);
        mRecordVideoShowView.setVisibility(View.GONE);
        setTagImageState(isPassFaceCompareView, isPassFaceCompare, R.mipmap.aiselfopenaccount_ic_right, R.mipmap.aiselfopenaccount_ic_wrong);
        setTagImageState(isPassFaceDetectView, isPassFaceDetect, R.mipmap.aiselfopenaccount_ic_right, R.mipmap.aiselfopenaccount_ic_wrong);
        setTagImageState(isMorePersonView, isMorePerson, R.mipmap.aiselfopenaccount_ic_right, R.mipmap.aiselfopenaccount_ic_wrong);
        setTagImageState(isAnswerRightView, isAnswerRight, R.mipmap.aiselfopenaccount_ic_right, R.mipmap.aiselfopenaccount_ic_wrong);
        // A wrong answer that did not interrupt the recording shows the notice icon instead of the
        // wrong icon. This overrides the icon set just above, so it must come after the
        // setTagImageState calls.
        if (!isAnswerErrorInterrupt && !isAnswerRight) {
            isAnswerRightView.setImageResource(R.mipmap.aiselfopenaccount_ic_notice);
            isSetting = true;
        }
        // A face comparison that passed only on a low score also shows the notice icon, overriding
        // the right icon set for isPassFaceCompare.
        if (faceLowScorePass) {
            isPassFaceCompareView.setImageResource(R.mipmap.aiselfopenaccount_ic_notice);
            isSetting = true;
        }
    }

    private void setTagImageState(ImageView imageView, boolean flag, int mipmapTrue, int mipmapFalse) {
        if (flag)
            imageView.setImageResource(mipmapTrue);
        else
            imageView.setImageResource(mipmapFalse);
    }

    @Override
    public void onClick(View v) {
        // Every branch must reach onClickEventExit. The record-model retry branch returns early,
        // so it makes that call itself before returning.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.videoPlayView) {
            SDKLogUtils.log(TAG, "用户点击视频回放");
            playVideoImagely.setVisibility(View.GONE);
            mRecordVideoShowView.setVisibility(View.VISIBLE);
            mRecordVideoShowView.playRecordByVideoPath(path);
        } else if (id == R.id.retryView) {
            SDKLogUtils.log(TAG, "用户点击重新录制");
            // In local mode, a retry opens a new recording screen and finishes this one without
            // sending any result. In non-local mode it goes through cancelBusiness with
            // returnToRecord true, which opens PrepareRecordActivity and does not report the
            // BusinessResult.
            if (isLocal) {
                // For the record target model, getToRecordParam runs before
                // AiSelfRecordVerifyActivity is opened; every other model goes to
                // PrepareRecordActivity.
                if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecord.targetModel) {
                    BRAiSelfOpenAccountSDK.getInstance().getToRecordParam(this);
                    startActivity(new Intent(this, AiSelfRecordVerifyActivity.class));
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                startActivity(new Intent(this, PrepareRecordActivity.class));
                finish();
            } else {
                cancelBusiness(true, new BusinessResult(tradeNo, CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出", videoFilePath, videoPreviewFramePath));
            }
        } else if (id == R.id.uploadView) {
            SDKLogUtils.log(TAG, "用户点击提交上传");
            // Disables retry, upload and replay before the task starts, so a second tap cannot
            // create another upload task. The agent and title-bar back buttons stay active and are
            // handled through cancelBusiness or release.
            setViewEnabled(false);
            showUploadingView();
            uploadVideoToEvsaVel();
        } else if (id == R.id.changeAgentView) {
            SDKLogUtils.log(TAG, "用户点击转人工");
            // Outside local mode the agent hand-off goes through cancelBusiness, so it is ignored
            // while the upload overlay is visible. In local mode it is reported at once through
            // release.
            if (!isLocal) {
                cancelBusiness(false, new BusinessResult(tradeNo, CustomerErrorCode.AC_ERROR_TO_AGENT, "转人工见证服务", videoFilePath, videoPreviewFramePath));
            } else {
                release(new BusinessResult(tradeNo, CustomerErrorCode.AC_ERROR_TO_AGENT, "转人工见证服务", videoFilePath, videoPreviewFramePath));
                finish();
            }
        } else if (id == R.id.title_left_img_btn) {
            SDKLogUtils.log(TAG, "用户点击左上角退出");
            if (!isLocal) {
                cancelBusiness(false, new BusinessResult(tradeNo, CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出", videoFilePath, videoPreviewFramePath));
            } else {
                release(new BusinessResult(tradeNo, CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出", videoFilePath, videoPreviewFramePath));
                finish();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Does nothing while the upload overlay is visible, so non-local exits are ignored during an
     * upload until showTipDialog hides the overlay. The loading dialog is shown and destroyed
     * within the same call.
     */
    private void cancelBusiness(boolean returnToRecord, BusinessResult mBusinessResult) {
        if (mUploadLoadingLayout == null || mUploadLoadingLayout.getVisibility() != View.VISIBLE) {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.getInstance();
            }
            mLoadingDialog.showDialog(this, "取消", false);
            // Sends a trade update with the fixed arguments 10, 1, 1. Both callbacks are empty, so
            // the code below runs without waiting for the server's reply.
            SubmitBusinessDataUtils.updateTrade(10, 1, 1, new SubmitBusinessDataUtils.BusinessEvent() {
                @Override
                public void onBusinessSuccess(JSONObject requestData) {

                }

                @Override
                public void onBusinessFail(EvsaVelResult errorResult) {

                }
            });

            if (mLoadingDialog != null) {
                mLoadingDialog.destory();
                mLoadingDialog = null;
            }
            // With returnToRecord set, it opens a new recording screen and sends no result;
            // otherwise release reports mBusinessResult and releases the SDK wrapper.
            if (returnToRecord) {
                startActivity(new Intent(this, PrepareRecordActivity.class));
            } else {
                release(mBusinessResult);
            }
            finish();
        }
    }

    private void uploadVideoToEvsaVel() {
        SDKLogUtils.log("UploadVideoToEvsaVel ", "Start upload");
        // File options are initialised on the SDK before the upload task is created from
        // mEvsaVelFileUploadOpt.
        mEvsaVelSDK.initFileOpt(new EvsaVelFileOpt());
        final EvsaVelFileUploadOpt mEvsaVelFileUploadOpt = new EvsaVelFileUploadOpt();
        mEvsaVelFileUploadOpt.setLocalPath(path);
        mEvsaVelFileUploadOpt.setIntervalTime(1);
        JSONObject jsonObject = new JSONObject();
        // The trade number travels with the upload as a JSON string.
        jsonObject.put("tradeNo", tradeNo);
        mEvsaVelFileUploadOpt.setStrJson(jsonObject.toString());
        SDKLogUtils.log("uploadVideoToEvsaVel===>setStrJson:" + mEvsaVelFileUploadOpt.getStrJson());
        // The two callbacks below change views, so each one posts its work to the UI thread
        // instead of touching views on the thread it is called on.
        uploadTask = (EvsaVelUploadTask) mEvsaVelSDK.createFileUploadTask(mEvsaVelFileUploadOpt, new EvsaVelFileUploadEvent() {
            @Override
            public void OnTaskStatusChanged(final JSONObject jsonObject) {
                CompleteRecordActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The "process" key holds the percentage. If it is absent, optInt yields 0
                        // and the label shows "0%".
                        int progress = jsonObject.optInt("process");
                        SDKLogUtils.log("OnTaskStatusChanged" + jsonObject.toString());
                        mUploadProgressView.setText(progress + "%");
                    }
                });
            }

            @Override
            public void onFileUploadDone(final EvsaVelResult result, final JSONObject jsonObject) {
                SDKLogUtils.log("FileUploadDone:" + jsonObject);
                CompleteRecordActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String errMsg = null;
                        // Success needs errCode 0 and a non-null JSON reply. Any other case,
                        // including a null result, falls through to the failure dialog below, with
                        // errMsg taken from the result when there is one.
                        if (result != null) {
                            errMsg = result.errMsg;
                            if (result.errCode == 0) {
                                if (jsonObject != null) {
                                    String TempFilePath = jsonObject.optString("TempFilePath");
                                    String FileName = jsonObject.optString("FileName");
                                    // Shows 99% while the completion report or the server steps
                                    // that follow are still running.
                                    mUploadProgressView.setText("99%");
                                    // In local mode the server's TempFilePath replaces
                                    // videoFilePath, so the completion report carries the uploaded
                                    // location. Otherwise the chain starts at submitVideo with the
                                    // same path and file name.
                                    if (isLocal){
                                        videoFilePath = TempFilePath;
                                        toUploadRecordSuccessActivity();
                                    }else{
                                        submitVideo(TempFilePath, FileName);
                                    }
                                    return;
                                }
                            }
                        }
                        SDKLogUtils.log("OnFileUploadDone 上传视频失败" + errMsg);
                        // An empty or null errMsg is replaced by the default upload-failure text.
                        showTipDialog(StringUtil.isNullOrEmpty(errMsg) ? "上传视频失败" : errMsg);
                    }
                });
            }
        });
        uploadTask.start();
        isUploading = true;
    }

    private void submitVideo(String TempFilePath, String FileName) {
        //获取质检项，计算质检分数后提交
        String qualityParam = BusinessData.getInstance().getQualityParam();
        // Parses the stored quality parameter JSON into tag data. The score calculation's result
        // is not used here; submitQualityScore later reads score data from the same
        // QualityItemUtil singleton, so this step runs first.
        List<EvsaVelRecordTagData> recordTagDataList = QualityItemUtil.getInstance().jsonArrayToList(qualityParam);
        QualityItemUtil.getInstance().calculationQualityScore(recordTagDataList);
        // submitQualityTag receives the raw qualityParam string, not the parsed list.
        submitQualityTag(TempFilePath, FileName, qualityParam);
    }

    /**
     * A null or empty expected hash counts as a match. Otherwise the local file's MD5 is compared
     * without regard to case, so upper- and lower-case hex both match.
     */
    private boolean checkVideoFileMD5(String fileMD5) {
        if (fileMD5 == null || "".equals(fileMD5)) {
            return true;
        }
        return fileMD5.equalsIgnoreCase(getMd5(path));
    }

    private String getMd5(String savePath) {
        return FileUtils.getFileMD5(new File(savePath));
    }

    /**
     * Changes visibility only from GONE. cancelBusiness reads this visibility as its busy test, so
     * the overlay doubles as the in-progress marker.
     */
    public void showUploadingView() {
        if (mUploadLoadingLayout.getVisibility() == View.GONE) {
            mUploadLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void dismissUploadingView() {
        if (mUploadLoadingLayout.getVisibility() == View.VISIBLE) {
            mUploadLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The null checks let this run even before initView has bound the views. Only retry, upload
     * and replay are toggled.
     */
    private void setViewEnabled(final boolean enabled) {
        if (mRetryView != null) {
            mRetryView.setEnabled(enabled);
        }
        if (mUploadView != null) {
            mUploadView.setEnabled(enabled);
        }
        if (mVideoPlayView != null) {
            mVideoPlayView.setEnabled(enabled);
        }
    }

    /**
     * Reports code 0 with the current videoFilePath: the server path in local mode, the local path
     * otherwise. It then releases the SDK wrapper and finishes without opening another screen.
     */
    private void toUploadRecordSuccessActivity() {
        BRAiSelfOpenAccountSDK.getInstance().onVideoCompleteEvent(new BusinessResult(tradeNo, 0, "业务完成", videoFilePath));
        BRAiSelfOpenAccountSDK.getInstance().release();
        finish();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Keeps the screen awake between onStart and onStop, where the flag is cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. In non-local mode during an upload, cancelBusiness
        // ignores it, so the key does nothing until the overlay is hidden.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            SDKLogUtils.log(TAG, "用户点击回退键退出");
            if (isLocal) {
                release(new BusinessResult(tradeNo, CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出", videoFilePath, videoPreviewFramePath));
                finish();
            } else {
                cancelBusiness(false, new BusinessResult(tradeNo, CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出", videoFilePath, videoPreviewFramePath));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases in this order: unregister from link-close events, cancel a running upload, report
     * the error result, then release the SDK wrapper. Callers call finish themselves.
     */
    private void release(BusinessResult mBusinessResult) {
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
        // The isUploading guard keeps uploadTask from being dereferenced before any upload has
        // been created.
        if (isUploading) {
            uploadTask.cancel();
            isUploading = false;
        }
        BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(mBusinessResult);
        BRAiSelfOpenAccountSDK.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears both dialogs and unregisters again, which covers the paths that finish without
        // going through release, such as a local retry.
        if (mLoadingDialog != null) {
            mLoadingDialog.destory();
            mLoadingDialog = null;
        }
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }

        if (showTipDialog != null) {
            showTipDialog.destory();
            showTipDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLinkCloseStatus(int iErrorCode, String iMsg) {
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
            // isLogin is a static flag shared with the library helper. The SDK is released only
            // while it is set, and clearing it records that a new login is needed.
            if (AiSelfOpenAccountLibraryHelper.isLogin){
                mEvsaVelSDK.release();
                AiSelfOpenAccountLibraryHelper.isLogin = false;
            }
        }
        //判断是否正在提交数据，如果正在提交，需要停止，并显示框提示
        if (isUploading) {
            // Restores the buttons and hides the overlay so the user can act again after the
            // dialog, and so cancelBusiness stops treating the screen as busy.
            setViewEnabled(true);
            dismissUploadingView();
            uploadTask.cancel();
            isUploading = false;
        }
        showAgainLoginDialog();
    }

    /**
     * Choosing yes starts login; choosing no reports a user exit through release and finishes.
     * onDisconnect shows this dialog again, so the prompt repeats until a login succeeds or the
     * user quits.
     */
    public void showAgainLoginDialog() {
        SDKLogUtils.log("Show Reconnect login tip dialog ", "与服务器失去连接，是否重新登录!");
        final SelectDialog selectDialog = new SelectDialog(this);
        selectDialog.setTitle("温馨提示");
        selectDialog.setMessage("与服务器失去连接，是否重新登录！");
        selectDialog.setOnYesClickListener("是，重新登录", new ComponentDialog.OnYesClickListener() {
            @Override
            public void onYesClick() {
                selectDialog.dismiss();
                login();
            }
        });
        selectDialog.setOnNoClickListener("否，退出", new ComponentDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                selectDialog.dismiss();
                release(new BusinessResult(tradeNo, CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出", videoFilePath, videoPreviewFramePath));
                finish();
            }
        });
        selectDialog.show();
    }

    private void login() {
        if (mLoadingDialog == null){
            mLoadingDialog = LoadingDialog.getInstance();
        }
        // The loading dialog stays up until one of the login callbacks destroys it.
        mLoadingDialog.showDialog(this,"正在重新连接...",false);
        String userId = BusinessData.getInstance().getStrUserId();
        String nickName = BusinessData.getInstance().getNickName();
        String ip = BusinessData.getInstance().getLoginIp();
        String port = BusinessData.getInstance().getLoginPort();
        String appId = BusinessData.getInstance().getLoginAppId();
        // The display name is the nickname, or the user id when the nickname is empty.
        // Integer.valueOf throws NumberFormatException if the stored port is null or not numeric,
        // before any callback runs.
        EvsaVelInitOpt opt = new EvsaVelInitOpt(StringUtil.isNullOrEmpty(nickName) ? userId : nickName, userId, "", ip, Integer.valueOf(port), new EvsaVelLoginEvent() {
            @Override
            public void onLogin(int userId) {
                LogUtils.e("ReLogin", "userId" + userId);
                SDKLogUtils.log("Reconnect login", "Success");
                if (mLoadingDialog != null) {
                    mLoadingDialog.destory();
                    mLoadingDialog = null;
                }
                AiSelfOpenAccountLibraryHelper.isLogin = true;
                // onLinkCloseStatus released the previous SDK, so the instance is fetched again
                // and this screen is registered again, so that the next link loss also comes here.
                mEvsaVelSDK = EvsaVelSDK.getInstance();
                mEvsaVelSDK.registerLinkCloseEvent(CompleteRecordActivity.this);
            }

            @Override
            public void onDisconnect(EvsaVelResult errorResult) {
                SDKLogUtils.log("重新连接", "失败");
                SDKLogUtils.log("Reconnect login", "fail");
                if (mLoadingDialog != null) {
                    mLoadingDialog.destory();
                    mLoadingDialog = null;
                }
                // Clears the shared login flag, then shows the retry prompt again.
                AiSelfOpenAccountLibraryHelper.isLogin = false;
                showAgainLoginDialog();
            }
        });
        // The app id is set only when it is non-empty; otherwise the options keep whatever
        // EvsaVelInitOpt holds by default.
        if (!StringUtil.isNullOrEmpty(appId)){
            opt.setAppId(appId);
        }
        EvsaVelSDK.getInstance(this).sdkInit(opt);
    }

    /**
     * Always re-enables the buttons and hides the overlay, even when the activity is already
     * destroyed; the isDestroyed check guards only the dialog itself.
     */
    private void showTipDialog(String errMsg) {
        setViewEnabled(true);
        dismissUploadingView();
        if (!isDestroyed()){
            if (showTipDialog == null){
                showTipDialog = CommonDialog.getInstance();
            }
            // Confirming cancels an upload that is still flagged as running. The cancel callback
            // does nothing.
            showTipDialog.showConfirmDialog(this, errMsg, "确定", new CommonDialog.ConfirmListener() {
                @Override
                public void OnConfirmListener() {
                    if (isUploading){  //判断是否正在提交数据，如果正在提交，需要停止
                        setViewEnabled(true);
                        dismissUploadingView();
                        uploadTask.cancel();
                        isUploading = false;
                    }
                }

                @Override
                public void OnCancelListener() {

                }
            });
        }
    }

    /**
     * 提交质检参数（是否通过标识）
     */
    private void submitQualityTag(final String TempFilePath, final String fileName, String qualityParam) {
        // Reply rules used by this and the next three steps. The top-level errorCode or errorcode
        // must be 0. If a data object is present, its errorCode must also be 0, and its msg
        // becomes the failure text. With no data object, the reply counts as success.
        SubmitBusinessDataUtils.submitQualityTag(qualityParam, new SubmitBusinessDataUtils.BusinessEvent() {
            @Override
            public void onBusinessSuccess(JSONObject requestData) {
                String errMsg = "";
                try {
                    // optInt defaults to -1, so a reply with neither spelling fails. For example,
                    // {"errorcode":0} passes and {} fails.
                    if ((requestData.optInt("errorCode", -1) == 0) || (requestData.optInt("errorcode", -1) == 0)) {
                        if (requestData.has("data")) {
                            JSONObject data = requestData.getJSONObject("data");
                            errMsg = data.optString("msg", "");
                            // This optInt defaults to 0, so a data object without an errorCode
                            // counts as success.
                            if (data.optInt("errorCode") == 0) {
                                submitQualityScore(TempFilePath, fileName);
                            } else {
                                SDKLogUtils.log("submitQualityTag fail " + errMsg);
                                showTipDialog("上传视频失败" + errMsg);
                            }
                            return;
                        }
                        submitQualityScore(TempFilePath, fileName);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        errMsg = "数据解析错误";
                    }
                }

                SDKLogUtils.log("submitQualityTag fail " + errMsg);
                showTipDialog("上传视频失败" + errMsg);
            }

            @Override
            public void onBusinessFail(EvsaVelResult errorResult) {
                SDKLogUtils.log("submitQualityTag fail " + errorResult.errMsg);
                showTipDialog("上传视频失败" + (StringUtil.isNullOrEmpty(errorResult.errMsg) ? "" : errorResult.errMsg));
            }
        });
    }

    /**
     * 提交质检参数（质检分数）
     */
    private void submitQualityScore(final String TempFilePath, final String fileName) {
        // Score data is built for the trade number from GetBusinessDataUtils, not for the tradeNo
        // taken from the intent.
        SubmitBusinessDataUtils.submitQualityScore(QualityItemUtil.getInstance().getSendQualityItemScoreData(GetBusinessDataUtils.getInstance().getTradeNo()), new SubmitBusinessDataUtils.BusinessEvent() {
            @Override
            public void onBusinessSuccess(JSONObject requestData) {
                String errMsg = "";
                try {
                    if ((requestData.optInt("errorCode", -1) == 0) || (requestData.optInt("errorcode", -1) == 0)) {
                        if (requestData.has("data")) {
                            JSONObject data = requestData.getJSONObject("data");
                            errMsg = data.optString("msg", "");
                            if (data.optInt("errorCode") == 0) {
                                // A path containing "http" anywhere skips the quality video
                                // registration and goes straight to submitBusiness. Otherwise the
                                // video is registered, with isCutPath false when a data object was
                                // present.
                                if (TempFilePath.contains("http")) {
                                    submitBusiness();
                                } else {
                                    submitAndGetQualityVideo(TempFilePath, fileName, false);
                                }
                            } else {
                                SDKLogUtils.log("submitQualityScore fail " + errMsg);
                                showTipDialog("上传视频失败" + errMsg);
                            }
                            return;
                        }

                        if (TempFilePath.contains("http")) {
                            submitBusiness();
                        } else {
                            // When the reply had no data object, the video is registered with
                            // isCutPath true, which shortens the directory path.
                            submitAndGetQualityVideo(TempFilePath, fileName, true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        errMsg = "数据解析错误";
                    }
                }
                SDKLogUtils.log("submitQualityScore fail " + errMsg);
                showTipDialog("上传视频失败" + errMsg);
            }

            @Override
            public void onBusinessFail(EvsaVelResult errorResult) {
                SDKLogUtils.log("submitQualityScore fail " + errorResult.errMsg);
                showTipDialog("上传视频失败" + errorResult.errMsg);
            }
        });
    }

    /**
     * Registers the uploaded file under its directory, then continues to submitBusiness. Note that
     * String.replace removes every occurrence of fileName, not only the trailing one.
     */
    private void submitAndGetQualityVideo(String TempFilePath, String fileName, boolean isCutPath) {
        // fileName is removed literally. Example: TempFilePath "/x/y/z/v.mp4" with fileName "v.mp4"
        // gives "/x/y/z/".
        String qualityVideoURL = TempFilePath.replace(fileName, "");
        // String.split drops trailing empty strings. For example, "/x/y/z/" splits to ["", "x",
        // "y", "z"], length 4, giving "x/y". "a/b/" gives ["a", "b"], so "a/b". "a/" gives ["a"],
        // so "a/". An empty string gives [""], so "/".
        if (isCutPath) {
            String[] paths = qualityVideoURL.split("/");
            if (paths.length >= 3) {
                qualityVideoURL = paths[paths.length - 3] + "/" + paths[paths.length - 2];
            } else if (paths.length >= 2) {
                qualityVideoURL = paths[paths.length - 2] + "/" + paths[paths.length - 1];
            } else if (paths.length >= 1) {
                qualityVideoURL = paths[paths.length - 1] + "/";
            }
        }

        SubmitBusinessDataUtils.addAndGetQualityVideo(fileName, qualityVideoURL, new SubmitBusinessDataUtils.BusinessEvent() {
            @Override
            public void onBusinessSuccess(JSONObject requestData) {
                String errMsg = "";
                try {
                    if ((requestData.optInt("errorCode", -1) == 0) || (requestData.optInt("errorcode", -1) == 0)) {
                        if (requestData.has("data")) {
                            JSONObject data = requestData.getJSONObject("data");
                            errMsg = data.optString("msg", "");
                            if ((data.optInt("errorCode") == 0)) {
                                submitBusiness();
                            } else {
                                SDKLogUtils.log("addAndGetQualityVideo fail " + errMsg);
                                showTipDialog("上传视频失败" + errMsg);
                            }
                            return;
                        }
                        submitBusiness();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        errMsg = "数据解析错误";
                    }
                }
                SDKLogUtils.log("addAndGetQualityVideo fail " + errMsg);
                showTipDialog("上传视频失败" + errMsg);
            }

            @Override
            public void onBusinessFail(EvsaVelResult errorResult) {
                SDKLogUtils.log("addAndGetQualityVideo fail " + errorResult.errMsg);
                // On transport failure the raw errMsg is shown, without the upload-failure prefix.
                showTipDialog(errorResult.errMsg);
            }
        });
    }

    private void submitBusiness() {
        //提交录制信息
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("tradeNo", GetBusinessDataUtils.getInstance().getTradeNo());
        hashMap.put("id", GetBusinessDataUtils.getInstance().getTradeId());
        hashMap.put("status", 3);
        int businessStatus = 2;
        hashMap.put("businessStatus", businessStatus);
        hashMap.put("qualityStatus", 3);

        SubmitBusinessDataUtils.updateTrade(hashMap, new SubmitBusinessDataUtils.BusinessEvent() {
            @Override
            public void onBusinessSuccess(JSONObject requestData) {
                // Hides the overlay as soon as any reply arrives, before the result is checked;
                // failures then restore the buttons through showTipDialog.
                dismissUploadingView();
                String errMsg = "";
                try {
                    if ((requestData.optInt("errorCode", -1) == 0) || (requestData.optInt("errorcode", -1) == 0)) {
                        if (requestData.has("data")) {
                            JSONObject data = requestData.getJSONObject("data");
                            errMsg = data.optString("msg", "");
                            if ((data.optInt("errorCode") == 0)) {
                                // This is the only point in the non-local chain that reports
                                // success to the SDK wrapper and finishes the screen.
                                toUploadRecordSuccessActivity();
                            } else {
                                SDKLogUtils.log("updateTrade fail " + errMsg);
                                showTipDialog("上传视频失败" + errMsg);
                            }
                            return;
                        }
                        toUploadRecordSuccessActivity();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        errMsg = "数据解析错误";
                    }
                }
                SDKLogUtils.log("updateTrade fail " + errMsg);
                showTipDialog("上传视频失败" + errMsg);
            }

            @Override
            public void onBusinessFail(EvsaVelResult errorResult) {
                SDKLogUtils.log("updateTrade fail " + errorResult.errMsg);
                // On transport failure the server's errMsg is shown as it is, and the buttons are
                // re-enabled for another attempt.
                showTipDialog(errorResult.errMsg);
            }
        });
    }
}
