package com.evsavel.aiselfopenaccountsdk.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.activity.AiSelfRecordVerifyActivity;
import com.evsavel.aiselfopenaccountsdk.activity.BaseAiRecordActivity;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.config.ComponentRecordLink;
import com.evsavel.aiselfopenaccountsdk.model.Speech;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.TtsPlayHelper;
import com.evsavel.aiselfopenaccountsdk.util.business.BusinessDialogManager;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;
import com.evsavel.aiselfopenaccountsdk.view.AnswerToastView;
import com.evsavel.aiselfopenaccountsdk.view.FaceScanView;
import com.evsavel.aiselfopenaccountsdk.view.SpeechShowView;
import com.evsavel.aiselfopenaccountsdk.view.VerticalSeekBar;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment built on the answer and face-verification parent class; it is the click listener for
 * its own buttons and the download listener for every TtsPlayHelper it creates.
 */
@NBSInstrumented
public class SpeechFragment extends SpeechLibraryAIQualityView implements View.OnClickListener, TtsPlayHelper.TtsDownloadEvent {
    public NBSTraceUnit _nbs_trace;
    private SpeechCallback speechCallback;
    private SpeechShowView speechShowView;
    private TextView recordTimeView;
    private LinearLayout faceScanLayout;
    private FaceScanView faceScanView;
    /**
     * Ordered script; position indexes into it, and the type of the current item (0, 1 or 2) picks
     * the branch in playback, finish and answer handling.
     */
    private List<Speech> speeches;
    private AnswerToastView answerToastView;
    private FragmentHandler fragmentHandler;
    /**
     * Handler message codes are compared against these instance fields in FragmentHandler, so each
     * code must stay distinct from the others it shares the handler with.
     */
    private final int RECORD_TIME = 11111;
    private boolean dialogIsShow;
    private Button recordBtn;
    private EvsaVelAIRobot mEvsaVelAiRobot;

    private final int TTS_DOWNLOAD_TIME_OUT = 123;
    private final int GET_SPEAK_VOLUME = 1234;
    private final int GET_MUSIC_VOLUME = 1200;
    private final int GET_MICRO_VOLUME = 1300;
    /**
     * Last answer text reported by verification; kept so the retry and next dialog callbacks and
     * the timeout reports can pass it on.
     */
    private String answerResult;
    private boolean isAnswerRight;
    private TextView stepTitleView;
    private TextView stepView;

    private TextView answerTipView;
    private TextView answerBeforeTipView;

    /**
     * Seconds between face detection passes; set in onViewCreated, 5 when the configured value is
     * not positive.
     */
    private int faceDetectTime;
    /**
     * Music volume percentage below which the user is asked to turn the sound up; fixed at 50 in
     * onViewCreated.
     */
    private int musicMaxValue;
    private int musicVolumeDetectTime;
    /**
     * Number of one-second microphone samples checked for silence; 10 when the configured value is
     * not positive.
     */
    private int microNoVoiceDetectTime;
    private int questionSize;
    private TtsPlayHelper ttsPlayHelper;
    /**
     * One helper per started download, appended in download order, so index i matches speeches
     * index i; an entry exists as soon as its download begins, not when it ends.
     */
    private List<TtsPlayHelper> ttsPlayHelpers;
    /**
     * Milliseconds before a pending download is reported as timed out.
     */
    private int ttsDownloadTimeOutTime = 10000;
    /**
     * Retries allowed before answerErrorToNext moves on; onViewCreated replaces it with the
     * configured maximum minus one.
     */
    private int MAX_RETRY_ANSWER_COUNT = 3;
    /**
     * Index of the current item; it may run one past the end, which isSpeechOver treats as the end
     * of the script.
     */
    private int position;
    private int currentAnswerCount = 0;
    /**
     * Set by pause, stop and the player's pause event; steps that would advance check it and leave
     * only currentLink set, which reStart then runs.
     */
    private boolean isPause;
    /**
     * Set by the handler once the download timeout fires, so restart callbacks that arrive later
     * are ignored.
     */
    private boolean isTtsTimeOut;
    /**
     * Current step of the flow, one of the ComponentRecordLink values; doCurrentLink turns it into
     * an action.
     */
    private int currentLink = ComponentRecordLink.LINK_INIT;
    private int recordTime = 0;
    private boolean answerErrorInterrupt;
    /**
     * Microphone samples that read zero, compared with the total count of samples taken in
     * showSpeakVolume.
     */
    private int currentMicroNoVoiceNum;
    private int currentCheckMicroNoVoiceNum;
    /**
     * Gates the finish branch of the record button; cleared when recording starts from the button
     * and set again by handleStartRecord.
     */
    private boolean enableClick = true;
    /**
     * Index of the next item to download; raised by onSuccess, and compared with 0 to tell whether
     * a failure or timeout concerns the first item.
     */
    private int downQuestionIndex;
    private Button nextPageView;
    /**
     * Marks that playback is waiting for a download; the next onSuccess clears it, dismisses the
     * loading overlay and plays the current item.
     */
    private boolean isGetTTS = false;

    /**
     * Formats seconds as mm:ss, adding an hour field only when hours are above zero; 3725 gives
     * hour 1, remainder 125, minute 2, second 5, so "01:02:05", while 75 gives "01:15".
     */
    public String formatTime(int time) {
        int hour = time / 3600;
        int temp = time % 3600;
        int minute = temp / 60;
        int second = temp % 60;
        String hourStr = hour >= 10 ? hour + "" : "0" + hour;
        String minuteStr = minute >= 10 ? minute + "" : "0" + minute;
        String secondStr = second >= 10 ? second + "" : "0" + second;
        return (hour > 0 ? hourStr + ":" : "") + minuteStr + ":" + secondStr;
    }

    /**
     * Counts one second and re-posts RECORD_TIME, and the handler calls back here, so the timer
     * runs until the messages are removed or the handler is nulled.
     */
    private void addRecordTime() {
        recordTimeView.setVisibility(View.VISIBLE);
        recordTime += 1;
        recordTimeView.setText(formatTime(recordTime));
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
        }
    }

    /**
     * Re-posts GET_MUSIC_VOLUME every musicVolumeDetectTime seconds; the handler calls this before
     * getMusicVolume so the loop continues.
     */
    private void requestMusicVolume() {
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(GET_MUSIC_VOLUME, musicVolumeDetectTime * 1000);
        }
    }

    /**
     * Turns the music stream volume into a whole percentage of its maximum; with maximum 15 and
     * current 6 it gives 40, which is below 50 and shows the volume toast.
     */
    private void getMusicVolume() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int percentage = (int) (currentVolume / maxVolume * 100.0);
        if (percentage < musicMaxValue) {
            ((BaseAiRecordActivity) getActivity()).showToast(getActivity().getApplicationContext(), "请调大音量", R.mipmap.aiselfopenaccount_ic_voice);
        }
        Log.e("service", "音乐音量值：" + maxVolume + "-" + currentVolume + "-" + percentage);
    }

    /**
     * Only schedules the next microphone tick a second later; the level itself is read in
     * showSpeakVolume, which the handler calls right after.
     */
    private void getSpeakVolume() {
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(GET_SPEAK_VOLUME, 1000);
        }
    }

    private ImageView speakVolumeImage;
    private VerticalSeekBar speakVolumeView;

    /**
     * Reads the user's speaking level from the core SDK and shows it on the vertical bar.
     */
    private void showSpeakVolume() {
        int speakVolume = EvsaVelCoreSDK.getInstance(getContext()).GetUserSpeakVolume(-1);
        Log.e("test", "showSpeakVolume:" + speakVolume);
        speakVolumeView.setProgress(speakVolume);
        currentCheckMicroNoVoiceNum++;
        if (speakVolume == 0) {
            currentMicroNoVoiceNum++;
        }
        // Both counters must equal the limit, which can hold only on exactly the limit-th sample
        // and only if every sample so far was zero; with a limit of 10, ten silent samples show
        // the dialog at the tenth, while one non-zero sample leaves the silent count at 9 and
        // later checks are already past 10.
        if (currentMicroNoVoiceNum == microNoVoiceDetectTime
                && currentCheckMicroNoVoiceNum == microNoVoiceDetectTime) {
            if (AiSelfRecordVerifyActivity.onlySpeechAnswer) {
                showRetryRecordConfirmDialog("语音检测", "未检测到您的声音");
            }
        }
    }

    /**
     * Puts two ideographic spaces after each line break so continuation lines are indented like
     * the first.
     */
    private String showSpeechContentChange(String content) {
        return content.replaceAll("\n", "\n\u3000\u3000");
    }

    public void showMicroVolumeVallueImage() {
        speakVolumeView.setVisibility(View.VISIBLE);
        speakVolumeImage.setVisibility(View.VISIBLE);
    }

    public void hideMicroVolumeVallueImage() {
        // INVISIBLE rather than GONE keeps the layout space, so the views around do not shift
        // during playback.
        speakVolumeView.setVisibility(View.INVISIBLE);
        speakVolumeImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setRobot(EvsaVelAIRobot evsaVelAiRobot) {
        super.setRobot(evsaVelAiRobot);
        // Kept for creating each TtsPlayHelper and for re-attaching it in reStartTts.
        this.mEvsaVelAiRobot = evsaVelAiRobot;
    }

    public boolean getenableClickValue() {
        return enableClick;
    }

    /**
     * Dismisses the loading overlay shown by the record button, lets the parent process the
     * result, then applies the flow rules in answerResult.
     */
    @Override
    public void onAnswerResult(final boolean isRight, final String answerResult, final boolean answerErrorInterrupt) {
        ((BaseAiRecordActivity) getActivity()).loadingDestroy();
        super.onAnswerResult(isRight, answerResult, answerErrorInterrupt);
        answerResult(isRight, answerResult, answerErrorInterrupt);
    }

    /**
     * Type 1 answers end the session on failure and advance on success; type 2 reads stop
     * recording in every case and advance, fail or just report depending on the interrupt flag;
     * other types change nothing but the stored flag.
     */
    private void answerResult(final boolean isRight, final String answerResult, final boolean answerErrorInterrupt) {

        int type = speeches.get(position).getType();
        SDKLogUtils.log("answerResult" + " isRight:" + isRight + " answerResult:" + answerResult);
        SDKLogUtils.log("answerResult" + " answerErrorInterrupt:" + answerErrorInterrupt + " type:" + type);
        this.answerErrorInterrupt = answerErrorInterrupt;
        if (type == 1) {
            this.isAnswerRight = isRight;
            this.answerResult = answerResult;
            // An empty answer counts as wrong: it is reported and the whole recording is offered
            // again, not just the question.
            if (StringUtil.isNullOrEmpty(answerResult)) {
                if (speechCallback != null) {
                    speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), answerResult, false);
                }
                showRetryRecordConfirmDialog("回答错误", "本视频见证失败，您可以重新发起录制");
            } else {
                if (isRight) {
                    if (speechCallback != null) {
                        speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), answerResult, true);
                    }
                    answerRight(answerResult);
                } else {
                    if (speechCallback != null) {
                        speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), answerResult, false);
                    }
                    showRetryRecordConfirmDialog("回答错误", "本视频见证失败，您可以重新发起录制");
                }
            }

        } else if (type == 2) {
            // When the item blocks on error, or the read was right, the result decides the flow; a
            // wrong read without blocking is only reported and the flow waits where it is.
            if (answerErrorInterrupt || isRight) {
                SDKLogUtils.log("话术回答错误阻断");
                this.isAnswerRight = isRight;
                this.answerResult = answerResult;
                if (!isRight) {
                    if (speechCallback != null) {
                        speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), answerResult, false);
                    }
                    showRetryRecordConfirmDialog("语音检测", "您朗读的话术可能有误");
                } else {
                    if (speechCallback != null) {
                        speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), answerResult, true);
                    }
                    answerRight(answerResult);
                }
            } else {
                SDKLogUtils.log("话术回答错误不阻断");
                if (speechCallback != null) {
                    speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), answerResult, false);
                }
            }

            ((BaseAiRecordActivity) getActivity()).stopRecord();
        }
    }


    /**
     * Resets the retry count for the next item and advances with link 6. While
     * paused only the link is stored, and reStart replays it.
     */
    private void answerRight(String answerResult) {
        // A right answer starts the next item with a fresh retry count.
        currentAnswerCount = 0;
        LogUtils.e("answerRight", "" + answerResult);
        currentLink = ComponentRecordLink.LINK_PRE_NEXT_QUESTION;
        if (isPause) {
            return;
        }
        doCurrentLink(currentLink);
    }

    /**
     * Returns true when the retry limit is reached and the next item is started or, while paused,
     * stored in currentLink; returns false with no state change below the limit, so with a limit
     * of 2 counts 0 and 1 return false and 2 advances.
     */
    private boolean answerErrorToNext(String answerResult) {
        if (currentAnswerCount >= MAX_RETRY_ANSWER_COUNT) {
            currentAnswerCount = 0;
            SDKLogUtils.log("用户回答超过最大次数，跳到下一个话术");
            LogUtils.e("answerErrorToNext", "" + answerResult);
            currentLink = ComponentRecordLink.LINK_PRE_NEXT_QUESTION;
            if (isPause) {
                SDKLogUtils.log("正在暂停状态，停止跳到下一个话术");
                return true;
            }
            doCurrentLink(currentLink);

            return true;
        }
        return false;
    }


    /**
     * Reports the failed answer, counts one retry and replays the same item, since
     * LINK_PRE_RETRY_QUESTION leads to playQuestion(false).
     */
    private void answerErrorRetry(String answerResult) {
        if (speechCallback != null) {
            speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), answerResult, false);
        }
        currentLink = ComponentRecordLink.LINK_PRE_RETRY_QUESTION;
        currentAnswerCount += 1;
        SDKLogUtils.log("用户点击重新回答，再次播放当前话术");
        if (isPause) {
            SDKLogUtils.log("正在暂停状态，停止再次播放当前话术");
            return;
        }

        doCurrentLink(currentLink);
    }

    private void requestAnswerVerify() {
        // The waiting step is set before the request so a reStart after a pause issues the request
        // again through doCurrentLink.
        currentLink = ComponentRecordLink.LINK_WAITING_ANSWER;
        requestAnswer(speeches.get(position).getAnswers(), speeches.get(position).getQuestion());
    }

    private void requestSpeechAnswerVerify() {
        currentLink = ComponentRecordLink.LINK_WAITING_ANSWER;
        // Type 2 requests carry the accepted and rejected texts, the interrupt flag and the
        // recognition time of the current item.
        requestSpeechAnswer(speeches.get(position).getRightAnswerArray(), speeches.get(position).getErrorAnswerList(), speeches.get(position).getQuestion(), speeches.get(position).isAnswerErrorInterrupt(), speeches.get(position).getAsrTime());
    }


    /**
     * Face detection and comparison are stopped before the activity completes the recording.
     */
    private void completeRecord() {
        stopFaceDetect();
        stopFaceCompare();
        if (getActivity() != null) {
            ((AiSelfRecordVerifyActivity) getActivity()).completeRecord();
        }
    }

    private void retryRecord() {
        if (getActivity() != null) {
            ((AiSelfRecordVerifyActivity) getActivity()).retryRecord();
        }
    }

    /**
     * Nothing is shown when the activity has no dialog manager; the cast assumes the host is
     * AiSelfRecordVerifyActivity.
     */
    public void showRetryRecordConfirmDialog(String title, String contentInfo) {
        if (((AiSelfRecordVerifyActivity) getActivity()).getBusinessDialogManger() != null) {
            ((AiSelfRecordVerifyActivity) getActivity()).getBusinessDialogManger().showRetryRecordConfirmDialog(
                    title, contentInfo);
        }
    }

    /**
     * Both buttons clear isPause before acting, so the chosen step runs right away instead of
     * being parked.
     */
    public void showAnswerRetryConfirmDialog(String contentInfo) {
        ((AiSelfRecordVerifyActivity) getActivity()).getBusinessDialogManger().showAnswerRetryConfirmDialog(
                "回答错误", contentInfo,
                new BusinessDialogManager.AnswerEvent() {
                    @Override
                    public void onAnswerErrorRetry() {
                        isPause = false;
                        answerErrorRetry(answerResult);
                    }

                    @Override
                    public void onAnswerErrorToNext() {
                        // Setting the count to the limit makes answerErrorToNext advance whatever
                        // retries were used.
                        currentAnswerCount = MAX_RETRY_ANSWER_COUNT;
                        isPause = false;
                        answerErrorToNext(answerResult);
                    }
                }
        );
    }

    /**
     * Binds views, hides the answer and navigation views until they are needed, and sets the
     * script colours.
     */
    private void initView(View view) {
        recordTimeView = view.findViewById(R.id.recordTimeView);
        recordTimeView.setVisibility(View.GONE);
        stepTitleView = view.findViewById(R.id.stepTitleView);
        stepView = view.findViewById(R.id.stepView);
        speechShowView = view.findViewById(R.id.speechShowView);
        speechShowView.setDefaultTextColor("#FFFFFFFF");
        speechShowView.setChangeTextColor("#54BDE5");
        speechShowView.setBackgroundColor("#000000");
        answerToastView = view.findViewById(R.id.answerToastView);
        answerToastView.setVisibility(View.GONE);
        nextPageView = view.findViewById(R.id.nextPageView);
        nextPageView.setOnClickListener(this);
        nextPageView.setVisibility(View.GONE);
        answerTipView = view.findViewById(R.id.answerTipView);
        answerTipView.setVisibility(View.GONE);
        answerBeforeTipView = view.findViewById(R.id.answerBeforeTipView);
        answerBeforeTipView.setVisibility(View.GONE);
        speakVolumeView = view.findViewById(R.id.speakVolumeView);
        speakVolumeImage = view.findViewById(R.id.speakVolumeImage);
        speakVolumeView.setEnabled(false);
        recordBtn = view.findViewById(R.id.recordBtn);
        recordBtn.setOnClickListener(this);
        SDKLogUtils.log("initView onlySpeechAnswer:" + AiSelfRecordVerifyActivity.onlySpeechAnswer);
        SDKLogUtils.log("initView lastSpeechAnswer:" + AiSelfRecordVerifyActivity.lastSpeechAnswer);
        // In read-only mode the record button starts hidden and labelled to start recording;
        // questionPlayFinish reveals it after a type 2 prompt.
        if (AiSelfRecordVerifyActivity.onlySpeechAnswer) {
            recordBtn.setText("开始录制");
            recordBtn.setVisibility(View.GONE);
            recordBtn.setBackgroundResource(R.drawable.aiselfopenaccount_bg_round_green);
            recordBtn.setEnabled(true);
        }

        faceScanView = view.findViewById(R.id.faceScanView);
        faceScanLayout = view.findViewById(R.id.faceScanLayout);
        // Posted so the layout has been measured and getTop and getBottom give real positions for
        // the scan frame.
        faceScanLayout.post(new Runnable() {
            @Override
            public void run() {
                int top = faceScanLayout.getTop();
                int bottom = faceScanLayout.getBottom();
                faceScanView.drawFaceScan(top, bottom);
            }
        });


    }

    private void initData() {
        // The parent waits for an answer for the recognition time taken from BusinessData.
        setAnswerWaitingTime(BusinessData.getInstance().getAsrTime());
    }

    /**
     * May be called before the view exists; the header is only updated once speechShowView is
     * bound.
     */
    public void setSpeeches(List<Speech> speeches) {
        this.speeches = speeches;
        if (speechShowView != null) {
            setQuestionTitleViewByType();
        }
    }

    /**
     * Returns early for a missing or empty script or a position past the end, since the steps
     * below index speeches by position.
     */
    private void setQuestionTitleViewByType() {
        if (speeches == null || speeches.isEmpty()) {
            return;
        }
        if (position > speeches.size() - 1) {
            return;
        }
        int type = speeches.get(position).getType();
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).setTitleText(type);
        }
        speechShowView.setSpeechQuestion(speeches.get(position).getQuestion());
        speechShowView.setSpeechAnswer(speeches.get(position).getAnswer());
        speechShowView.setSpeechType(type);
        setStep(position + 1, speeches.size());
        setStepTitle(position);
    }

    /**
     * Runs only when the host activity has not started the business yet; it plays the current item
     * and, outside read-only mode, starts the timers now instead of waiting for the record button.
     */
    public void startSpeech() {
        if (!isStartBusiness()) {
            if (speechCallback != null) {
                speechCallback.onSpeechStart();
            }
            currentLink = ComponentRecordLink.LINK_PRE_QUESTION;
            doCurrentLink(currentLink);
            SDKLogUtils.log("startSpeech onlySpeechAnswer:" + !AiSelfRecordVerifyActivity.onlySpeechAnswer);
            if (!AiSelfRecordVerifyActivity.onlySpeechAnswer) {
                handleStartRecord();
            }
        }
    }


    /**
     * Reports false while the fragment is detached, which lets startSpeech proceed.
     */
    public boolean isStartBusiness() {
        if (getActivity() == null) {
            return false;
        }
        return ((BaseAiRecordActivity) getActivity()).isStartBusiness();
    }

    private String getTradeNo() {
        if (getActivity() == null) {
            return "";
        }
        return ((BaseAiRecordActivity) getActivity()).slTradeNo;
    }

    /**
     * Starts all timers, shows the microphone meter and re-enables the finish branch of the record
     * button.
     */
    public void handleStartRecord() {
        startDetectTimer();
        showMicroVolumeVallueImage();
        enableClick = true;
    }

    /**
     * Starts the record timer and microphone loop after a second and the music check after
     * musicVolumeDetectTime seconds, then face detection after 500 ms and comparison after 1000
     * ms, repeating detection every faceDetectTime seconds (5000 ms with the default).
     */
    public void startDetectTimer() {
        recordTimeView.setVisibility(View.VISIBLE);
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
        }
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(GET_SPEAK_VOLUME, 1000);
        }
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(GET_MUSIC_VOLUME, musicVolumeDetectTime * 1000);
        }
        delayRequestStartFaceDetect(500);
        delayedRequestFaceCompare(1000);
        setLoopFaceDetectTime(faceDetectTime * 1000);
    }

    public void startRequestSpeechAnswerVerify() {
        requestSpeechAnswerVerify();
    }

    public void setCurrentAnswerCount(int currentAnswerCount) {
        this.currentAnswerCount = currentAnswerCount;
    }

    /**
     * After the handler is nulled every scheduling method here does nothing, since each checks for
     * null before posting.
     */
    public void stop() {
        if (speechShowView != null) {
            speechShowView.release();
        }
        isPause = true;
        stopAnswerVerify();
        if (fragmentHandler != null) {
            fragmentHandler.removeCallbacksAndMessages(null);
            fragmentHandler = null;
        }
    }

    /**
     * Advances position when isNext is true, then plays the item or finishes the script if the
     * index ran past the end.
     */
    public void playQuestion(boolean isNext) {

        if (isNext) {
            position += 1;
        }

        if (!isSpeechOver()) {
            // Coming from a retry or advance, the previous item's audio is torn down before the
            // next one is loaded.
            if (currentLink == ComponentRecordLink.LINK_PRE_RETRY_QUESTION || currentLink == ComponentRecordLink.LINK_PRE_NEXT_QUESTION) {
                speechShowView.destroyTts();
            }

            currentLink = ComponentRecordLink.LINK_PRE_QUESTION;
            playQuestion(position);
            setStep(position + 1, speeches.size());
            setStepTitle(position);
        }

    }


    /**
     * Has a side effect: past the end it sets LINK_ALL_COMPLETE and runs completion; with three
     * items, position 3 completes while position 2 still plays.
     */
    private boolean isSpeechOver() {
        if (position > speeches.size() - 1) {
            SDKLogUtils.log("话术播报完毕");
            currentLink = ComponentRecordLink.LINK_ALL_COMPLETE;
            doCurrentLink(currentLink);
            return true;
        }
        return false;
    }

    /**
     * The next-page button appears only on the last item, and the answer hint and animation are
     * cleared.
     */
    private void nextPage() {
        if (position >= speeches.size() - 1) {
            nextPageView.setVisibility(View.VISIBLE);
        } else {
            nextPageView.setVisibility(View.GONE);
        }
        answerTipView.setVisibility(View.GONE);
        answerToastView.stop();
        answerToastView.setVisibility(View.GONE);
    }

    /**
     * Plays one item; without a ready helper it shows the loading overlay and downloads instead,
     * and the next onSuccess replays because isGetTTS is set.
     */
    private void playQuestion(final int position) {
        try {
            if (ttsPlayHelpers.get(position) == null) {
                isGetTTS = true;
                ((BaseAiRecordActivity) getActivity()).loadingShow("话术下载中,请稍等...");
                downloadTTSFile();
                return;
            }
        } catch (Exception e) {
            isGetTTS = true;
            ((BaseAiRecordActivity) getActivity()).loadingShow("话术下载中,请稍等...");
            downloadTTSFile();
            return;
        }

        // After the 200 ms delay the script end is checked again, since position may have moved on
        // meanwhile.
        speechShowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSpeechOver()) {
                    return;
                }

                SDKLogUtils.log("播报话术语音：第" + (position + 1) + "题");
                TtsPlayHelper ttsPlayHelper = ttsPlayHelpers.get(position);
                int type = speeches.get(position).getType();
                // Maps item type to the helper's record type: 1 becomes 3, 2 becomes 5, anything
                // else -1.
                ttsPlayHelper.setRecordType(type == 1 ? 3 : (type == 2 ? 5 : -1));
                ttsPlayHelper.setQuestion(speeches.get(position).getQuestion());
                ttsPlayHelper.setAnswer(speeches.get(position).getAnswer());
                speechShowView.setSpeechAnswer(speeches.get(position).getAnswer());
                speechShowView.setSpeechType(type);
                speechShowView.setOpenRecordSpeech(false);
                // Read-aloud items keep the text still; other types use moving text.
                if (type == 2) {
                    speechShowView.setOpenMoveText(false);
                } else {
                    speechShowView.setOpenMoveText(true);
                }
                speechShowView.setSpeechQuestion(speeches.get(position).getQuestion());
                speechShowView.setTtsPlayHelper(ttsPlayHelper);
                // Player events may arrive off the main thread, so the ones that touch views are
                // posted with runOnUiThread.
                speechShowView.setPlayEvent(new SpeechShowView.PlayEvent() {
                    @Override
                    public void onError(String errorMsg) {
                        SDKLogUtils.log("Record onError errorMsg:" + errorMsg);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentLink = ComponentRecordLink.LINK_PLAYING_ERROR;
                                doCurrentLink(currentLink);
                            }
                        });
                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onPause() {
                        // Only marks the pause; currentLink keeps its step so reStart can run it.
                        isPause = true;
                    }

                    @Override
                    public void onResume() {
                        currentLink = ComponentRecordLink.LINK_PLAYING_QUESTION;
                    }

                    @Override
                    public void onPlay() {
                        currentLink = ComponentRecordLink.LINK_PLAYING_QUESTION;
                        hideMicroVolumeVallueImage();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                questionPlayStart();
                            }
                        });

                    }

                    @Override
                    public void onFinish() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                questionPlayFinish();
                            }
                        });
                    }
                });
                // Cleared just before playback so steps started from the player's events are not
                // parked.
                isPause = false;
                speechShowView.startPlay();
            }
        }, 200);
    }

    /**
     * Central dispatch: first, retry and pre-question steps replay the current position, pre-next
     * advances it, waiting re-issues the answer request by item type, and the error step shows the
     * audio error dialog.
     */
    private void doCurrentLink(int currentLink) {
        switch (currentLink) {
            case ComponentRecordLink.LINK_INIT:
                downloadTTSFile();
                break;
            case ComponentRecordLink.LINK_FIRST:
            case ComponentRecordLink.LINK_PRE_RETRY_QUESTION:
                playQuestion(false);
                break;
            case ComponentRecordLink.LINK_PRE_QUESTION:
                playQuestion(false);
                break;
            case ComponentRecordLink.LINK_PLAYING_QUESTION:
            case ComponentRecordLink.LINK_RESUME:
                resumePlay();
                break;
            case ComponentRecordLink.LINK_WAITING_ANSWER:
                if (speeches.get(position).getType() == 2) {
                    requestSpeechAnswerVerify();
                } else {
                    requestAnswerVerify();
                }
                break;
            case ComponentRecordLink.LINK_PRE_NEXT_QUESTION:
                playQuestion(true);
                break;
            case ComponentRecordLink.LINK_ALL_COMPLETE:
                speechComplete();
                break;
            case ComponentRecordLink.LINK_PLAYING_ERROR:
                ((BaseAiRecordActivity) getActivity()).loadingDestroy();
                ((BaseAiRecordActivity) getActivity()).showTtsErrorDialog();
                break;
        }
    }

    /**
     * With no callback set the fragment is neither released nor reported complete.
     */
    private void speechComplete() {
        if (speechCallback != null) {
            this.release();
            speechCallback.onSpeechComplete();
        }
    }

    /**
     * Tears down the finished audio, then by type advances (0), starts face comparison and answer
     * capture with the answer animation (1), or marks the next step and waits for the record
     * button (2).
     */
    private void questionPlayFinish() {
        speechShowView.destroyTts();
        int type = speeches.get(position).getType();
        if (type == 0) {
            if (isSpeechOver()) {
                return;
            }
            currentLink = ComponentRecordLink.LINK_PRE_NEXT_QUESTION;
            doCurrentLink(currentLink);
        } else if (type == 1) {
            if (getActivity() != null) {
                requestStartFaceCompare();
            }
            showMicroVolumeVallueImage();
            requestAnswerVerify();
            answerBeforeTipView.setVisibility(View.GONE);
            answerTipView.setText("准备中…");
            answerTipView.setVisibility(View.VISIBLE);
            answerToastView.setVisibility(View.VISIBLE);
            answerToastView.start();
        } else if (type == 2) {
            // The next step is stored but not run; for type 2 the answer result or record button
            // moves the flow on.
            currentLink = ComponentRecordLink.LINK_PRE_NEXT_QUESTION;
            answerTipView.setVisibility(View.GONE);
            answerToastView.setVisibility(View.GONE);
            if (AiSelfRecordVerifyActivity.onlySpeechAnswer) {
                recordBtn.setVisibility(View.VISIBLE);
                recordBtn.setText("开始录制");
            }
            // When the read-aloud item is the final step, recording starts at once and the button
            // only offers to finish.
            if (AiSelfRecordVerifyActivity.lastSpeechAnswer) {
                ((BaseAiRecordActivity) getActivity()).startRecord();
                recordBtn.setVisibility(View.VISIBLE);
                recordBtn.setText("录制完成");
            }
        }
    }

    /**
     * Type 1 items show a hint while the question is still being read.
     */
    private void questionPlayStart() {
        int type = speeches.get(position).getType();
        if (type == 1) {
            answerBeforeTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resumes only when not paused; while paused the resume stays stored in currentLink.
     */
    private void resumePlay() {
        LogUtils.e("resumePlay", " isPause:" + isPause);
        if (!isPause) {
            if (speechShowView != null) {
                speechShowView.resumePlay();
            }
        }

    }

    /**
     * Does nothing in the audio error state, when already paused or before the view exists.
     */
    public void pause() {
        if (currentLink == ComponentRecordLink.LINK_PLAYING_ERROR) {
            return;
        }
        if (speechShowView != null) {
            if (isPause) {
                return;
            }
            if (speechShowView != null) {
                speechShowView.pausePlay();
            }
            isPause = true;
        }

    }

    /**
     * Runs the stored step only when a pause is active; isPause is cleared before the script
     * checks, so a paused fragment with no valid item stays unpaused with nothing run.
     */
    public void reStart() {
        if (speechShowView == null) {
            return;
        }

        if (!isPause) {
            return;
        }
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

        // A type 2 item waiting on its record button has LINK_PRE_NEXT_QUESTION stored, and
        // running it here would skip the read-aloud step.
        if (speeches.get(position).getType() == 2) {
            if (currentLink == ComponentRecordLink.LINK_PRE_NEXT_QUESTION) {
                return;
            }
        }
        LogUtils.e("reStart", ":" + currentLink);
        SDKLogUtils.log("reStart", currentLink + "");
        doCurrentLink(currentLink);

    }

    /**
     * Hides the answer UI only while an answer is being captured, as marked by onAnswerStart.
     */
    private void stopAnswerVerify() {
        if (getActivity() == null) {
            return;
        }
        if (currentLink == ComponentRecordLink.LINK_ANSWER_ING) {
            answerToastView.stop();
            answerToastView.setVisibility(View.GONE);
            answerTipView.setVisibility(View.GONE);
        }
    }

    public boolean isAnswerErrorInterrupt() {
        return answerErrorInterrupt;
    }

    /**
     * Type 2 items get an empty title; their instruction goes into stepView instead.
     */
    public void setStepTitle(int position) {
        int type = speeches.get(position).getType();
        if (type == 0) {
            stepTitleView.setText("请仔细聆听：");
        } else if (type == 1) {
            stepTitleView.setText("请认真回答：");
        } else {
            stepTitleView.setText("");
        }

    }

    /**
     * step is 1-based, so step - 1 is the list index; type 2 items show a reading instruction in
     * place of the counter.
     */
    public void setStep(int step, int total) {
        if (speeches.get(step - 1).getType() == 2) {
            stepView.setText("请用普通话朗读以下文字:");
        } else {
            stepView.setText("步骤" + step + "/" + total);
        }
    }

    /**
     * Clears the timeout flag and arms a single timeout message for ttsDownloadTimeOutTime
     * milliseconds.
     */
    private void sendTtsDownloadTimeOut() {
        isTtsTimeOut = false;
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(TTS_DOWNLOAD_TIME_OUT, ttsDownloadTimeOutTime);
        }
    }

    private void removeTtsDownloadTimeOut() {
        isTtsTimeOut = false;
        if (fragmentHandler != null) {
            fragmentHandler.removeMessages(TTS_DOWNLOAD_TIME_OUT);
        }
    }

    public void setAnswerErrorInterrupt(boolean answerErrorInterrupt) {
        this.answerErrorInterrupt = answerErrorInterrupt;
    }

    @Override
    public void onAnswerFinish() {
        ((BaseAiRecordActivity) getActivity()).loadingDestroy();
        super.onAnswerFinish();
        stopAnswerVerify();
    }

    @Override
    public void onAnswerTimeOut() {
        ((BaseAiRecordActivity) getActivity()).loadingDestroy();
        super.onAnswerTimeOut();
        if (speechCallback != null) {
            speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), this.answerResult, false);
        }
        showRetryRecordConfirmDialog("语音检测", "朗读超时");
    }

    @Override
    public void onAnswerStart() {
        super.onAnswerStart();
        // Marks capture in progress so stopAnswerVerify and pause handling hide the answer UI.
        currentLink = ComponentRecordLink.LINK_ANSWER_ING;
        int type = speeches.get(position).getType();
        if (type == 1) {
            // The hint changes from preparing to asking for the answer only for type 1 items.
            answerTipView.setText("请回答!");
        }
    }

    @Override
    public void onRequestAnswerTimeOut() {
        ((BaseAiRecordActivity) getActivity()).loadingDestroy();
        if (speechCallback != null) {
            speechCallback.onQuestionAnswerLoad(speeches.get(position).getQuestion(), this.answerResult, false);
        }
        showRetryRecordConfirmDialog("系统异常", "系统语音检测请求失败");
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
                "com.evsavel.aiselfopenaccountsdk.fragment.SpeechFragment", container);
        // Inflates without attaching; the views are bound later in onViewCreated.
        View view = inflater.inflate(R.layout.aiselfopenaccount_fragment_speech, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.SpeechFragment");
        return view;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.SpeechFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.SpeechFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.SpeechFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.evsavel.aiselfopenaccountsdk.fragment.SpeechFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release is guarded by isRelease, so the calls from here, onRelease and speechComplete do
        // the work once.
        release();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        release();
    }

    @Override
    public void onRestartFragment() {
        super.onRestartFragment();
        // Host restart and stop map to reStart and pause, which keep or replay currentLink.
        reStart();
    }

    @Override
    public void onStopFragment() {
        super.onStopFragment();
        pause();
    }

    /**
     * The next-page button ends the read-aloud capture; the record button toggles on its label
     * between starting and finishing a recording.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.nextPageView) {
            SDKLogUtils.log("当前步骤", currentLink + "");
            stopSpeechAnswerVerify();
        } else if (v.getId() == R.id.recordBtn) {
            SDKLogUtils.log("onClick onlySpeechAnswer" + AiSelfRecordVerifyActivity.onlySpeechAnswer);
            SDKLogUtils.log("onClick lastSpeechAnswer" + AiSelfRecordVerifyActivity.lastSpeechAnswer);
            if (AiSelfRecordVerifyActivity.onlySpeechAnswer || AiSelfRecordVerifyActivity.lastSpeechAnswer) {
                String recordStr = recordBtn.getText().toString().trim();
                SDKLogUtils.log("按下录制内容", "recordStr:" + recordStr);
                // Starting disables the finish branch until enableClick is set true again, which
                // handleStartRecord does.
                if (recordStr.equals("开始录制")) {
                    recordBtn.setText("录制完成");
                    ((BaseAiRecordActivity) getActivity()).startRecord();
                    enableClick = false;
                } else {
                    if (!enableClick) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Finishing ends capture, greys and disables the button, and shows loading
                    // until onAnswerResult dismisses it.
                    stopSpeechAnswerVerify();
                    recordBtn.setBackgroundResource(R.drawable.aiselfopenaccount_click_bg_round_green);
                    recordBtn.setEnabled(false);
                    ((BaseAiRecordActivity) getActivity()).loadingShow("处理中…");
                }
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only a failure while downQuestionIndex is 0 reports init failure and cancels the timeout;
     * other failures are only logged.
     */
    @Override
    public void onFail(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLogUtils.log("下载语音文件失败", downQuestionIndex + msg);
                if (downQuestionIndex == 0) {
                    removeTtsDownloadTimeOut();
                    if (speechCallback != null) {
                        speechCallback.onSpeechInit(false, msg);
                    }
                }
            }
        });
    }

    /**
     * Handles each finished download on the main thread: it cancels the timeout, starts the next
     * download, reports init once and resumes any playback waiting on the audio.
     */
    @Override
    public void onSuccess(final int type, final int count, final int totalQuestionSize, final int doQuestionIndex) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeTtsDownloadTimeOut();
                    // For type 2 the next download starts only once count reaches
                    // totalQuestionSize - 1, e.g. count 2 when the total is 3; other types advance
                    // on every success.
                    if (type == 2) {
                        if (count >= totalQuestionSize -1) {
                            SDKLogUtils.log("获取语音话术成功1");
                            downQuestionIndex += 1;
                            downloadTTSFile();
                        }
                    } else {
                        SDKLogUtils.log("获取语音话术成功2");
                        downQuestionIndex += 1;
                        downloadTTSFile();
                    }

                    // The first success moves the flow from LINK_INIT to LINK_FIRST and reports
                    // init success once, as later calls find the link changed.
                    if (currentLink == ComponentRecordLink.LINK_INIT) {
                        currentLink = ComponentRecordLink.LINK_FIRST;
                        SDKLogUtils.log("话术初始化成功3");
                        if (speechCallback != null) {
                            speechCallback.onSpeechInit(true, null);
                        }
                    }

                    // Playback that was waiting for this audio replays the current position,
                    // unless paused, in which case reStart runs the stored step.
                    if (isGetTTS) {
                        isGetTTS = false;
                        ((BaseAiRecordActivity) getActivity()).loadingDestroy();
                        currentLink = ComponentRecordLink.LINK_PRE_QUESTION;
                        if (!isPause) {
                            doCurrentLink(currentLink);
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates the handler and helper list before initView, so downloads and timers requested
     * earlier find null and do nothing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentHandler = new FragmentHandler(this);
        ttsPlayHelpers = new ArrayList<>();
        musicMaxValue = 50;
        faceDetectTime = BusinessData.getInstance().getFaceDetectTime() > 0 ? BusinessData.getInstance().getFaceDetectTime() : 5;
        musicVolumeDetectTime = BusinessData.getInstance().getVoiceDetectTime() > 0 ? BusinessData.getInstance().getVoiceDetectTime() : 8;
        // A configured maximum of 3 allows 2 retries; 0 keeps the default of 3.
        if (BusinessData.getInstance().getAnswerMaxCount() != 0) {
            MAX_RETRY_ANSWER_COUNT = BusinessData.getInstance().getAnswerMaxCount() - 1;
        }
        microNoVoiceDetectTime = BusinessData.getInstance().getMicroNoVoiceDetectTime() > 0 ? BusinessData.getInstance().getMicroNoVoiceDetectTime() : 10;
        initView(view);
        initData();
    }

    /**
     * Stops detection, audio and every handler message once, then marks the fragment released so
     * later calls return at once.
     */
    @Override
    public void release() {
        if (isRelease) {
            return;
        }
        super.release();
        stopFaceDetect();
        stopFaceCompare();
        if (speechShowView != null) {
            speechShowView.destroyTts();
            speechShowView.release();
        }
        if (fragmentHandler != null) {
            SDKLogUtils.log("移除Handler");
            fragmentHandler.removeMessages(RECORD_TIME);
            fragmentHandler.removeMessages(GET_SPEAK_VOLUME);
            fragmentHandler.removeMessages(GET_MUSIC_VOLUME);
            fragmentHandler.removeMessages(TTS_DOWNLOAD_TIME_OUT);
            fragmentHandler.removeCallbacksAndMessages(null);
            fragmentHandler = null;
        }
        isRelease = true;
    }

    /**
     * Starts at most one download per call while fewer helpers exist than items and the index is
     * inside the script; onSuccess chains the next call.
     */
    public void downloadTTSFile() {
        if (speeches == null) {
            SDKLogUtils.log("话术不存在");
            return;
        }

        if (ttsPlayHelpers == null) {
            SDKLogUtils.log("下载的语音话术不存在");
            return;
        }

        questionSize = speeches.size();
        SDKLogUtils.log("话术条总数", questionSize + "");

        int downFileSize = ttsPlayHelpers.size();
        SDKLogUtils.log("已下载条数", downFileSize + "");
        if (downFileSize < questionSize) {
            LogUtils.e(TAG, "downQuestionIndex:" + downQuestionIndex);
            LogUtils.e(TAG, "questionSize:" + (questionSize - 1));
            if (downQuestionIndex > questionSize - 1) {
                return;
            }

            SDKLogUtils.log("准备下载话术条目" + downFileSize);
            // mEvsaVelAiRobot is whatever setRobot stored last, so the robot has to be set before
            // the first download.
            ttsPlayHelper = new TtsPlayHelper(getActivity(), mEvsaVelAiRobot);
            ttsPlayHelpers.add(ttsPlayHelper);
            ttsPlayHelper.setDownloadType(speeches.get(downQuestionIndex).getType());
            ttsPlayHelper.downloadSpeechFile(speeches.get(downQuestionIndex).getQuestion(), this);

            // Only the first download is timed, matching onFail, which only reports the first
            // item.
            if (downQuestionIndex == 0) {
                sendTtsDownloadTimeOut();
            }
        }
    }

    /**
     * Reuses the helper at position when there is one, re-attaching the robot and restarting it
     * under a timeout; otherwise it starts a fresh download.
     */
    public void reStartTts() {
        if (getActivity() != null) {
            SDKLogUtils.log("reStartTts 话术下载中 :");
            isPause = false;
            ((BaseAiRecordActivity) getActivity()).loadingShow("话术下载中...");
            if (!ttsPlayHelpers.isEmpty()) {
                if (ttsPlayHelpers.get(position) != null) {
                    SDKLogUtils.log("reStartTts 话术下载中1");
                    ttsPlayHelpers.get(position).setEvsaVelAIRobot(mEvsaVelAiRobot);
                    sendTtsDownloadTimeOut();
                    ttsPlayHelpers.get(position).reStart(new TtsPlayHelper.TtsReStartEvent() {
                        @Override
                        public void onReStartSuccess() {
                            SDKLogUtils.log("onReStartSuccess isTtsTimeOut:" + isTtsTimeOut);
                            // Once the timeout has fired its dialog is already shown, so a late
                            // result is dropped.
                            if (isTtsTimeOut) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removeTtsDownloadTimeOut();
                                    SDKLogUtils.log("语音重新启动成功");
                                    isPause = false;
                                    ((BaseAiRecordActivity) getActivity()).loadingDestroy();
                                    // A successful restart resumes the paused audio rather than
                                    // replaying the item.
                                    currentLink = ComponentRecordLink.LINK_RESUME;
                                    doCurrentLink(currentLink);
                                }
                            });

                        }

                        @Override
                        public void onReStartFail(String errorMsg) {
                            SDKLogUtils.log("onReStartFail isTtsTimeOut:" + isTtsTimeOut);
                            if (isTtsTimeOut) {
                                return;
                            }
                            removeTtsDownloadTimeOut();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseAiRecordActivity) getActivity()).loadingDestroy();
                                    ((BaseAiRecordActivity) getActivity()).showTtsErrorDialog();
                                }
                            });

                        }
                    });
                    return;
                }
            }
            SDKLogUtils.log("reStartTts 话术下载中2");
            downloadTTSFile();
        }
    }

    // Holds the fragment weakly so pending messages do not keep it alive
    public static class FragmentHandler extends Handler {
        private WeakReference<SpeechFragment> weakReferenceInstance;

        public FragmentHandler(SpeechFragment instance) {
            weakReferenceInstance = new WeakReference<>(instance);
        }

        /**
         * Repeating messages schedule their next run before doing their work; the timeout flags
         * the fragment so restart callbacks are ignored, and shows the timeout dialog.
         */
        public void handleMessage(Message message) {
            super.handleMessage(message);
            SpeechFragment fragment = weakReferenceInstance.get();
            if (fragment != null) {
                int msgWhat = message.what;
                if (msgWhat == fragment.RECORD_TIME) {
                    fragment.addRecordTime();
                } else if (msgWhat == fragment.GET_SPEAK_VOLUME) {
                    fragment.getSpeakVolume();
                    fragment.showSpeakVolume();
                } else if (msgWhat == fragment.GET_MUSIC_VOLUME) {
                    fragment.requestMusicVolume();
                    fragment.getMusicVolume();
                } else if (msgWhat == fragment.TTS_DOWNLOAD_TIME_OUT) {
                    fragment.isTtsTimeOut = true;
                    ((BaseAiRecordActivity) fragment.getActivity()).loadingDestroy();
                    ((BaseAiRecordActivity) fragment.getActivity()).showTtsTimeOutDialog();

                }
            }
        }
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Host-side events: start of the script, each answer outcome, completion after release, and
     * one init result from the first download.
     */
    public interface SpeechCallback {
        void onSpeechStart();

        void onArtificialChange();

        void onQuestionAnswerLoad(String question, String answer, boolean isSuccess);

        void onSpeechComplete();

        void onSpeechInit(boolean isSuccess, String errorMsg);
    }

    /**
     * Without a callback set, speechComplete neither releases the fragment nor reports completion.
     */
    public void setSpeechCallback(SpeechCallback speechCallback) {
        this.speechCallback = speechCallback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
