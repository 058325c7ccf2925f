/*
 * Runs a face liveness check hosted by VideoVerifyActivity. First a picture capture task runs on
 * the activity's robot, then one randomly chosen action check (blink, open mouth, lower head or
 * shake head), and finally the activity's doNext is called. beginLivingVerity starts the capture,
 * and a capture result stores its content in base64 and starts the action task. An action result
 * with errorcode 0 posts DELAY_NEXT through FragmentHandler to onAIResultSuccess, which either
 * starts the next action or posts DELAY_SUCCESS to toSuccess. The two task id fields and base64
 * are shared state that gates each start; onDestroyView and onRestartFragment reset them, and the
 * music stream volume decides whether prompt sounds play.
 */
package com.evsavel.aiselfrecordsdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.activity.VideoVerifyActivity;
import com.evsavel.aiselfrecordsdk.model.FaceSDKResSettings;
import com.evsavel.aiselfrecordsdk.model.FaceStatusEnum;
import com.evsavel.aiselfrecordsdk.util.SoundPoolHelper;
import com.evsavel.aiselfopenaccountsdk.util.VolumeUtils;
import com.evsavel.aiselfrecordsdk.view.ConfirmDialog;
import com.evsavel.aiselfrecordsdk.view.LiveFaceView;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.AIAicOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.AILdOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAILDEvent;
import com.soltetra.evsavel.ai.param.LdParam;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.util.json.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The host must be a VideoVerifyActivity, because several methods cast getActivity() to it.
 * volumeChanged is the VolumeUtils callback, registered in onResume and onRestartFragment.
 */
@NBSInstrumented
public class EvsaVelLivingVerifyFragment extends EvsaVelAIBaseView implements VolumeUtils.VolumeCallback {

    public NBSTraceUnit _nbs_trace;
    /**
     * Carries the delayed DELAY_NEXT and DELAY_SUCCESS steps. It is set to null in onDestroyView,
     * and both posting sites check for null, so no step is queued once the view is gone.
     */
    private FragmentHandler mFragmentHandler;
    private EvsaVelSDK mEvsaVelSDK;
    private BroadcastReceiver mVolumeReceiver;
    private LinearLayout faceScanLayout;
    private LiveFaceView liveFaceView;
    private TextView mTipsTopView;
    private TextView mTipsBottomView;
    private ImageView actionImage;
    private List<Integer> animationLiveFace;
    private Context mContext;
    /**
     * True when the music stream volume is above zero. It is pushed into mSoundPlayHelper before
     * every prompt, so a device at zero volume plays no prompt sound.
     */
    private boolean mIsEnableSound = true;
    private String tradeNo;
    private AnimationDrawable animationDrawable;
    /**
     * Id of the running action task. Null lets startLivingVerify() build and start a task, and
     * callbacks whose task id differs from this value are ignored.
     */
    private String livingVerifyTaskId = null;
    /**
     * Id of the running capture task. Null lets startFaceCapture start one, and after that it
     * blocks a second start until onDestroyView or onRestartFragment clears it.
     */
    private String faceCaptureTaskId = null;

    private SoundPoolHelper mSoundPlayHelper = null;
    /**
     * Action codes to perform in order, drawn from 1, 2, 5 and 6. liveActionIndex points at the
     * current entry and is set back to 0 only in onRestartFragment.
     */
    private List<Integer> liveActionSequence = new ArrayList<>();
    private int liveActionIndex = 0;
    /**
     * Message codes handled by FragmentHandler: DELAY_SUCCESS leads to toSuccess, and DELAY_NEXT
     * leads to onAIResultSuccess.
     */
    private static final int DELAY_SUCCESS = 1;
    private static final int DELAY_NEXT = 10;
    /**
     * Milliseconds to wait before either handler step runs.
     */
    private static final int DEF_DELAY_TIME = 1000;
    /**
     * Picture content from the capture result. Null means no picture yet, and toSuccess refuses to
     * finish in that case.
     */
    private String base64 = null;

    private ConfirmDialog showTipDialog;

    /**
     * Set by stoplivingVerifyTask. While true, a passing action result schedules no next step;
     * beginLivingVerity clears it.
     */
    private boolean pauseLiving = false;
    private EvsaVelAIAICEvent evsaVelAIFaceCaptureEvent;
    private EvsaVelAILDEvent evsaVelAILDEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace engine and session calls bracket each lifecycle method for performance tracing
        // and do not affect the verification flow.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.EvsaVelLivingVerifyFragment",container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.aiselfrecord_fragment_living_verify, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.EvsaVelLivingVerifyFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SDKLogUtils.log("EvsaVelLivingVerifyFragment onViewCreated");
        // The handler and sound helper are created before any task can start, because the task
        // callbacks post to the handler and play sounds.
        mFragmentHandler = new FragmentHandler(this);
        mSoundPlayHelper = new SoundPoolHelper(getActivity());
        mContext = getContext();
        // The order matters: the action sequence and the view fields must exist before
        // beginLivingVerity runs, and initAI installs the robot that both task starters check.
        initLib();
        initLiveActionSequence();
        initLivingVerifyView(view);
        initAI();
    }

    private void initAI() {
        // Uses the robot owned by the host activity, so every task in this fragment runs on that
        // shared robot.
        setRobot(((VideoVerifyActivity) getActivity()).getEvsaVelAiRobot());
        // Current time in milliseconds, as a decimal string.
        tradeNo=new Date().getTime()+"";
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance(mContext);
        }
    }

    private void initLib() {
        FaceSDKResSettings.initializeResId();
        AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // A music volume of 0 disables prompt sounds from the start; volumeChanged keeps the flag
        // current afterwards.
        mIsEnableSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    /**
     * 随机生成不重复的活体动作序列（1 眨眼, 2 张嘴, 5 低头, 6 摇头）
     */
    private void initLiveActionSequence() {

        SDKLogUtils.log("initLiveActionSequence start");
        // Must not exceed 4, since only four distinct codes can be drawn; the loop below only
        // advances on a new code.
        int actionSize = 1;
        SDKLogUtils.log("initLiveActionSequence actionSize:" + actionSize);
        liveActionSequence.clear();
        int num = 0;
        while (num < actionSize) {
            int randomNum = getRandomNum();
            SDKLogUtils.log("randomNum:" + randomNum);
            // Remaps the draw so codes 3 and 4 never reach the sequence: a draw of 3 becomes 5 and
            // a draw of 4 becomes 6.
            if (randomNum == 3||randomNum==4) {
                randomNum = randomNum + 2;
            }

            boolean hasNum = false;
            // Duplicate check. A repeated code leaves num unchanged, so the while loop simply
            // draws again.
            for (int i = 0, j = liveActionSequence.size(); i < j; i++) {
                if (liveActionSequence.get(i) == randomNum) {
                    hasNum = true;
                    SDKLogUtils.log("hasNum:" + randomNum);
                }
            }
            SDKLogUtils.log("hasNum:" + hasNum);
            if (!hasNum) {
                liveActionSequence.add(randomNum);
                num++;
            }
            SDKLogUtils.log("num:" + num);


        }
        SDKLogUtils.log("initLiveActionSequence finsh");

        for (int i = 0; i < liveActionSequence.size(); i++) {
            SDKLogUtils.log("liveActionSequence.get(i):" + liveActionSequence.get(i));
        }
    }


    private int getRandomNum() {
        // nextInt(4) yields 0 to 3, the modulo leaves that range unchanged, and adding 1 gives 1
        // to 4.
        int random = new SecureRandom().nextInt(4);
        return random % 4 + 1;
    }


    private void initLivingVerifyView(View view) {
        mTipsTopView = view.findViewById(R.id.liveness_top_tips);
        mTipsBottomView = view.findViewById(R.id.liveness_bottom_tips);
        animationLiveFace = new ArrayList<>();
        liveFaceView = view.findViewById(R.id.liveFaceView);
        faceScanLayout = view.findViewById(R.id.faceScanLayout);

        // Waits 500 ms so layout has run and getTop/getBottom report the placed position of the
        // scan area rather than zero.
        faceScanLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                int top = faceScanLayout.getTop();
                int bottom = faceScanLayout.getBottom();
                liveFaceView.drawFaceScan(top, bottom);
            }
        }, 500);

        actionImage = view.findViewById(R.id.action_image);
    }

    @Override
    public void beginLivingVerity() {
        SDKLogUtils.log("beginLivingVerity");
        // Clears the pause flag and any old picture, so a new round cannot finish on a previous
        // capture.
        pauseLiving = false;
        base64 = null;
        mTipsTopView.setText("请保持全脸在框");
        mTipsBottomView.setText("识别中，请保持头部静止");
        mTipsBottomView.setVisibility(View.VISIBLE);
        // The action animation stays hidden until an action task actually starts.
        actionImage.setVisibility(View.INVISIBLE);

        startFaceCapture();
    }

    private void startFaceCapture() {
        SDKLogUtils.log("startFaceCapture");
        // Only one capture task runs at a time; a repeated call does nothing while an id is held.
        if (faceCaptureTaskId == null) {
            SDKLogUtils.log("startFaceCapture faceCaptureTaskId == null");
            evsaVelAIFaceCaptureEvent = new EvsaVelAIAICEvent() {
                @Override
                public void onAIPrepare(String taskId) {

                    // Every callback compares against the stored id, so events from other robot
                    // tasks are ignored.
                    if (taskId.equals(faceCaptureTaskId)) {
                        SDKLogUtils.log("请求人脸捕获 taskId:" + taskId);
                    }
                }

                @Override
                public void onAIResult(String taskId, com.soltetra.evsavel.util.json.JSONObject result) {
                    if (taskId.equals(faceCaptureTaskId)) {
                        SDKLogUtils.log("人脸捕获结果:" + result + "taskId:" + taskId);
                        // A result without content is ignored, and the flow keeps waiting for
                        // further results or an error.
                        if (result.has("content")) {
                            base64 = result.optString("content");
                            mTipsTopView.setText("请把脸移入框中");
                            // Capture success is the only path into the action check.
                            startLivingVerify();
                        }
                    }
                }

                @Override
                public void onAIFinish(String taskId) {
                    if (taskId.equals(faceCaptureTaskId)) {
                        SDKLogUtils.log("人脸捕获结束 taskId:" + taskId);
                    }
                }

                @Override
                public void onAIError(String taskId, EvsaVelResult result) {
                    if (taskId.equals(faceCaptureTaskId)) {
                        SDKLogUtils.log("人脸捕获错误", " taskId:" + taskId + " errMsg:" + result.errMsg);
                        // errCode 200009 selects the timeout text and any other code selects the
                        // generic failure text. The SDK's errMsg is shown in the top tip either
                        // way.
                        if (result.errCode == 200009) {
                            ((VideoVerifyActivity) getActivity()).showErrTipView("人脸捕获超时");
                        } else {
                            ((VideoVerifyActivity) getActivity()).showErrTipView("人脸捕获失败");
                        }
                        mTipsTopView.setText(result.errMsg);
                    }
                }
            };
            // startFaceCaptureTask also writes faceCaptureTaskId itself; this assignment stores
            // the same returned value, which stays null if the robot is not alive.
            faceCaptureTaskId = startFaceCaptureTask(evsaVelAIFaceCaptureEvent);
        }

    }

    private void startLivingVerify() {
        // Starts the first action only once per round; later actions are started directly by
        // onAIResultSuccess.
        if (livingVerifyTaskId == null) {

            evsaVelAILDEvent = new EvsaVelAILDEvent() {

                @Override
                public void onAIPrepare(String taskId) {
                    if (taskId.equals(livingVerifyTaskId)) {

                    }

                }

                @Override
                public void onAIResult(String taskId, com.soltetra.evsavel.util.json.JSONObject aiLdResult) {
                    if (taskId.equals(livingVerifyTaskId)) {
                        SDKLogUtils.log("活体检测结果:" + aiLdResult + "taskId:" + taskId);
                        // Only errorcode 0 advances the flow. Other result codes are dropped here,
                        // and failures reach the user through onAIError.
                        int errorcode = aiLdResult.getInt("errorcode");
                        if (errorcode == 0) {

                            if (pauseLiving) {
                                return;
                            } else {
                                //继续活体检测
                                if (mFragmentHandler != null) {
                                    // Waits one second before the next step, so the prompt and
                                    // animation for the finished action stay visible briefly.
                                    mFragmentHandler.sendEmptyMessageDelayed(DELAY_NEXT, DEF_DELAY_TIME);
                                }
                            }


                        }

                    }
                }

                @Override
                public void onAIFinish(String taskId) {
                    if (taskId.equals(livingVerifyTaskId)) {

                    }
                }

                @Override
                public void onAIError(String taskId, EvsaVelResult result) {
                    if (taskId.equals(livingVerifyTaskId)) {
                        SDKLogUtils.log("活体检测错误", " taskId:" + taskId + " errMsg:" + result.errMsg);
                        // Same rule as capture errors: 200009 selects the timeout text and any
                        // other code the failure text, and errMsg goes to the top tip.
                        if (result.errCode == 200009) {
                            ((VideoVerifyActivity) getActivity()).showErrTipView("人脸识别超时");
                        } else {
                            ((VideoVerifyActivity) getActivity()).showErrTipView("人脸识别失败");
                        }
                        mTipsTopView.setText(result.errMsg);
                    }
                }

            };


            actionImage.setVisibility(View.VISIBLE);

            // Uses the current index, which is 0 at the start of a round.
            int action = liveActionSequence.get(liveActionIndex);
            SDKLogUtils.log("startLivingVerify action:" + action);
            SDKLogUtils.log("startLivingVerify liveActionIndex:" + liveActionIndex);
            // Keeps the returned id, so the listener above accepts results from this task only.
            livingVerifyTaskId = startLivingVerify(action, evsaVelAILDEvent);
            // Sound, bottom text and animation all follow the same action code, so the prompts
            // match what the task checks.
            playSound(getPlaySoundEnum(action));
            showLiveActionToastView(action);
            showliveGifView(action);
        }

    }

    private void toSuccess() {
        SDKLogUtils.log("toSuccess:");
        // A finished action check without a captured picture is reported as a capture failure
        // instead of moving on.
        if (base64 == null) {
            SDKLogUtils.log("base64 == null");
            ((VideoVerifyActivity) getActivity()).showErrTipView("人脸捕获失败");
            return;
        }
        ((VideoVerifyActivity) getActivity()).doNext();
    }

    private void onAIResultSuccess() {

        // Example with the one-action sequence: the index goes from 0 to 1, 1 > 0, so the flow is
        // complete and DELAY_SUCCESS is posted.
        liveActionIndex = liveActionIndex + 1;
        SDKLogUtils.log("onAIResultSuccess liveActionIndex:" + liveActionIndex);
        SDKLogUtils.log("onAIResultSuccess liveActionIndex.size():" + liveActionSequence.size());
        if (liveActionIndex > liveActionSequence.size() - 1) {
            SDKLogUtils.log("流程完成");

            // Plays the liveness-passed sound before the one-second wait that leads to toSuccess.
            playSound(FaceStatusEnum.Liveness_OK);
            if (mFragmentHandler != null) {
                mFragmentHandler.sendEmptyMessageDelayed(DELAY_SUCCESS, DEF_DELAY_TIME);
            }
            //流程完成
            return;
        } else {
            playSound(getPlaySoundEnum(liveActionSequence.get(liveActionIndex)));
            showLiveActionToastView(liveActionSequence.get(liveActionIndex));
            showliveGifView(liveActionSequence.get(liveActionIndex));
            int action = liveActionSequence.get(liveActionIndex);
            SDKLogUtils.log("onAIResultSuccess action:" + action);
            // Replaces livingVerifyTaskId with the new task's id, so the shared listener now
            // accepts only the next action's results.
            livingVerifyTaskId = startLivingVerify(action, evsaVelAILDEvent);
        }

    }

    private FaceStatusEnum getPlaySoundEnum(int action) {
        switch (action) {
            case 1:
                return FaceStatusEnum.Liveness_Eye;
            case 2:
                return FaceStatusEnum.Liveness_Mouth;
            case 5:
                return FaceStatusEnum.Liveness_HeadDown;
            case 6:
                return FaceStatusEnum.Liveness_HeadLeftRight;
            default:
                // Any code outside 1, 2, 5 and 6 falls back to the timeout sound.
                return FaceStatusEnum.Error_Timeout;
        }
    }

    /**
     * Returns false when status is null; otherwise it returns the helper's result, after
     * refreshing its sound flag.
     */
    private boolean playSound(FaceStatusEnum status) {
        boolean ret = false;
        if (status != null) {
            mSoundPlayHelper.setEnableSound(mIsEnableSound);
            ret = mSoundPlayHelper.playSound(status);
        }

        return ret;
    }

    private void showLiveActionToastView(int action) {
        switch (action) {
            case 1:
                mTipsBottomView.setText("眨眨眼");
                break;
            case 2:
                mTipsBottomView.setText("张张嘴");
                break;
            // Codes 3 and 4 leave the bottom text unchanged; the sequence never contains them
            // after remapping.
            case 3:
            case 4:
                break;
            case 5:
                mTipsBottomView.setText("缓慢低头");
                break;
            case 6:
                mTipsBottomView.setText("摇摇头");
                break;
        }
    }

    private void showliveGifView(int action) {
        // Cleared first, so the frame list holds only the frames for this action.
        animationLiveFace.clear();
        switch (action) {
            case 1:
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_blink1);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_blink2);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_blink3);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_blink4);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_blink5);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_blink6);
                break;
            case 2:
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_mouth1);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_mouth2);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_mouth3);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_mouth4);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_mouth5);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_mouth6);
                break;
            case 3:
            case 4:
                // Codes 3 and 4 and unknown codes return before start(), so the image keeps
                // whatever drawable it already shows.
                return;
            case 5:
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_nod1);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_nod2);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_nod3);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_nod4);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_nod5);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_nod6);
                break;
            case 6:
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_yaw1);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_yaw2);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_yaw3);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_yaw4);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_yaw5);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_yaw6);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_yaw7);
                animationLiveFace.add(R.mipmap.aiselfrecord_ic_action_yaw8);
                break;
            default:
                return;
        }
        start();

    }

    public void start() {
        // A new drawable is built only when none exists; stop() discards the old one so the next
        // start() begins empty.
        if (animationDrawable == null) {
            animationDrawable = new AnimationDrawable();
        }

        for (int i = 0, j = animationLiveFace.size(); i < j; i++) {
            // Each frame lasts 200 ms, so the six-frame animations loop every 1.2 s and the
            // eight-frame head-shake loops every 1.6 s.
            animationDrawable.addFrame(getResources().getDrawable(animationLiveFace.get(i)), 200);
        }

        animationDrawable.setOneShot(false);//是否只播放一次
        actionImage.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    public void stop() {
        // Does nothing if no animation has been started; otherwise it also clears the frame list.
        if (null != animationDrawable) {
            animationDrawable.stop();
            animationDrawable = null;
            animationLiveFace.clear();
        }
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.EvsaVelLivingVerifyFragment");
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // Makes the hardware volume keys adjust the music stream, which is the stream read to
        // decide on prompt sounds.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The top tip is reset only when no receiver is registered: on the first resume, or after
        // onStopFragment or onErrorFragment removed it.
        if (mVolumeReceiver == null && mTipsTopView != null) {
            mTipsTopView.setText("请保持全脸在框");
        }
        if (mVolumeReceiver == null) {
            mVolumeReceiver = VolumeUtils.registerVolumeReceiver(getActivity(), this);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.EvsaVelLivingVerifyFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e(TAG, "onDestroyView");
        if (mFragmentHandler != null) {
            // Drops any queued DELAY_NEXT or DELAY_SUCCESS, so toSuccess or a new action cannot
            // run after the view is destroyed.
            mFragmentHandler.removeCallbacksAndMessages(null);
            mFragmentHandler = null;
        }
        if (mVolumeReceiver != null) {
            VolumeUtils.unRegisterVolumeReceiver(getActivity(), mVolumeReceiver);
            mVolumeReceiver = null;
        }
        if (mSoundPlayHelper != null) {
            mSoundPlayHelper.release();
        }

        actionImage.setVisibility(View.INVISIBLE);
        // Clearing the ids and picture lets a later beginLivingVerity start fresh capture and
        // action tasks.
        livingVerifyTaskId = null;
        faceCaptureTaskId = null;
        base64 = null;
        stop();


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onErrorFragment() {
        super.onErrorFragment();
        // Unregisters and nulls the receiver, so onResume or onRestartFragment registers it again
        // rather than skipping.
        if (mVolumeReceiver != null) {
            VolumeUtils.unRegisterVolumeReceiver(getActivity(), mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }

    @Override
    public void onStopFragment() {
        // Same cleanup as onErrorFragment, without calling the superclass.
        if (mVolumeReceiver != null) {
            VolumeUtils.unRegisterVolumeReceiver(getActivity(), mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }

    @Override
    public void onRestartFragment() {
        super.onRestartFragment();
        if (mTipsTopView != null) {
            mTipsTopView.setText("请保持全脸在框");
        }

        // Resets all round state before restarting. The action sequence is not redrawn, so the
        // same action is requested again from index 0.
        actionImage.setVisibility(View.INVISIBLE);
        base64 = null;
        livingVerifyTaskId = null;
        faceCaptureTaskId = null;

        liveActionIndex=0;
        stop();
        beginLivingVerity();
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (mVolumeReceiver == null) {
            mVolumeReceiver = VolumeUtils.registerVolumeReceiver(getActivity(), this);
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.EvsaVelLivingVerifyFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.EvsaVelLivingVerifyFragment");
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed fragment
     * alive; a message whose fragment has been collected is dropped.
     */
    public static class FragmentHandler extends Handler {
        private final WeakReference<EvsaVelLivingVerifyFragment> weakReferenceInstance;

        public FragmentHandler(EvsaVelLivingVerifyFragment thisFragment) {
            weakReferenceInstance = new WeakReference<>(thisFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EvsaVelLivingVerifyFragment fragment = weakReferenceInstance.get();
            if (fragment != null) {
                // Both checks run on every message; each code matches exactly one branch.
                if (msg.what == DELAY_SUCCESS) {
                    fragment.toSuccess();
                }
                if (msg.what == DELAY_NEXT) {
                    fragment.onAIResultSuccess();

                }
            }
        }
    }

    @Override
    public void volumeChanged() {
        // Any exception is caught and printed, so a volume broadcast cannot crash the screen.
        try {
            AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                mIsEnableSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                mSoundPlayHelper.setEnableSound(mIsEnableSound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the flag only. A running task is not cancelled, but a later passing result no longer
     * schedules the next step.
     */
    public void stoplivingVerifyTask() {
        pauseLiving = true;
    }

    /**
     * 开启人脸捕获任务
     *
     * @param callback 人脸捕获事件回调
     * @return 任务id  null:模型初始化异常
     */
    public String startFaceCaptureTask(EvsaVelAIAICEvent callback) {
        // Returns null when the robot is not alive. No task is started, and because the id stays
        // null, a later call may try again.
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        AIAicOpt aiAicOpt = new AIAicOpt();
        aiAicOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA);
        // Mode 1 with a timeout value of 5000 is passed to the robot's automatic picture capture.
        aiAicOpt.setMode(1);
        aiAicOpt.setTimeOut(5000);
        // Stores the id here as well as returning it.
        faceCaptureTaskId=getRobot().startAutoPictureCapture(aiAicOpt, 0, callback);
        return faceCaptureTaskId;
    }

    /**
     * 开启活体检测任务
     *
     * @param actionType 活体动作类型：1 眨眼; 2 张嘴; 5 低头; 6 摇头
     * @param callback   活体检测事件回调
     * @return 任务id  null:模型初始化异常
     */
    public String startLivingVerify(int actionType, EvsaVelAILDEvent callback) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        LdParam param = new LdParam();
        AILdOpt aiLdOpt = new AILdOpt<>();
        // Timeout of 10000 and interval of 1000 for each action task, with mode 2 and pass level
        // 2.
        aiLdOpt.setTimeOut(10000);
        aiLdOpt.setTimeInterval(1000);
        aiLdOpt.setMode(2);
        aiLdOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA);
        // Frame size comes from the core SDK's stream info and determines the circle the face must
        // stay inside.
        int videoWidth = EvsaVelCoreSDK.getInstance(null).GetUserStreamInfoInt(-1, 0, 180);
        int videoHeight = EvsaVelCoreSDK.getInstance(null).GetUserStreamInfoInt(-1, 0, 181);
        param.setPassLevel(2);
        param.setActionType(actionType);

        // The circle is centred in the frame with a radius of half the shorter side. Example:
        // 720x1280 gives centre (360, 640) and radius 360, and 1280x720 gives centre (640, 360)
        // and radius 360. Odd sizes round down through integer division.
        if (videoWidth < videoHeight) {
            param.setCircleX(videoWidth / 2);
            param.setCircleY(videoHeight / 2);
            param.setCircleR(videoWidth / 2);
        } else {
            param.setCircleX(videoWidth / 2);
            param.setCircleY(videoHeight / 2);
            param.setCircleR(videoHeight / 2);
        }


        aiLdOpt.setParam(param.getJsonObject());
        // The returned task id is what both callers store in livingVerifyTaskId; null means the
        // task did not start.
        return getRobot().startLD(aiLdOpt, 0, evsaVelAILDEvent);
    }

}
