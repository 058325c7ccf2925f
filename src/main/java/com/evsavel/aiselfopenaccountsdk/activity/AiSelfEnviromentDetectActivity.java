/*
 * Runs an environment check before recording. It enters an SDK room and prepares audio for one
 * built-in prompt that asks the user to adjust the volume. It plays that prompt and lets the user
 * raise the media volume to replay it, or go on to the record verification page. onCreate builds
 * the views, the single speech item and the dialog manager, copies a bundled mp3 into the speech
 * cache, and enters the room; the room callback either uses the cached file or creates a voice
 * robot whose creation starts a download. currentLink, position and isPause are shared by the
 * playback, pause/restart and dialog callbacks, and release tears everything down once, guarded by
 * isRelease.
 */
package com.evsavel.aiselfopenaccountsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
import com.evsavel.aiselfopenaccountsdk.config.ComponentRecordLink;
import com.evsavel.aiselfopenaccountsdk.config.FinishStateType;
import com.evsavel.aiselfopenaccountsdk.model.Speech;
import com.evsavel.aiselfopenaccountsdk.util.Base64ToFileUtils;
import com.evsavel.aiselfopenaccountsdk.util.FileUtils;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.TtsPlayHelper;
import com.evsavel.aiselfopenaccountsdk.util.UIAction;
import com.evsavel.aiselfopenaccountsdk.util.business.BusinessDialogManager;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.view.LoadingView;
import com.evsavel.aiselfopenaccountsdk.view.SpeechShowView;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.main.EvsaVelSessionKeepEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 环境测试和话术播放页面
 */
public class AiSelfEnviromentDetectActivity extends BaseAiRecordActivity implements View.OnClickListener, TtsPlayHelper.TtsDownloadEvent, EvsaVelAIEvent, EvsaVelLinkCloseEvent, EvsaVelSessionKeepEvent {

    /**
     * Set up in initBusinessDialogManager; release dismisses its dialogs and sets it to null,
     * which is why every show method below checks it first.
     */
    private BusinessDialogManager businessDialogManger;

    private Context context;

    private LoadingView loadingView;

    private SpeechShowView speechShowView;

    private TextView needAddVolumeView;

    private TextView okView;

    private EvsaVelAIRobot evsaVelAiRobot;

    /**
     * Speech items in play order; initData puts exactly one entry in it, of type 0.
     */
    private List<Speech> speeches;

    /**
     * Index of the next speech item to fetch audio for; onSuccess advances it, and copyFile and
     * checkTTSFile use it to build the cache file name.
     */
    private int downQuestionIndex;

    /**
     * Helpers in the same order as speeches, so the helper for item i sits at index i and a list
     * shorter than position + 1 means that item has no audio yet.
     */
    private List<TtsPlayHelper> ttsPlayHelpers;

    private TtsPlayHelper ttsPlayHelper;

    /**
     * Current playback stage, set by the playback and download callbacks and replayed through
     * doCurrentLink by reStart, so a resumed page continues from the stage it reached.
     */
    private int currentLink = ComponentRecordLink.LINK_INIT;

    private int questionSize;

    /**
     * Index of the item being played; playQuestion(true) raises it, and any value past the last
     * item means all items are done.
     */
    private int position = 0;

    /**
     * True while playback is held by pause or by the view's onPause callback; reStart acts only
     * when it is set, and the deferred start in playQuestion clears it.
     */
    private boolean isPause;


    /**
     * Status handed to showFinishConfirmDialog and read back when that dialog reports resume.
     */
    private int finishStatus;

    /**
     * Set by ActivityHandler when the download timer fires; the restart callbacks read it so no
     * error dialog is added on top of the timeout dialog. Both timer helpers reset it to false.
     */
    private boolean isTtsTimeOut = false;

    /**
     * Set when playback needed an item whose audio was not ready; the next onSuccess clears it,
     * hides the loading view and starts playback unless the page is paused.
     */
    private boolean isGetTTS = false;

    /**
     * Message code of the download timer, compared only in ActivityHandler.
     */
    private final int TTS_DOWNLOAD_TIME_OUT = 123;

    private ActivityHandler activityHandler;

    /**
     * Timer delay in milliseconds: 10000 ms, so ten seconds with neither a success nor a failure
     * shows the timeout dialog.
     */
    private int ttsDownloadTimeOutTime = 10000;

    /**
     * Robot id from onRobotCreate, used by release to destroy that robot; onRobotDestroy clears
     * it.
     */
    private String mRobotId;

    private EvsaVelSDK mEvsaVelSDK;

    /**
     * Lets release run its teardown only once, and tells the delayed playback task that the views
     * may already be gone.
     */
    private boolean isRelease = false;

    /**
     * Set when the view reports the prompt finished; the volume button replays only while it is
     * set and clears it first, so taps during playback do not restart the prompt.
     */
    private boolean isPlayFinsh = false;

    /**
     * 初始化视图
     */
    public void initView() {
        UIAction.setTitle(this,"环境测试");
        UIAction.setTitleBarLeftImgBtn(getWindow().getDecorView(), R.mipmap.aiselfopenaccount_ic_arrow_left, this);
        findViewById(R.id.title_left_img_btn).setOnClickListener(this);
        // Must be assigned before initData, copyFile and checkTTSFile, which all read it.
        context = this;
        speechShowView = findViewById(R.id.speechShowView);
        needAddVolumeView = findViewById(R.id.needAddVolumeView);
        okView = findViewById(R.id.okView);
        needAddVolumeView.setOnClickListener(this);
        okView.setOnClickListener(this);
        loadingView = findViewById(R.id.loadingView);
    }

    /**
     * 渲染布局
     */
    @Override
    public void loadingShow(String msg){
        if (loadingView != null){
            loadingView.showDialog(msg);
        }
    }

    /**
     * 消除渲染布局
     */
    @Override
    public void loadingDestroy(){
        if (loadingView != null){
            loadingView.destroy();
        }
    }

    /**
     * 文件拷贝
     */
    private void copyFile() {
        // Built the same way as the name in checkTTSFile, which passes this path and name to
        // isExitFile, so a successful copy lets that check take the cached-file branch instead of
        // creating a robot.
        String fileName = Base64ToFileUtils.getMD5FileName(speeches.get(downQuestionIndex).getQuestion()) + "500";
        String filePath = FileUtils.getDiskCacheDir(context) + "/EvsaVel/TTS";
        FileUtils.copyAssetsByFileName(context, "sound.mp3", filePath + File.separator + fileName + ".mp3");
    }

    /**
     * 初始化数据
     */
    public void initData() {
        speeches = new ArrayList<>();
        ttsPlayHelpers = new ArrayList<>();
        // Created on the main thread during onCreate, so the timeout message is handled on that
        // thread and may touch views.
        activityHandler = new ActivityHandler(this);

        // The page has one fixed prompt of type 0; for it playQuestion sets record type -1 and
        // moving text on, and a single successful fetch covers every item.
        Speech speech = new Speech();
        speech.setQuestion("为了后续步骤能正常进行，请调节音量，直到能清晰大声的听见本段文字。");
        speech.setType(0);
        speeches.add(speech);

        //初始化话术数据
        setQuestionTitleViewByType();
        //弹窗管理
        initBusinessDialogManager();
    }

    /**
     * 初始化弹窗管理
     */
    private void initBusinessDialogManager() {
        businessDialogManger = new BusinessDialogManager(context);
        businessDialogManger.setIsShowTimeOutFlag(false);
        // Cancel, pause and resume of each business dialog come back through here; pausing a
        // dialog also pauses the prompt.
        businessDialogManger.setBusinessEvent(new BusinessDialogManager.BusinessEvent() {
            @Override
            public void onBusinessCancel(int dialogType) {
                // Dialog types 33, 7 and 6 end the page with status 2 when the dialog is cancelled.
                // Any other type tries to resume playback.
                if (dialogType == BusinessDialogType.BUSINESS_EXIT || dialogType == BusinessDialogType.BUSINESS_TTS_ERROR || dialogType == BusinessDialogType.BUSINESS_TTS_TIME_OUT) {
                    toFinishActivity(FinishStateType.FINISH_STATUS_CANCEL);
                } else {
                    allRestart(true);
                }
            }

            @Override
            public void onBusinessPause(int dialogType) {
                pause();
            }

            @Override
            public void onBusinessResume(int dialogType) {
                // Type 27 finishes with the finishStatus stored by showFinishConfirmDialog, which
                // is 3 after a link close.
                if (dialogType == BusinessDialogType.BUSINESS_FINISH_CONFIRM) {
                    toFinishActivity(finishStatus);
                } else if (dialogType == BusinessDialogType.BUSINESS_AI_OUT_LINE) {
                    // A new robot is created only if the old one is missing or no longer alive;
                    // its onRobotCreate then runs downloadTTSFile, which hides the loading view
                    // shown here.
                    if (evsaVelAiRobot == null || !evsaVelAiRobot.isAlive()) {
                        evsaVelAiRobot = mEvsaVelSDK.createRobot(AiSelfEnviromentDetectActivity.this);
                        loadingShow("正在重新连接");
                    }
                } else if (dialogType == BusinessDialogType.BUSINESS_TTS_ERROR || dialogType == BusinessDialogType.BUSINESS_TTS_TIME_OUT) {
                    // After a TTS error or timeout dialog, the fetch for the current item is
                    // retried.
                    reStartTts();
                } else {
                    allRestart(true);
                }
            }
        });

        //超时事件
        businessDialogManger.setTimeOutEvent(new BusinessDialogManager.TimeOutEvent() {
            @Override
            public void onTimeOut() {
                // An inactivity timeout from the dialog manager ends the page with the time-out
                // status.
                toFinishActivity(FinishStateType.FINISH_STATUS_TIME_OUT);
            }
        });
    }

    public EvsaVelAIRobot getRobot() {
        return evsaVelAiRobot;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_img_btn) {
            // The title back arrow ends the whole flow with the user-exit code, the same as the
            // hardware back key.
            okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
        } else if (viewId == R.id.okView) {
            SDKLogUtils.log("okView isPlayFinsh:" + isPlayFinsh);
            // Playback is paused and resources released before moving to the verification page, so
            // the robot, room, listeners and timer of this page are all dropped.
            speechShowView.pausePlay();
            release();
            startActivity(new Intent(this, AiSelfRecordVerifyActivity.class));
            finish();
        } else if (viewId == R.id.needAddVolumeView) {
            SDKLogUtils.log("needAddVolumeView isPlayFinsh:" + isPlayFinsh);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Raises STREAM_MUSIC one step and shows the system volume UI; playQuestion(false)
            // keeps position, so after a finished prompt the same prompt plays again at the new
            // volume.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

            if (isPlayFinsh){
                isPlayFinsh = false;
                playQuestion(false);
            }
        }
    }

    /**
     * Order matters: views come before initData because setQuestionTitleViewByType writes to
     * speechShowView, the speech item comes before copyFile which reads it, and the copy comes
     * before initSDK so the cached file can exist when the room callback checks for it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfopenaccount_activity_enviroment_detect);
        initView();
        initData();
        copyFile();
        initSDK();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to the page resumes from currentLink; reStart does nothing unless onStop had
        // paused playback.
        allRestart(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        //activity页面不可见
        pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Safe to reach after okAndFinish or toFinishActivity, because release runs its body only
        // once.
        release();
    }

    /**
     * 初始化SDK以及监听SDK的回调事件
     */
    private void initSDK(){
        loadingShow("正在准备中");
        SDKLogUtils.log("AiSelfEnviromentDetectActivity initSDK");
        if (mEvsaVelSDK == null) {
            this.mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        // A room still marked as joined is left before entering again.
        if (AiSelfOpenAccountLibraryHelper.isInRoom) {
            mEvsaVelSDK.leaveRoom();
        }
        // The SDK's own user id, turned into a string, is used as the room id.
        enterRoom(EvsaVelSDK.getInstance().myUserid);
        // Both listeners stay registered until release removes them; okAndFinish also removes the
        // link-close one.
        EvsaVelSDK.getInstance().registerLinkCloseEvent(AiSelfEnviromentDetectActivity.this);
        EvsaVelSDK.getInstance().registerSessionKeepEvent(AiSelfEnviromentDetectActivity.this);
    }

    private void enterRoom(int userId){
        EvsaVelSDK.getInstance().enterRoom(userId + "", "", new EvsaVelCallbackEvent() {
            @Override
            public void onCallbackEvent(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                // On success the shared room flag is set so a later initSDK leaves the room first;
                // on failure the loading view is hidden and the flow ends with the SDK's own
                // result.
                if (evsaVelResult.errCode == 0) {
                    SDKLogUtils.log("进入房间成功");

                    AiSelfOpenAccountLibraryHelper.isInRoom = true;
                    //进入房间后检测TTS和创建语音机器人
                    checkTTSFile();
                } else {
                    loadingDestroy();
                    okAndFinish(evsaVelResult);
                }
            }
        });
    }

    /**
     * 创建语音机器人
     */
    public void createRobot() {
        // The SDK reports a successful creation through onRobotCreate, which starts the download.
        if (evsaVelAiRobot == null || !evsaVelAiRobot.isAlive()) {
            evsaVelAiRobot = mEvsaVelSDK.createRobot(AiSelfEnviromentDetectActivity.this);
        }
    }

    /**
     * 销毁语音机器人
     */
    public void destroyRobot() {
        if (evsaVelAiRobot != null) {
            mEvsaVelSDK.destroyRobot(evsaVelAiRobot.getRobotId());
        }
    }

    /**
     * 创建机器人成功回调事件
     *
     * @param robotId
     */
    @Override
    public void onRobotCreate(String robotId) {
        SDKLogUtils.log("机器人创建成功");
        mRobotId = robotId;
        // The new robot is the one the next TtsPlayHelper is built with.
        downloadTTSFile();
    }

    /**
     * 下载话术的关键代码
     */
    public void downloadTTSFile() {
        // Hidden first because this method also ends the robot reconnect path and the reStartTts
        // path that showed a loading view.
        loadingDestroy();
        if (speeches == null) {
            SDKLogUtils.log("话术不存在");
            return;
        }

        if (ttsPlayHelpers != null) {
            //话术总条数
            questionSize = speeches.size();
            SDKLogUtils.log("话术条总数", "" + questionSize);
            //已下载的话术总数
            int downSpeechNum = ttsPlayHelpers.size();
            SDKLogUtils.log("已下载条数", "" + downSpeechNum);
            //如果已经下载的话术长度小于下载总数,则继续下载话术
            if (downSpeechNum < questionSize) {
                LogUtils.e(TAG, "downQuestionIndex:" + downQuestionIndex);
                LogUtils.e(TAG, "questionSize:" + (questionSize - 1));
                // Stops when the index is already past the last item even though fewer helpers
                // than items exist.
                if (downQuestionIndex > questionSize - 1) {

                    return;
                }

                SDKLogUtils.log("准备下载话术条目" + downSpeechNum);
                ttsPlayHelper = new TtsPlayHelper(context, evsaVelAiRobot);
                // The helper is appended before its download starts, so the list size counts
                // started fetches, not finished ones.
                ttsPlayHelpers.add(ttsPlayHelper);
                ttsPlayHelper.setDownloadType(speeches.get(downQuestionIndex).getType());
                ttsPlayHelper.downloadSpeechFile(speeches.get(downQuestionIndex).getQuestion(), AiSelfEnviromentDetectActivity.this);
                // Only the first item's fetch is timed, matching onFail, which reacts only to a
                // failure of that item.
                if (downQuestionIndex == 0) {
                    sendTtsDownloadTimeOut();
                }
            }

        } else {
            SDKLogUtils.log("下载的语音话术不存在");
        }

    }

    /**
     * 会话保持回调
     */
    @Override
    public void onSessionKeep(EvsaVelResult evsaVelResult) {
        SDKLogUtils.log("onSessionKeep===>errCode" + evsaVelResult.errCode + "msg" + evsaVelResult.errMsg);
        // Only a result whose message text is "0" opens the exit prompt; any other result is just
        // logged.
        if ("0".equals(evsaVelResult.errMsg)) {
            SDKLogUtils.log("Network instability，keep session");
            showExitDialog("网络不稳定，请确认是否退出？");
        }
    }

    /**
     * 断网接口回调错误码
     *
     * @param errCode
     * @param errorMsg
     */
    @Override
    public void onLinkCloseStatus(int errCode, String errorMsg) {
        SDKLogUtils.log("onLinkCloseStatus===>errCode" + errCode + "errorMsg" + errorMsg);
        // The dialog's resume callback passes the stored error status to toFinishActivity, which
        // clears the cached video folder and reports a user exit.
        showFinishConfirmDialog(R.mipmap.aiselfopenaccount_ic_tip, "温馨提示", "与服务器失去连接！", FinishStateType.FINISH_STATUS_ERROR);
    }

    /**
     * 开始播放话术
     */
    @Override
    public void startSpeech() {
        // The pre-question stage makes doCurrentLink play the item at position without advancing
        // it.
        currentLink = ComponentRecordLink.LINK_PRE_QUESTION;
        doCurrentLink(currentLink);
        SDKLogUtils.log("startSpeech onlySpeechAnswer:" + !AiSelfRecordVerifyActivity.onlySpeechAnswer);
    }

    /**
     * 执行当前的准备话术流程
     *
     * @param currentLink
     */
    private void doCurrentLink(int currentLink) {
        // Maps a stage to the action that continues from it: the initial stage fetches audio, the
        // pre-question stages play the current item, the pre-next stage advances first, the
        // playing and resume stages resume the view, and the error stage shows the TTS error
        // dialog. Stages without a case, such as waiting-answer or all-complete, cause no action.
        switch (currentLink) {
            case ComponentRecordLink.LINK_INIT:
                downloadTTSFile();
                break;

            case ComponentRecordLink.LINK_FIRST:
            case ComponentRecordLink.LINK_PRE_QUESTION:
            case ComponentRecordLink.LINK_PRE_RETRY_QUESTION:
                playQuestion(false);
                break;

            case ComponentRecordLink.LINK_PLAYING_QUESTION:
                resumePlay();
                break;

            case ComponentRecordLink.LINK_PRE_NEXT_QUESTION:
                playQuestion(true);
                break;

            case ComponentRecordLink.LINK_RESUME:
                resumePlay();
                break;

            case ComponentRecordLink.LINK_PLAYING_ERROR:
                loadingDestroy();
                //语音播放异常
                showTtsErrorDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here, so the default back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //点击手机的返回键
            okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 恢复播放
     */
    private void resumePlay() {
        LogUtils.e("resumePlay", " isPause:" + isPause);
        // Does nothing while paused; reStart clears isPause before dispatching, so its resume goes
        // through.
        if (!isPause && speechShowView != null) {
            speechShowView.resumePlay();
        }
    }

    public void reStart() {
        // Acts only after a pause and clears the flag first. It then skips dispatch when there is
        // no current item, when the stage is the playback error (whose dialog drives recovery), or
        // when a type 2 item waits at the pre-next stage.
        if (speechShowView != null && isPause) {
            isPause = false;
            if (speeches == null) {
                return;
            }

            if (speeches.isEmpty()) {
                return;
            }
            if (position >= speeches.size()) {
                return;
            }
            if (currentLink == ComponentRecordLink.LINK_PLAYING_ERROR) {
                return;
            }
            if (speeches.get(position).getType() == 2) {
                if (currentLink == ComponentRecordLink.LINK_PRE_NEXT_QUESTION) {
                    return;
                }
            }

            LogUtils.e("reStart", ":" + currentLink);
            SDKLogUtils.log("reStart", "" + currentLink);
            doCurrentLink(currentLink);
        }

    }

    /**
     * TTS重新启动
     */
    public void reStartTts() {
        SDKLogUtils.log("ENV 话术下载中 :");
        isPause = false;
        loadingShow("话术下载中...");
        // With no helpers yet, the fetch starts over through downloadTTSFile instead of restarting
        // a helper.
        if (ttsPlayHelpers.isEmpty() || ttsPlayHelpers.get(position) == null) {
            SDKLogUtils.log("ENV reStartTts 话术下载中2");
            downloadTTSFile();
            return;
        }
        SDKLogUtils.log("ENV reStartTts 话术下载中1");
        // The helper is given the current robot, which may have been recreated after going
        // offline.
        ttsPlayHelpers.get(position).setEvsaVelAIRobot(evsaVelAiRobot);
        // Armed before the restart so that a hang shows the timeout dialog after ten seconds.
        sendTtsDownloadTimeOut();
        ttsPlayHelpers.get(position).reStart(new TtsPlayHelper.TtsReStartEvent() {
            @Override
            public void onReStartFail(String evsaVelResult) {
                SDKLogUtils.log("ENV onReStartFail isTtsTimeOut:" + isTtsTimeOut);
                //异常弹窗
                final boolean timedOut = isTtsTimeOut;
                removeTtsDownloadTimeOut();
                if (!timedOut) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDestroy();
                            showTtsErrorDialog();
                        }
                    });

                }
            }

            @Override
            public void onReStartSuccess() {
                SDKLogUtils.log("ENV onReStartSuccess isTtsTimeOut:" + isTtsTimeOut);
                // Ignored once the timer has fired; otherwise the timer is cancelled on the UI
                // thread and playback goes on through the resume stage.
                if (!isTtsTimeOut) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeTtsDownloadTimeOut();
                            SDKLogUtils.log("语音重新启动成功");
                            isPause = false;
                            loadingDestroy();
                            currentLink = ComponentRecordLink.LINK_RESUME;
                            doCurrentLink(currentLink);
                        }
                    });

                }
            }
        });
    }

    private void sendTtsDownloadTimeOut() {
        // The flag is reset before scheduling; once release has set the handler to null, no timer
        // is scheduled.
        isTtsTimeOut = false;
        if (activityHandler != null) {
            activityHandler.sendEmptyMessageDelayed(TTS_DOWNLOAD_TIME_OUT, ttsDownloadTimeOutTime);
        }
    }

    private void removeTtsDownloadTimeOut() {
        // Resets the flag too, so any cancel also clears a past timeout.
        isTtsTimeOut = false;
        if (activityHandler != null) {
            activityHandler.removeMessages(TTS_DOWNLOAD_TIME_OUT);
        }
    }

    @Override
    public void onSuccess(int recodeType, int position, int length, int positionPlay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any success cancels the download timer, including one from the cached-file
                // branch, which never armed it.
                removeTtsDownloadTimeOut();
                // A type 2 download counts as done only at its last part, at position length - 1
                // or beyond; other types count at once. For length 3, parts 0 and 1 only cancel
                // the timer, and part 2 moves on to the next item.
                if (recodeType != 2 || position >= (length - 1)) {
                    SDKLogUtils.log("获取语音话术成功");
                    downQuestionIndex++;
                    downloadTTSFile();
                }

                // The first success leaves the initial stage and starts playing item 0.
                if (currentLink == ComponentRecordLink.LINK_INIT) {
                    currentLink = ComponentRecordLink.LINK_FIRST;
                    SDKLogUtils.log("话术初始化成功");
                    startSpeech();
                }

                // Playback that waited for this audio continues now, unless the page is paused.
                if (isGetTTS) {
                    isGetTTS = false;
                    loadingDestroy();
                    currentLink = ComponentRecordLink.LINK_PRE_QUESTION;
                    if (!isPause) {
                        doCurrentLink(currentLink);
                    }
                }
            }
        });
    }

    @Override
    public void onFail(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLogUtils.log("ENV 下载语音文件失败", downQuestionIndex + msg);
                // Only a failure of the first item cancels the timer and shows the error dialog
                // and a toast; failures of later items are only logged.
                if (downQuestionIndex == 0) {
                    removeTtsDownloadTimeOut();
                    showTtsErrorDialog();
                    UIAction.makeToast(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 关闭页面
     *
     * @param type
     */
    @Override
    public void toFinishActivity(int type) {

        // Resources are released first, for every type including the default branch.
        release();
        SDKLogUtils.log(TAG, "AiSelfEnviromentDetectActivity  toFinishActivity:" + type);
        Intent intent;
        switch (type) {
            case FinishStateType.FINISH_STATUS_CANCEL:
            case FinishStateType.FINISH_STATUS_ERROR:
                // Cancel and error both clear the cached video folder and report a user exit to
                // the host.
                FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
                okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                break;

            case FinishStateType.FINISH_STATUS_RESTART_RECORD:
                FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
                //人工点击重新录制
                if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecordResult.targetModel) {
                    intent = new Intent();
                    intent.putExtra("finishStatus", type);
                    intent.setClass(context, PrepareRecordActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                }
                break;

            case FinishStateType.FINISH_STATUS_TIME_OUT:
                FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
                //超时后重新录制
                if (BusinessData.getInstance().getTargetModel() == TargetModel.TargetModelRecordResult.targetModel) {
                    intent = new Intent();
                    intent.putExtra("finishStatus", type);
                    intent.setClass(context, PrepareRecordActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_TIME_OUT, "用户长时间无操作"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 返回唤起方
     */
    private void okAndFinish(EvsaVelResult evsaVelResult) {
        // The listener is removed before release, which sets mEvsaVelSDK to null. The result then
        // goes to the component's error event, and the component is released before the page
        // finishes.
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
        release();
        BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(evsaVelResult.errCode, evsaVelResult.errMsg));
        BRAiSelfOpenAccountSDK.getInstance().release();//释放资源
        finish();
    }

    /**
     * 播放话术，isLastQuestion为true时先切到下一条
     */
    public void playQuestion(boolean isLastQuestion) {
        // Advances first when asked, then stops if no item is left.
        if (isLastQuestion) {
            position++;
        }
        if (isSpeechOver()) {
            return;
        }

        // Retry and next stages drop the view's previous TTS before the new item plays.
        if (currentLink == ComponentRecordLink.LINK_PRE_RETRY_QUESTION || currentLink == ComponentRecordLink.LINK_PRE_NEXT_QUESTION) {
            speechShowView.destroyTts();
        }

        currentLink = ComponentRecordLink.LINK_PRE_QUESTION;
        playQuestion(position);
    }

    /**
     * 播放指定位置的话术，未下载时先下载
     */
    private void playQuestion(int position) {
        // get throws when the list is shorter than position + 1; the catch treats that like a
        // missing helper, and isGetTTS makes onSuccess start playback after the fetch.
        try {
            if (ttsPlayHelpers.get(position) == null) {
                isGetTTS = true;
                loadingShow("话术下载中,请稍等...");
                downloadTTSFile();
                return;
            }
        } catch (Exception e) {
            isGetTTS = true;
            loadingShow("话术下载中,请稍等...");
            downloadTTSFile();
            return;
        }
        if (speechShowView == null) {
            return;
        }
        // The start is deferred by 200 ms, and the task checks isRelease because release may have
        // set the views to null in the meantime.
        speechShowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRelease) {
                    return;
                }
                if (!isSpeechOver()) {
                    SDKLogUtils.log("播报话术语音：第" + (position + 1) + "题");
                    TtsPlayHelper helper = ttsPlayHelpers.get(position);
                    int speechType = speeches.get(position).getType();
                    // Item type 1 gives record type 3, type 2 gives 5 and any other gives -1; the
                    // built-in prompt has type 0, so -1.
                    helper.setRecordType(speechType == 1 ? 3 : speechType == 2 ? 5 : -1);
                    helper.setQuestion(speeches.get(position).getQuestion());
                    helper.setAnswer(speeches.get(position).getAnswer());
                    speechShowView.setChangeTextColor("#FF2231");
                    speechShowView.setSpeechAnswer(speeches.get(position).getAnswer());
                    speechShowView.setSpeechType(speechType);
                    speechShowView.setOpenRecordSpeech(false);
                    // Type 2 items show their text without movement; all others move it.
                    if (speechType == 2) {
                        speechShowView.setOpenMoveText(false);
                    } else {
                        speechShowView.setOpenMoveText(true);
                    }
                    speechShowView.setSpeechQuestion(speeches.get(position).getQuestion());
                    speechShowView.setTtsPlayHelper(helper);
                    speechShowView.setPlayEvent(new SpeechShowView.PlayEvent() {
                        @Override
                        public void onError(String errorMsg) {
                            SDKLogUtils.log("ENV onError errorMsg:" + errorMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Switched on the UI thread; the error stage shows the TTS
                                    // error dialog and makes pause and reStart leave the stage
                                    // alone.
                                    currentLink = ComponentRecordLink.LINK_PLAYING_ERROR;
                                    doCurrentLink(currentLink);
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            SDKLogUtils.log("播放完毕 onFinish isPlayFinsh:" + isPlayFinsh);
                            // Marks the prompt finished so the volume button can replay it;
                            // doCurrentLink has no case for the waiting-answer stage.
                            isPlayFinsh = true;
                            currentLink = ComponentRecordLink.LINK_WAITING_ANSWER;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onPause() {
                            // Lets reStart resume after a pause that started inside the view.
                            isPause = true;
                        }

                        @Override
                        public void onPlay() {
                            // The playing stage makes a later reStart resume the current audio
                            // instead of replaying it from the start.
                            currentLink = ComponentRecordLink.LINK_PLAYING_QUESTION;
                        }

                        @Override
                        public void onResume() {
                            currentLink = ComponentRecordLink.LINK_PLAYING_QUESTION;
                        }

                        @Override
                        public void onStop() {
                        }
                    });
                    // Cleared just before starting so that pauses from now on are tracked.
                    isPause = false;
                    speechShowView.startPlay();
                }
            }
        }, 200L);
    }

    /**
     * 话术是否已全部播报
     */
    private boolean isSpeechOver() {
        // With one item, position 1 is past the end; the stage becomes all-complete, which
        // doCurrentLink does not act on, and the callers stop.
        if (position > speeches.size() - 1) {
            SDKLogUtils.log("话术播报完毕");
            currentLink = ComponentRecordLink.LINK_ALL_COMPLETE;
            doCurrentLink(ComponentRecordLink.LINK_ALL_COMPLETE);
            return true;
        }
        return false;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Skipped in the error stage so the error dialog's recovery stays in charge; otherwise the
        // view is paused once and isPause lets reStart or onRestart resume it later.
        if (currentLink == ComponentRecordLink.LINK_PLAYING_ERROR) {
            return;
        }
        if (!isPause && speechShowView != null) {
            if (speechShowView != null) {
                speechShowView.pausePlay();
            }
            isPause = true;
        }

    }

    /**
     * 释放资源
     */
    public void release() {
        SDKLogUtils.log(TAG, "AiSelfEnviromentDetectActivity  isRelease:" + isRelease);
        // Views, dialogs, the handler and the SDK links are each dropped and set to null here;
        // later calls only log.
        if (!isRelease) {
            SDKLogUtils.log(TAG, "AiSelfEnviromentDetectActivity release start");
            loadingDestroy();
            if (businessDialogManger != null) {
                businessDialogManger.dismissAllDialog();
                businessDialogManger.release();
                businessDialogManger = null;
            }
            if (speechShowView != null) {
                speechShowView.destroyTts();
                speechShowView.release();
                speechShowView = null;
            }
            if (activityHandler != null) {
                SDKLogUtils.log("移除Handler");
                activityHandler.removeMessages(TTS_DOWNLOAD_TIME_OUT);
                // removeCallbacksAndMessages(null) clears every pending message and callback of
                // the handler, not only the timer.
                activityHandler.removeCallbacksAndMessages(null);
                activityHandler = null;
            }
            if (mEvsaVelSDK != null) {
                // The robot is destroyed by its stored id, then both listeners are removed and the
                // room is left.
                mEvsaVelSDK.destroyRobot(mRobotId);
                mEvsaVelSDK.unregisterLinkCloseEvent(this);
                mEvsaVelSDK.unregisterSessionKeepEvent(this);
                mEvsaVelSDK.leaveRoom();
                mEvsaVelSDK = null;
            }
            isRelease = true;
            SDKLogUtils.log(TAG, "AiSelfEnviromentDetectActivity release finsh");
        }
    }

    private void allRestart(boolean isTTSError) {
        // Resumes only if the page was paused, because reStart checks isPause.
        reStart();
    }

    /**
     * 检测话术语音文件是否存在
     */
    private void checkTTSFile() {
        // If the file is already cached, no robot is created. The helper is then built with the
        // current evsaVelAiRobot, which on the first pass has not been assigned yet.
        String fileName = Base64ToFileUtils.getMD5FileName(speeches.get(downQuestionIndex).getQuestion()) + "500";
        String filePath = FileUtils.getDiskCacheDir(context) + "/EvsaVel/TTS";
        // When the cached mp3 exists, the helper is filled through downloadNoSpeechFile with this
        // page as its listener, and no timer is armed; otherwise a robot is created and
        // onRobotCreate starts the download.
        boolean isConform = Base64ToFileUtils.isExitFile(filePath, fileName, "mp3");
        if (isConform) {
            SDKLogUtils.log("已存在语音话术文件，无需创建机器人下载");
            ttsPlayHelper = new TtsPlayHelper(context, evsaVelAiRobot);
            ttsPlayHelpers.add(ttsPlayHelper);
            ttsPlayHelper.setDownloadType(speeches.get(downQuestionIndex).getType());
            ttsPlayHelper.downloadNoSpeechFile(speeches.get(downQuestionIndex).getQuestion(), this);
        } else {
            SDKLogUtils.log("不存在语音话术文件，创建机器人下载");
            createRobot();
        }
    }

    private void setQuestionTitleViewByType() {
        // Shows the current item's text before any audio is ready; does nothing for an empty list
        // or for a position past the end.
        if (speeches != null && !speeches.isEmpty()) {
            if (position > speeches.size() - 1) {
                return;
            }
            int speechType = speeches.get(position).getType();
            speechShowView.setSpeechQuestion(speeches.get(position).getQuestion());
            speechShowView.setSpeechAnswer(speeches.get(position).getAnswer());
            speechShowView.setSpeechType(speechType);
        }
    }

    public void showFinishConfirmDialog(int ivLogo, String title, String msg, int finishStatus) {
        // Stored before showing so that the dialog's resume callback finishes with this status.
        this.finishStatus = finishStatus;
        loadingDestroy();
        if (businessDialogManger != null) {
            businessDialogManger.showFinishConfirmDialog(ivLogo, title, msg, finishStatus);
        }
    }

    @Override
    public void onRobotDestroy(String reason) {
        // Confirming the offline dialog creates a new robot, whose onRobotCreate sets a fresh id.
        mRobotId = null;
        SDKLogUtils.log("机器人离线");
        SDKLogUtils.log("AI ROBOT DESTROY");
        showAiOutLineDialog();
    }


    /**
     * Holds the page weakly so a pending timeout does not keep a finished page in memory; a
     * message that arrives after the page is gone is dropped.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<AiSelfEnviromentDetectActivity> weakReferenceInstance;

        public ActivityHandler(AiSelfEnviromentDetectActivity activity) {
            weakReferenceInstance = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AiSelfEnviromentDetectActivity activity = weakReferenceInstance.get();
            if (activity != null && msg.what == activity.TTS_DOWNLOAD_TIME_OUT) {
                //超时任务
                activity.isTtsTimeOut = true;
                activity.loadingDestroy();
                activity.showTtsTimeOutDialog();
            }
        }
    }

    @Override
    public void showTtsTimeOutDialog() {
        SDKLogUtils.log("弹出话术下载超时对话框");
        // Each show method checks the manager, which release sets to null.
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

    @Override
    public void showExitDialog(String msg) {
        // The exit and face-detect dialogs also require context, which initView sets.
        if (context != null) {
            if (businessDialogManger != null) {
                businessDialogManger.showExitDialog(R.mipmap.aiselfopenaccount_ic_tip, "温馨提示", msg);
            }
        }
    }

    public void showFaceDetectDialog(String msg) {
        if (context != null) {
            if (businessDialogManger != null) {
                businessDialogManger.showFaceDetectDialog(R.mipmap.aiselfopenaccount_ic_tip, "温馨提示", msg);
            }
        }
    }

    @Override
    public void showAiOutLineDialog() {
        SDKLogUtils.log("弹出AI网络错误对话框1");
        if (businessDialogManger != null) {
            businessDialogManger.showAiOutLineDialog();
        }
    }

}
