/*
 * Runs a liveness check that walks the user through a configured sequence of face actions, then
 * captures a face image for the next business step. onViewCreated reads the action codes from the
 * shared component parameters, checks whether sound is audible, binds the views and hands the
 * activity's AI robot to the base class; beginLivingVerity then starts the first action task. Each
 * passing action result goes through a weakly held handler, which moves to the next action one
 * second later. After the last action the fragment starts a face-capture task, stores its image in
 * the component parameters and lets the activity advance. Listener callbacks act only when their
 * task id matches the stored id of the current task, and restart clears those ids and the action
 * index so the flow begins again at the first action.
 */
package com.evsavel.aiselfopenaccountsdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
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

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.activity.VideoVerifyActivity;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.model.FaceSDKResSettings;
import com.evsavel.aiselfopenaccountsdk.model.FaceStatusEnum;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.SoundPoolHelper;
import com.evsavel.aiselfopenaccountsdk.util.VolumeUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.view.FaceScanView;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.AIAicOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.AILdOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAIDefine;
import com.soltetra.evsavel.ai.EvsaVelAILDEvent;
import com.soltetra.evsavel.ai.param.LdParam;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the volume callback so sound prompts follow the music stream volume while the
 * receiver is registered.
 */
@NBSInstrumented
public class EvsaVelLivingVerifyFragment extends EvsaVelAIBaseView implements VolumeUtils.VolumeCallback {
    public NBSTraceUnit _nbs_trace;
    private FragmentHandler mFragmentHandler;
    /**
     * Delay in milliseconds between a passed action and the handling of DELAY_NEXT.
     */
    private static final int DEF_DELAY_TIME = 1 * 1000;//延时

    /**
     * Message codes for FragmentHandler: DELAY_SUCCESS goes straight to face capture, DELAY_NEXT
     * advances to the next action.
     */
    private static final int DELAY_SUCCESS = 1;
    private static final int DELAY_NEXT = 10;

    /**
     * Volatile because the volume callback rewrites it while prompts read it; it is true only when
     * the music stream volume is above zero.
     */
    private volatile boolean mIsEnableSound = true;                   //是否提示音
    private SoundPoolHelper mSoundPlayHelper = null;
    private TextView mTipsBottomView;
    private TextView mTipsTopView;
    private FaceScanView faceScanView;
    private LinearLayout faceScanLayout;
    private ImageView actionImage;
    private BroadcastReceiver mVolumeReceiver;

    /**
     * Listener shared by every action task of one run; it is created when no liveness task is
     * recorded and reused when advancing to the next action.
     */
    private EvsaVelAILDEvent evsaVelAILDEvent;
    private EvsaVelAIAICEvent evsaVelAIFaceCaptureEvent;
    /**
     * Id of the current liveness task. Null means no task is recorded, which lets
     * startLivingVerify start one, and callbacks carrying any other id are ignored.
     */
    private String livingVerifyTaskId = null;
    /**
     * Id of the current face-capture task, with the same null and matching rules as
     * livingVerifyTaskId.
     */
    private String faceCaptureTaskId = null;
    /**
     * Action codes in the order the user must perform them, parsed once in onViewCreated.
     */
    private List<Integer> liveActionSequence = new ArrayList<>();
    /**
     * Position in liveActionSequence of the action being checked; only onAIResultSuccess moves it
     * forward, and moving past the end switches to face capture.
     */
    private int liveActionIndex = 0;

    /**
     * Holds the fragment weakly so delayed messages don't keep it alive; a message that arrives
     * after the fragment has been collected is dropped.
     */
    public static class FragmentHandler extends Handler {
        private final WeakReference<EvsaVelLivingVerifyFragment> weakReferenceInstance;

        public FragmentHandler(EvsaVelLivingVerifyFragment fragment) {
            weakReferenceInstance = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EvsaVelLivingVerifyFragment instance = weakReferenceInstance.get();
            if (instance != null) {
                if (msg.what == DELAY_SUCCESS) {
                    instance.toSuccess();
                }
                if (msg.what == DELAY_NEXT) {
                    instance.onAIResultSuccess();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.EvsaVelLivingVerifyFragment", container);
        View view = inflater.inflate(R.layout.aiselfopenaccount_fragment_living_verify, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.EvsaVelLivingVerifyFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created per view so that onDestroyView can drop it together with its pending messages.
        mFragmentHandler = new FragmentHandler(this);
        mSoundPlayHelper = new SoundPoolHelper(getActivity());
        // The action codes arrive as a JSON array string; for example "[1,5]" gives the sequence
        // blink then nod.
        String livenessStr = BusinessData.getInstance().getComponentParam().optString("liveActionSequence");
        JSONArray listJSONArray = new JSONArray(livenessStr);
        int liveListLength = listJSONArray.length();
        for (int i = 0; i < liveListLength; i++) {
            liveActionSequence.add(listJSONArray.getInt(i));
            SDKLogUtils.log("addAction listJSONArray.getInt(i) :" + listJSONArray.getInt(i));
        }
        // Order matters: volume state and resources come first, then the views the listeners write
        // to, then the robot the task starters check.
        initLib();
        initLivingVerifyView(view);
        initAI();
    }

    /**
     * Takes the robot from the hosting VideoVerifyActivity, so the fragment must be attached to
     * that activity.
     */
    private void initAI() {
        // Must run before any task starts. With no robot, isEvsaVelRobotIsAlive() is false and the
        // task starters return null.
        setRobot(((VideoVerifyActivity) getActivity()).getEvsaVelAiRobot());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.EvsaVelLivingVerifyFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.EvsaVelLivingVerifyFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.EvsaVelLivingVerifyFragment");
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // Volume keys then adjust the music stream, the same stream that initLib and volumeChanged
        // read.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The null check stops a second receiver being registered when resume follows a restart
        // that already registered one.
        if (mVolumeReceiver == null) {
            mVolumeReceiver = VolumeUtils.registerVolumeReceiver(getActivity(), this);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.EvsaVelLivingVerifyFragment");
    }

    private void initLib() {
        FaceSDKResSettings.initializeResId();
        AudioManager audio = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        float audioCurrentVolume = audio
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // A muted music stream starts the run with prompts silenced; volumeChanged updates the
        // flag later.
        mIsEnableSound = (audioCurrentVolume > 0);
    }

    private void initLivingVerifyView(View view) {
        mTipsTopView = (TextView) view.findViewById(R.id.liveness_top_tips);
        mTipsBottomView = (TextView) view.findViewById(R.id.liveness_bottom_tips);
        actionImage = (ImageView) view.findViewById(R.id.action_image);
        faceScanView = (FaceScanView) view.findViewById(R.id.faceScanView);
        faceScanLayout = (LinearLayout) view.findViewById(R.id.faceScanLayout);
        // Posted so it runs after layout; before layout, getTop and getBottom would both be 0.
        faceScanLayout.post(new Runnable() {
            @Override
            public void run() {
                int top = faceScanLayout.getTop();
                int bottom = faceScanLayout.getBottom();
                faceScanView.drawFaceScan(top, bottom);
            }
        });
        ((VideoVerifyActivity) getActivity()).dismissRecognizingTipView();
        ((VideoVerifyActivity) getActivity()).adjustLocalVideoSize(true);

    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e(TAG, "onDestroyView");
        // Removes any pending DELAY_NEXT or DELAY_SUCCESS message so no step runs after the view
        // is gone; nulling the handler also stops the listeners from posting new ones.
        if (mFragmentHandler != null) {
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
        // With the ids cleared, callbacks from tasks that are still running no longer match and
        // are ignored.
        livingVerifyTaskId = null;
        faceCaptureTaskId = null;
    }

    @Override
    public void beginLivingVerity() {
        SDKLogUtils.log("beginLivingVerity :");
        beginLivingVerify();
    }

    @Override
    public void onRestartFragment() {
        super.onRestartFragment();
        // Reset before beginLivingVerify so that startLivingVerify sees no current task and starts
        // again at the first action; late callbacks from the old tasks no longer match.
        livingVerifyTaskId = null;
        faceCaptureTaskId = null;
        liveActionIndex = 0;
        beginLivingVerify();
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (mVolumeReceiver == null) {
            mVolumeReceiver = VolumeUtils.registerVolumeReceiver(getActivity(), this);
        }
    }


    @Override
    public void onStopFragment() {
        // Unregisters so volume changes stop reaching this fragment while it is stopped;
        // onRestartFragment registers again.
        if (mVolumeReceiver != null) {
            VolumeUtils.unRegisterVolumeReceiver(getActivity(), mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }

    @Override
    public void onErrorFragment() {
        super.onErrorFragment();
        if (mVolumeReceiver != null) {
            VolumeUtils.unRegisterVolumeReceiver(getActivity(), mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the face prompt and the action views that toSuccess hides, then starts the action at
     * liveActionIndex.
     */
    private void beginLivingVerify() {
        mTipsTopView.setText("请把脸移入框内");
        mTipsBottomView.setVisibility(View.VISIBLE);
        actionImage.setVisibility(View.VISIBLE);
        startLivingVerify();
    }

    /**
     * Maps action codes to prompt text, sound and animation: 1 blink, 2 mouth, 5 nod, 6 head
     * shake; any other code leaves the prompt as it was and plays nothing.
     */
    private void showliveGifView(int action) {
        switch (action) {
            case 1: {
                mTipsBottomView.setText("眨眨眼");
                playSound(FaceStatusEnum.Liveness_Bink);
                Glide.with(this).load(R.mipmap.aiselfopenaccount_ic_action_blink).into(actionImage);
            }
            break;
            case 2: {
                mTipsBottomView.setText("张张嘴");
                playSound(FaceStatusEnum.Liveness_Mouth);
                Glide.with(this).load(R.mipmap.aiselfopenaccount_ic_action_mouth).into(actionImage);
            }
            break;
            case 5: {
                mTipsBottomView.setText("点点头");
                playSound(FaceStatusEnum.Liveness_Nod);
                Glide.with(this).load(R.mipmap.aiselfopenaccount_ic_action_nod).into(actionImage);
            }
            break;
            case 6: {
                mTipsBottomView.setText("摇摇头");
                playSound(FaceStatusEnum.Liveness_Yaw);
                Glide.with(this).load(R.mipmap.aiselfopenaccount_ic_action_yaw).into(actionImage);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs one second after an action passes. With the sequence [1,5], index 0 passes, the index
     * becomes 1 and the nod task starts; once that passes, the index becomes 2, which exceeds size
     * minus one (1), so face capture begins.
     */
    private void onAIResultSuccess() {
        String taskId = "";
        liveActionIndex++;
        SDKLogUtils.log("onAIResultSuccess liveActionIndex:" + liveActionIndex);
        SDKLogUtils.log("onAIResultSuccess liveActionIndex.size():" + liveActionSequence.size());
        if (liveActionIndex > liveActionSequence.size() - 1) {
            SDKLogUtils.log("流程完成");
            toSuccess();
        } else {
            int action = liveActionSequence.get(liveActionIndex);
            SDKLogUtils.log("onAIResultSuccess action:" + action);
            showliveGifView(action);
            // Reusing the listener while overwriting livingVerifyTaskId makes callbacks still
            // arriving from the finished task ignored.
            taskId = startLivingVerify(action, evsaVelAILDEvent);
            livingVerifyTaskId = taskId;
        }
    }

    /**
     * Pushes the latest sound flag into the helper before each play; returns the helper's result,
     * or false for a null status.
     */
    private boolean playSound(FaceStatusEnum faceStatusEnum) {
        boolean result = false;
        if (faceStatusEnum != null) {
            mSoundPlayHelper.setEnableSound(mIsEnableSound);
            result = mSoundPlayHelper.playSound(faceStatusEnum);
        }
        return result;
    }

    /**
     * Hides the action prompt and starts face capture, which starts only if no capture id is
     * recorded.
     */
    private void toSuccess() {
        mTipsTopView.setText("识别中,请保持头部静止");
        mTipsBottomView.setVisibility(View.INVISIBLE);
        actionImage.setVisibility(View.INVISIBLE);
        startFaceCapture();
    }

    /**
     * Starts the action at liveActionIndex only when no liveness task is recorded, so repeated
     * calls during a run do nothing; if the robot is not alive the id stays null and a later call
     * can retry.
     */
    private void startLivingVerify() {
        String taskId = "";
        if (livingVerifyTaskId == null) {
            evsaVelAILDEvent = new EvsaVelAILDEvent() {
                @Override
                public void onAIPrepare(String taskId) {
                    SDKLogUtils.log("startLivingVerify onAIPrepare taskId:" + taskId);
                }

                @Override
                public void onAIResult(String taskId, JSONObject result) {
                    SDKLogUtils.log("startLivingVerify onAIResult taskId:" + taskId);
                    SDKLogUtils.log("startLivingVerify onAIResult result:" + result);
                    // Only a passing result from the current task advances; an errorcode other
                    // than 0 keeps the user on the same action, and after onDestroyView there is
                    // no handler to post to.
                    if(taskId.equals(livingVerifyTaskId)) {
                        int errorcode = result.getInt("errorcode");
                        if (errorcode == 0 && mFragmentHandler != null) {
                            mFragmentHandler.sendEmptyMessageDelayed(DELAY_NEXT, DEF_DELAY_TIME);
                        }
                    }
                }

                @Override
                public void onAIFinish(String taskId) {
                    SDKLogUtils.log("startLivingVerify onAIFinish taskId:" + taskId);
                }

                @Override
                public void onAIError(String taskId, EvsaVelResult evsaVelResult) {
                    SDKLogUtils.log("startLivingVerify onAIError evsaVelResult.errMsg:" + evsaVelResult.errMsg);
                    // 200009 also raises the activity's timeout tip. Every error's message from
                    // the current task replaces the top tip.
                    if (taskId.equals(livingVerifyTaskId)) {
                        if (evsaVelResult.errCode == 200009) {
                            ((VideoVerifyActivity) getActivity()).showErrTipView("检测超时");
                        }
                        mTipsTopView.setText(evsaVelResult.errMsg);
                    }
                }
            };
            //liveActionIndex 从0开始获取
            int action = liveActionSequence.get(liveActionIndex);
            SDKLogUtils.log("startLivingVerify action:" + action);
            SDKLogUtils.log("startLivingVerify liveActionIndex:" + liveActionIndex);
            taskId = startLivingVerify(action, evsaVelAILDEvent);
            livingVerifyTaskId = taskId;
            showliveGifView(action);
        }

    }

    /**
     * Builds the liveness options for one action, centres the detection circle on the user's video
     * stream, and returns the robot's task id, or null when the robot is not alive.
     */
    public String startLivingVerify(int action, EvsaVelAILDEvent evsaVelAILDEvent) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        LdParam ldParam = new LdParam();
        AILdOpt aILdOpt = new AILdOpt<LdParam>();
        aILdOpt.setTimeOut(10000);
        aILdOpt.setTimeInterval(1000);
        aILdOpt.setMode(2);
        aILdOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);

        // Width and height of the user's video stream, which fix the circle geometry below.
        int width = EvsaVelCoreSDK.getInstance(null).GetUserStreamInfoInt(-1, 0, 180);
        int height = EvsaVelCoreSDK.getInstance(null).GetUserStreamInfoInt(-1, 0, 181);

        ldParam.setPassLevel(2);
        ldParam.setActionType(action);
        // Portrait 480x640 gives X=240, Y=320, R=240. Landscape 640x480 gives X=320, Y=240, R=240.
        // R is always half the smaller side.
        if (width < height) {
            // Integer division floors odd sizes, so a 481-pixel width gives a centre X and radius
            // of 240.
            ldParam.setCircleX(width / 2);
            ldParam.setCircleR(width / 2);
            ldParam.setCircleY(height / 2);
        } else {
            // Equal width and height also land here, giving a circle that touches all four edges.
            ldParam.setCircleX(width / 2);
            ldParam.setCircleR(height / 2);
            ldParam.setCircleY(height / 2);
        }
        aILdOpt.setParam(ldParam.getJsonObject());
        // the task always reports to the fragment's own event listener
        return getRobot().startLD(aILdOpt, 0, this.evsaVelAILDEvent);
    }

    /**
     * Creates the capture listener and starts capture only when no capture id is recorded, so a
     * second toSuccess during capture starts nothing.
     */
    private void startFaceCapture() {
        String taskId = "";
        if (faceCaptureTaskId == null) {
            evsaVelAIFaceCaptureEvent = new EvsaVelAIAICEvent() {

                @Override
                public void onAIPrepare(String taskId) {
                    if (taskId.equals(faceCaptureTaskId)) {
                        SDKLogUtils.log("请求人脸捕获 taskId:" + taskId);
                    }
                }

                @Override
                public void onAIResult(String taskId, JSONObject result) {
                    if (taskId.equals(faceCaptureTaskId)) {
                        SDKLogUtils.log("人脸捕获结果:" + result + "taskId:" + taskId);
                        // A result without content is ignored, so the flow waits for a later
                        // result or an error.
                        if (result.has("content")) {
                            String content = result.optString("content");
                            // Stored before doNext so the image is already in the shared
                            // parameters when the activity advances.
                            BusinessData.getInstance().getComponentParam().put("faceCompareImage", content);

                            ((VideoVerifyActivity) getActivity()).doNext();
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
                public void onAIError(String taskId, EvsaVelResult evsaVelResult) {
                    if (taskId.equals(faceCaptureTaskId)) {
                        SDKLogUtils.log("人脸捕获错误", " taskId:" + taskId + " errMsg:" + evsaVelResult.errMsg);
                        // Mirrors the liveness error path, so a capture failure shows its message
                        // at the top without advancing.
                        if (evsaVelResult.errCode == 200009) {
                            ((VideoVerifyActivity) getActivity()).showErrTipView("检测超时");
                        }
                        mTipsTopView.setText(evsaVelResult.errMsg);
                    }
                }
            };

            taskId = startFaceCaptureTask(evsaVelAIFaceCaptureEvent);
            faceCaptureTaskId = taskId;
        }
    }

    /**
     * Starts the robot's automatic picture capture in face-capture mode. It records the returned
     * id itself, so the caller gets the same value back, and it returns null without touching the
     * id when the robot is not alive.
     */
    public String startFaceCaptureTask(EvsaVelAIAICEvent event) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        AIAicOpt aIAicOpt = new AIAicOpt();
        String taskId = "";
        aIAicOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        aIAicOpt.setMode(EvsaVelAIDefine.EVSAVEL_AICMODE_FACECAPTURE);
        taskId = getRobot().startAutoPictureCapture(aIAicOpt, 0, event);
        this.faceCaptureTaskId = taskId;
        return faceCaptureTaskId;
    }

    /**
     * Called by the volume receiver; it rereads the music stream volume and updates both the flag
     * and the helper, so raising the volume from zero turns prompts on mid-run. Any exception is
     * printed and swallowed, leaving the previous flag in place.
     */
    @Override
    public void volumeChanged() {
        try {
            AudioManager audio = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
            if (audio != null) {
                float audioCurrentVolume = audio
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                mIsEnableSound = (audioCurrentVolume > 0);
                mSoundPlayHelper.setEnableSound(mIsEnableSound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
