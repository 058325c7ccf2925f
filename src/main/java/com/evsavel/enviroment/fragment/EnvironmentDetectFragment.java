/*
 * Drives the environment check step. showSpeechView downloads speech audio for a fixed volume
 * prompt, starts playback in the SpeechShowView once it arrives, and later unlocks the next
 * button. A click on that button restarts face detection, swaps the voice panel for a spinning
 * detect icon, and one second later shows a finish animation whose end releases the speech view
 * and asks the host activity for the next page. The host must be an
 * AiSelfEnviromentDetectActivity, since the code casts getActivity() to it. Lifecycle overrides
 * wrap their super calls in tracing calls.
 */
package com.evsavel.enviroment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnNum;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogInfo;
import com.evsavel.aiselfrecordsdk.fragment.SpeechAIQualityView;
import com.evsavel.common.ai.afr.FaceDetectModule;
import com.evsavel.common.speech.Speech;
import com.evsavel.common.speech.SpeechDownloadEvent;
import com.evsavel.common.speech.SpeechDownloadHelper;
import com.evsavel.common.speech.SpeechPlayHelper;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.common.widget.SpeechShowView;
import com.evsavel.enviroment.activity.AiSelfEnviromentDetectActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class EnvironmentDetectFragment extends SpeechAIQualityView implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private RelativeLayout rlVoiceDetect;
    private TextView nextPageView;
    private SpeechShowView speechShowView;
    private String question;
    private ImageView ivDetect;
    private LinearLayout llDetect;
    private TextView detectTipView;

    /**
     * Rotation for the detect icon, loaded afresh on each click in showDetectingAnim.
     */
    private Animation mAnimationRotate;

    private LinearLayout llFaceDetect;

    // 语音播报工具类
    private SpeechPlayHelper speechPlayHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate and its end is recorded after it; the other
        // lifecycle overrides use the same before-and-after bracketing.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.evsavel.enviroment.fragment.EnvironmentDetectFragment", container);
        View view = inflater.inflate(R.layout.aiselfrecord_fragment_enviroment_detect, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.evsavel.enviroment.fragment.EnvironmentDetectFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        // Passing null drops every pending callback and message, so a queued showDetectedAnim
        // cannot run after the views are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.evsavel.enviroment.fragment.EnvironmentDetectFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.evsavel.enviroment.fragment.EnvironmentDetectFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.evsavel.enviroment.fragment.EnvironmentDetectFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.evsavel.enviroment.fragment.EnvironmentDetectFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        initData();
    }

    private void initView(View view) {
        rlVoiceDetect = view.findViewById(R.id.rl_voice_detect);
        nextPageView = view.findViewById(R.id.nextPageView);
        // setOnClickListener marks the view clickable, so setClickable(false) must come after it;
        // the button then ignores taps until onDownloadOver enables it again.
        nextPageView.setOnClickListener(this);
        nextPageView.setClickable(false);
        ivDetect = view.findViewById(R.id.iv_detect);
        llDetect = view.findViewById(R.id.ll_detect);
        detectTipView = view.findViewById(R.id.ll_detect_tv);
        speechShowView = view.findViewById(R.id.speechShowView);
        // Colors are passed as strings: opaque white default text, orange changed text and a black
        // background.
        speechShowView.setDefaultTextColor("#FFFFFFFF");
        speechShowView.setChangeTextColor("#FF9900");
        speechShowView.setBackgroundColor("#000000");
        llFaceDetect = view.findViewById(R.id.ll_face_detect);
        // This prompt is sent for download in showSpeechView and later handed to both the play
        // helper and the show view.
        question = "正在进行语音播报，请通过设备音量键调整声音大小，以确保可以清晰地听到声音。";
    }

    private void initData() {

    }

    /**
     * The callback handles no messages; the handler carries the delayed Runnable from
     * showDetectingAnim so onDestroyView can cancel it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private void nextPage() {
        // Speech playback is torn down before the activity switches pages.
        if (null != speechShowView) {
            speechShowView.destroyTts();
            speechShowView.release();
        }

        ((AiSelfEnviromentDetectActivity) getActivity()).toNextPage();
    }

    /**
     * Restarts face detection, then hides the voice panel and shows the detect panel with a
     * rotating icon; the linear interpolator keeps the spin at a constant speed.
     */
    private void showDetectingAnim() {
        faceDetect();

        rlVoiceDetect.setVisibility(View.GONE);
        llDetect.setVisibility(View.VISIBLE);
        ivDetect.setImageResource(R.mipmap.aiselfrecord_enviroment_detect);
        mAnimationRotate = AnimationUtils.loadAnimation(getContext(), R.anim.aiselfrecord_sdk_rotate_repeat);
        mAnimationRotate.setInterpolator(new LinearInterpolator());
        ivDetect.startAnimation(mAnimationRotate);

        // Posted through the shared handler so that destroying the view cancels the switch to the
        // finished state, which follows 1000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDetectedAnim();
            }
        }, 1000);
    }

    public void allPause() {
        // Pauses only while playback is still running, so a finished speech is left alone.
        if (!speechShowView.getIsFinish()) speechShowView.pausePlay();
    }

    /**
     * Resumes only if playback has not finished, mirroring allPause.
     */
    public void allRestart() {
        if (!speechShowView.getIsFinish()) speechShowView.resumePlay();
    }

    /**
     * 重新开始人脸检测
     */
    public void faceDetect() {
        // The detection module is a shared singleton; it is released first and a new start is
        // requested after, in that order.
        FaceDetectModule.getInstance().release();
        FaceDetectModule.getInstance().requestStartFaceDetect();
    }

    @Override
    public void onClick(View view) {
        // Click handling is bracketed by instrumentation enter and exit calls.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.nextPageView) {
            // 确认播报音量
            showDetectingAnim();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 下载语音播报的音频文件，下载完成后开始播报
     */
    public void showSpeechView() {
        // A new download helper is made on each call; the callback keeps it and later passes it to
        // the play helper.
        SpeechDownloadHelper helper = new SpeechDownloadHelper(getContext(), getRobot());
        speechPlayHelper = new SpeechPlayHelper();
        Speech speech = new Speech();
        speech.setQuestion(question);
        speech.setType(0);
        helper.downloadFile(speech, new SpeechDownloadEvent() {
            @Override
            public void onDownload(int progress, int total) {

            }

            @Override
            public void onDownloadFail(int errorCode, String errorMsg) {
                // On failure a single-button tip dialog is shown through the host activity; the
                // success path never runs, so the next button stays unclickable.
                SDKLogUtils.log("环境检测下载tts失败");
                BusinessDialogInfo info = new BusinessDialogInfo();
                info.setBtnNum(BusinessDialogBtnNum.SingleBtn);
                info.setLeftBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
                info.setRightBtnEventType(BusinessDialogBtnEventType.EventTypeNone);
                info.setTitle("温馨提示");
                info.setMessage("服务出现异常，请稍后重试。");
                ((AiSelfEnviromentDetectActivity) getActivity()).showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, info);
            }

            @Override
            public void onDownloadOver() {
                // The play helper gets the same question, an empty answer and the download helper
                // that fetched the audio, and is then attached to the show view.
                speechPlayHelper.setQuestion(question);
                speechPlayHelper.setAnswer("");
                speechPlayHelper.setRecordType(1);
                speechPlayHelper.setSpeechDownloadHelper(helper);
                speechShowView.setSpeechPlayHelper(speechPlayHelper);
                // Playback settings and startPlay run 200 ms after the download completes rather
                // than at once.
                speechShowView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speechShowView.ttsSpeed(180);
                        speechShowView.setSpeechAnswer("");
                        speechShowView.setOpenRecordSpeech(false);
                        speechShowView.setSpeechQuestion(question);
                        speechShowView.setSpeechType(1);
                        speechShowView.startPlay();
                    }
                }, 200);

                // The next button turns clickable and gets its active background 1000 ms after the
                // download completes, so the user cannot move on before then.
                nextPageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPageView.setClickable(true);
                        nextPageView.setBackgroundResource(R.drawable.aiselfrecord_bg_btn_round_style);
                    }
                }, 1000);
            }
        });
    }

    /**
     * 展示环境和设备检测完成，动画结束后跳转下一页
     */
    public void showDetectedAnim() {
        // Marks detection done and swaps in the finished icon with a scale animation; the listener
        // is attached right after startAnimation, but it is still in place when the animation runs
        // on later frames, so onAnimationEnd calls nextPage.
        detectTipView.setText("环境与设备检测完成");
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.aiselfrecord_sdk_scale_add);
        animation.setInterpolator(new LinearInterpolator());
        ivDetect.setImageResource(R.mipmap.aiselfrecord_enviroment_detect_finish);
        ivDetect.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextPage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
