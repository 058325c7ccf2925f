/*
 * Runs one AI-guided self-recording session from setup to exit. onCreate copies the font and logo
 * assets, builds the component manager and the speech fragment, and joins the room. Once the room
 * is joined it opens the camera and microphone and loads the script, either from the component
 * parameters (local mode) or from the server. After that the chain is event-driven: robot creation
 * runs the current link, fragment init starts recording, recording start begins speech, speech
 * completion stops recording, and the finished video is routed through toFinishActivity. Face,
 * liveness and answer callbacks clear four pass flags that go to the completion screen as extras.
 * Every exit path goes through release(), which the isRelease flag limits to one teardown.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.evsavel.aiselfrecordsdk.config.BusinessDialogShowModel;
import com.evsavel.aiselfrecordsdk.eventtrack.EventTrackManager;
import com.evsavel.aiselfrecordsdk.eventtrack.EventType;
import com.evsavel.aiselfrecordsdk.eventtrack.SegmentType;
import com.evsavel.aiselfrecordsdk.fragment.SpeechCallback;
import com.evsavel.aiselfrecordsdk.fragment.SpeechNewFragment;
import com.evsavel.aiselfrecordsdk.model.QualityItem;
import com.evsavel.aiselfrecordsdk.util.business.BusinessDialogManager;
import com.evsavel.aiselfrecordsdk.util.business.GetBusinessDataUtils;
import com.evsavel.aiselfrecordsdk.util.business.QualityItemUtil;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.aiselfrecordsdk.util.business.SubmitBusinessDataUtils;
import com.evsavel.aiselfrecordsdk.view.EvsaVelAIComponentManager;
import com.evsavel.aiselfrecordsdk.view.LoadingView;
import com.evsavel.aiselfrecordsdk.view.RecordTipView;
import com.evsavel.common.speech.Speech;
import com.evsavel.common.speech.SpeechCharDispose;
import com.evsavel.common.util.Base64BitmapUtil;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Receives clicks, component-manager recording and robot events, link-close and session-keep
 * notices from the SDK, and every speech-fragment callback. All of them change the shared fields
 * below and either show a dialog or call toFinishActivity.
 */
@NBSInstrumented
public class RecordVerifyActivity extends BRBaseAiRecordActivity implements View.OnClickListener, EvsaVelAIComponentManager.EvsaVelAIComponentManagerEvent, EvsaVelLinkCloseEvent, EvsaVelSessionKeepEvent, SpeechCallback {

    /**
     * Public trace-unit slot that sits beside the instrumentation annotation on this class.
     */
    public NBSTraceUnit _nbs_trace;

    private RelativeLayout titleBarView;

    private TextView recordTitleText;

    /**
     * Holds the current script-playing fragment. retryRecord releases it and installs a new one,
     * so any code that keeps an older reference would talk to a released fragment; callers reach
     * it through this field.
     */
    private SpeechNewFragment speechFragment;

    /**
     * Becomes true one second after recording has started and speech has begun. retryRecord sets
     * it back to false. While it is false, segment-start callbacks are ignored.
     */
    private boolean isStartBusiness = false;

    /**
     * Elapsed recording length read from the "elapse" key of the finished-video JSON. It is
     * forwarded as the recordTime extra.
     */
    private int recordVideoTime; //视频时长

    /**
     * Tells onSpeechSegmentRecord whether the next segment call ends the current segment or starts
     * a new one. While it is true, each finished segment immediately starts the next one.
     */
    public boolean mIsSegmentRecord;//是否为片段录制

    /**
     * Trade number for the session. It comes from busSerialNumber in local mode or from the server
     * in system mode. It is passed to startVideoRecord and to the completion screen.
     */
    private String slTradeNo;

    /**
     * Component parameters serialized to a string in getIntentData. It is used only as the request
     * body for the system-mode business fetch.
     */
    private String paramData;

    /**
     * Script entries in play order. checkSpeeches fills the list in place; system mode replaces
     * the reference with the server's list. retryRecord hands the same list to the new fragment.
     */
    private List<Speech> mSpeeches = new ArrayList<>();

    private ArrayList<String> recordPaths;

    //录制tip试图
    private RecordTipView recordTipView;

    private LoadingView loadingView;

    //提示试图
    private BusinessDialogManager businessDialogManger;

    //组件试图
    private FrameLayout componentLayoutView;

    /**
     * Created in initComponent and set to null by release(). Most later uses check it for null, so
     * calls that arrive after teardown do nothing.
     */
    private EvsaVelAIComponentManager evsaVelAIComponentManager;//组件集成管理类

    /**
     * Once release() has run, this stays true and further calls return at once. onDestroy,
     * okAndFinish, toAgent and toFinishActivity can therefore all call release without tearing
     * down twice.
     */
    private boolean isRelease = false;

    /**
     * Counts how many times retryRecord has restarted the session.
     */
    private int retryRecordCount = 0;

    /**
     * File path of the finished video, read from "filePath" and forwarded to the completion
     * screen.
     */
    private String path;

    /**
     * Copied from the business data's process flag. True loads the script locally and finishes
     * without a server trade update; false fetches the script from the server and exits through
     * cancelBusiness.
     */
    private boolean isLocal = true;

    /**
     * Status saved when a finish-confirm or complete-confirm dialog is shown. If the user confirms
     * a dialog with error 34, toFinishActivity is called with this value.
     */
    private int finishStatus;

    /**
     * The four pass flags start as true, and initData and retryRecord set them back to true. Each
     * failure callback clears one of them, and toFinishActivity(1) sends all four to the
     * completion screen.
     */
    private boolean isPassFaceCompare = true;//人脸比对是否通过

    private boolean isPassFaceDetect = true;//人脸检测是否通过

    /**
     * Cleared when more faces than the allowed detect count are seen, so false means an extra
     * person was detected.
     */
    private boolean isMorePerson = true;//检测多人

    private boolean isAnswerRight = true;//复杂问答是否全对

    /**
     * Set when the SDK reports a dropped link. The finished-video callback then returns early, so
     * only the finish-confirm dialog decides what happens next.
     */
    private boolean isOnLinkClose = false;

    /**
     * Created on the UI thread in initData, so runnables posted here run on the main looper.
     * onDestroy removes all pending callbacks and sets this to null.
     */
    private ActivityHandler mHandler;

    /**
     * Timestamp in milliseconds. It is set when speech starts and set again in onStop; onRestart
     * measures how long the app was away from this value.
     */
    private long AiSelfRecordStartTime;

    /**
     * Used only as a target for postDelayed runnables. It keeps the activity through a
     * WeakReference, so a pending message does not keep the activity in memory.
     */
    public static class ActivityHandler extends Handler {

        private final WeakReference<RecordVerifyActivity> weakReferenceInstance;

        public ActivityHandler(RecordVerifyActivity instance) {
            weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordVerifyActivity instance = weakReferenceInstance.get();
        }
    }

    /**
     * Binds the tip and loading views and applies the immersive status bar with fitsSystemWindows.
     * The title bar field is not bound here.
     */
    private void initView() {
        recordTipView = findViewById(R.id.recordTipView);
        loadingView = findViewById(R.id.loadingView);
        //状态栏设置
        ImmersionBar.with(this).fitsSystemWindows(true).init();

    }

    /**
     * Restarts the current fragment after a dialog is cancelled or confirmed; it does nothing if
     * no fragment exists.
     */
    private void allRestart(boolean showRecordTip) {
        if (speechFragment != null) {
            speechFragment.onRestartFragment();
        }
    }

    /**
     * System-mode exit path. It posts a trade update, then maps the status to a result. Statuses 4
     * and 5 either report code 2100001 or, in the record-result target model, return to
     * PrepareRecordActivity. Statuses 2 and 3 report user exit. Any other status only closes the
     * loading view.
     */
    private void cancelBusiness(int status) {
        loadingShow("正在退出");
        // Both callbacks are empty, so the exit does not wait for this update. The loading view is
        // dismissed as soon as the call returns.
        SubmitBusinessDataUtils.updateTrade(1, 1, 1, new SubmitBusinessDataUtils.BusinessEvent() {
            @Override
            public void onBusinessSuccess(JSONObject data) {

            }

            @Override
            public void onBusinessFail(EvsaVelResult result) {

            }

        });
        loadingDestroy();
        if (status == 4) {
            if (BusinessData.getInstance().getTargetModel() != TargetModel.TargetModelRecordResult.targetModel) {
                EvsaVelResult result = new EvsaVelResult(2100001, "用户无操作退出"); //用户无操作退出
                okAndFinish(result);
            } else {
                Intent intent = new Intent();
                intent.putExtra("finishStatus", status);
                intent.setClass(context, PrepareRecordActivity.class);
                startActivity(intent);
                finish();
            }

        } else if (status == 5) {
            //删除本地视频缓存
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            if (BusinessData.getInstance().getTargetModel() != TargetModel.TargetModelRecordResult.targetModel) {
                EvsaVelResult result = new EvsaVelResult(2100001, "用户无操作退出"); //用户无操作退出
                okAndFinish(result);
            } else {
                Intent intent = new Intent();
                intent.putExtra("finishStatus", status);
                intent.setClass(context, PrepareRecordActivity.class);
                startActivity(intent);
                finish();
            }

        } else if (status == 2 || status == 3) {
            EvsaVelResult result = new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"); //用户主动退出
            okAndFinish(result);
        }
    }

    /**
     * Leaves a room still flagged as joined from an earlier session, so the join below starts
     * fresh. It also registers the link-close and session-keep listeners that release()
     * unregisters.
     */
    private void initSDK() {
        loadingShow("正在准备中");
        if (AiSelfRecordLibraryHelper.isInRoom) {
            EvsaVelSDK.getInstance().leaveRoom();
        }
        EventTrackManager.getInstance().addNewEventTracData("进入房间", "enterRoom", "", EventType.EventTypeSdkMethod, SegmentType.SegmentTypeInit);
        enterRoom(EvsaVelSDK.getInstance().myUserid);
        EvsaVelSDK.getInstance().registerLinkCloseEvent(this);
        EvsaVelSDK.getInstance().registerSessionKeepEvent(this);
    }

    /**
     * Joins the room named by the user id with an empty second argument. Everything after setup
     * depends on this callback: success opens the devices and loads the business info, and failure
     * closes the loading view and reports the SDK's own result code.
     */
    private void enterRoom(int myUserId) {
        EvsaVelSDK.getInstance().enterRoom(myUserId + "", "", new EvsaVelCallbackEvent() {
            @Override
            public void onCallbackEvent(EvsaVelResult evsaVelResult, JSONObject json) {
                if (evsaVelResult.errCode == 0) {
                    AiSelfRecordLibraryHelper.isInRoom = true;
                    // The camera and microphone are opened before the script loads, so the preview
                    // is live while the robot is being created.
                    evsaVelAIComponentManager.setVideoQuality(1);
                    evsaVelAIComponentManager.openCamera(0);
                    evsaVelAIComponentManager.openMicrophone();
                    initBusinessInfo();
                    EventTrackManager.getInstance().addNewEventTracData("进入房间成功", "enterRoom", "", EventType.EventTypeSdkMethod, SegmentType.SegmentTypeInit);

                } else {
                    EventTrackManager.getInstance().addNewEventTracData("进入房间失败", "enterRoom", "errCode:" + evsaVelResult.errCode + ",errMsg:" + evsaVelResult.errMsg, EventType.EventTypeSdkMethod, SegmentType.SegmentTypeInit);

                    loadingDestroy();
                    okAndFinish(evsaVelResult);
                }
            }
        });
    }

    /**
     * Turns the qualityRuleJsonStr array into Speech entries, keyed by each item's "type". If the
     * string is missing, it reports a parameter error and finishes. An item of any type other than
     * 3, 4 or 9 with an empty checkQuestion reports an error and stops parsing, leaving the items
     * parsed so far in mSpeeches. Types outside 0 to 9 are skipped without error. An empty result
     * reports an error but does not finish.
     */
    private void checkSpeeches() {
        String qualityRuleJsonStr = BusinessData.getInstance().getComponentParam().optString("qualityRuleJsonStr", null);
        if (qualityRuleJsonStr == null) { //业务参数为空检查导致异常问题
            BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "组件调用参数(话术格式)错误"));
            finish();
            return;
        }

        // The list is cleared in place, so a fragment already holding this same list sees the new
        // contents.
        mSpeeches.clear();
        //解析话术问题列表
        JSONArray jsonArr = new JSONArray(qualityRuleJsonStr);
        int length = jsonArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject qualityObj = (JSONObject) jsonArr.get(i);

            int qualityType = qualityObj.optInt("type");
            String checkQuestion_temp = qualityObj.optString("checkQuestion");
            // Types 3, 4 and 9 carry a media file instead of a question, so only those may have an
            // empty checkQuestion.
            if (qualityType != 3 && qualityType != 4 && qualityType != 9) {
                if (checkQuestion_temp.length() <= 0 || "".equals(checkQuestion_temp)) {
                    BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "组件调用参数(话术参数)错误"));
                    return;
                }
            }
            if (qualityType == 0) {
                Speech speech = new Speech();
                speech.setQuestion(checkQuestion_temp);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            } else if (qualityType == 1) {
                String expectAnswer = qualityObj.optString("expectAnswer");
                String rightAnswerStr = qualityObj.optString("rightAnswerStr");
                String errorAnswerStr = qualityObj.optString("errorAnswerStr");
                List<String> errorAnswerList = null;
                List<String> rightAnswerList = null;
                if (!StringUtil.isNullOrEmpty(errorAnswerStr)) {
                    // Answer lists split on both the ASCII comma and the full-width comma. For
                    // example, "A，B,C" becomes ["A","B","C"]. The right and error lists stay null
                    // when their string is empty, but the expected-answer list is always built.
                    errorAnswerList = Arrays.asList(errorAnswerStr.split("[,，]"));
                }
                if (!StringUtil.isNullOrEmpty(rightAnswerStr)) {
                    rightAnswerList = Arrays.asList(rightAnswerStr.split("[,，]"));
                }
                List<String> answersList = Arrays.asList(expectAnswer.split("[,，]"));
                // Timing resolves in three tiers: 0 by default, then the component-level value,
                // then the item's own value. For example, component asrTime 5 with item asrTime 8
                // gives 8, and an item without asrTime keeps 5.
                int answerWaitingTime = 0;
                int answerTimeOutTime = 0;
                if (BusinessData.getInstance().getComponentParam().has("asrTime")) {
                    answerWaitingTime = BusinessData.getInstance().getComponentParam().optInt("asrTime");
                }
                if (BusinessData.getInstance().getComponentParam().has("answerTimeOutTime")) {
                    answerTimeOutTime = BusinessData.getInstance().getComponentParam().optInt("answerTimeOutTime");
                }
                if (qualityObj.has("asrTime")) {
                    answerWaitingTime = qualityObj.optInt("asrTime");
                }
                if (qualityObj.has("answerTimeOutTime")) {
                    answerTimeOutTime = qualityObj.optInt("answerTimeOutTime");
                }
                Speech speech = new Speech();
                String question = checkQuestion_temp;
                // Only type 1 questions get placeholder substitution; the braces are escaped in
                // the pattern string. Types 0 and 2 keep their text as written.
                if (question.contains("{@userName}"))
                    question = SpeechCharDispose.getReplaceString(question, "\\{@userName\\}", BusinessData.getInstance().getCustName());
                if (question.contains("{@idCardNum}"))
                    question = SpeechCharDispose.getReplaceString(question, "\\{@idCardNum\\}", BusinessData.getInstance().getSocialID());
                speech.setAnswer(expectAnswer);
                speech.setQuestion(question);
                speech.setType(qualityType);

                speech.setErrorAnswerList(errorAnswerList);
                speech.setRightAnswerList(rightAnswerList);
                speech.setAnswers(answersList);
                speech.setAnswerWaitingTime(answerWaitingTime);
                speech.setAnswerTimeOutTime(answerTimeOutTime);
                mSpeeches.add(speech);
            } else if (qualityType == 2) {
                // Type 2 stores only the expected answer text, with no answer lists or timing.
                String expectAnswer = qualityObj.optString("expectAnswer");
                Speech speech = new Speech();
                speech.setAnswer(expectAnswer);
                speech.setQuestion(checkQuestion_temp);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            } else if (qualityType == 3) {
                // Types 3, 4 and 9 are parsed identically, keeping only the file id, URL, MD5 and
                // file type.
                String fileId = qualityObj.optString("fileId");
                String fileUrl = qualityObj.optString("fileUrl");
                String fileMd5 = qualityObj.optString("fileMd5");
                String fileType = qualityObj.optString("fileType");
                Speech speech = new Speech();
                speech.setFileId(fileId);
                speech.setFileMd5(fileMd5);
                speech.setFileType(fileType);
                speech.setFileUrl(fileUrl);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            } else if (qualityType == 4) {
                String fileId = qualityObj.optString("fileId");
                String fileUrl = qualityObj.optString("fileUrl");
                String fileMd5 = qualityObj.optString("fileMd5");
                String fileType = qualityObj.optString("fileType");
                Speech speech = new Speech();
                speech.setFileId(fileId);
                speech.setFileMd5(fileMd5);
                speech.setFileType(fileType);
                speech.setFileUrl(fileUrl);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            } else if (qualityType == 5) {
                // Types 5 to 8 re-read checkQuestion and store just the question text and the
                // type.
                String checkQuestion = qualityObj.optString("checkQuestion");
                Speech speech = new Speech();
                speech.setQuestion(checkQuestion);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            } else if (qualityType == 6) {
                String checkQuestion = qualityObj.optString("checkQuestion");
                Speech speech = new Speech();
                speech.setQuestion(checkQuestion);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            } else if (qualityType == 7) {
                String checkQuestion = qualityObj.optString("checkQuestion");
                Speech speech = new Speech();
                speech.setQuestion(checkQuestion);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            } else if (qualityType == 8) {
                String checkQuestion = qualityObj.optString("checkQuestion");
                Speech speech = new Speech();
                speech.setQuestion(checkQuestion);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            } else if (qualityType == 9) {
                String fileId = qualityObj.optString("fileId");
                String fileUrl = qualityObj.optString("fileUrl");
                String fileMd5 = qualityObj.optString("fileMd5");
                String fileType = qualityObj.optString("fileType");
                Speech speech = new Speech();
                speech.setFileId(fileId);
                speech.setFileMd5(fileMd5);
                speech.setFileType(fileType);
                speech.setFileUrl(fileUrl);
                speech.setType(qualityType);
                mSpeeches.add(speech);
            }
        }
        if (mSpeeches.isEmpty()) {
            BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "组件调用参数(话术格式)错误"));
        }

    }

    /**
     * Starts recording under the trade number once the fragment reports a successful init. A false
     * result does nothing here.
     */
    private void speechInitResult(boolean result, String msg) {
        if (result) {
            SDKLogUtils.log("业务开始办理");
            evsaVelAIComponentManager.startVideoRecord(slTradeNo);// 启动录像
        }
    }

    /**
     * The fragment is created before setFaceCompareBitmap because that method's background work
     * later writes into speechFragment. The fragment is mounted through the manager, which has
     * already been added to the emptied container.
     */
    private void initComponent() {
        componentLayoutView.removeAllViews();
        evsaVelAIComponentManager = new EvsaVelAIComponentManager(this);
        evsaVelAIComponentManager.setEvent(this);
        componentLayoutView.addView(evsaVelAIComponentManager);
        speechFragment = new SpeechNewFragment();
        setFaceCompareBitmap();
        speechFragment.setSpeechCallback(this);
        evsaVelAIComponentManager.replaceView(speechFragment);
    }

    /**
     * Decodes the customer photo on a worker thread. If the bitmap is 1000 KB or larger it is
     * compressed and the original is recycled. The single-photo list, pass score and failure limit
     * are then set on the fragment on the UI thread. With an empty photo, a failed decode or a
     * failed compression, nothing is set. The closing log line runs right after the thread starts,
     * not after processing.
     */
    private void setFaceCompareBitmap() {
        SDKLogUtils.log("图片处理开始时间", StringUtil.getCurrentTime());
        final String faceCompareImage = BusinessData.getInstance().getClientPhotoBase64Str();
        final int comparePassScore = BusinessData.getInstance().getComparePassScore();
        final int compareNoPassMaxCount = BusinessData.getInstance().getCompareNoPassMaxCount();
        if (!StringUtil.isNullOrEmpty(faceCompareImage)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap faceCompareBitmap = Base64BitmapUtil.base64ToBitmap(faceCompareImage);
                    final List<Bitmap> faceBitmapList = new ArrayList<>();
                    if (faceCompareBitmap != null) {

                        // The threshold uses decoded pixel bytes, not the Base64 length. For
                        // example, a 1200x1600 ARGB_8888 bitmap has 7,680,000 bytes, which is 7500
                        // KB, so it is compressed.
                        int bitmapSize = faceCompareBitmap.getByteCount() / 1024;
                        SDKLogUtils.log("压缩前base64大小", "faceCompareBitmap.getByteCount():" + faceCompareBitmap.getByteCount());
                        SDKLogUtils.log("压缩前base64大小", "bitmapSize:" + bitmapSize);

                        if (bitmapSize >= 1000) {
                            SDKLogUtils.log("图片压缩开始时间", StringUtil.getCurrentTime());
                            Bitmap faceBitmap = Base64BitmapUtil.compressBitmap(faceCompareBitmap);
                            if (faceBitmap == null) {
                                return;
                            }
                            SDKLogUtils.log("图片压缩结束时间", StringUtil.getCurrentTime());

                            SDKLogUtils.log("压缩后base64大小", "faceBitmap.getByteCount():" + faceBitmap.getByteCount());
                            SDKLogUtils.log("压缩后base64大小", "bitmapSize:" + faceBitmap.getByteCount() / 1024);
                            if (!faceCompareBitmap.isRecycled()) {
                                faceCompareBitmap.recycle();
                                SDKLogUtils.log("faceCompareBitmap.recycle()");
                            }
                            faceBitmapList.add(faceBitmap);
                        } else {
                            faceBitmapList.add(faceCompareBitmap);
                        }
                        // speechFragment is read when this runs, so after a retry the photos go to
                        // whichever fragment is current.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                speechFragment.setComparePhotos(faceBitmapList);
                                speechFragment.setComparePassScore(comparePassScore);
                                speechFragment.setCompareNoPassMaxCount(compareNoPassMaxCount);
                                SDKLogUtils.log("图片设置时间", StringUtil.getCurrentTime());
                            }
                        });

                    }
                }
            }).start();
        }
        SDKLogUtils.log("图片处理结束时间", StringUtil.getCurrentTime());
    }

    /**
     * Resets the pass flags, creates the handler on the UI thread and reads the
     * local-versus-system mode before any callback can use them.
     */
    private void initData() {
        isPassFaceCompare = true;
        isPassFaceDetect = true;
        isMorePerson = true;
        isAnswerRight = true;
        mHandler = new ActivityHandler(this);
        isLocal = BusinessData.getInstance().isProcessBool();
        LogUtils.e(TAG, "isLocal:" + isLocal);
    }

    /**
     * Snapshots the parameters before the room join so that the system-mode fetch in the join
     * callback has its request body.
     */
    private void getIntentData() {
        paramData = BusinessData.getInstance().getComponentParam().toString();
        initSDK();
    }

    /**
     * In local mode the script is parsed from the parameters and the trade number is read from
     * busSerialNumber. In system mode both come from the server, together with the quality items.
     * Each branch ends by creating the robot, whose callback runs the fragment's current link.
     */
    private void initBusinessInfo() {
        if (isLocal) { //本地业务
            SDKLogUtils.log("加载业务组件");
            checkSpeeches();
            slTradeNo = BusinessData.getInstance().getComponentParam().optString("busSerialNumber");
            SDKLogUtils.log("GetBusinessInfo Success tradeNo:" + slTradeNo);
            if (speechFragment != null) {
                speechFragment.setSpeeches(mSpeeches);
            }
            evsaVelAIComponentManager.createRobot();
        } else { //系统业务
            SDKLogUtils.log("加载系统业务组件");
            GetBusinessDataUtils.getInstance().getBusinessInfo(paramData, new GetBusinessDataUtils.BusinessEvent() {
                @Override
                public void onBusinessSuccess(String tradeNo, List<Speech> speeches, LinkedHashMap<String, QualityItem> qualityItems) {
                    slTradeNo = tradeNo;
                    LogUtils.e("GetBusinessInfo Success ", "slTradeNo:" + slTradeNo);
                    SDKLogUtils.log("GetBusinessInfo Success tradeNo:" + slTradeNo);
                    mSpeeches = speeches;
                    QualityItemUtil.getInstance().setQualityItemMap(qualityItems);
                    if (speechFragment != null) {
                        int compareNoPassMaxCount = BusinessData.getInstance().getCompareNoPassMaxCount();
                        speechFragment.setCompareNoPassMaxCount(compareNoPassMaxCount);

                        // The pass scores are added in a fixed order, CF first and then CSF, so
                        // the fragment can tell them apart by position.
                        ArrayList<Integer> comparePassScores = new ArrayList<>();
                        comparePassScores.add(QualityItemUtil.getInstance().getItemPassScore("CF"));
                        comparePassScores.add(QualityItemUtil.getInstance().getItemPassScore("CSF"));
                        int compareFaceCount = BusinessData.getInstance().getCompareFaceCount();
                        speechFragment.setCompareNum(compareFaceCount);

                        speechFragment.setComparePassScores(comparePassScores);
                        speechFragment.setSpeeches(speeches);
                        speechFragment.setRecordLinkConfig();
                    }
                    evsaVelAIComponentManager.createRobot();
                }

                @Override
                public void onBusinessFail(String failInfo) {
                    SDKLogUtils.log("GetBusinessInfo Fail " + failInfo);
                    loadingDestroy();
                    okAndFinish(new EvsaVelResult(2100003, failInfo));//交易数据获取失败
                }
            });
        }

    }

    /**
     * The order matters. The dialog manager exists before anything can show a dialog, the asset
     * paths are stored before recording, and initComponent creates the manager that the room-join
     * callback started by getIntentData uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfrecord_activity_record_verify);
        componentLayoutView = findViewById(R.id.componentLayoutView);
        initBusinessDialogManager();
        copyFile();
        initData();
        initView();
        initComponent();
        getIntentData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Copies the timestamp font and the logo from the assets into the cache "fonts" folder. A path
     * is stored in the business data only when the copy returns a path and the file exists;
     * otherwise the stored value is left unchanged.
     */
    private void copyFile() {
        String frontPath = FileUtils.copyAssetsToFile(context, "fonts/timestamp.ttf", FileUtils.getDiskCacheDir(context) + File.separator + "fonts" + File.separator);
        String logoPath = FileUtils.copyAssetsToFile(context, "fonts/aiselfrecord_ic_logo.png", FileUtils.getDiskCacheDir(context) + File.separator + "fonts" + File.separator);
        if (!StringUtil.isNullOrEmpty(frontPath)) {
            File frontFile = new File(frontPath);
            if (frontFile.exists()) {
                String recordFontPath = frontFile.getAbsolutePath();
                if (!StringUtil.isNullOrEmpty(recordFontPath)) {
                    BusinessData.getInstance().setRecordFrontPath(recordFontPath);
                }
            }
        }
        if (!StringUtil.isNullOrEmpty(logoPath)) {
            File logoFile = new File(logoPath);
            if (logoFile.exists()) {
                String recordLogoPath = logoFile.getAbsolutePath();
                if (!StringUtil.isNullOrEmpty(recordLogoPath)) {
                    BusinessData.getInstance().setRecordLogoPath(recordLogoPath);
                }
            }
        }
    }

    /**
     * Translates dialog results into session actions: retry, exit with status 2, restart, or hand
     * over to an agent. For the confirm button the error code decides the action. Code 26
     * recreates the robot only if it is no longer alive, codes 7 and 8 only log, code 34 finishes
     * with the saved finishStatus, and any other code restarts the fragment.
     */
    private void initBusinessDialogManager() {
        businessDialogManger = new BusinessDialogManager(context);
        businessDialogManger.setBusinessEvent(new BusinessDialogManager.BusinessEvent() {
            @Override
            public void onBusinessPause(int businessError) {
                allPause();
            }

            @Override
            public void onDealBtnEvent(BusinessDialogBtnEventType eventType, int businessError) {

                SDKLogUtils.log("onDealBtnEvent eventType:" + eventType);
                SDKLogUtils.log("onDealBtnEvent dialogType:" + businessError);
                if (eventType == BusinessDialogBtnEventType.EventTypeRetryRecord) {
                    retryRecord();
                } else if (eventType == BusinessDialogBtnEventType.EventTypeExit) {
                    // mIsBusinessExit is set before finishing so that a finished-video callback
                    // arriving during teardown does not also navigate.
                    mIsBusinessExit = true;
                    toFinishActivity(2);
                } else if (eventType == BusinessDialogBtnEventType.EventTypeCancel) {
                    allRestart(true);
                } else if (eventType == BusinessDialogBtnEventType.EventTypeSure) {
                    if (businessError == 26) {
                        // AI连接断开重连
                        if (evsaVelAIComponentManager != null && !evsaVelAIComponentManager.getRobot().isAlive()) {
                            evsaVelAIComponentManager.createRobot();
                            loadingShow("正在重新连接");
                        }
                    } else if (businessError == 8) {
                        // 下载TTS错误
                        SDKLogUtils.log("BUSINESS_TTS_ERROR");
                    } else if (businessError == 7) {
                        // 下载TTS超时
                        SDKLogUtils.log("BUSINESS_TTS_TIME_OUT");
                    } else if (businessError == 34) {
                        mIsBusinessExit = true;
                        toFinishActivity(finishStatus);
                    } else {
                        allRestart(true);
                    }
                } else if (eventType == BusinessDialogBtnEventType.EventTypeRetryAnswer) {
                    // 点击重新回答btn
                } else if (eventType == BusinessDialogBtnEventType.EventTypeNext) {
                    // 点击下一题btn
                } else if (eventType == BusinessDialogBtnEventType.EventTypeToAgent) {
                    toAgent();
                }
            }
        });
        // A dialog that is left unanswered ends the session as status 5.
        businessDialogManger.setTimeOutEvent(new BusinessDialogManager.TimeOutEvent() {
            @Override
            public void onTimeOut() {
                toFinishActivity(5);
            }
        });
    }

    /**
     * Keeps the screen on while the activity is visible; onStop clears the flag.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Stamps the time of leaving, closes the camera and microphone, and pauses the fragment.
     * onRestart uses the stamp to choose which interruption dialog to show.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        AiSelfRecordStartTime = new Date().getTime();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (evsaVelAIComponentManager != null) {
            evsaVelAIComponentManager.closeLocalDevice();
        }
        allPause();
    }

    /**
     * Always shows an interruption dialog on return, then reopens the devices. The away time is
     * truncated to whole seconds. For example, 15 s gives 15, which is over 10, so the dialog asks
     * for a full re-record. 10.9 s gives 10, which is not over 10, so the dialog offers continue
     * or exit.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        long currentTime = new Date().getTime();
        long offsetTime = (currentTime - AiSelfRecordStartTime) / 1000;
        SDKLogUtils.log("onRestart AiSelfRecordStartTime:" + AiSelfRecordStartTime);
        SDKLogUtils.log("onRestart currentTime:" + currentTime);
        SDKLogUtils.log("onRestart time:" + offsetTime);
        String tipString_appMinute = "本次视频录制操作异常中断，请选择\"继续录制\"或\"退出\"";
        String tipString = "本次视频录制操作异常中断，请重新录制";
        boolean isReRecord = false;
        if (offsetTime > 10) {
            isReRecord = true;
        } else {
            isReRecord = false;
            tipString = tipString_appMinute;
        }
        showBusinessStopDialog(R.mipmap.aiselfrecord_ic_tip, "操作中断", tipString, isReRecord);

        if (evsaVelAIComponentManager != null) {
            evsaVelAIComponentManager.openLocalDevice();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Stops the current fragment. It is used when the app goes to the background and when a dialog
     * pauses the business flow.
     */
    public void allPause() {
        if (speechFragment != null) {
            speechFragment.onStopFragment();
        }
    }

    /**
     * Both loading helpers post to the UI thread, so SDK callbacks on other threads can call them.
     * Once loadingView is null they do nothing.
     */
    public void loadingShow(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.showDialog(message);
                }
            }
        });

    }

    public void loadingDestroy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.destroy();
                }
            }
        });
    }

    public void setTitleBarColor(int color) {
        titleBarView.setBackgroundColor(color);
    }

    /**
     * Restarts the session without rejoining the room or recreating the robot. It resets the
     * flags, discards the partial recording, dismisses tip 124, and swaps in a new fragment. After
     * one second it gives the new fragment the photo, script and existing robot, then runs its
     * current link.
     */
    public void retryRecord() {
        isPassFaceCompare = true;
        isPassFaceDetect = true;
        isMorePerson = true;
        isAnswerRight = true;
        isLiving = true;
        mIsSegmentRecord = false;
        isStartBusiness = false;
        retryRecordCount++;
        evsaVelAIComponentManager.completeRecord(false);
        dismissRecordTip(124);
        speechFragment.release();
        evsaVelAIComponentManager.removeView(speechFragment);
        speechFragment = new SpeechNewFragment();
        evsaVelAIComponentManager.replaceView(speechFragment);
        speechFragment.setSpeechCallback(this);
        // The one-second delay gives the replaced fragment time to attach before it is configured.
        // If speechFragment is null by then, the runnable does nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (speechFragment != null) {
                    setFaceCompareBitmap();
                    speechFragment.setSpeeches(mSpeeches);
                    if (evsaVelAIComponentManager != null) {
                        speechFragment.setRobot(evsaVelAIComponentManager.getRobot());
                    }
                    speechFragment.doCurrentLink();
                }
            }
        }, 1000);
    }

    public String getSlTradeNo() {
        return slTradeNo;
    }

    public boolean isStartBusiness() {
        return isStartBusiness;
    }

    public BusinessDialogManager getBusinessDialogManger() {
        return businessDialogManger;
    }

    /**
     * Passes true, which is the finishing form of completeRecord. release() and retryRecord pass
     * false.
     */
    public void completeRecord() {
        SDKLogUtils.log("完成录制");
        if (evsaVelAIComponentManager != null) {
            evsaVelAIComponentManager.completeRecord(true);
        }
    }

    /**
     * The flag is set before the manager is called so that the segment-start callback passes its
     * gate and runs the current link.
     */
    public void segmentStartRecord() {
        SDKLogUtils.log("segmentStartRecord RecordType:" + BusinessData.getInstance().getRecordType());
        SDKLogUtils.log("segmentStartRecord RecordMode:" + BusinessData.getInstance().getRecordMode());
        SDKLogUtils.log("开始片段录制");
        mIsSegmentRecord = true;
        if (evsaVelAIComponentManager != null) {
            evsaVelAIComponentManager.segmentStartRecord();
        }
    }

    /**
     * 完成段录
     */
    public void segmentCompleteRecord() {
        // Passes false to end just this segment; segmentCompleteRecordOver passes true for the
        // final segment.
        SDKLogUtils.log("完成片段录制");
        if (evsaVelAIComponentManager != null) {
            evsaVelAIComponentManager.segmentCompleteRecord(false);
        }
    }

    public void segmentCompleteRecordOver() {
        SDKLogUtils.log("结束片段录制");
        if (evsaVelAIComponentManager != null) {
            evsaVelAIComponentManager.segmentCompleteRecord(true);
        }
    }

    /**
     * Clears the fragment's tip and the matching type on the tip view. Callers use type 1 for
     * face-position tips and 124 on retry.
     */
    public void dismissRecordTip(int recordTipType) {
        if (speechFragment != null) {
            speechFragment.dismissTip();
        }
        if (recordTipView != null) {
            recordTipView.dismissTip(recordTipType);
        }
    }

    /**
     * Types 1 and 2 are also mirrored on the fragment. Face-detect failures use 1 and compare or
     * liveness failures use 2. The tip view always gets the text.
     */
    public void showRecordLinkTip(int cameraTipType, String info) {
        if (cameraTipType == 1 || cameraTipType == 2) {
            if (speechFragment != null) {
                speechFragment.showTip(cameraTipType);
            }
        }
        recordTipView.showTip(cameraTipType, info);

    }

    public void showTtsErrorDialog() {
        SDKLogUtils.log("弹出话术下载失败对话框");
        if (businessDialogManger != null) {
            businessDialogManger.showTtsErrorDialog();
        }
    }

    public void showTtsTimeOutDialog() {
        SDKLogUtils.log("弹出话术下载超时对话框");
        if (businessDialogManger != null) {
            businessDialogManger.showTtsTimeOutDialog();
        }
    }

    public void showAiOutLineDialog() {
        SDKLogUtils.log("弹出AI网络错误对话框");
        if (businessDialogManger != null) {
            businessDialogManger.showAiOutLineDialog();
        }
    }

    public void showOcrDialog(String msg) {
        if (businessDialogManger != null) {
            businessDialogManger.showOcrDialog(msg);
        }
    }

    public void showOcrDialog(String idName, String idNumber) {
        if (businessDialogManger != null) {
            businessDialogManger.showOcrDialog(idName, idNumber);
        }
    }

    /**
     * Saves the status before showing the dialog, because the dialog's confirm button later reads
     * finishStatus for error 34.
     */
    public void showFinishConfirmDialog(int businessError, String title, String msg, int finishStatus) {
        this.finishStatus = finishStatus;
        loadingDestroy();
        if (businessDialogManger != null) {
            businessDialogManger.showFinishConfirmDialog(businessError, title, msg, finishStatus);
        }
    }

    /**
     * Each dialog helper does nothing after release() has set the manager to null, and some also
     * return when context is null.
     */
    public void showExitDialog(String msg, String title) {
        if (context == null) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showExitDialog(R.mipmap.aiselfrecord_ic_tip, title, msg);
        }
    }

    public void showSignExitDialog(String msg) {
        if (context == null) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showSignExitDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", msg);
        }
    }

    public void showErrorTipDialog(int businessError, String title, String msg) {
        if (businessDialogManger != null) {
            businessDialogManger.showErrorTipDialog(businessError, title, msg);
        }
    }

    /**
     * Sets the pending status to 1, the normal completion route, before asking the user to confirm
     * finishing despite failed answers.
     */
    public void showCompleteRecordConfirmDialog() {
        finishStatus = 1;
        loadingDestroy();
        if (businessDialogManger != null) {
            businessDialogManger.showCompleteRecordConfirmDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", "您的回答可能不符合要求且超过办理次数，请确认后完成录制");
        }
    }

    /**
     * The three face dialogs are skipped once the activity is destroyed, because late detector
     * callbacks can still arrive.
     */
    public void showFaceCompareDialog(int businessError, BusinessDialogInfo businessDialogInfo) {
        if (isDestroyed()) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showFaceCompareDialog(businessError, businessDialogInfo);
        }
    }

    public void showFaceDetectDialog(int businessError, BusinessDialogInfo businessDialogInfo) {
        if (isDestroyed()) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showFaceDetectDialog(businessError, businessDialogInfo);
        }
    }

    public void showFaceLivingDialog(int businessError, BusinessDialogInfo businessDialogInfo) {
        if (isDestroyed()) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showFaceLivingDialog(businessError, businessDialogInfo);
        }
    }

    public void showBusinessStopDialog(int businessError, String title, String msg, boolean isReRecord) {
        if (context == null) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showBusinessStopDialog(businessError, title, msg, isReRecord);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The top-left button does not exit directly; it asks for confirmation through the exit
        // dialog.
        if (v.getId() == R.id.title_left_img_btn) {//点击左上角的退出按钮
            showExitDialog("请确认是否退出业务办理", "温馨提示");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Back is consumed and turned into the exit confirmation, so the activity never closes on back
     * alone.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog("请确认是否退出业务办理", "温馨提示");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * release() does nothing if an exit path already ran it. Removing pending callbacks stops
     * delayed recording and speech runnables from touching released objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingDestroy();
        release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Tears down first, then reports the result to the SDK listener, releases the SDK and closes
     * the activity.
     */
    private void okAndFinish(EvsaVelResult evsaVelResult) {
        release();
        BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(evsaVelResult.errCode, evsaVelResult.errMsg));
        BRAiSelfRecordSDK.getInstance().release();
        finish();
    }

    /**
     * Ends the session with the to-agent code and an empty third field, in the same order as
     * okAndFinish.
     */
    public void toAgent(){
        SDKLogUtils.log("转人工录制");
        release();
        BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_TO_AGENT, "转人工客服", ""));
        BRAiSelfRecordSDK.getInstance().release();
        finish();
    }

    /**
     * Teardown order: devices, discarded recording, robot, dialogs, fragment, SDK listeners, then
     * the room. The room is left last, after everything that uses it has stopped.
     */
    private void release() {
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
            // Set to null whether or not a manager existed, which turns every later dialog helper
            // into a no-op.
            businessDialogManger = null;
            if (speechFragment != null) {
                speechFragment.release();
            }
            EvsaVelSDK.getInstance().unregisterLinkCloseEvent(this);
            EvsaVelSDK.getInstance().unregisterSessionKeepEvent(this);
            EvsaVelSDK.getInstance().leaveRoom();
            EventTrackManager.getInstance().addNewEventTracData("离开房间", "leaveRoom", "", EventType.EventTypeSdkMethod, SegmentType.SegmentTypeExit);
            isRelease = true;
            SDKLogUtils.log("释放录制资源结束", StringUtil.getCurrentTime());
        }
    }

    /**
     * Records the liveness outcome. On failure, the config entry "faceLivingNoPass" decides
     * between an inline tip of type 2 and a dialog.
     */
    @Override
    public void onFaceLivingSuccess(boolean isLiving) {
        this.isLiving = isLiving;
        SDKLogUtils.log("活体检测是否通过", ":" + isLiving);
        if (isLiving == false) {
            BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceLivingNoPass");
            if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
                showRecordLinkTip(2, businessDialogInfo.getToastMessage());
            } else {
                showFaceLivingDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
            }

        }
    }

    @Override
    public void onFaceCompareContent(String content) {

    }

    @Override
    public void onFaceDetectContent(String content) {

    }

    /**
     * A single wrong answer keeps isAnswerRight false for the rest of the attempt; only initData
     * or retryRecord resets it.
     */
    @Override
    public void onQuestionAnswerLoad(String question, String answer, boolean rightAnswer) {
        if (!rightAnswer) {
            isAnswerRight = false;
        }
    }

    @Override
    public void onSpeechStart() {

    }

    /**
     * A zero-delay post runs the stop after the current callback returns, on the handler's main
     * looper.
     */
    @Override
    public void onSpeechComplete() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (evsaVelAIComponentManager != null) {
                    evsaVelAIComponentManager.stopVideoRecord(); //结束录像
                }


            }
        }, 0);
    }

    /**
     * Each call switches between ending and starting a segment, based on mIsSegmentRecord.
     */
    @Override
    public void onSpeechSegmentRecord(int stopIndex) {
        if (mIsSegmentRecord) {
            segmentCompleteRecord();
        } else {
            segmentStartRecord();
        }
    }

    /**
     * Moves the init result to the UI thread before recording is started.
     */
    @Override
    public void onSpeechInit(boolean action, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speechInitResult(action, msg);

            }
        });

    }

    /**
     * The compare counts as failed if the face did not match or if an earlier liveness check
     * failed. Either way isPassFaceCompare is cleared.
     */
    @Override
    public void onFaceCompareResultTip(boolean isFacePass, String facePassContent) {
        if (isFacePass == false || isLiving == false) {
            isPassFaceCompare = false;
            BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceCompareNoPass");
            if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
                showRecordLinkTip(2, businessDialogInfo.getToastMessage());
            } else {
                showFaceCompareDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
            }
        }
    }

    /**
     * Compare errors and compare timeouts share the "faceCompareError" config entry, and in toast
     * mode both show its main message rather than its toast text.
     */
    @Override
    public void onFaceCompareError(EvsaVelResult result) {
        isPassFaceCompare = false;
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceCompareError");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(2, businessDialogInfo.getMessage());
        } else {
            showFaceCompareDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    /**
     * Reached when compare failures hit the limit set through setCompareNoPassMaxCount.
     */
    @Override
    public void onFaceCompareNoPassMaxCount() {
        isPassFaceCompare = false;
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceCompareNoPassMaxCount");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(2, businessDialogInfo.getToastMessage());
        } else {
            showFaceCompareDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    @Override
    public void onFaceCompareTimeOut() {
        isPassFaceCompare = false;
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceCompareError");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(2, businessDialogInfo.getMessage());
        } else {
            showFaceCompareDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    /**
     * More faces than allowed clears isMorePerson and shows a type-1 tip or a face-detect dialog.
     */
    @Override
    public void onFaceDetectMoreThanDetectNum() {
        isMorePerson = false;
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceDetectMoreFace");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(1, businessDialogInfo.getMessage());
        } else {
            showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    /**
     * The two face-out handlers that start with dismissRecordTip(1) remove the current face tip
     * before showing the new one; onFaceDetectOutToast does not.
     */
    @Override
    public void onFaceDetectOutMaxCount() {
        isPassFaceDetect = false;
        dismissRecordTip(1);
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceDetectOutMaxCount");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(1, businessDialogInfo.getToastMessage());
        } else {
            showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    @Override
    public void onFaceDetectOutTip() {
        isPassFaceDetect = false;
        dismissRecordTip(1);
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceDetectOut");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(1, businessDialogInfo.getToastMessage());
        } else {
            showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    @Override
    public void onFaceDetectOutToast() {
        isPassFaceDetect = false;
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceDetectOut");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(1, businessDialogInfo.getToastMessage());
        } else {
            showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    /**
     * A successful detection only removes the type-1 face tip. It never sets a cleared flag back
     * to true.
     */
    @Override
    public void onFaceDetectSuccess() {
        dismissRecordTip(1);
    }

    @Override
    public void onFaceDetectError(EvsaVelResult result) {
        isPassFaceDetect = false;
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceDetectError");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(1, businessDialogInfo.getToastMessage());
        } else {
            showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    /**
     * Liveness errors are treated the same as a failed liveness result: isLiving is cleared, and
     * later compare results are therefore treated as failed.
     */
    @Override
    public void onFaceLivingError(EvsaVelResult evsaVelResult) {
        isLiving = false;
        Log.e("onFaceLivingTestError", ":" + isLiving);
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("faceLivingNoPass");
        if (businessDialogInfo.getShowModel() == BusinessDialogShowModel.ShowToast) { //显示为toast
            showRecordLinkTip(2, businessDialogInfo.getToastMessage());
        } else {
            showFaceLivingDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo);
        }
    }

    /**
     * Default true; the liveness callbacks change it, retryRecord resets it, and
     * onFaceCompareResultTip reads it.
     */
    private boolean isLiving = true;

    @Override
    public void onArtificialChange() {

    }

    @Override
    public void onLinkCloseStatus(int errorId, String errorMessage) {
        SDKLogUtils.log("onLinkCloseStatus===>errCode" + errorId + "msg" + errorMessage);
        // Makes evsaVelAIComponentManagerDidFinishVideoRecord ignore the finish that follows the
        // dropped link.
        isOnLinkClose = true;
        BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("recordingLinkClose");
        // Status 3 routes the confirmation to the user-exit or cancel path in toFinishActivity.
        showFinishConfirmDialog(R.mipmap.aiselfrecord_ic_tip, businessDialogInfo.getTitle(), businessDialogInfo.getMessage(), 3);
    }

    /**
     * Only an errMsg equal to "0" is treated as unstable network; the user is then offered the
     * exit dialog.
     */
    @Override
    public void onSessionKeep(EvsaVelResult evsaVelResult) {
        SDKLogUtils.log("onSessionKeep===>errCode" + evsaVelResult.errCode + "msg" + evsaVelResult.errMsg);
        if ("0".equals(evsaVelResult.errMsg)) {
            SDKLogUtils.log("Network instability，keep session");
            BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("recordingSessionKeep");
            showExitDialog(businessDialogInfo.getMessage(), businessDialogInfo.getTitle());
        }
    }

    /**
     * A recording error asks the user to finish with status 3. On success, speech starts after one
     * second, the session is marked started and the start time is stamped for onRestart.
     */
    @Override
    public void evsaVelAIComponentManagerDidStartVideoRecord(EvsaVelResult evsaVelResult, final JSONObject jsQualityRuleListConfig) { //开始录制
        if (evsaVelResult.errCode != 0) {
            showFinishConfirmDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", "录像错误！请重新开始", 3);
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speechFragment.startSpeech();
                isStartBusiness = true;
                AiSelfRecordStartTime = new Date().getTime();
            }
        }, 1000);
    }

    /**
     * Only runs the next link when the session has started and segment mode is on. Other
     * segment-start events are dropped.
     */
    @Override
    public void evsaVelAIComponentManagerSegStartVideoRecord(EvsaVelResult evsaVelResult, JSONObject jsQualityRuleListConfig) { //开始片段录制
        if (!isStartBusiness || !mIsSegmentRecord) {
            return;
        }
        if (speechFragment != null) {
            speechFragment.doCurrentLink();
        }
    }


    /**
     * Ignores the result after a dropped link or an exit the user chose. Otherwise, on the next
     * main-looper turn, it stores the path and elapsed time. It finishes with status 1 only when
     * "recordTagData" is present, after storing it wrapped as {"list": [...]}. Without tag data
     * the values are stored and the activity stays.
     */
    @Override
    public void evsaVelAIComponentManagerDidFinishVideoRecord(EvsaVelResult evsaVelResult, final JSONObject jsObjVideoInfo) {
        SDKLogUtils.log("VideoRecordFinish:" + jsObjVideoInfo.toString());
        if (evsaVelResult.errCode != 0) {
            showFinishConfirmDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", "录像错误！请重新开始", 3);
            return;
        }
        LogUtils.e("VideoRecordFinish:", jsObjVideoInfo.toString());

        //链接断开了
        if (isOnLinkClose) {
            SDKLogUtils.log("onLinkClose", "不处理录像结束");
            return;
        }

        if (mIsBusinessExit) { //退出留在此页面不再触发
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                path = jsObjVideoInfo.getString("filePath");
                recordVideoTime = jsObjVideoInfo.optInt("elapse");
                JSONArray recordTagData = jsObjVideoInfo.optJSONArray("recordTagData");
                if (recordTagData != null) {
                    JSONObject recordTagJson = new JSONObject();
                    recordTagJson.put("list", recordTagData);
                    BusinessData.getInstance().setRecordTagData(recordTagJson.toString());
                    toFinishActivity(1);
                }
            }
        }, 0);
    }

    /**
     * In segment mode each finished segment starts the next one at once, so recording continues
     * until segment mode is turned off.
     */
    @Override
    public void evsaVelAIComponentManagerSegFinishVideoRecord(EvsaVelResult evsaVelResult, final JSONObject jsObjVideoInfo) { //片段录制结束
        if (mIsSegmentRecord) {
            segmentStartRecord();
        }
    }

    /**
     * Also fires after a reconnect from error 26. It closes that "reconnecting" loading view and
     * runs the current link again on the new robot.
     */
    @Override
    public void evsaVelAIComponentManagerRobotCreate(EvsaVelAIRobot robot, EvsaVelResult evsaVelResult) {
        if (speechFragment != null) {
            speechFragment.setRobot(robot);

            loadingDestroy();

            LogUtils.e("AIComponentManagerRobotCreate", " start download tts file");
            speechFragment.doCurrentLink();
        }
    }

    /**
     * Clears the fragment's robot and asks for a new one, as long as a fragment and a manager both
     * still exist.
     */
    @Override
    public void evsaVelAIComponentManagerRobotDestroy(EvsaVelResult evsaVelResult) {
        if (speechFragment != null) {
            speechFragment.setRobot(null);
            SDKLogUtils.log("AI ROBOT DESTROY");

            if (evsaVelAIComponentManager != null)
                evsaVelAIComponentManager.createRobot();
        }
    }

    /**
     * Always releases first, then routes by status. 1 opens the completion screen with the video
     * and the pass flags. 2 and 3 delete the cached video and report user exit, locally or through
     * cancelBusiness. 4 and 5 delete the cached video, then go through cancelBusiness in system
     * mode; in local mode they report a code or return to the prepare screen. Other values only
     * release.
     */
    public void toFinishActivity(int finishStatus) {
        release();
        SDKLogUtils.log(TAG, " toFinishActivity:" + finishStatus);
        if (finishStatus == 1) {
            Intent intent = new Intent();
            intent.putExtra("tradeNo", slTradeNo);
            intent.putExtra("path", path);
            intent.putExtra("recordTime", recordVideoTime);
            intent.putExtra("finishStatus", finishStatus);

            intent.putExtra("isPassFaceCompare", isPassFaceCompare);
            intent.putExtra("isPassFaceDetect", isPassFaceDetect);
            intent.putExtra("isMorePerson", isMorePerson);
            intent.putExtra("isAnswerRight", isAnswerRight);

            intent.setClass(context, CompleteRecordActivity.class);
            startActivity(intent);
            finish();
        } else if (finishStatus == 2) {
            //删除本地视频缓存
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            // Local sessions have no server trade to cancel, so they report user exit directly.
            if (isLocal) { //本地业务 录制中途退出
                EvsaVelResult result = new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"); //用户主动退出
                okAndFinish(result);
                return;
            }

            cancelBusiness(finishStatus);

        } else if (finishStatus == 3) {
            //删除本地视频缓存
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            if (isLocal) {
                EvsaVelResult result = new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"); //用户主动退出
                okAndFinish(result);
                return;
            }
            cancelBusiness(finishStatus);

        } else if (finishStatus == 4) { // 中途退出
            //删除本地视频缓存
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            if (!isLocal) {
                cancelBusiness(finishStatus);
                return;
            } else {
                // The record-result target model returns to PrepareRecordActivity with the status
                // instead of ending the SDK flow.
                if (BusinessData.getInstance().getTargetModel() != TargetModel.TargetModelRecordResult.targetModel) {
                    EvsaVelResult result = new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"); //用户主动退出
                    okAndFinish(result);
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("finishStatus", finishStatus);
                    intent.setClass(context, PrepareRecordActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (finishStatus == 5) {
            //删除本地视频缓存
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            if (!isLocal) {
                cancelBusiness(finishStatus);
                return;
            } else {
                if (BusinessData.getInstance().getTargetModel() != TargetModel.TargetModelRecordResult.targetModel) {
                    // A local timeout outside the record-result target model reports the timeout
                    // code, not user exit.
                    EvsaVelResult result = new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_TIME_OUT, "用户长时间无操作"); //用户长时间无操作
                    okAndFinish(result);
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("finishStatus", finishStatus);
                    intent.setClass(context, PrepareRecordActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }


    /**
     * Set by the exit and error-34 dialog buttons before finishing, so the finished-video callback
     * returns without navigating.
     */
    private boolean mIsBusinessExit;

    /**
     * Reads the platform's status_bar_height dimension in pixels. If the lookup returns id 0,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * These two methods switch the agreeSign flag on and off.
     */
    public void startSignAgree() {
        agreeSign = true;
    }

    public void stopAgreeSign() {
        agreeSign = false;
    }

    private boolean agreeSign = false;

}
