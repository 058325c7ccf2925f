/*
 * Runs one AI-guided video recording session. On create it checks the playback volume, copies the
 * timestamp font and logo assets into the disk cache, builds the dialog manager and an
 * EvsaVelAIComponentManager hosting a SpeechFragment, then enters an EvsaVelSDK room. Once the
 * room is joined, the speech script comes from the component parameter (local mode, parsed by
 * checkSpeeches) or from GetBusinessDataUtils (remote mode); the robot is then created, TTS files
 * download, and speechInitResult starts recording and questioning. Face, answer and connection
 * callbacks clear pass flags or open dialogs, and the user's choice in a dialog resumes, retries
 * or ends the session. toFinishActivity tears everything down once through release(), then opens
 * CompleteRecordActivity with the flags, returns to PrepareRecordActivity, or reports a result to
 * BRAiSelfOpenAccountSDK.
 */
package com.evsavel.aiselfopenaccountsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.component.BRAiSelfOpenAccountSDK;
import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;
import com.evsavel.aiselfopenaccountsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfopenaccountsdk.component.model.TargetModel;
import com.evsavel.aiselfopenaccountsdk.config.AiSelfOpenAccountLibraryHelper;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.config.BusinessDialogType;
import com.evsavel.aiselfopenaccountsdk.config.FinishStateType;
import com.evsavel.aiselfopenaccountsdk.fragment.SpeechFragment;
import com.evsavel.aiselfopenaccountsdk.model.QualityItem;
import com.evsavel.aiselfopenaccountsdk.model.Speech;
import com.evsavel.aiselfopenaccountsdk.util.Base64BitmapUtil;
import com.evsavel.aiselfopenaccountsdk.util.DensityUtil;
import com.evsavel.aiselfopenaccountsdk.util.FileCopyUtils;
import com.evsavel.aiselfopenaccountsdk.util.FileUtils;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.UIAction;
import com.evsavel.aiselfopenaccountsdk.util.business.BusinessDialogManager;
import com.evsavel.aiselfopenaccountsdk.util.business.BusinessInitUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.GetBusinessDataUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.QualityItemUtil;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;
import com.evsavel.aiselfopenaccountsdk.util.business.SubmitBusinessDataUtils;
import com.evsavel.aiselfopenaccountsdk.view.EvsaVelAIComponentManager;
import com.evsavel.aiselfopenaccountsdk.view.LoadingView;
import com.evsavel.aiselfopenaccountsdk.view.RecordDataView;
import com.evsavel.aiselfopenaccountsdk.view.StartLoadingView;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.main.EvsaVelSessionKeepEvent;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 业务页面
 */
@NBSInstrumented
public class AiSelfRecordVerifyActivity extends BaseAiRecordActivity implements View.OnClickListener, EvsaVelAIComponentManager.EvsaVelAIComponentManagerEvent, EvsaVelLinkCloseEvent, EvsaVelSessionKeepEvent, SpeechFragment.SpeechCallback {

    public NBSTraceUnit _nbs_trace;

    /**
     * Title bar whose height initView overrides to 45.33 dp, converted to pixels with dip2px.
     */
    private RelativeLayout titleBarView;

    /**
     * Owns the camera, microphone, video recording and robot. release() sets it to null, so the
     * delayed tasks and callbacks that may run afterwards check it before use.
     */
    private EvsaVelAIComponentManager evsaVelAIComponentManager;

    /**
     * Container for the component manager's view; initComponent empties it before adding a new
     * manager.
     */
    private FrameLayout componentLayoutView;

    /**
     * Recorded file path, taken from the "filePath" key of the record-finish JSON and passed to
     * CompleteRecordActivity as "path".
     */
    private String path;
    /**
     * Elapsed recording time from the "elapse" key. toFinishActivity formats it with
     * StringUtil.formatHMSTime before it goes into the intent.
     */
    private int recordVideoTime;
    /**
     * Trade number. The local path reads it from BusinessData and the remote path from
     * getBusinessInfo. It is passed to startVideoRecord and to CompleteRecordActivity.
     */
    public String slTradeNo;
    /**
     * Status saved when a finish or complete-record dialog opens. When the user confirms
     * BUSINESS_FINISH_CONFIRM, toFinishActivity receives this value.
     */
    private int finishStatus;

    /**
     * A single toast instance: showToast creates it on the first call and only swaps its text and
     * icon later. onStop cancels it.
     */
    private Toast faceDetectToast;

    /**
     * Replaced with a fresh manager on each retry and set to null by release(), so every caller
     * checks for null first.
     */
    private BusinessDialogManager businessDialogManger;
    /**
     * Replaced with a new instance by retryRecord. release() releases it but leaves the reference
     * set.
     */
    private SpeechFragment speechFragment;

    /**
     * Speech script. The remote path replaces the list and the local path clears and refills it.
     * retryRecord reuses it without parsing again.
     */
    private List<Speech> mSpeeches = new ArrayList<>();
    /**
     * Makes release() run its teardown once, although toFinishActivity, okAndFinish and onDestroy
     * can each call it in the same session.
     */
    private boolean isRelease = false;
    private StartLoadingView startLoadingView;
    /**
     * Counts retries in this activity; retryRecord increments it and gives the new SpeechFragment
     * the value through setCurrentAnswerCount.
     */
    private int retryRecordCount = 0;

    /**
     * True when BusinessData.isProcessBool() is set. It selects where the script comes from and
     * how the cancel, timeout, restart and error finishes are routed.
     */
    private boolean isLocal = false;
    /**
     * The four pass flags start true. Each callback that reports a problem sets its flag to false,
     * retryRecord sets all four back to true, and toFinishActivity sends them as intent extras.
     */
    private boolean isPassFaceCompare = true;
    private boolean isPassFaceDetect = true;
    /**
     * Set to false when more faces than the allowed number are detected; it stays true otherwise.
     */
    private boolean isMorePerson = true;
    private boolean isAnswerRight = true;
    /**
     * Once the SDK link has closed, evsaVelAIComponentManagerDidFinishVideoRecord ignores later
     * record-finish events.
     */
    private boolean isOnLinkClose = false;
    private boolean faceLowScorePass; //是否人脸低分通过
    /**
     * Main-thread handler for the delayed record stop, retry setup and record-finish steps.
     * onDestroy removes its pending callbacks and clears it.
     */
    private ActivityHandler mHandler;
    /**
     * Percentage of the maximum music volume below which getMusicVolume shows the "turn up volume"
     * toast.
     */
    public static final int musicMaxWarmValue = 50;
    /**
     * These statics outlive the activity. They keep the last session's values until the next
     * initBusinessInfo or checkSpeeches call writes them, and several methods here branch on them.
     */
    public static boolean onlySpeechAnswer = false;
    public static boolean lastSpeechAnswer = false;

    private ImageView showLogo;

    private LoadingView loadingView;
    /**
     * Set by allPause and cleared by allRestart.
     */
    private boolean isPause;
    /**
     * Text form of BusinessData's component parameter, sent to GetBusinessDataUtils on the remote
     * path.
     */
    private String paramData;
    private int faceDetectCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        // The order of these calls matters. The container is looked up before initComponent adds
        // to it, initData sets isLocal and mHandler before anything reads them, and getIntentData
        // comes last because the room-entry callback it triggers uses the component manager that
        // initComponent creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfopenaccount_activity_self_ai_record_verify);

        componentLayoutView = (FrameLayout) findViewById(R.id.componentLayoutView);

        getMusicVolume();
        initBusinessDialogManager();
        copyFile();

        BusinessInitUtils.checkTipMediaFile(this);

        initData();
        initView();
        initComponent();
        getIntentData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Copies the font and logo assets from assets/fonts into <disk cache>/fonts/. When the copied
     * font exists, its path goes into BusinessData. When the logo file is missing, the whole fonts
     * asset folder is copied with FileCopyUtils, and that helper's callback records both paths
     * under the external cache directory.
     */
    private void copyFile() {
        String fontPath = FileUtils.copyAssetsToFile(context,
                "fonts/timestamp.ttf", FileUtils.getDiskCacheDir(context) + File.separator + "fonts" + File.separator);
        String fileLogoPath = FileUtils.copyAssetsToFile(context,
                "fonts/aiselfopenaccount_ic_logo.png",
                FileUtils.getDiskCacheDir(context) + File.separator + "fonts" + File.separator);

        // Appending "" makes a null path print as "null" instead of failing string concatenation.
        LogUtils.e("fontPath", fontPath + "");
        LogUtils.e("fileLogoPath", fileLogoPath + "");

        File fileImage = new File(fontPath);
        if (fileImage.exists() && !StringUtil.isNullOrEmpty(fontPath)) {
            //拷贝字体文件路径
            BusinessData.getInstance().setRecordFrontPath(fontPath);
        }

        // The logo file's presence decides the fallback. When it exists, only its path is
        // recorded; when it is missing, both the font and logo paths are taken from the
        // FileCopyUtils callback.
        if (!new File(fileLogoPath).exists()) {
            FileCopyUtils fileCopyUtils = FileCopyUtils.getInstance(this);
            fileCopyUtils.copyAssetsToSD("fonts", "fonts");
            fileCopyUtils.setFileOperateCallback(new FileCopyUtils.FileOperateCallback() {
                @Override
                public void onSuccess() {
                    //将文件路径设置其中
                    String fontPath = new File(getExternalCacheDir(), "fonts/timestamp.ttf").getAbsolutePath();
                    if (!StringUtil.isNullOrEmpty(fontPath)) {
                        //拷贝字体文件路径
                        BusinessData.getInstance().setRecordFrontPath(fontPath);
                    }
                    String fileLogoPath = new File(getExternalCacheDir(), "fonts/aiselfopenaccount_ic_logo.png").getAbsolutePath();
                    //拷贝Logo文件路径
                    if (!StringUtil.isNullOrEmpty(fileLogoPath)) {
                        BusinessData.getInstance().setRecordLogoPath(fileLogoPath);
                    }
                }

                @Override
                public void onFailed(String error) {
                    SDKLogUtils.log("图片拷贝失败", error);
                    LogUtils.e("FileOperateCallback", "图片拷贝失败：" + error);
                }
            });
        } else {
            if (!StringUtil.isNullOrEmpty(fileLogoPath)) {
                //拷贝Logo文件路径
                BusinessData.getInstance().setRecordLogoPath(fileLogoPath);
            }
        }
    }

    /**
     * 获取音量C的当前值
     */
    private void getMusicVolume() {
        // Volume percent is current over max as floats, times 100, truncated to int. For example,
        // max 15 and current 6 give 6/15*100 = 40, which is under 50, so the toast appears; max 15
        // and current 9 give 60 and no toast.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float maxMusicVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int percent = (int) ((currentMusicVolume/maxMusicVolume)*100.0);
        if (percent < musicMaxWarmValue) {
            showToast(getApplicationContext(),"请调大音量",R.mipmap.aiselfopenaccount_ic_voice);
        }
        LogUtils.e("service","音乐音量值："+maxMusicVolume+"-"+currentMusicVolume+"-"+percent);
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5f before the int cast rounds to the nearest pixel. For example, 45.33 dp at
        // density 3.0 gives 135.99 + 0.5 = 136.49, which becomes 136 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's "status_bar_height" dimension by name in the "android" package
        // and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * 业务弹框
     */
    private void initBusinessDialogManager() {
        // Wires what each dialog outcome does. retryRecord calls this again after discarding the
        // old manager, so the new manager gets the same handlers.
        businessDialogManger = new BusinessDialogManager(context);
        businessDialogManger.setBusinessEvent(new BusinessDialogManager.BusinessEvent() {

            @Override
            public void onBusinessResume(int dialogId) {
                //是否继续办理
                if (dialogId == BusinessDialogType.BUSINESS_FINISH_CONFIRM) {
                    // Ends the activity with the status that showFinishConfirmDialog or
                    // showCompleteRecordConfirmDialog stored.
                    toFinishActivity(finishStatus);
                } else if (dialogId == BusinessDialogType.BUSINESS_AI_OUT_LINE) {
                    if (evsaVelAIComponentManager != null) {
                        // Recreates the robot only when the current one is no longer alive. The
                        // loading text stays up until the new robot's create callback leads
                        // through the TTS download to speechInitResult.
                        if (!evsaVelAIComponentManager.getRobot().isAlive()) {
                            evsaVelAIComponentManager.createRobot();
                            loadingShow("正在重新连接");
                        }
                    }
                } else if (dialogId == BusinessDialogType.BUSINESS_TTS_ERROR) {
                    // Both TTS dialogs retry the download through the fragment; without a fragment
                    // there is nothing to restart.
                    if (speechFragment == null) {
                        return;
                    }
                    speechFragment.reStartTts();
                } else if (dialogId == BusinessDialogType.BUSINESS_TTS_TIME_OUT) {
                    if (speechFragment == null) {
                        return;
                    }
                    speechFragment.reStartTts();
                } else if (dialogId == BusinessDialogType.BUSINESS_COMPLETE_CONFIRM) {
                    evsaVelAIComponentManager.completeRecord(true);
                } else if (dialogId == BusinessDialogType.BUSINESS_RECORD_RETRY) {
                    // 再次录制
                    retryRecord();
                } else {
                    // Every other dialog id resumes the paused speech flow.
                    allRestart(true);
                }
            }

            @Override
            public void onBusinessPause(int dialogId) {
                // Any dialog reported as paused pauses the speech fragment and sets isPause.
                allPause();
            }

            @Override
            public void onBusinessCancel(int dialogId) {
                // The exit dialog and both TTS failure dialogs end the session as a cancel when
                // dismissed; cancelling any other dialog resumes the speech flow.
                if (dialogId == BusinessDialogType.BUSINESS_EXIT || dialogId == BusinessDialogType.BUSINESS_TTS_ERROR || dialogId == BusinessDialogType.BUSINESS_TTS_TIME_OUT) {
                    toFinishActivity(FinishStateType.FINISH_STATUS_CANCEL);
                } else {
                    allRestart(true);
                }
            }
        });

        businessDialogManger.setTimeOutEvent(new BusinessDialogManager.TimeOutEvent() {
            @Override
            public void onTimeOut() {
                // The dialog manager's inactivity timeout ends the session with the timeout
                // status.
                toFinishActivity(FinishStateType.FINISH_STATUS_TIME_OUT);
            }
        });
    }

    /**
     * 业务重启
     *
     * @param isResume
     */
    private void allRestart(boolean isResume) {
        // Clears isPause and restarts the speech fragment; the isResume argument does not affect
        // what runs.
        isPause = false;

        if (speechFragment != null) {
            speechFragment.reStart();
        }
    }

    /**
     * 业务停止
     */
    public void allPause() {

        // Pauses the speech fragment before setting isPause. onStop and dialog pauses both come
        // through here.
        if (speechFragment != null) {
            speechFragment.pause();
        }

        isPause = true;
    }

    public BusinessDialogManager getBusinessDialogManger() {
        return businessDialogManger;
    }

    private void getIntentData() {
        // Converts the component parameter to its JSON text, then enters the room through initSDK.
        paramData = BusinessData.getInstance().getComponentParam().toString();

        initSDK();
    }

    private void initBusinessInfo() {
        // Both branches end with createRobot. Its callback, evsaVelAIComponentManagerRobotCreate,
        // starts the TTS download, so the script must be set on the fragment before the robot is
        // created.
        if (isLocal) {
            SDKLogUtils.log("加载业务组件");
            // Local mode parses the script synchronously from the component parameter.
            checkSpeeches();

            slTradeNo = BusinessData.getInstance().getTradeNo();
            if (speechFragment != null) {
                speechFragment.setSpeeches(mSpeeches);
            }

            evsaVelAIComponentManager.createRobot();
        } else {
            SDKLogUtils.log("加载系统业务组件");
            // checkSpeeches does not run here, so the flags an earlier local session set are cleared.
            onlySpeechAnswer = false;
            lastSpeechAnswer = false;
            // Remote mode fetches the trade number, speeches and quality items asynchronously; the
            // robot is created only in the success callback.
            GetBusinessDataUtils.getInstance().getBusinessInfo(paramData, new GetBusinessDataUtils.BusinessEvent() {
                @Override
                public void onBusinessSuccess(String tradeNo, List<Speech> speeches, LinkedHashMap<String, QualityItem> qualityItemMap) {
                    slTradeNo = tradeNo;
                    SDKLogUtils.log("GetBusinessInfo Success tradeNo:" + slTradeNo);
                    mSpeeches = speeches;

                    if (speechFragment != null) {
                        // The remote path also hands the fragment BusinessData's stored client
                        // bitmap, if one exists, in addition to the copy setFaceCompareBitmap
                        // decodes in the background.
                        Bitmap faceCompareBitmap = BusinessData.getInstance().getClientPhotoBitmap();
                        if (faceCompareBitmap != null) {
                            List<Bitmap> bitmaps = new ArrayList<>();
                            bitmaps.add(faceCompareBitmap);
                            speechFragment.setComparePhotos(bitmaps);
                        }
                        speechFragment.setSpeeches(mSpeeches);
                    }

                    // Stores the quality item map on the QualityItemUtil singleton.
                    QualityItemUtil.getInstance().setQualityItemMap(qualityItemMap);

                    evsaVelAIComponentManager.createRobot();
                }

                @Override
                public void onBusinessFail(String error) {
                    SDKLogUtils.log("GetBusinessInfo Fail " + error);
                    // A failed fetch removes the loading view and reports code 2100003 with the
                    // error text through okAndFinish, which releases resources and finishes.
                    loadingDestroy();
                    okAndFinish(new EvsaVelResult(2100003, error));
                }
            });
        }
    }

    private void initData() {
        // Sets the four pass flags back to true at the start of each activity instance.
        isPassFaceCompare = true;
        isPassFaceDetect = true;
        isMorePerson = true;
        isAnswerRight = true;
        mHandler = new ActivityHandler(this);

        // Read once here; later code uses this value for the rest of the session.
        isLocal = BusinessData.getInstance().isProcessBool();
    }

    private void initView() {
        titleBarView = (RelativeLayout) findViewById(R.id.title_bar);
        // Replaces the title bar's layout params so its height is exactly 45.33 dp whatever the
        // layout file says.
        FrameLayout.LayoutParams showLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        showLp.height = dip2px(context, 45.33f);
        titleBarView.setLayoutParams(showLp);

        loadingView = (LoadingView) findViewById(R.id.loadingView);

        TextView textView_title = (TextView) findViewById(R.id.title_text);
        ImageButton backButton = (ImageButton) findViewById(R.id.title_left_img_btn);
        ImageView logoImageView = (ImageView) findViewById(R.id.show_logo);
        backButton.setImageResource(R.mipmap.aiselfopenaccount_ic_back_withe);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        RecordDataView recordDataView = (RecordDataView) findViewById(R.id.recordCurrentDateView);
        recordDataView.show();
        // INVISIBLE hides the date overlay and the logo but keeps their layout space, so nothing
        // else moves.
        if (BusinessData.getInstance().getHideMarkLogo()){
            recordDataView.setVisibility(View.INVISIBLE);
            logoImageView.setVisibility(View.INVISIBLE);
        }

        startLoadingView = (StartLoadingView) findViewById(R.id.startLoadingView);
    }

    private void initSDK() {
        // This loading text stays until speechInitResult succeeds or a failure path removes it.
        loadingShow("正在准备中");

        // If an earlier session left the static isInRoom flag set, that room is left before
        // entering a new one.
        if (AiSelfOpenAccountLibraryHelper.isInRoom) {
            EvsaVelSDK.getInstance().leaveRoom();
        }
        // The room user id is the SDK's myUserid plus one, passed as a string; for example 1000
        // becomes "1001".
        int userId = EvsaVelSDK.getInstance().myUserid + 1;
        enterRoom(userId);

        // These listeners stay registered until release() removes them.
        EvsaVelSDK.getInstance().registerLinkCloseEvent(this);
        EvsaVelSDK.getInstance().registerSessionKeepEvent(this);
    }

    /**
     * 初始化创建
     */
    private void initComponent() {
        // Builds a fresh component manager, registers this activity for its events, and mounts the
        // first SpeechFragment into it.
        componentLayoutView.removeAllViews();

        evsaVelAIComponentManager = new EvsaVelAIComponentManager(this);
        evsaVelAIComponentManager.setEvent(this);
        componentLayoutView.addView(evsaVelAIComponentManager);

        speechFragment = new SpeechFragment();
        // Starts the background photo decode; the result reaches the fragment later on the UI
        // thread.
        setFaceCompareBitmap();
        speechFragment.setSpeechCallback(this);
        evsaVelAIComponentManager.replaceView(speechFragment);

    }

    /**
     * Decodes the client photo from Base64 on a worker thread and hands it to the fragment on the
     * UI thread. If the Base64 string is null or empty, or if decoding or compression returns
     * null, the fragment gets no photo, and also no setLocal or setComparePassScore call from
     * here.
     */
    private void setFaceCompareBitmap() {
        SDKLogUtils.log("图片处理开始时间", StringUtil.getCurrentTime());
        final String faceCompareBase64Str = BusinessData.getInstance().getClientPhotoBase64Str();
        final double comparePassScore = BusinessData.getInstance().getComparePassScore();
        if (!StringUtil.isNullOrEmpty(faceCompareBase64Str)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap faceCompareBitmap = Base64BitmapUtil.base64ToBitmap(faceCompareBase64Str);

                    final List<Bitmap> bitmaps = new ArrayList<>();
                    if (faceCompareBitmap == null) {
                        return;
                    }

                    // The bitmap's in-memory size in KB. For example, a 1200x1600 ARGB_8888 bitmap
                    // takes 7,680,000 bytes, which is 7500 KB, so it is compressed; a 400x500 one
                    // takes 800,000 bytes, which is 781 KB, so it is kept as is.
                    int bitmapSize = faceCompareBitmap.getByteCount() / 1024;

                    SDKLogUtils.log("压缩前base64大小", "faceCompareBitmap.getByteCount():" + faceCompareBitmap.getByteCount());
                    SDKLogUtils.log("压缩前base64大小", "bitmapSize:" + bitmapSize);
                    SDKLogUtils.log("压缩前base64大小", "faceCompareBitmap.getHeight():" + faceCompareBitmap.getHeight());
                    SDKLogUtils.log("压缩前base64大小", "faceCompareBitmap.getWidth():" + faceCompareBitmap.getWidth());


                    // Only bitmaps of 1000 KB or more in memory are compressed.
                    if (bitmapSize >= 1000) {
                        SDKLogUtils.log("图片压缩开始时间", StringUtil.getCurrentTime());
                        Bitmap faceBitmap = Base64BitmapUtil.compressBitmap(faceCompareBitmap);
                        if (faceBitmap == null) {
                            return;
                        }
                        SDKLogUtils.log("图片压缩结束时间", StringUtil.getCurrentTime());

                        SDKLogUtils.log("压缩后base64大小", "faceBitmap.getByteCount():" + faceBitmap.getByteCount());
                        SDKLogUtils.log("压缩后base64大小", "bitmapSize:" + faceBitmap.getByteCount() / 1024);

                        // The original is recycled only after a compressed copy exists, so a
                        // failed compression never leaves the fragment with a recycled bitmap.
                        if (!faceCompareBitmap.isRecycled()) {
                            faceCompareBitmap.recycle();
                            SDKLogUtils.log("faceCompareBitmap.recycle()");
                        }
                        bitmaps.add(faceBitmap);
                    } else {
                        bitmaps.add(faceCompareBitmap);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The speechFragment field is read when this runs, so if a retry has
                            // replaced the fragment, the new one receives the photo.
                            speechFragment.setLocal(isLocal);
                            speechFragment.setComparePhotos(bitmaps);
                            speechFragment.setComparePassScore(comparePassScore);

                            SDKLogUtils.log("图片设置时间", StringUtil.getCurrentTime());
                        }
                    });
                }
            }).start();
        }
        // This logs when the worker thread starts, not when it finishes; the "photo set" log
        // inside the UI runnable marks the real end.
        SDKLogUtils.log("图片处理结束时间", StringUtil.getCurrentTime());
    }

    /**
     * Enters the room with the user id as a string and an empty second argument; the callback
     * handles both success and failure.
     */
    private void enterRoom(int userId) {
        EvsaVelSDK.getInstance().enterRoom("" + userId, "", new EvsaVelCallbackEvent() {
            @Override
            public void onCallbackEvent(EvsaVelResult result, JSONObject json) {
                // The camera and microphone open before the business data loads. Both paths create
                // the robot only after the speeches are known, and
                // evsaVelAIComponentManagerRobotCreate then starts the TTS download.
                if (result.errCode == 0) {
                    // Records the room entry in the static flag so that a later initSDK leaves
                    // this room first.
                    AiSelfOpenAccountLibraryHelper.isInRoom = true;
                    evsaVelAIComponentManager.setVideoQuality(1);
                    evsaVelAIComponentManager.openCamera(0);
                    evsaVelAIComponentManager.openMicrophone();

                    initBusinessInfo();
                } else {
                    // A failed room entry removes the loading view and reports the SDK result
                    // through okAndFinish.
                    loadingDestroy();
                    okAndFinish(result);
                }
            }
        });
    }

    /**
     * Parses the JSON array under "qualityRuleJsonStr" into Speech objects. Type 0 keeps only the
     * question text. Type 1 adds comma-separated expected answers and error answers. Type 2 adds
     * grouped right answers, error answers, the interrupt flag and asrTime. Objects of any other
     * type are skipped.
     */
    private void checkSpeeches() {

        String strSpeeches = BusinessData.getInstance().getComponentParam().optString("qualityRuleJsonStr");
        // A null rule string reports a parameter error and finishes the activity without building
        // any speeches.
        if (strSpeeches == null) {
            BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "组件调用参数(话术格式)错误"));
            this.finish();
            return;
        }

        // The list is cleared before parsing, so parsing again never duplicates entries.
        mSpeeches.clear();
        JSONArray array = new JSONArray(strSpeeches);
        int length = array.length();
        boolean findSpeechAnswer = false;
        for (int i = 0; i < length; i++) {
            JSONObject object = (JSONObject) array.get(i);
            int type = object.optInt("type");
            String question = object.optString("checkQuestion");
            if (question == null) {
                BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "组件调用参数(话术参数)错误"));
                return;
            }
            // An empty question reports a parameter error and stops parsing. Speeches already
            // added stay in the list, and the two static flags keep their earlier values.
            if (question.length() <= 0 || question.equals("")) {
                BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "组件调用参数(话术参数)错误"));
                return;
            }

            if (type == 1) {
                //关键字
                String answer = object.optString("expectAnswer");
                String rightAnswerStr = object.optString("rightAnswerStr");
                String errorAnswerStr = object.optString("errorAnswerStr");

                List<String> errorAnswerList = null;
                List<String> rightAnswerList = null;

                if (!StringUtil.isNullOrEmpty(errorAnswerStr)) {
                    // The pattern "[,，]" splits on either an ASCII comma or a full-width comma;
                    // for example, "是,对，好" gives ["是", "对", "好"].
                    errorAnswerList = Arrays.asList(errorAnswerStr.split("[,，]"));
                }

                if (!StringUtil.isNullOrEmpty(rightAnswerStr)) {
                    rightAnswerList = Arrays.asList(rightAnswerStr.split("[,，]"));
                }
                //多个关键字配置
                String[] answerArray = answer.split("[,，]");
                List<String> answerList = Arrays.asList(answerArray);

                if (question.length() > 0 && !question.equals("")) {
                    Speech speech = new Speech();
                    speech.setAnswer(answer);
                    speech.setQuestion(question);
                    speech.setType(type);
                    speech.setErrorAnswerList(errorAnswerList);
                    speech.setAnswers(answerList);
                    mSpeeches.add(speech);
                }
            } else if (type == 2) {
                //语音问答
                String errorAnswerStr = object.optString("errorAnswerStr");
                boolean answerErrorInterrupt = object.optBoolean("answerErrorInterrupt");
                int asrTime = object.optInt("asrTime");
                String rightAnswerStr = object.optString("rightAnswerStr");

                List<String> errorAnswerList = null;
                String[][] rightAnswerArray = null;

                if (!StringUtil.isNullOrEmpty(rightAnswerStr)) {
                    // rightAnswerStr is itself a JSON array of strings, and each string becomes
                    // one keyword group. For example, ["是,对","好"] gives {{"是","对"},{"好"}}.
                    JSONArray rightAnswerJson = new JSONArray(rightAnswerStr);
                    int rightAnswerSize = rightAnswerJson.length();
                    rightAnswerArray = new String[rightAnswerSize][];
                    for (int j = 0; j < rightAnswerSize; j ++) {
                        String rightAnswer = rightAnswerJson.getString(j);
                        if (!StringUtil.isNullOrEmpty(rightAnswer)) {
                            // An empty entry leaves that row of rightAnswerArray null.
                            rightAnswerArray[j] = rightAnswer.split("[,，]");
                        }
                    }
                }

                if (!StringUtil.isNullOrEmpty(errorAnswerStr)) {
                    errorAnswerList = Arrays.asList(errorAnswerStr.split("[,，]"));
                }
                //多个关键字配置
                String answer = object.optString("expectAnswer");

                Speech speech = new Speech();
                speech.setAnswer(answer);
                speech.setQuestion(question);
                speech.setErrorAnswerList(errorAnswerList);
                speech.setRightAnswerArray(rightAnswerArray);
                speech.setType(type);
                speech.setAnswerErrorInterrupt(answerErrorInterrupt);
                speech.setAsrTime(asrTime);
                mSpeeches.add(speech);

                // Marks that at least one voice-answer speech exists; the static flags are derived
                // from this after the loop.
                findSpeechAnswer = true;
            } else if (type == 0) {
                Speech speech = new Speech();
                speech.setQuestion(question);
                speech.setType(type);
                mSpeeches.add(speech);
            }
        }

        // An empty result reports a parameter error but does not finish the activity here.
        if (mSpeeches.isEmpty()) {
            BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "组件调用参数(话术格式)错误"));
        }

        SDKLogUtils.log("findSpeechAnswer:" + findSpeechAnswer);
        SDKLogUtils.log("mSpeeches.size():" + mSpeeches.size());
        if (!mSpeeches.isEmpty()) {
            SDKLogUtils.log("mSpeeches.get(0).getType():" + mSpeeches.get(0).getType());
        }
        // checkSpeeches sets these two statics on the local path. The remote path clears both.
        // onlySpeechAnswer needs exactly one speech, of type 2. lastSpeechAnswer is set when any
        // of several speeches is type 2, whatever its position. An empty list leaves both false.
        if (mSpeeches.size() == 1 && mSpeeches.get(0).getType() == 2) {
            onlySpeechAnswer = true;
            lastSpeechAnswer = false;
        } else {
            onlySpeechAnswer = false;
            if (findSpeechAnswer) {
                lastSpeechAnswer = true;
            } else {
                lastSpeechAnswer = false;
            }
        }

        SDKLogUtils.log("checkSpeeches onlySpeechAnswer:" + onlySpeechAnswer);
        SDKLogUtils.log("checkSpeeches lastSpeechAnswer:" + lastSpeechAnswer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation only while the fragment allows clicks; otherwise the
        // key goes to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && speechFragment.getenableClickValue()) {
            showExitDialog("请确认是否退出业务办理");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // While the fragment disallows clicks, taps on the title back button do nothing.
        if (v.getId() == R.id.title_left_img_btn) {
            if(speechFragment.getenableClickValue()){
                showExitDialog("请确认是否退出业务办理");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Keeps the screen on while the activity is visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Returning from the background shows the interruption dialog. Speech was paused in
        // onStop, and continuing from this dialog leads to allRestart.
        showBusinessStopDialog(R.mipmap.aiselfopenaccount_ic_tip, "业务中断提示", "继续业务办理！");
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Cancels any face toast, lets the screen sleep again and pauses the speech flow.
        if (faceDetectToast != null) {
            faceDetectToast.cancel();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        allPause();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // isStartBusiness comes from the base class and is set in speechInitResult. Until
        // questioning starts, each resume shows the loading view with an empty title.
        if (!isStartBusiness){
            loadingShow("");
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void loadingShow(String title) {
        if (loadingView != null) {
            loadingView.showDialog(title);
        }
    }

    @Override
    public void loadingDestroy() {
        if (loadingView != null) {
            loadingView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        // release() does nothing if toFinishActivity or okAndFinish already ran it. Clearing the
        // handler drops pending stop and retry runnables so they cannot touch a destroyed
        // activity.
        super.onDestroy();

        loadingDestroy();

        release();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onSessionKeep(EvsaVelResult result) {
        SDKLogUtils.log("onSessionKeep===>errCode" + result.errCode + "msg" + result.errMsg);
        // The check is against the message text "0", not the error code; any other session-keep
        // result is only logged.
        if ("0".equals(result.errMsg)) {
            SDKLogUtils.log("Network instability，keep session");
            showExitDialog("网络不稳定，请确认是否退出业务？");
        }
    }

    @Override
    public void onLinkCloseStatus(int errCode, String msg) {
        // The flag is set before the dialog appears, so a record-finish event that arrives
        // afterwards is ignored. Confirming the dialog ends with FINISH_STATUS_ERROR.
        isOnLinkClose = true;
        showFinishConfirmDialog(R.mipmap.aiselfopenaccount_ic_tip, "温馨提示", "与服务器失去连接！", FinishStateType.FINISH_STATUS_ERROR);
    }

    @Override
    public void showExitDialog(String content) {
        // context comes from the base class; without it no dialog is shown.
        if (context == null) {
            return;
        }

        if (businessDialogManger != null) {
            businessDialogManger.showExitDialog(R.mipmap.aiselfopenaccount_ic_tip, "温馨提示", content);
        }
    }

    public void showCompleteRecordConfirmDialog() {
        // Stores the success status before showing the dialog and removes the loading view so it
        // does not cover the dialog.
        finishStatus = FinishStateType.FINISH_STATUS_SUCCESS;
        loadingDestroy();
        if (businessDialogManger != null) {
            businessDialogManger.showCompleteRecordConfirmDialog(R.mipmap.aiselfopenaccount_ic_tip, "温馨提示", "您的回答可能不符合要求且超过办理次数，请确认后完成录制");
        }
    }

    /**
     * 业务终止
     *
     * @param image
     * @param message
     */
    public void showBusinessStopDialog(int image, String title, String message) {
        if (context == null) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showBusinessStopDialog(image, title, message);
        }
    }

    public void showFinishConfirmDialog(int image, String title, String message, int finishCode) {
        // The code stored here is the one toFinishActivity receives when the user confirms
        // BUSINESS_FINISH_CONFIRM.
        finishStatus = finishCode;
        loadingDestroy();
        if (businessDialogManger != null) {
            businessDialogManger.showFinishConfirmDialog(image, title, message, finishCode);
        }
    }

    @Override
    public void showTtsTimeOutDialog() {
        SDKLogUtils.log("弹出话术下载超时对话框");
        if (businessDialogManger != null) {
            businessDialogManger.showTtsTimeOutDialog();
        }
    }


    @Override
    public void showTtsErrorDialog() {
        SDKLogUtils.log("弹出话术下载失败对话框");
        if (businessDialogManger != null) {
            businessDialogManger.showTtsErrorDialog();
        }
    }

    /**
     * 人脸相关
     */

    @Override
    public void onFaceDetectError(EvsaVelResult result) {
        // A face detection system error clears isPassFaceDetect and offers to record again,
        // showing the SDK's message.
        isPassFaceDetect = false;
        showFaceDetectDialog(R.mipmap.aiselfopenaccount_ic_tip, "系统异常", result.errMsg);
    }

    @Override
    public void onFaceCompareResultTip(boolean isPassCompare, String comparisonInfo) {
        // Every compare tip clears isPassFaceCompare, whatever isPassCompare holds, and opens the
        // record-again dialog with the comparison text.
        isPassFaceCompare = false;
        showFaceCompareDialog(R.mipmap.aiselfopenaccount_ic_tip, "人脸对比", comparisonInfo);
    }

    @Override
    public void onFaceCompareTimeOut() {
        // A compare timeout opens the record-again dialog but leaves isPassFaceCompare unchanged.
        showFaceCompareDialog(R.mipmap.aiselfopenaccount_ic_tip, "系统异常", "系统人脸对比请求失败");
    }

    @Override
    public void onFaceCompareError(EvsaVelResult result) {
        isPassFaceCompare = false;
        showFaceCompareDialog(R.mipmap.aiselfopenaccount_ic_tip, "系统异常", result.errMsg);
    }

    @Override
    public void onFaceCompareContent(String content) {

    }

    @Override
    public void onFaceCompareLowScore() {
        // A low compare score only sets the flag and shows a toast; recording goes on without a
        // dialog.
        faceLowScorePass = true;
        showToast(getApplicationContext(), "视频可能非本人录制\n建议重新录制视频", R.mipmap.aiselfopenaccount_ic_face);
    }

    /**
     * Toasts are suppressed while any business dialog is showing; see showToast.
     */
    @Override
    public void onFaceDetectInfo(String infoTip) {
        // 人脸检测提示信息
        showToast(getApplicationContext(), infoTip, R.mipmap.aiselfopenaccount_ic_face);
    }

    @Override
    public void onFaceDetectMaskTip() {
        // Mask and out-of-frame tips both clear isPassFaceDetect and offer to record again.
        isPassFaceDetect = false;
        showFaceDetectDialog(R.mipmap.aiselfopenaccount_ic_tip, "人脸检测", "未检测到人脸，请确认面部无遮挡");
    }

    @Override
    public void onFaceDetectOutTip() {
        isPassFaceDetect = false;
        showFaceDetectDialog(R.mipmap.aiselfopenaccount_ic_tip, "人脸检测", "未检测到人脸，请确认面部在取景框内");
    }

    @Override
    public void onFaceDetectMoreThanDetectNum() {
        // Too many faces clears isMorePerson, not isPassFaceDetect.
        isMorePerson = false;
        showFaceDetectDialog(R.mipmap.aiselfopenaccount_ic_tip, "人脸检测", "画面内检测到多人脸");
    }

    /**
     * 录制相关
     */
    @Override
    public void evsaVelAIComponentManagerDidFinishVideoRecord(EvsaVelResult result, final JSONObject json) {
        // The finish event is ignored while any dialog is showing or after the link has closed.
        // Otherwise the result is handled in a runnable posted to mHandler with a 1 ms delay.
        SDKLogUtils.log("VideoRecordFinish:" + json.toString());
        LogUtils.e("VideoRecordFinish:",json.toString());
        if (businessDialogManger != null && businessDialogManger.dialogIsShowing()) {
            SDKLogUtils.log("有弹框显示,不跳转到回放界面");
            return;
        }
        if (isOnLinkClose) {
            SDKLogUtils.log("onLinkClose", "不处理录像结束");
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // "filePath" is read with getString and "elapse" with optInt.
                path = json.getString("filePath");
                recordVideoTime = json.optInt("elapse");
                // Tag data is wrapped as {"list": [...]} before BusinessData stores it; with no
                // "recordTagData" array, BusinessData keeps whatever it held before.
                JSONArray array = json.optJSONArray("recordTagData");
                if (array != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("list",array);
                    String recordTagData = jsonObject.toString();
                    BusinessData.getInstance().setRecordTagData(recordTagData);
                }
                toFinishActivity(FinishStateType.FINISH_STATUS_SUCCESS);
            }
        }, 1);
    }

    @Override
    public void evsaVelAIComponentManagerRobotCreate(EvsaVelAIRobot robot, EvsaVelResult result) {
        // Hands the new robot to the fragment and starts the TTS download. The outcome comes back
        // through onSpeechInit into speechInitResult.
        if (speechFragment != null) {
            speechFragment.setRobot(robot);

            LogUtils.e("AIComponentManagerRobotCreate", " start download tts file");
            speechFragment.downloadTTSFile();
        }
    }

    @Override
    public void evsaVelAIComponentManagerRobotDestroy(EvsaVelResult result) {
        // Detaches the robot from the fragment and shows the AI-offline dialog; continuing from
        // that dialog recreates the robot if it is not alive.
        if (speechFragment != null) {
            speechFragment.setRobot(null);
            SDKLogUtils.log("AI ROBOT DESTROY");
            showAiOutLineDialog();
        }
    }

    @Override
    public void onArtificialChange() {

    }

    @Override
    public void onQuestionAnswerLoad(String question, String answer, boolean isRight) {
        // A wrong answer clears isAnswerRight for this attempt; later right answers do not set it
        // back, only retryRecord does.
        if (!isRight) {
            isAnswerRight = false;
        }
    }

    @Override
    public void onSpeechStart() {
    }

    @Override
    public void onSpeechComplete() {

        SDKLogUtils.log("onSpeechComplete onlySpeechAnswer:" + onlySpeechAnswer);
        SDKLogUtils.log("onSpeechComplete lastSpeechAnswer:" + lastSpeechAnswer);
        // When the script holds any voice-answer speech, finishing the script does not stop the
        // recording here.
        if (onlySpeechAnswer) {
            return;
        }

        if (lastSpeechAnswer) {
            return;
        }

        // Other scripts stop the recording 1000 ms after the last speech completes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (evsaVelAIComponentManager != null) {
                    evsaVelAIComponentManager.stopVideoRecord();
                }
            }
        }, 1000);
    }

    @Override
    public void onSpeechInit(boolean isSuccess, String errorMsg) {
        // A successful init starts recording and questioning; a failure opens the TTS error
        // dialog.
        speechInitResult(isSuccess, errorMsg);
    }

    @Override
    public void showAiOutLineDialog() {
        SDKLogUtils.log("弹出AI网络错误对话框");
        if (businessDialogManger != null) {
            // Continuing from this dialog recreates the robot if it has died.
            businessDialogManger.showAiOutLineDialog();
        }
    }

    @Override
    public void showErrorTipDialog(int image, String title, String message) {
        if (businessDialogManger != null) {
            businessDialogManger.showErrorTipDialog(image, title, message);
        }
    }

    @Override
    public void showFaceCompareDialog(int image, String title, String message) {
        if (businessDialogManger != null) {
            // Face compare problems use the record-again dialog.
            businessDialogManger.showFaceCompareRetryRecordDialog(image, title, message);
        }
    }

    @Override
    public void showFaceDetectDialog(int image, String title, String message) {
        // Face detection callbacks can arrive after the activity is destroyed; no dialog is shown
        // then.
        if (isDestroyed()) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showFaceDetectRetryRecordDialog(image, title, message);
        }
    }

    /**
     * On success, recording starts here unless the script is a single voice-answer speech, in
     * which case startRecord's countdown starts it. Then the loading view goes away, questioning
     * begins and isStartBusiness is set so onResume stops showing the loading view. On failure,
     * the TTS error dialog and a toast with the message appear.
     */
    private void speechInitResult(boolean isSuccess, String message) {
        if (isSuccess) {
            SDKLogUtils.log("speechInitResult onlySpeechAnswer:" + onlySpeechAnswer);
            // 话术初始化成功结果
            if (!onlySpeechAnswer) {
                // 开启录像
                evsaVelAIComponentManager.startVideoRecord(slTradeNo, 0);
            }
            loadingDestroy();

            // 开始问答
            speechFragment.startSpeech();
            isStartBusiness = true;
        } else {
            // 话术初始化失败(显示话术加载失败对话框)
            showTtsErrorDialog();
            UIAction.makeToast(context, message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Passes true to completeRecord when the manager still exists.
     */
    public void completeRecord() {
        SDKLogUtils.log("完成录制");
        if (evsaVelAIComponentManager != null) {
            evsaVelAIComponentManager.completeRecord(true);
        }
    }

    /**
     * Starts a new attempt in the same room and with the same robot. It sets the pass flags back
     * to true, counts the retry, swaps in a new dialog manager and a new SpeechFragment, then 1000
     * ms later gives the fragment the photo, robot and the same speeches and starts the TTS
     * download, which leads through onSpeechInit back to speechInitResult.
     */
    public void retryRecord() {
        // 重试录制
        isPassFaceCompare = true;
        isPassFaceDetect = true;
        isMorePerson = true;
        isAnswerRight = true;
        isStartBusiness = false;

        retryRecordCount += 1;
        if (businessDialogManger != null) {
            // The old manager is dismissed and released before a fresh one is wired through
            // initBusinessDialogManager. If the field was already null, no new manager is created.
            businessDialogManger.dismissAllDialog();
            businessDialogManger.release();
            businessDialogManger = null;

            initBusinessDialogManager();
        }

        // Passes false to completeRecord for the current recording before the fragment is
        // replaced.
        evsaVelAIComponentManager.completeRecord(false);

        // The old fragment is released and removed before the new one is mounted, so only one
        // fragment holds the speech state.
        speechFragment.release();
        evsaVelAIComponentManager.removeView(speechFragment);
        speechFragment = new SpeechFragment();

        loadingShow("正在加载中...");
        evsaVelAIComponentManager.replaceView(speechFragment);

        // Gives the new fragment the retry count so it knows how many attempts have been made.
        speechFragment.setCurrentAnswerCount(retryRecordCount);
        speechFragment.setSpeechCallback(this);
        // The fragment receives its photo, robot and script only in this delayed step; the null
        // checks cover the case where release() ran during the delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (speechFragment != null) {
                    setFaceCompareBitmap();
                    if (evsaVelAIComponentManager != null) {
                        speechFragment.setRobot(evsaVelAIComponentManager.getRobot());
                    }
                    speechFragment.setSpeeches(mSpeeches);
                    speechFragment.downloadTTSFile();
                }
            }
        }, 1000);
    }

    @Override
    public void startRecord() {
        // Runs on the UI thread because the caller's thread is not known. It removes the loading
        // view and starts the countdown, and the countdown's three events drive the rest.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDestroy();
                startLoadingView.showLoadingTime(4, context, new StartLoadingView.LoadingEvent() {
                    @Override
                    public void onLoadingOver() {
                        SDKLogUtils.log("onLoadingOver()");
                        Log.e("startLoadingView", "onLoadingOver()");
                        // Only single voice-answer scripts begin answering here, since
                        // speechInitResult did not start their recording.
                        if (onlySpeechAnswer) {
                            speechFragment.handleStartRecord();
                        }
                    }

                    @Override
                    public void onStartRecord() {
                        SDKLogUtils.log("onStartRecord()");
                        Log.e("startLoadingView", "onStartRecord()");
                        // Recording for single voice-answer scripts starts here; other scripts
                        // started it in speechInitResult.
                        if (onlySpeechAnswer) {
                            evsaVelAIComponentManager.startVideoRecord(slTradeNo, 0);
                        }
                    }

                    @Override
                    public void onStartRequestSpeechAnswerVerify() {
                        SDKLogUtils.log("onStartRequestSpeechAnswerVerify()");
                        Log.e("startLoadingView", "onStartRequestSpeechAnswerVerify()");
                        // The answer verification request is sent for every script type.
                        speechFragment.startRequestSpeechAnswerVerify();
                    }
                });
            }
        });
    }

    @Override
    public void stopRecord() {
        // Waits 1000 ms and checks for a showing dialog at run time, so a dialog that opened
        // during the wait prevents the stop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (evsaVelAIComponentManager != null) {
                    if (businessDialogManger != null && businessDialogManger.dialogIsShowing()) {
                        SDKLogUtils.log("有弹框显示,不调用停止录像");
                        return;
                    }
                    evsaVelAIComponentManager.stopVideoRecord();
                }
            }
        }, 1000);
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param msg
     * @param tipIcon
     */
    @Override
    public synchronized  void showToast(Context context, String msg, int tipIcon) {
        // Suppressed while any dialog is showing. The first call inflates the custom layout with
        // the given context and builds a centred long toast; later calls only replace the icon and
        // text of that same view and show it again.
        if (businessDialogManger != null && businessDialogManger.dialogIsShowing()) {
            return;
        }
        if (faceDetectToast == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.aiselfopenaccount_view_weak_toast, null);
            //找到视图
            LinearLayout toastRelative = (LinearLayout) view.findViewById(R.id.toast_relative);
            TextView textToast = (TextView) view.findViewById(R.id.tv_toast_message);
            textToast.setTextSize(DensityUtil.dip2px(context, 6));
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_toast_message);
            //设置的自定义view
            toastRelative.setLayoutParams(new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
            //给view的控件赋值
            imageView.setImageResource(tipIcon);
            textToast.setText(msg);
            //返回实例化Toast
            faceDetectToast = new Toast(context);
            faceDetectToast.setView(view);
            faceDetectToast.setGravity(Gravity.CENTER, 0, 0);
            faceDetectToast.setDuration(Toast.LENGTH_LONG);
            //显示Toast
            faceDetectToast.show();
        } else {
            TextView textToast = (TextView) faceDetectToast.getView().findViewById(R.id.tv_toast_message);
            ImageView imageView = (ImageView) faceDetectToast.getView().findViewById(R.id.iv_toast_message);
            imageView.setImageResource(tipIcon);
            textToast.setText(msg);

            faceDetectToast.show();
        }
    }

    /**
     * 跳转到其他界面
     *
     * @param finishCode
     */
    @Override
    public void toFinishActivity(int finishCode) {
        // release() runs first in every case. Success opens CompleteRecordActivity with the path,
        // time and pass flags. Cancel and error delete the cached video directory and then either
        // report a user exit (local) or update the trade through cancelBusiness (remote). Timeout
        // and restart-record do the same, except that local TargetModelRecordResult sessions go
        // back to PrepareRecordActivity.
        release();
        SDKLogUtils.log(TAG, " toFinishActivity:" + finishCode);
        if (finishCode == FinishStateType.FINISH_STATUS_SUCCESS) {
            //录制完成，跳转回放界面
            boolean isAnswerErrorInterrupt = false;
            if (speechFragment != null) {
                // This is read from the fragment after release() has already released it.
                isAnswerErrorInterrupt = speechFragment.isAnswerErrorInterrupt();
            }

            final boolean finalIsAnswerErrorInterrupt = isAnswerErrorInterrupt;
            Intent intent = new Intent();
            intent.putExtra("tradeNo", slTradeNo);
            intent.putExtra("path", path);
            intent.putExtra("recordTime", StringUtil.formatHMSTime(recordVideoTime));
            intent.putExtra("finishStatus",finishCode);
            //判断是否通过人脸对比
            intent.putExtra("isPassFaceCompare", isPassFaceCompare);
            //判断是否通过人脸检测
            intent.putExtra("isPassFaceDetect", isPassFaceDetect);
            //判断人脸检测是否是多人脸
            intent.putExtra("isMorePerson", isMorePerson);
            intent.putExtra("isAnswerRight", isAnswerRight);
            intent.putExtra("isAnswerErrorInterrupt", finalIsAnswerErrorInterrupt);
            intent.putExtra("faceLowScorePass", faceLowScorePass);
            intent.setClass(context, CompleteRecordActivity.class);
            startActivity(intent);
        } else if (finishCode == FinishStateType.FINISH_STATUS_CANCEL) {
            // Deletes <disk cache>/EvsaVel/Video before leaving without a result.
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            if (isLocal) {
                okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                // Each return here finishes through okAndFinish or leaves finishing to the
                // asynchronous cancelBusiness callbacks.
                return;
            } else {
                cancelBusiness(finishCode);
                return;
            }
        } else if (finishCode == FinishStateType.FINISH_STATUS_TIME_OUT) {
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            if (isLocal) {
                // Local timeouts go back to PrepareRecordActivity when the target model is
                // TargetModelRecordResult; other local targets report a timeout through
                // okAndFinish.
                if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecordResult.targetModel) {
                    Intent intent = new Intent();
                    intent.putExtra("finishStatus",finishCode);
                    intent.setClass(context, PrepareRecordActivity.class);
                    startActivity(intent);
                } else {
                    okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_TIME_OUT, "用户长时间无操作"));
                    return;
                }
            } else {
                cancelBusiness(finishCode);
                return;
            }
        } else if (finishCode == FinishStateType.FINISH_STATUS_RESTART_RECORD) {
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            if (isLocal) {
                if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecordResult.targetModel) {
                    Intent intent = new Intent();
                    intent.putExtra("finishStatus",finishCode);
                    intent.setClass(context, PrepareRecordActivity.class);
                    startActivity(intent);
                } else {
                    okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                    return;
                }
            } else {
                cancelBusiness(finishCode);
                return;
            }
        } else if (finishCode == FinishStateType.FINISH_STATUS_ERROR) {
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            if (isLocal) {
                okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                return;
            } else {
                cancelBusiness(finishCode);
                return;
            }
        } else {
            // An unrecognised code returns without finishing the activity.
            return;
        }
        // Reached only from the success branch and the local PrepareRecordActivity branches.
        finish();
    }

    /**
     * Calls updateTrade before leaving and routes the same way whether it succeeds or fails, with
     * one difference. For restart-record with a target other than TargetModelRecordResult, success
     * reports 2100001 while failure reports AC_ERROR_USER_EXIT. Cancel and error report
     * AC_ERROR_USER_EXIT in both cases.
     */
    private void cancelBusiness(int finishCode) {
        loadingShow("正在退出");
        SubmitBusinessDataUtils.updateTrade(10, 1, 1, new SubmitBusinessDataUtils.BusinessEvent() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject) {
                // finishCode is a parameter read by these callbacks, so each callback routes by
                // the status the caller passed.
                loadingDestroy();
                if (finishCode == FinishStateType.FINISH_STATUS_RESTART_RECORD) {
                    if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecordResult.targetModel) {
                        Intent intent = new Intent();
                        intent.putExtra("finishStatus",finishCode);
                        intent.setClass(context, PrepareRecordActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        okAndFinish(new EvsaVelResult(2100001, "用户无操作退出"));
                    }
                } else if (finishCode == FinishStateType.FINISH_STATUS_TIME_OUT) {
                    // Timeouts delete the cached video directory again before routing.
                    FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(AiSelfRecordVerifyActivity.this) + "/EvsaVel/Video");
                    if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecordResult.targetModel) {
                        Intent intent = new Intent();
                        intent.putExtra("finishStatus",finishCode);
                        intent.setClass(context, PrepareRecordActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        okAndFinish(new EvsaVelResult(2100001, "用户无操作退出"));
                    }
                } else if (finishCode == FinishStateType.FINISH_STATUS_CANCEL || finishCode == FinishStateType.FINISH_STATUS_ERROR) {
                    okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                }
            }

            @Override
            public void onBusinessFail(EvsaVelResult result) {
                LogUtils.e("cancelBusiness", result.errCode + ":errMsg==" + result.errMsg);
                loadingDestroy();
                if (finishCode == FinishStateType.FINISH_STATUS_RESTART_RECORD) {
                    if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecordResult.targetModel) {
                        Intent intent = new Intent();
                        intent.putExtra("finishStatus",finishCode);
                        intent.setClass(context, PrepareRecordActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                    }
                } else if (finishCode == FinishStateType.FINISH_STATUS_TIME_OUT) {
                    FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(AiSelfRecordVerifyActivity.this) + "/EvsaVel/Video");
                    if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecordResult.targetModel) {
                        Intent intent = new Intent();
                        intent.putExtra("finishStatus",finishCode);
                        intent.setClass(context, PrepareRecordActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        okAndFinish(new EvsaVelResult(2100001, "用户无操作退出"));
                    }
                } else if (finishCode == FinishStateType.FINISH_STATUS_CANCEL || finishCode == FinishStateType.FINISH_STATUS_ERROR) {
                    okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                }
            }
        });
    }

    /**
     * Releases local resources, reports the result code and message to BRAiSelfOpenAccountSDK as a
     * BusinessResult, releases that SDK, then finishes.
     */
    private void okAndFinish(EvsaVelResult result) {
        release();
        BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(result.errCode, result.errMsg));
        BRAiSelfOpenAccountSDK.getInstance().release();
        finish();
    }

    /**
     * 释放资源
     */
    private void release() {
        // Teardown order: the camera and microphone close, false is passed to completeRecord, the
        // robot is destroyed and the manager dropped; then the dialogs, the fragment and the
        // countdown view are released; finally the SDK listeners are unregistered and the room is
        // left. isRelease is set only at the end.
        if (!isRelease) {
            SDKLogUtils.log("释放录制资源开始", StringUtil.getCurrentTime());
            if (evsaVelAIComponentManager != null) {
                evsaVelAIComponentManager.closeLocalDevice();
                evsaVelAIComponentManager.completeRecord(false);
                evsaVelAIComponentManager.destroyRobot();
                evsaVelAIComponentManager = null;
            }

            if (businessDialogManger != null) {
                businessDialogManger.dismissAllDialog();
                businessDialogManger.release();
            }
            // Set to null whether or not a manager existed, so later dialog calls fall through
            // their null checks.
            businessDialogManger = null;

            if (speechFragment != null) {
                speechFragment.release();
            }

            // startLoadingView is dismissed without a null check, so it must have been bound by
            // initView before release() runs.
            startLoadingView.dismiss();

            EvsaVelSDK.getInstance().unregisterLinkCloseEvent(AiSelfRecordVerifyActivity.this);
            EvsaVelSDK.getInstance().unregisterSessionKeepEvent(AiSelfRecordVerifyActivity.this);
            EvsaVelSDK.getInstance().leaveRoom();
            isRelease = true;
            SDKLogUtils.log("释放录制资源结束", StringUtil.getCurrentTime());
        }

    }

    /**
     * Static handler that holds the activity only through a WeakReference, so delayed runnables in
     * its queue do not keep a finished activity alive. Posted Runnables run directly and do not
     * pass through handleMessage.
     */
    public static class ActivityHandler extends Handler {

        private WeakReference<AiSelfRecordVerifyActivity> weakReferenceInstance;

        public ActivityHandler(AiSelfRecordVerifyActivity instance) {
            this.weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AiSelfRecordVerifyActivity instance = weakReferenceInstance.get();
        }
    }

}
