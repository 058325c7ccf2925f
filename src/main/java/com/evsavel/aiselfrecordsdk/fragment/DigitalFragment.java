/*
 * Runs a spoken four-digit check inside the video verification flow. A voice tip plays first, and
 * the start button appears when it ends; a click captures a face picture and opens live Chinese
 * speech recognition with this fragment as its listener. When recognition is ready, a random
 * Chinese digit is lit in each of four views in turn, and their expected characters are collected.
 * After the last view finishes, a Timer ticks through FragmentHandler on the main thread and
 * compares the recognized digits with the expected ones. A match leads to the next step of
 * VideoVerifyActivity; a mismatch or timeout shows an error tip.
 */
package com.evsavel.aiselfrecordsdk.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.activity.VideoVerifyActivity;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.util.UIAction;
import com.evsavel.aiselfrecordsdk.view.LyricTextView;
import com.evsavel.common.util.Base64BitmapUtil;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.ai.AIAsrOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAIASREvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.util.json.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自助开户报数字
 */
@NBSInstrumented
public class DigitalFragment extends EvsaVelAIBaseView implements View.OnClickListener, EvsaVelAIASREvent {

    /**
     * Base delay of 1000 ms: duration of the first digit's animation, duration per text character
     * for later digits, the timer's initial delay and the pause before success.
     */
    private static final int DEF_DELAY_TIME = 1000;

    /**
     * Message codes handled by FragmentHandler: a periodic result check, and the success
     * transition sent once a match is found.
     */
    private static final int DIGITAL_VERIFY_RESULT = 1;
    private static final int DIGITAL_VERIFY_SUCCESS = 2;
    /**
     * Repeats the result check every verifyTime ms; cancelled once an outcome is fixed, on reset
     * and on view destruction.
     */
    private Timer verifyTimer;
    /**
     * The four digit views in reading order; reset() rebuilds the read iterator from this list.
     */
    private ArrayList<LyricTextView> digitalViewList;
    /**
     * Chinese digit characters extracted from every recognition result of the current session,
     * appended in arrival order.
     */
    private StringBuilder digitalResultBuilder;
    /**
     * Chinese characters of the digits shown so far, i.e. the text the user is expected to read.
     */
    private StringBuilder digitalBuilder;
    private ObjectAnimator mDigitalAnimator;
    private FragmentHandler mFragmentHandler;

    private LyricTextView digitalView1;
    private LyricTextView digitalView2;
    private LyricTextView digitalView3;
    private LyricTextView digitalView4;
    private TextView btnDigitalStart;

    /**
     * Maps each Arabic digit that setDigitalAnimation can produce to the Chinese character
     * expected from recognition.
     */
    private HashMap<String, String> digitalMap;

    /**
     * Non-null while a recognition task is open, which stops a second task from starting; cleared
     * in onAIFinish or onAIError for the matching id.
     */
    private String digitalASRTaskId = null;
    private String digitalResult;
    /**
     * Number of timer ticks handled; drives the close request at 2 and the timeout after 5.
     */
    private int verifyCount = 0;
    /**
     * Outcome state: -1 pending, 0 timeout or empty result, 1 match, 2 mismatch.
     */
    private int isDigitalVerifySuccess = -1;

    private final List<LyricTextView> mReadContentViewList = new ArrayList<>();//显示读数的控件集合
    /**
     * Yields the next view to animate; it is exhausted after four digits and only reset() rebuilds
     * it.
     */
    private Iterator<LyricTextView> mContentViewIterator;
    private final int verifyTime = 500; //识别结果验证间隔
    private final int delayVerifyTime = 3 * 1000; //延时验证时间
    /**
     * Counts started animations; only when it is 0 is the fixed first-digit duration used, and
     * reset() does not clear it.
     */
    private int animatorIndex = 0;

    /**
     * Keeps only the Chinese digits 一 to 九 and 零 from recognized text; Arabic numerals or other
     * words add nothing.
     */
    private final String regEx = "[一二三四五六七八九零]";
    private final Pattern pattern = Pattern.compile(regEx);
    private StringBuffer digitalResultSb;


    @Override
    public void onErrorFragment() {
        super.onErrorFragment();
        // Stops recognition and animations and returns the views to placeholders so the check can
        // be rerun.
        reset();
    }

    @Override
    public void onRestartFragment() {
        super.onRestartFragment();
        isRelease = false;
        // Shows the start button again so the user can begin a new attempt.
        btnDigitalStart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopFragment() {
        super.onStopFragment();
        reset();
    }

    public DigitalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.DigitalFragment", container);
        View view = inflater.inflate(R.layout.aiselfrecord_fragment_digital, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.DigitalFragment");
        return view;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.DigitalFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.DigitalFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.DigitalFragment");
        super.onResume();
        isRunning = true;
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.DigitalFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created on the main thread, so messages sent from the Timer thread are handled on the
        // main thread.
        mFragmentHandler = new FragmentHandler(this);
        initData();
        initAI();
        initDigitalView(view);
        // Plays the spoken instruction 300 ms after the views are bound.
        mFragmentHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playNumberTip();
            }
        },300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFragmentHandler != null) {
            // Nulling the handler makes pending timer tasks skip sending, since they check it for
            // null.
            mFragmentHandler.removeCallbacksAndMessages(null);
            mFragmentHandler = null;
        }
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }

        // Closes the open recognition task unless the base class has already marked the fragment
        // released.
        if (!isRelease) {
            requestCloseDigitalVerify();
        }
    }

    /**
     * 播放语音提示
     *
     * @return void
     */
    private void playNumberTip() {
        playMedia(FileUtils.getDiskCacheDir(getActivity()) + "/EvsaVel/Tips/aiselfopenaccount_number_tips.wav", new EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent() {
            @Override
            public void onPlayStatus(int status, String data) {
                // The start button becomes visible only when the player reports status 4; other
                // statuses leave it hidden.
                if(status == 4){
                    btnDigitalStart.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 初始化Ai机器人
     */
    private void initAI() {
        setRobot(((VideoVerifyActivity) getActivity()).getEvsaVelAiRobot());
    }

    /**
     * @return void
     */
    private void initData() {
        // Adds entries to the existing map rather than replacing it, so repeated calls leave the
        // same seven keys.
        if (digitalMap == null) {
            digitalMap = new HashMap();
        }
        digitalMap.put("2", "二");
        digitalMap.put("3", "三");
        digitalMap.put("4", "四");
        digitalMap.put("5", "五");
        digitalMap.put("6", "六");
        digitalMap.put("8", "八");
        digitalMap.put("9", "九");

    }

    private void initDigitalView(View v) {
        digitalView1 = v.findViewById(R.id.digital_view_1);
        digitalView2 = v.findViewById(R.id.digital_view_2);
        digitalView3 = v.findViewById(R.id.digital_view_3);
        digitalView4 = v.findViewById(R.id.digital_view_4);
        btnDigitalStart = v.findViewById(R.id.btn_digital_start);
        btnDigitalStart.setOnClickListener(this);
        // Hidden until the voice tip reports status 4, so the user cannot start while it plays.
        btnDigitalStart.setVisibility(View.INVISIBLE);


        digitalViewList = new ArrayList(4);
        digitalViewList.add(digitalView1);
        digitalViewList.add(digitalView2);
        digitalViewList.add(digitalView3);
        digitalViewList.add(digitalView4);
        initReadContentView(digitalViewList);
    }

    /**
     * 初始化显示读数的控件集合
     *
     * @param views
     */
    private void initReadContentView(List<LyricTextView> views) {
        // Clearing first prevents duplicate views on repeated calls; the new iterator starts again
        // at the first view.
        mReadContentViewList.clear();
        for (LyricTextView view : views) {
            mReadContentViewList.add(view);
        }
        mContentViewIterator = mReadContentViewList.iterator();
    }

    /**
     * 获取控件对象
     *
     * @return LyricTextView
     */
    private LyricTextView getReadContent() {
        // Throws if all four views are used, so callers check hasReadContent first.
        return mContentViewIterator.next();
    }

    /**
     * 是否还有未开始的文本View控件
     *
     * @return boolean
     */
    private boolean hasReadContent() {
        return mContentViewIterator.hasNext();
    }

    /**
     * 设置控件的动画.
     * 每一个控件去执行
     *
     * @return ObjectAnimator
     */
    private ObjectAnimator setDigitalAnimation() {
        // Picks one digit, shows it on the next view and animates it; each animation end starts
        // the next digit, so one call runs the whole four-digit sequence.
        long mGradientTime = DEF_DELAY_TIME;
        // Math.round of a value in [0, 9) gives 0 to 9; for example 0.93 * 9 = 8.37 rounds to 8,
        // shown as "8" and expected as "八".
        double randomValue = Math.random() * 9;
        String digital = String.valueOf(Math.round(randomValue));
        if (digitalBuilder == null) {
            digitalBuilder = new StringBuilder();
        }
        // Remaps 0, 1, 4 and 7 to 2, 3, 5 and 8, so only 2, 3, 5, 6, 8 and 9 can appear, all
        // present in digitalMap.
        if (digital.equals("0")) {
            digital = "2";
        } else if (digital.equals("1")) {
            digital = "3";
        } else if (digital.equals("4")) {
            digital = "5";
        } else if (digital.equals("7")) {
            digital = "8";
        }
        digitalBuilder.append(digitalMap.get(digital));
        LyricTextView view = getReadContent();
        if( animatorIndex == 0){
            mGradientTime = DEF_DELAY_TIME;
        }else{
            // Uses the length of the text the view holds before the new digit replaces it; a
            // one-character placeholder gives 1000 ms.
            mGradientTime = DEF_DELAY_TIME * view.getText().length();
        }

        Log.e("mGradientTime","mGradientTime:"+mGradientTime);
        view.setText(digital);
        // Animates the view's "progress" property from 0 to 1 over the chosen duration.
        mDigitalAnimator = ObjectAnimator.ofFloat(view, "progress", 0f, 1f);
        mDigitalAnimator.setDuration(mGradientTime);
        mDigitalAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.cancel();
                // If the fragment has stopped running, closes recognition and ends the chain
                // instead of showing more digits.
                if (!isRunning) {
                    requestCloseDigitalVerify();
                    return;
                }
                if (hasReadContent()) {
                    setDigitalAnimation();
                } else {
                    // After the fourth digit, the first check comes 1000 ms later and then one
                    // every 500 ms, each posted to the handler.
                    verifyTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (mFragmentHandler != null) {
                                mFragmentHandler.sendEmptyMessage(DIGITAL_VERIFY_RESULT);
                            }
                        }
                    };
                    verifyTimer.schedule(timerTask, DEF_DELAY_TIME, verifyTime);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Any cancellation closes recognition; reset() removes listeners before
                // cancelling, so neither this nor the end callback runs there.
                requestCloseDigitalVerify();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorIndex++;
        mDigitalAnimator.start();
        return mDigitalAnimator;

    }


    private void startDigitalVerify() {
        // Does nothing once all four views are used, so a second run without reset() shows no
        // digits.
        if (hasReadContent()) {
            setDigitalAnimation();
        }
    }

    /**
     * 验证数字结果
     *
     * @return void
     */
    private void verifyDigitalResult() {
        LogUtils.e(TAG + " verifyCount",verifyCount+"");
        // On the third tick, about 2 s after the last digit, asks recognition to stop so
        // onAIFinish can deliver the final outcome.
        if (verifyCount == 2) {
            requestCloseDigitalVerify();
        }
        // On the seventh tick, about 4 s after the last digit, a still-pending result is forced to
        // timeout.
        if (verifyCount > 5) {
            isDigitalVerifySuccess = 0;
        }
        // The outcome is recomputed from the collected text, whether onAIFinish decided it or the
        // tick limit was reached.
        if (isDigitalVerifySuccess != -1) {
            digitalResult = digitalResultBuilder.toString();
            Log.e("digitalResult", digitalResult+"");
            SDKLogUtils.log("验证完成");
            // Nothing recognized counts as a timeout rather than a mismatch.
            if (digitalResult.equals("")) {
                isDigitalVerifySuccess = 0;
                SDKLogUtils.log("返回数据比较久超过验证时间");
            } else {
                // A substring test, so extra digits around the expected sequence still pass; for
                // example "六八三五九" contains "八三五九".
                if (digitalResult.contains(digitalBuilder.toString())) {
                    SDKLogUtils.log("验证要求数据" + digitalBuilder.toString() + "跟识别数据对比" + digitalResult);
                    isDigitalVerifySuccess = 1;
                } else {
                    SDKLogUtils.log("验证要求数据" + digitalBuilder.toString() + "跟识别数据对比" + digitalResult);
                    isDigitalVerifySuccess = 2;
                }
            }
            // Stops further ticks once an outcome is fixed.
            verifyTimer.cancel();
        }
        Log.e("isDigitalVerifySuccess",":"+isDigitalVerifySuccess);
        // While the state is -1, no case matches and the tick only increments the counter.
        switch (isDigitalVerifySuccess) {
            case 0:
                SDKLogUtils.log("识别超时");
                ((VideoVerifyActivity) getActivity()).showErrTipView("语音识别超时");
                break;
            case 1:
                LogUtils.e(TAG, " 识别成功");
                SDKLogUtils.log("识别成功");
                // Waits one second before moving to the success tip and sound.
                mFragmentHandler.sendEmptyMessageDelayed(DIGITAL_VERIFY_SUCCESS, DEF_DELAY_TIME);
                break;
            case 2:
                SDKLogUtils.log("识别出错");
                ((VideoVerifyActivity) getActivity()).showErrTipView("验证结果不正确,朗读的文本为" + digitalBuilder.toString() + "，语音识别的结果为" + digitalResult + "");
                break;
        }
        // Incremented after evaluation, so the first tick sees 0.
        verifyCount++;
    }

    private void takePicture() {
        // Without a live robot, reports error 200014 to the SDK instead of capturing.
        if(!isEvsaVelRobotIsAlive()){
            BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(200014,"机器人离线"));
            return;
        }
        getRobot().startFaceCapture(0, new EvsaVelAIAICEvent() {
            @Override
            public void onAIPrepare(String taskId) {

            }

            @Override
            public void onAIResult(String taskId, JSONObject content) {
                //读取content，从中找到图片数据
                if (content.has("content")) {
                    String picture = content.getString("content");
                    // Decodes the returned Base64 picture on a new thread only if no client photo
                    // is stored yet and the string is non-empty.
                    if( BusinessData.getInstance().getClientPhotoBase64Str()==null){
                        if(picture!=null&&!"".equals(picture)){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Base64BitmapUtil.base64ToBitmap(picture);
                                }
                            }).start();
                        }
                    }

                }
            }

            @Override
            public void onAIError(String taskId, EvsaVelResult result) {
            }

            @Override
            public void onAIFinish(String taskId) {
            }
        });
    }

    /**
     * 重置数据
     *
     * @return void
     */
    private void reset() {
        // Closes recognition first; the task id itself is cleared later by onAIFinish or
        // onAIError.
        requestCloseDigitalVerify();
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        if (mDigitalAnimator != null) {
            // Listeners are removed before cancel so the end callback cannot start another digit
            // or timer.
            mDigitalAnimator.removeAllListeners();
            mDigitalAnimator.cancel();
        }
        digitalView1.setProgress(0f);
        digitalView2.setProgress(0f);
        digitalView3.setProgress(0f);
        digitalView4.setProgress(0f);
        // Shows a bullet placeholder, which also makes later animations last 1000 ms by the
        // text-length rule.
        digitalView1.setText("\u2022");
        digitalView2.setText("\u2022");
        digitalView3.setText("\u2022");
        digitalView4.setText("\u2022");

        verifyCount = 0;
        isDigitalVerifySuccess = -1;
        // Rebuilds the iterator so the next run starts at the first view.
        initReadContentView(digitalViewList);
    }

    /**
     * 验证成功
     *
     * @return void
     */
    private void toSuccess() {
        //跳转到下一个fragment
        ((VideoVerifyActivity) getActivity()).showSuccessTipView("识别成功");
        // Moves the activity to its next step only when the ding sound reports status 4.
        playMedia(FileUtils.getDiskCacheDir(getActivity()) + "/EvsaVel/Tips/aiselfopenaccount_ding.mp3", new EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent() {
            @Override
            public void onPlayStatus(int status, String data) {
                if(status == 4){
                    ((VideoVerifyActivity) getActivity()).doNext();
                }
            }
        });

    }

    /**
     * 重试请求
     *
     * @return void
     */
    private void asrErrorRetry() {
        // Tells the user about the failure and shows the start button again so another attempt can
        // be made.
        UIAction.makeToast(getActivity(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
        btnDigitalStart.setVisibility(View.VISIBLE);
    }

    /**
     * 开启数字验证请求
     *
     * @return void
     */
    private void requestOpenDigitalVerify() {
        // Starts a task only when none is open, so repeated clicks cannot open parallel
        // recognition tasks.
        if (digitalASRTaskId == null) {
            SDKLogUtils.log("发起开启读数识别请求");
            if(!isEvsaVelRobotIsAlive()){
                digitalASRTaskId = null;
            }
            // Live-stream Chinese recognition with final results only, 2000 ms of silence for
            // sentence breaks and no punctuation.
            AIAsrOpt option = new AIAsrOpt();
            //识别语言
            option.setType(AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
            //识别模式
            option.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM);
            //识别厂商
            option.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN);
            //是否返回部分识别结果，使用该参数时，返回的结果要处理这一部分结果
            option.setFlags(false);
            //静音时间，部分厂商识别时不是按照静音时间断句，如果自己断句，可以忽略该参数
            option.setSilenceTime(2000);
            //是否需要返回标点符号。
            option.setSymbol(false);
            //开始语音识别
            digitalASRTaskId = getRobot().startASR(option, 0, this);
        }
        // A null id here means the start failed, so the user is asked to retry.
        if (digitalASRTaskId == null) {
            asrErrorRetry();
        }
    }

    /**
     * 关闭数字验证请求
     *
     * @return void
     */
    private void requestCloseDigitalVerify() {
        // Does nothing when no task is open.
        if (digitalASRTaskId != null) {
            SDKLogUtils.log("发起关闭读数识别请求");
            stopASR(digitalASRTaskId);
        }
    }

    @Override
    public void onAIPrepare(String taskID) {
        // Fresh builders for each session; the digits start only after recognition is ready, so
        // the user's speech is captured from the first digit.
        digitalResultBuilder = new StringBuilder();
        digitalBuilder = new StringBuilder();
        // Posts to the handler so the animation starts on the main thread.
        mFragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDigitalVerify();
            }
        }, 0);
    }

    @Override
    public void onAIResult(String taskID, JSONObject content) {
        SDKLogUtils.log(TAG + " OnAIResult ", content.toString());
        // Results without a "result" key are ignored.
        if (content.has("result")) {
            String result = content.getString("result");//返回语音识别的结果
            if (digitalResultBuilder == null) {
                digitalResultBuilder = new StringBuilder();
            }
            if (digitalBuilder == null) {
                digitalBuilder = new StringBuilder();
            }
            // Collects the digit characters of this one result before appending them to the
            // session text; for example "八 三五" adds "八三五".
            digitalResultSb = new StringBuffer();
            digitalResultSb.delete(0,digitalResultSb.length());
            Matcher matcher = pattern.matcher(result);
            while (matcher.find()) {
                digitalResultSb.append(matcher.group());
            }
            digitalResultBuilder.append(digitalResultSb);
        }
    }

    @Override
    public void onAIFinish(String taskID) {
        // Ignores finish events from other tasks; clearing the id allows a new task to be opened
        // later.
        if(taskID.equals(digitalASRTaskId)){
            digitalASRTaskId = null;
            asrResultVerify();
        }
    }

    @Override
    public void onAIError(String taskID, EvsaVelResult err) {
        LogUtils.e("DigitalFragment AIError ", "taskId:" + taskID + " errMsg:" + err.errMsg);
        SDKLogUtils.log("DigitalFragment AIError ", "taskId:" + taskID + " errMsg:" + err.errMsg);
        // Only clears the id; the outcome is then left to the timer's tick limit in
        // verifyDigitalResult.
        if (taskID.equals(digitalASRTaskId)) {
            digitalASRTaskId = null;
        }
    }

    /**
     * 开始区分识别的结果
     */
    private void asrResultVerify() {
        // Null when the task ends before onAIPrepare ran for this attempt, in which case the
        // outcome stays pending.
        if (digitalResultBuilder == null) {
            return;
        }
        digitalResult = digitalResultBuilder.toString();
        // Same substring rule as verifyDigitalResult; the next timer tick reports this outcome.
        isDigitalVerifySuccess = (digitalResult.contains(digitalBuilder.toString())) ? 1 : 2;

    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Leaves the button visible and the state unchanged when the robot is offline.
        if (!isEvsaVelRobotIsAlive()) {
            SDKLogUtils.log("ai robot offline");
            UIAction.makeToast(getActivity(), "网络出错，请重试", Toast.LENGTH_SHORT).show();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        takePicture();
        digitalResult = "";
        isDigitalVerifySuccess = -1;
        // Nulling both builders makes onAIPrepare start fresh and makes asrResultVerify skip until
        // recognition is ready.
        digitalResultBuilder = null;
        digitalBuilder = null;
        requestOpenDigitalVerify();
        // Hidden while the attempt runs; asrErrorRetry and onRestartFragment show it again.
        btnDigitalStart.setVisibility(View.INVISIBLE);
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Handler ，解决内存泄漏
     */
    public static class FragmentHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep a destroyed fragment alive.
         */
        private final WeakReference<DigitalFragment> weakReferenceInstance;

        public FragmentHandler(DigitalFragment fragment) {
            weakReferenceInstance = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DigitalFragment fragment = weakReferenceInstance.get();
            // Messages arriving after the fragment is collected are dropped.
            if (fragment != null) {
                switch (msg.what) {
                    case DIGITAL_VERIFY_RESULT:
                        fragment.verifyDigitalResult();
                        break;
                    case DIGITAL_VERIFY_SUCCESS:
                        fragment.toSuccess();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public NBSTraceUnit _nbs_trace;
}
