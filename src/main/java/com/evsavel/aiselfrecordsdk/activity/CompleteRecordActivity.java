/*
 * Shows the result of a finished self-recording: it reads the video path, duration and four
 * quality-check flags from the launching Intent, shows them with right or wrong icons, and lets
 * the user replay, re-record, hand over to an agent, exit or upload. Upload runs as an EvsaVelSDK
 * file task; when isLocal is true a successful upload reports completion at once, otherwise
 * submitVideo may submit quality tags and scores and register the file before submitBusiness
 * updates the trade and completion is reported. Exits and errors go through release, which reports
 * an error to BRAiSelfRecordSDK; in non-local mode, exit and re-record first update the trade
 * through cancelBusiness. The activity registers for link-close events in onCreate, and a lost
 * link cancels a flagged upload and offers a re-login, which registers it again. isUploading and
 * uploadTask are shared by the upload, release, the tip dialog and the link-close handler.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfrecordsdk.component.model.TargetModel;
import com.evsavel.aiselfrecordsdk.config.AiSelfRecordLibraryHelper;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogInfo;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogMessageConfig;
import com.evsavel.aiselfrecordsdk.config.UIStyleConfig;
import com.evsavel.aiselfrecordsdk.eventtrack.EventTrackManager;
import com.evsavel.aiselfrecordsdk.eventtrack.EventType;
import com.evsavel.aiselfrecordsdk.eventtrack.SegmentType;
import com.evsavel.aiselfrecordsdk.util.UIAction;
import com.evsavel.aiselfrecordsdk.util.business.GetBusinessDataUtils;
import com.evsavel.aiselfrecordsdk.util.business.QualityItemUtil;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.aiselfrecordsdk.util.business.SubmitBusinessDataUtils;
import com.evsavel.aiselfrecordsdk.view.ComponentDialog;
import com.evsavel.aiselfrecordsdk.view.ConfirmDialog;
import com.evsavel.aiselfrecordsdk.view.LoadingDialog;
import com.evsavel.aiselfrecordsdk.view.SelectDialog;
import com.evsavel.common.util.Base64BitmapUtil;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.login.EvsaVelLoginEvent;
import com.soltetra.evsavel.main.EvsaVelInitOpt;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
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

import com.gyf.immersionbar.ImmersionBar;

/**
 * 视频录制完成后的页面
 * 1、可重新录制
 * 2、可播放选择的视频
 * 3、可上传选择的视频
 */
@NBSInstrumented
public class CompleteRecordActivity extends BaseActivity implements View.OnClickListener,
        EvsaVelLinkCloseEvent {
    /**
     * Trace handle for the NBS instrumentation; the lifecycle methods below call NBSTraceEngine
     * and NBSAppInstrumentation directly rather than through this field.
     */
    public NBSTraceUnit _nbs_trace;
    private Context mContext;
    private View mVideoPlayView;
    private TextView videoTimeView;
    private FrameLayout mVideoPlayLayoutView;
    private LinearLayout mOperateLayoutView;
    private LinearLayout mTipLayoutView;
    private LinearLayout mUploadLoadingLayout;
    private TextView mUploadProgressView;
    private TextView mRetryView;
    private TextView mUploadView;
    private TextView mChangeAgentView;

    /**
     * 录制后视频预览图
     */
    private ImageView videoPrepareView;
    /*视频路径*/
    private String path;
    /*录制完成视频时长*/
    private int recordTime;
    /*录制视频预览帧*/
    private String videoPreviewFramePath;
    //质检合格 true
    private boolean isPassFaceCompare = true;
    /**
     * Like isPassFaceCompare, this and the next two flags keep their true default only when the
     * launching Intent has no extras at all; initData explains how missing keys are read.
     */
    private boolean isPassFaceDetect = true;
    private boolean isMorePerson = true;
    private boolean isAnswerRight = true;

    private ImageView isPassFaceCompareView;
    private ImageView isPassFaceDetectView;
    private ImageView isMorePersonView;
    private ImageView isAnswerRightView;

    /**
     * Fetched in initSDK and replaced after a successful re-login; release, onDestroy and
     * onLinkCloseStatus unregister this activity's link-close listener on it.
     */
    private EvsaVelSDK mEvsaVelSDK;

    /**
     * Set from BusinessData in initData; true makes back, exit, change-agent and retry act
     * directly, false routes them through cancelBusiness and routes a finished upload through
     * submitVideo.
     */
    private boolean isLocal = true;//录制视频默认为本地
    private RelativeLayout titleBarView;
    private TextView title_text;
    private LoadingDialog mLoadingDialog;
    private ConfirmDialog showTipDialog;

    /**
     * Built on each upload tap; cancel is called on it only while isUploading is true, and that
     * flag is set just after assignment, so cancel never runs on a null task.
     */
    private EvsaVelUploadTask uploadTask;
    /**
     * Set true right after the task starts and cleared only where the task is cancelled (release,
     * the tip dialog's confirm button, onLinkCloseStatus); a finished upload leaves it true, so a
     * later release or tip confirmation still calls cancel on the finished task.
     */
    private boolean isUploading;
    private ProgressBar uploadLoadingView;

    private TextView uploadTipView;
    /**
     * Reported as the video location in toUploadRecordSuccessActivity; it is assigned from
     * TempFilePath in local mode and from httpPath in submitAndGetQualityVideo, and is not
     * assigned on the route where submitVideo calls submitBusiness directly.
     */
    private String serverVideoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace started here is paired with activityCreateEndIns at the end of onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfrecord_activity_complete_record);
        mContext = this;
        SDKLogUtils.log("CompleteRecordActivity");

        // initData must run before initView because initView formats recordTime and draws the four
        // quality flags that initData fills in; initSDK comes last and registers this activity for
        // link-close events.
        initData();
        initView();
        initSDK();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reuses mEvsaVelSDK if already set and registers this activity as its link-close listener;
     * the matching unregister calls are in release, onDestroy and onLinkCloseStatus.
     */
    private void initSDK() {
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // With no extras the path stays null and the quality flags keep their true defaults;
        // onStart then skips the thumbnail because path is null.
        if (this.getIntent().getExtras() != null) {
            path = this.getIntent().getExtras().getString("path");
            // The preview frame path is derived from the video path here and derived again in
            // toUploadRecordSuccessActivity just before it is reported.
            videoPreviewFramePath = Base64BitmapUtil.getVideoPreviewFramePath(path);
            // Bundle.getInt returns 0 for a missing key, so the duration shown then falls back to
            // formatTime(0).
            recordTime = this.getIntent().getExtras().getInt("recordTime");

            // Bundle.getBoolean returns false for a missing key, so once extras exist, any flag
            // the caller did not put is shown as failed with the wrong icon.
            isPassFaceCompare = this.getIntent().getExtras().getBoolean("isPassFaceCompare");
            isPassFaceDetect = this.getIntent().getExtras().getBoolean("isPassFaceDetect");
            isMorePerson = this.getIntent().getExtras().getBoolean("isMorePerson");
            isAnswerRight = this.getIntent().getExtras().getBoolean("isAnswerRight");
        }

        isLocal = BusinessData.getInstance().isProcessBool();

        /*删除缓存的视频帧图片*/
        FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(CompleteRecordActivity.this) + "/EvsaVel/image");
    }

    /**
     * Binds views, styles the title and status bar, and renders the recorded duration and quality
     * flags; the upload progress layout starts hidden so the result panels show first.
     */
    private void initView() {
        //标题
        titleBarView = (RelativeLayout) findViewById(R.id.title_bar);
        title_text = (TextView) findViewById(R.id.title_text);

        UIAction.setTitle(this, R.string.aiselfrecord_video_record_complete);
        UIAction.setTitleBarLeftImgBtn(this.getWindow().getDecorView(), R.mipmap.aiselfrecord_ic_back_black, this);
        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.statusBarColorInt(
                Color.parseColor(UIStyleConfig.NAVBAR_BG_COLOR));
        // init applies the status bar colour set above together with the title bar view passed to
        // titleBar.
        statusBarHelper.titleBar(R.id.complete_ly).init();
        //重录
        mRetryView = (TextView) findViewById(R.id.retryView);
        mRetryView.setOnClickListener(this);

        mUploadView = (TextView) findViewById(R.id.uploadView);
        mUploadView.setOnClickListener(this);

        mVideoPlayView = findViewById(R.id.videoPlayView);
        mVideoPlayView.setOnClickListener(this);
        mChangeAgentView = (TextView) findViewById(R.id.changeAgentView);
        mChangeAgentView.setOnClickListener(this);

        mVideoPlayLayoutView = (FrameLayout) findViewById(R.id.videoPlayLayoutView);
        mOperateLayoutView = (LinearLayout) findViewById(R.id.operateLayoutView);
        mTipLayoutView = (LinearLayout) findViewById(R.id.tipLayoutView);

        mUploadLoadingLayout = (LinearLayout) findViewById(R.id.uploadLoadingLayout);
        mUploadProgressView = (TextView) findViewById(R.id.uploadProgressView);
        // Stays hidden until the user taps upload; showUploadingView and dismissUploadingView
        // switch it only when it is in the opposite state.
        mUploadLoadingLayout.setVisibility(View.GONE);

        isPassFaceCompareView = (ImageView) findViewById(R.id.isPassFaceCompareView);
        isPassFaceDetectView = (ImageView) findViewById(R.id.isPassFaceDetectView);
        isMorePersonView = (ImageView) findViewById(R.id.isMorePersonView);
        isAnswerRightView = (ImageView) findViewById(R.id.isAnswerRightView);
        uploadTipView = (TextView) findViewById(R.id.uploadTipView);
        uploadLoadingView = (ProgressBar) findViewById(R.id.uploadLoadingView);
        videoTimeView = (TextView) findViewById(R.id.videoTime);
        String time = StringUtil.formatTime(recordTime);
        // Everything after the first three characters of the formatted time is shown; the string
        // must be at least three characters long or substring throws
        // StringIndexOutOfBoundsException.
        videoTimeView.setText(time.substring(3, time.length()));
        setTagImageState(isPassFaceCompareView, isPassFaceCompare,
                R.mipmap.aiselfrecord_ic_right, R.mipmap.aiselfrecord_ic_wrong);
        setTagImageState(isPassFaceDetectView, isPassFaceDetect,
                R.mipmap.aiselfrecord_ic_right, R.mipmap.aiselfrecord_ic_wrong);
        setTagImageState(isMorePersonView, isMorePerson,
                R.mipmap.aiselfrecord_ic_right, R.mipmap.aiselfrecord_ic_wrong);
        setTagImageState(isAnswerRightView, isAnswerRight,
                R.mipmap.aiselfrecord_ic_right, R.mipmap.aiselfrecord_ic_wrong);

        videoPrepareView = (ImageView) findViewById(R.id.videoPrepareView);
        UIStyleConfig.configNavbarStyle(title_text, titleBarView, UIStyleConfig.NAVBAR_TEXT_COLOR,
                UIStyleConfig.NAVBAR_BG_COLOR);
        // Records arrival on this page as a result-segment event with no event type.
        EventTrackManager.getInstance().addNewEventTracData("录制结束页面", "", "", EventType.EventTypeNone,
                SegmentType.SegmentTypeResult);
    }

    private void setTagImageState(ImageView tagImageView, boolean isPass, int okResId, int errResId) {
        if (isPass) {
            tagImageView.setImageResource(okResId);
        } else {
            tagImageView.setImageResource(errResId);
        }
    }

    /**
     * Enables or disables retry, upload and replay together; the null checks let it run before
     * initView has bound them. It is disabled on an upload tap and re-enabled in showTipDialog and
     * onLinkCloseStatus.
     */
    private void setViewEnabled(boolean enable) {
        if (mRetryView != null) {
            mRetryView.setEnabled(enable);
        }
        if (mUploadView != null) {
            mUploadView.setEnabled(enable);
        }
        if (mVideoPlayView != null) {
            mVideoPlayView.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Title back button: non-local mode must first update the trade through cancelBusiness,
        // which releases and finishes by itself; local mode releases with a user-exit result and
        // closes the page at once.
        if (v.getId() == R.id.title_left_img_btn) {
            SDKLogUtils.log(TAG, "用户点击左上角退出");
            EvsaVelResult evsaVelResult;
            if (!isLocal) {
                evsaVelResult = new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出");
                cancelBusiness(false, evsaVelResult);
            } else {
                evsaVelResult = new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出");
                release(evsaVelResult);
                finish();
            }
        } else if (v.getId() == R.id.retryView) {
            SDKLogUtils.log(TAG, "用户点击重新录制");
            // Local mode goes straight to the recording page; non-local mode cancels the trade
            // first and re-records through reRecord only when that succeeds, while on failure
            // cancelBusiness opens PrepareRecordActivity instead.
            if (isLocal) {
                reRecord();
            } else {
                cancelBusiness(true, new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
            }

        } else if (v.getId() == R.id.uploadView) {
            SDKLogUtils.log(TAG, "用户点击提交上传");
            // Buttons are disabled and the progress layout shown before the task starts, so a
            // second tap cannot start another upload; both are restored only through showTipDialog
            // or onLinkCloseStatus.
            setViewEnabled(false);
            showUploadingView();
            uploadVideoToEvsaVel();
        } else if (v.getId() == R.id.videoPlayView) {
            SDKLogUtils.log(TAG, "用户点击视频回放");
            // This page stays on the back stack, so returning from playback lands here again and
            // onStart rebuilds the preview.
            Intent intent = new Intent(CompleteRecordActivity.this, RecordVideoPlayActivity.class);
            //播放录制的视频
            intent.putExtra("path", path);
            startActivity(intent);

        } else if (v.getId() == R.id.changeAgentView) {
            SDKLogUtils.log(TAG, "用户点击转人工");
            EvsaVelResult evsaVelResult;
            // Same split as the title back button, but reported with the to-agent code instead of
            // the user-exit code.
            if (!isLocal) {
                evsaVelResult = new EvsaVelResult(CustomerErrorCode.AC_ERROR_TO_AGENT, "转人工见证服务");
                cancelBusiness(false, evsaVelResult);
            } else {
                evsaVelResult = new EvsaVelResult(CustomerErrorCode.AC_ERROR_TO_AGENT, "转人工见证服务");
                release(evsaVelResult);
                finish();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 取消业务
     *
     * @param isRerecord  是否取消业务重新录制
     * @param evsaVelResult 错误信息
     */
    private void cancelBusiness(final boolean isRerecord, final EvsaVelResult evsaVelResult) {
        // While the upload layout is visible, non-local back, exit, change-agent and retry taps do
        // nothing; showTipDialog or onLinkCloseStatus must hide the layout first.
        if (mUploadLoadingLayout != null && mUploadLoadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        //删除录制的视频文件
        FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(CompleteRecordActivity.this) + "/EvsaVel/Video");
        // By this point the recorded video folder is already deleted, so the local file is gone
        // whichever way the server call ends; the loading dialog is fetched only if none is held.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        mLoadingDialog.showDialog(this, "取消", false);

        //取消业务，修改视频状态
        SubmitBusinessDataUtils.updateTrade(10, 1, 1,

                new SubmitBusinessDataUtils.BusinessEvent() {
                    @Override
                    public void onBusinessSuccess(JSONObject jsonObj) {
                        // Both callbacks destroy and clear the loading dialog, so the next
                        // cancelBusiness or login fetches it again through getInstance.
                        if (mLoadingDialog != null) {
                            mLoadingDialog.destroy();
                            mLoadingDialog = null;
                        }

                        // On success, re-record picks the page by target model through reRecord;
                        // otherwise the caller's result is reported and the page closes.
                        if (isRerecord) {
                            reRecord();
                        } else {
                            release(evsaVelResult);
                            finish();
                        }
                    }

                    @Override
                    public void onBusinessFail(EvsaVelResult result) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.destroy();
                            mLoadingDialog = null;
                        }

                        // On failure, re-record always opens PrepareRecordActivity without
                        // reRecord's target-model check, and the exit path reports the server's
                        // failure result instead of the one passed in; the page finishes in both
                        // cases.
                        if (isRerecord) {
                            Intent intent = new Intent(CompleteRecordActivity.this, PrepareRecordActivity.class);
                            startActivity(intent);
                        } else {
                            release(result);
                        }
                        finish();
                    }
                });
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Keeps the screen on while the page is visible; onStop clears the flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //展示视频预览帧
        if (path != null && !path.equals("")) {
            getNetVideoBitmap(path);
        }

        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * 获取播放的第一帧图片，并展示在视频界面
     *
     * @param videoUrl videoUrl
     */
    private void getNetVideoBitmap(String videoUrl) {
        // The thumbnail is built only for an http or https URL.
        if (!TextUtils.isEmpty(videoUrl) && URLUtil.isNetworkUrl(videoUrl)) {
            // Built synchronously on the main thread during onStart; a null bitmap passed to
            // setImageBitmap clears the preview image.
            Bitmap bitmap = getVideoThumbnail(videoUrl, 1);
            videoPrepareView.setImageBitmap(bitmap);
        }
    }

    /**
     * 获取视频的第一帧截图
     *
     * @return Bitmap
     */
    public Bitmap getVideoThumbnail(String filePath, int kind) {
        // createVideoThumbnail returns null when no frame can be read, and that null is returned
        // as is; otherwise extractThumbnail gets the bitmap's own width and height, so the size is
        // unchanged, and OPTIONS_RECYCLE_INPUT recycles the first bitmap if a new one is returned.
        Bitmap bitmap;
        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        if (bitmap == null) {
            return null;
        }
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onDestroy() {
        // Closes the dialogs and drops the link-close listener so SDK callbacks stop reaching this
        // page; the upload and dialog callbacks also check isDestroyed themselves.
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.destroy();
            mLoadingDialog = null;
        }

        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }

        if (showTipDialog != null) {
            showTipDialog.dismiss();
            showTipDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so default back handling never finishes the
        // page; local mode exits at once, while non-local mode cancels the trade first and is
        // ignored while the upload layout is visible.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SDKLogUtils.log(TAG, "用户点击回退键退出");
            if (isLocal) {
                release(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                finish();
            } else {
                cancelBusiness(false, new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新录制视频
     *
     */
    private void reRecord() {
        // The target page depends on BusinessData's target model: the record model returns to
        // RecordVerifyActivity and any other value to PrepareRecordActivity; finishing after the
        // start removes this page from the back stack.
        Intent intent = new Intent();
        if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecord.targetModel) {
            intent.setClass(mContext, RecordVerifyActivity.class);
        } else {
            intent.setClass(mContext, PrepareRecordActivity.class);
        }

        startActivity(intent);
        finish();

    }

    /**
     * Unregisters the link-close listener, cancels the upload if one is flagged, reports the
     * result's code and message as a video error, then releases BRAiSelfRecordSDK; it does not
     * finish the page, so each caller calls finish itself or does so through cancelBusiness.
     */
    private void release(EvsaVelResult evsaVelResult) {
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
        if (isUploading) {
            uploadTask.cancel();
            isUploading = false;
        }
        BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(evsaVelResult.errCode,
                evsaVelResult.errMsg));
        BRAiSelfRecordSDK.getInstance().release();
    }

    /**
     * A null or empty md5 counts as a match; otherwise the comparison ignores case, so "ABCD"
     * matches a computed "abcd". The file's MD5 is computed from the current path on each call.
     */
    private boolean checkVideoFileMD5(String md5) {
        if (md5 == null || "".equals(md5)
                || md5.equalsIgnoreCase(getMd5(path))) {
            return true;
        } else {
            return false;
        }
    }

    private String getMd5(String path) {
        File file = new File(path);
        return FileUtils.getFileMD5(file);
    }

    /**
     * Swaps the result panels for the upload progress layout; INVISIBLE keeps their space so the
     * layout does not shift, and the visibility check makes a repeated call do nothing.
     */
    public void showUploadingView() {
        if (mUploadLoadingLayout.getVisibility() == View.GONE) {
            mUploadLoadingLayout.setVisibility(View.VISIBLE);
            mVideoPlayLayoutView.setVisibility(View.INVISIBLE);
            mOperateLayoutView.setVisibility(View.INVISIBLE);
            mTipLayoutView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverse of showUploadingView, called from showTipDialog and onLinkCloseStatus so the user
     * can act again after a failure.
     */
    public void dismissUploadingView() {
        if (mUploadLoadingLayout.getVisibility() == View.VISIBLE) {
            mUploadLoadingLayout.setVisibility(View.GONE);
            mVideoPlayLayoutView.setVisibility(View.VISIBLE);
            mOperateLayoutView.setVisibility(View.VISIBLE);
            mTipLayoutView.setVisibility(View.VISIBLE);
        }
    }

    private void uploadVideoToEvsaVel() {
        // Both drawables are reset to the loading drawable because the same ProgressBar is
        // switched to the success icon on completion; this restores it for a new attempt.
        uploadLoadingView.setIndeterminateDrawable(getResources().
                getDrawable(R.drawable.aiselfrecord_complete_upload_loading));
        uploadLoadingView.setProgressDrawable(getResources().
                getDrawable(R.drawable.aiselfrecord_complete_upload_loading));
        mUploadProgressView.setVisibility(View.VISIBLE);
        uploadTipView.setText("视频上传中");

        SDKLogUtils.log("UploadVideoToEvsaVel ", "Start upload");
        // File options are initialised on every upload, before createFileUploadTask is called.
        mEvsaVelSDK.initFileOpt(new EvsaVelFileOpt());
        //提交视频到AnyChat文件服务上
        EvsaVelFileUploadOpt uploadOpt = new EvsaVelFileUploadOpt();
        uploadOpt.setLocalPath(path);
        uploadOpt.setCategory("android");
        uploadOpt.setIntervalTime(1);

        // The only field in the task's JSON string is tradeNo, taken from GetBusinessDataUtils for
        // the current trade.
        JSONObject strJson = new JSONObject();
        strJson.put("tradeNo", GetBusinessDataUtils.getInstance().getTradeNo());
        uploadOpt.setStrJson(strJson.toString());

        SDKLogUtils.log("uploadVideoToEvsaVel===>setStrJson:" + uploadOpt.getStrJson());

        // The cast expects createFileUploadTask to return an EvsaVelUploadTask; both callbacks
        // drop the event once the activity is destroyed and make view changes through
        // runOnUiThread.
        uploadTask = (EvsaVelUploadTask) mEvsaVelSDK.createFileUploadTask(uploadOpt, new EvsaVelFileUploadEvent(){
            @Override
            public void OnTaskStatusChanged(final JSONObject json) {

                if (mContext == null) {
                    return;
                }

                if (isDestroyed()) {
                    return;
                }
                if (json == null) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // optInt gives 0 when "process" is missing, so such an event shows 0%.
                        int process = json.optInt("process");
                        SDKLogUtils.log("OnTaskStatusChanged" + json.toString());
                        mUploadProgressView.setText(process + "%");
                    }
                });
            }

            @Override
            public void onFileUploadDone(final EvsaVelResult Result, final JSONObject json) {
                if (json != null) {
                    SDKLogUtils.log("FileUploadDone:" + json.toString());
                }

                if (mContext == null) {
                    return;
                }

                if (isDestroyed()) {
                    return;
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String errMsg = null;
                        // Success needs a non-null result with errCode 0 and a non-null json; any
                        // other case, including errCode 0 with a null json, falls through to the
                        // failure dialog with the result's message or the default text.
                        if (Result != null) {
                            errMsg = Result.errMsg;
                            if (Result.errCode == 0) {
                                if (json != null) {

                                    String httpPath = json.optString("TempFilePath");
                                    String fileName = json.optString("FileName");

                                    // Set to 99% rather than 100% before the follow-up steps
                                    // finish.
                                    mUploadProgressView.setText("99%");
                                    // Local mode ends here: TempFilePath becomes the reported
                                    // video path and completion is reported one second after the
                                    // success icon appears; non-local mode hands TempFilePath and
                                    // FileName to the quality and trade submissions.
                                    if (isLocal) {
                                        serverVideoPath = httpPath;
                                        uploadLoadingView.setIndeterminateDrawable(getResources().
                                                getDrawable(R.drawable.aiselfrecord_ic_upload_success));
                                        uploadLoadingView.setProgressDrawable(getResources().
                                                getDrawable(R.drawable.aiselfrecord_ic_upload_success));
                                        mUploadProgressView.setVisibility(View.INVISIBLE);
                                        uploadTipView.setText("视频上传完成");
                                        uploadTipView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                toUploadRecordSuccessActivity();
                                            }
                                        }, 1000);
                                    } else {
                                        submitVideo( httpPath, fileName);
                                    }

                                    // Returning here keeps the failure dialog below from running
                                    // on the success path.
                                    return;
                                }
                            }
                        }
                        SDKLogUtils.log("OnFileUploadDone 上传视频失败" + errMsg);
                        showTipDialog(StringUtil.isNullOrEmpty(errMsg) ?
                                "上传视频失败" : errMsg);
                    }
                });

            }
        });
        // isUploading is set after start, so release or the tip dialog cancel this task only once
        // it has been started.
        uploadTask.start();
        isUploading = true;
    }

    private void submitVideo(String httpPath, String fileName) {
        List<EvsaVelRecordTagData> recordTagDataList;
        // Quality tags come from BusinessData.getQualityParam. With none, an httpPath containing
        // "http" goes straight to submitBusiness and any other path is first registered through
        // submitAndGetQualityVideo; with tags, scores are calculated, then tags and then scores
        // are submitted, and submitQualityScore makes the same http check.
        String recorderTag = BusinessData.getInstance().getQualityParam();
        recordTagDataList = QualityItemUtil.getInstance().jsonArrayToList(recorderTag);
        if (recordTagDataList == null || recordTagDataList.isEmpty()) {
            if (httpPath.contains("http")) {
                submitBusiness();
            } else {
                submitAndGetQualityVideo(httpPath, fileName);
            }

        } else {
            QualityItemUtil.getInstance().calculationQualityScore(recordTagDataList);
            submitQualityTag(httpPath, fileName, recorderTag);
        }
    }

    private void submitQualityTag(final String httpPath, final String fileName, String recorderTag) {
        SubmitBusinessDataUtils.submitQualityTag(recorderTag, new SubmitBusinessDataUtils.BusinessEvent(){
            @Override
            public void onBusinessSuccess(JSONObject jsonObj) {
                try {
                    // Only errorcode 0 continues to submitQualityScore; a missing errorcode reads
                    // as -1 and, like any other code, shows the failure dialog. An exception from
                    // a null jsonObj or from the call to the next step lands in the catch block
                    // with the parse-error text.
                    if (jsonObj.optInt("errorcode", -1) == 0) {
                        submitQualityScore(httpPath, fileName);

                    } else {
                        SDKLogUtils.log("submitQualityTag fail " + "");
                        showTipDialog("上传视频失败" + "");
                    }
                } catch (Exception e) {

                    String errMsg = "";
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        errMsg = "数据解析错误";
                    }
                    SDKLogUtils.log("submitQualityTag fail " + errMsg);
                    showTipDialog("上传视频失败" + errMsg);

                }
            }

            @Override
            public void onBusinessFail(EvsaVelResult evsaVelResult) {
                SDKLogUtils.log("submitQualityTag fail " + evsaVelResult.errMsg);
                showTipDialog("上传视频失败" +
                        (StringUtil.isNullOrEmpty(evsaVelResult.errMsg) ? "" : evsaVelResult.errMsg));

            }
        });
    }

    private void submitQualityScore(final String httpPath, final String fileName) {
        // The score payload is built for the current trade number from the scores calculated in
        // submitVideo, so calculationQualityScore must run before this.
        SubmitBusinessDataUtils.submitQualityScore(QualityItemUtil.getInstance()
                .getSendQualityItemScoreData(GetBusinessDataUtils.getInstance().getTradeNo()),
                new SubmitBusinessDataUtils.BusinessEvent() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObj) {
                try {
                    if (jsonObj.optInt("errorcode", -1) == 0) {
                        // Same http split as submitVideo: a path without "http" still has to be
                        // registered before the trade is updated.
                        if (httpPath.contains("http")) {
                            submitBusiness();
                        } else {
                            submitAndGetQualityVideo(httpPath, fileName);
                        }

                    } else {
                        SDKLogUtils.log("submitQualityScore fail " + "");
                        showTipDialog("上传视频失败" + "");
                    }
                } catch (Exception e) {
                    String errMsg = "";
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        errMsg = "数据解析错误";
                    }
                    SDKLogUtils.log("submitQualityScore fail " + errMsg);
                    showTipDialog("上传视频失败" + errMsg);
                }
            }

            @Override
            public void onBusinessFail(EvsaVelResult evsaVelResult) {
                SDKLogUtils.log("submitQualityScore fail " + evsaVelResult.errMsg);
                showTipDialog("上传视频失败" + evsaVelResult.errMsg);
            }
        });
    }

    /**
     * 提交视频文件信息，成功后提交业务
     */
    private void submitAndGetQualityVideo(final String httpPath, final String fileName) {
        // The directory part is passed by removing fileName from httpPath, so "dir/clip.mp4" with
        // "clip.mp4" gives "dir/"; replace removes every occurrence, not just the trailing one.
        SubmitBusinessDataUtils.addAndGetQualityVideo(fileName, httpPath.replace(fileName, ""),
                new SubmitBusinessDataUtils.BusinessEvent() {
                    @Override
                    public void onBusinessSuccess(JSONObject jsonObj) {
                        try {
                            if (jsonObj.optInt("errorcode", -1) == 0) {

                                LogUtils.e("addAndGetQualityVideo", "" + jsonObj.toString());

                                // httpPath becomes the reported video path only after the file is
                                // registered.
                                serverVideoPath = httpPath;
                                submitBusiness();

                            } else {
                                SDKLogUtils.log("addAndGetQualityVideo fail " + "");
                                showTipDialog("上传视频失败" + "");
                            }
                        } catch (Exception e) {
                            String errMsg = "";
                            if (StringUtil.isNullOrEmpty(errMsg)) {
                                errMsg = "数据解析错误";
                            }
                            SDKLogUtils.log("addAndGetQualityVideo fail " + errMsg);
                            showTipDialog("上传视频失败" + errMsg);
                        }
                    }

                    @Override
                    public void onBusinessFail(EvsaVelResult evsaVelResult) {
                        SDKLogUtils.log("addAndGetQualityVideo fail " + evsaVelResult.errMsg);
                        // Unlike the tag and score failures, the server message is shown here
                        // without the default prefix.
                        showTipDialog(evsaVelResult.errMsg);
                    }

                });
    }

    private void submitBusiness() {
        HashMap<String, Object> businessMap = new HashMap<>();
        businessMap.put("tradeNo", GetBusinessDataUtils.getInstance().getTradeNo());
        businessMap.put("id", GetBusinessDataUtils.getInstance().getTradeId());
        // The three status values are fixed for every submission and are sent with the trade
        // number and id.
        businessMap.put("status", 3);
        businessMap.put("businessStatus", 2);
        businessMap.put("qualityStatus", 3);
        SubmitBusinessDataUtils.updateTrade(businessMap, new SubmitBusinessDataUtils.BusinessEvent() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObj) {

                try {
                    // On errorcode 0 this shows the same success icon and one-second delayed
                    // completion as the local branch of onFileUploadDone.
                    if (jsonObj.optInt("errorcode", -1) == 0) {

                        uploadLoadingView.setIndeterminateDrawable(getResources().
                                getDrawable(R.drawable.aiselfrecord_ic_upload_success));
                        uploadLoadingView.setProgressDrawable(getResources().
                                getDrawable(R.drawable.aiselfrecord_ic_upload_success));
                        mUploadProgressView.setVisibility(View.INVISIBLE);
                        uploadTipView.setText("视频上传完成");
                        uploadTipView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toUploadRecordSuccessActivity();
                            }
                        }, 1000);

                    } else {
                        SDKLogUtils.log("updateTrade fail ");
                        showTipDialog("上传视频失败" + "");
                    }
                } catch (Exception e) {
                    String errMsg = "";
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        errMsg = "数据解析错误";
                    }
                    SDKLogUtils.log("updateTrade fail " + errMsg);
                    showTipDialog("上传视频失败" + errMsg);
                }
            }

            @Override
            public void onBusinessFail(EvsaVelResult evsaVelResult) {
                SDKLogUtils.log("updateTrade fail " + evsaVelResult.errMsg);
                showTipDialog(evsaVelResult.errMsg);
            }
        });
    }

    /**
     * Starts no activity: it deletes the video folder, sends a result with code 0 carrying
     * serverVideoPath and the preview frame path to BRAiSelfRecordSDK, releases it and finishes;
     * unregistering the link-close listener is left to onDestroy.
     */
    private void toUploadRecordSuccessActivity() {
        videoPreviewFramePath = Base64BitmapUtil.getVideoPreviewFramePath(path);
        //删除录制的视频文件
        FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(CompleteRecordActivity.this) + "/EvsaVel/Video");

        BusinessResult businessResult = new BusinessResult(0, "业务完成", serverVideoPath);

        businessResult.setVideoPreviewFrame(videoPreviewFramePath);

        BRAiSelfRecordSDK.getInstance().onVideoCompleteEvent(businessResult);

        BRAiSelfRecordSDK.getInstance().release();
        finish();
    }

    /**
     * Skipped once the page is gone; otherwise buttons and panels are restored first so the user
     * can retry, and a new ConfirmDialog is built on each call and kept in showTipDialog for
     * onDestroy to dismiss.
     */
    private void showTipDialog(String detail) {
        if (mContext == null) {
            return;
        }

        if (isDestroyed()) {
            return;
        }
        setViewEnabled(true);
        dismissUploadingView();
        if (showTipDialog == null) {
            showTipDialog = new ConfirmDialog(this);
        }
        showTipDialog = new ConfirmDialog(this);
        showTipDialog.setTitle("温馨提示");
        showTipDialog.setMessage(detail);
        showTipDialog.setOnYesClickListener("确定",
                new ComponentDialog.OnYesClickListener() {
                    @Override
                    public void onYesClick(BusinessDialogBtnEventType event) {
                        showTipDialog.dismiss();
                        // After a failed upload isUploading is still true, so confirming cancels
                        // the task and clears the flag; the view reset repeats what showTipDialog
                        // already did.
                        if (isUploading) {
                            setViewEnabled(true);
                            dismissUploadingView();
                            uploadTask.cancel();
                            isUploading = false;
                        }

                    }
                });

        showTipDialog.show();
    }

    //EvsaVelLinkCloseEvent 连接中断回调
    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        // The listener is removed and, when logged in, the SDK is released and the login flag
        // cleared, so login starts from a new sdkInit; a flagged upload is cancelled and the views
        // restored before the re-login prompt.
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
            if (AiSelfRecordLibraryHelper.isLogin) {
                mEvsaVelSDK.release();
                AiSelfRecordLibraryHelper.isLogin = false;
            }
        }

        if (isUploading) {
            setViewEnabled(true);
            dismissUploadingView();
            uploadTask.cancel();
            isUploading = false;
        }

        showAgainLoginDialog();
    }

    public void showAgainLoginDialog() {

        if (mContext == null) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // Title and message come from the message config under the key "completeRecordLinkClose";
        // retry calls login, and exit reports a user-exit result and closes the page.
        BusinessDialogInfo businessMessageInfo = BusinessDialogMessageConfig.getInstance()
                .getBusinessMessageInfo("completeRecordLinkClose");


        SDKLogUtils.log("Show Reconnect login tip dialog ", "与服务器失去连接，是否重新登录!");
        final SelectDialog selectDialog = new SelectDialog(this);
        selectDialog.setTitle(businessMessageInfo.getTitle());
        selectDialog.setMessage(businessMessageInfo.getMessage());
        selectDialog.setOnYesClickListener("重试",
                new ComponentDialog.OnYesClickListener() {
                    @Override
                    public void onYesClick(BusinessDialogBtnEventType event) {
                        selectDialog.dismiss();
                        login();
                    }
                });

        selectDialog.setOnNoClickListener("退出",
                new ComponentDialog.OnNoClickListener() {
                    @Override
                    public void onNoClick(BusinessDialogBtnEventType event) {
                        selectDialog.dismiss();
                        release(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                        finish();
                    }
                });

        selectDialog.show();
    }

    private void login() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        mLoadingDialog.showDialog(this, "正在重新连接...", false);
        String strUserName;

        String strUserId = BusinessData.getInstance().getCustId();
        String nickName = BusinessData.getInstance().getNickName();
        Log.e("test", "loginNickName:" + nickName);
        Log.e("test", "loginStrUserId:" + strUserId);
        // The nickname is used as the user name when present, otherwise the customer id.
        strUserName = StringUtil.isNullOrEmpty(nickName) ? strUserId : nickName;
        // The password is always empty.
        String strPwd = "";
        String strServerAddress = BusinessData.getInstance().getLoginIp();
        String port = BusinessData.getInstance().getLoginPort();
        String loginAppId = BusinessData.getInstance().getLoginAppId();
        // Integer.valueOf throws NumberFormatException when the stored port is null or not a
        // number, such as "", and the loading dialog is already showing at that point.
        int loginPort = Integer.valueOf(port);
        EvsaVelInitOpt initOpt = new EvsaVelInitOpt(strUserName, strUserId, strPwd,
                strServerAddress, loginPort, new EvsaVelLoginEvent() {
            @Override
            public void onDisconnect(EvsaVelResult arg0) {
                SDKLogUtils.log("重新连接", "失败");
                SDKLogUtils.log("Reconnect login", "fail");
                if (mLoadingDialog != null) {
                    mLoadingDialog.destroy();
                    mLoadingDialog = null;
                }
                AiSelfRecordLibraryHelper.isLogin = false;

                // A failed reconnect shows the prompt again, so retry can repeat until a login
                // succeeds or the user exits.
                showAgainLoginDialog();
            }

            @Override
            public void onLogin(int userid) {
                LogUtils.e("ReLogin", "userId" + userid);
                SDKLogUtils.log("Reconnect login", "Success");
                if (mLoadingDialog != null) {
                    mLoadingDialog.destroy();
                    mLoadingDialog = null;
                }
                //恢复登录状态
                AiSelfRecordLibraryHelper.isLogin = true;
                // The listener has to be registered again on the fresh instance because
                // onLinkCloseStatus removed it.
                mEvsaVelSDK = EvsaVelSDK.getInstance();
                mEvsaVelSDK.registerLinkCloseEvent(CompleteRecordActivity.this);

            }
        });
        // The app id is set only when one is stored; otherwise no app id is set on the options.
        if (!StringUtil.isNullOrEmpty(loginAppId)) {
            initOpt.setAppId(loginAppId);
        }
        // Login runs through sdkInit, and its outcome arrives in onLogin or onDisconnect above.
        EvsaVelSDK.getInstance().sdkInit(initOpt);

    }

}
