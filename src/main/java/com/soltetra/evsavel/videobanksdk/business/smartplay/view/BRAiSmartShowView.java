/*
 * Hosts a speech display, a voice-answer animation and an error tip area inflated from one layout,
 * and forwards callers' requests to them. Most public methods delegate straight to
 * mBRSpeechShowView. The question and style setters make that view visible first, and speechFinish
 * hides it, stops it and hides the voice-answer animation. The error tip root and its frame are
 * shown and hidden together, and adjustAiSmartTipLocation places the tip root relative to the
 * screen height. Child views are looked up once in initView, so the inflated layout must contain
 * every id used there for the casts and later calls to work.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRScreenManagerUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRGlobalConfig;

/**
 * AiSmart展示VIEW
 */
public class BRAiSmartShowView extends RelativeLayout {

    /**
     * Used later by adjustAiSmartTipLocation to read the screen height and the fallback dimension.
     */
    private Context mContext;
    /**
     * Public, so outside code can reach the speech view directly as well as through the delegating
     * methods below.
     */
    public BRSpeechShowView mBRSpeechShowView;
    private BRVoiceAnswerView mBRVoiceAnswerView;

    private View mErrorTipRootView;//提示界面root View
    private TextView mErrorTipView;//错误提示View
    /**
     * Always toggled together with mErrorTipRootView in showAIErrorTipControl.
     */
    private View mErrorFrameTipView;//边框提示View

    public BRAiSmartShowView(Context context) {
        this(context, null, 0);
    }

    public BRAiSmartShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here with defStyleAttr 0, so the layout is inflated once per
     * instance.
     */
    public BRAiSmartShowView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        // Passing this as the root attaches the layout's children under this RelativeLayout, which
        // is why findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.br_view_ai_smart_play,
                this);

        mBRSpeechShowView = (BRSpeechShowView) findViewById(R.id.sdk_speech_show_view);
        mBRVoiceAnswerView = (BRVoiceAnswerView) findViewById(R.id.sdk_voice_answer_view);

        mErrorTipRootView = findViewById(R.id.sdk_check_error_root_view);
        mErrorTipView = (TextView) findViewById(R.id.sdk_check_error_view);
        mErrorFrameTipView = findViewById(R.id.sdk_check_error_frame_tip_view);
    }

    /**
     * AI提示语的位置
     */
    public void adjustAiSmartTipLocation(boolean isLandscape) {
        // The cast requires the tip root's parent to be a RelativeLayout; other layout params
        // would throw ClassCastException.
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) mErrorTipRootView.getLayoutParams();

        int screenRealHeight = BRScreenManagerUtils.getScreenRealHeight(mContext);
        // If the util reports 0, the sdk_dp_250 dimension is used instead, so the margin does not
        // collapse to zero.
        if (screenRealHeight == 0) {
            screenRealHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.sdk_dp_250);
        }
        // The margin is the height divided by 3.5 and truncated, e.g. 1920 / 3.5 = 548.57 gives
        // 548px.
        rootParams.bottomMargin = (int) (screenRealHeight / 3.5);

        // Setting the params again requests a new layout so the changed margin takes effect.
        mErrorTipRootView.setLayoutParams(rootParams);
    }

    /**
     * 设置答案
     *
     * @param answer
     */
    public void setSpeechAnswer(String answer) {
        mBRSpeechShowView.setSpeechAnswer(answer);
    }

    /**
     * 设置问题
     *
     * @param question
     */
    public void setSpeechQuestion(String question) {
        // Showing a question brings back the speech view if speechFinish or a layout default had
        // hidden it.
        if (mBRSpeechShowView.getVisibility() != View.VISIBLE) {
            mBRSpeechShowView.setVisibility(View.VISIBLE);
        }
        mBRSpeechShowView.setSpeechQuestion(question);
    }

    /**
     * 设置tts类型
     *
     * @param type
     */
    public void setSpeechType(int type) {
        mBRSpeechShowView.setSpeechType(type);
    }

    /**
     * 设置Speech View样式
     *
     * @param defaultTextColor
     * @param changeTextColor
     * @param bgColor
     */
    public void setSpeechViewStyle(String defaultTextColor, String changeTextColor, String bgColor) {
        if (mBRSpeechShowView.getVisibility() != View.VISIBLE) {
            mBRSpeechShowView.setVisibility(View.VISIBLE);
        }
        // The empty answer colour makes the four-argument overload skip the answer text colour.
        setSpeechViewStyle(defaultTextColor, changeTextColor, bgColor, "");
    }

    /**
     * 设置Speech View样式
     *
     * @param defaultTextColor
     * @param changeTextColor
     * @param bgColor
     * @param answerTextColor
     */
    public void setSpeechViewStyle(String defaultTextColor, String changeTextColor, String bgColor, String answerTextColor) {
        if (mBRSpeechShowView.getVisibility() != View.VISIBLE) {
            mBRSpeechShowView.setVisibility(View.VISIBLE);
        }

        // Each colour is applied only when non-empty, so null or "" keeps the speech view's
        // current value.
        if (!BRStringUtils.isNullOrEmpty(defaultTextColor)) {
            mBRSpeechShowView.setDefaultTextColor(defaultTextColor);
        }

        if (!BRStringUtils.isNullOrEmpty(changeTextColor)) {
            mBRSpeechShowView.setChangeTextColor(changeTextColor);
        }

        if (!BRStringUtils.isNullOrEmpty(bgColor)) {
            mBRSpeechShowView.setBackgroundColor(bgColor);
        }

        if (!BRStringUtils.isNullOrEmpty(answerTextColor)) {
            mBRSpeechShowView.setAnswerTextColor(answerTextColor);
        }
        // The global font size is applied only when it is at least 15; smaller values, including
        // 0, leave the answer text size unchanged.
        int readTextFontSize = BRGlobalConfig.getInstance().getTransferModel().getReadTextFontSize();
        if (readTextFontSize >= 15) {
            mBRSpeechShowView.setAnswerTextSize(readTextFontSize);
        }
    }

    /**
     * @param isShow
     * @param errorTipTxt 错误提示文本
     */
    public void showAIErrorTipControl(boolean isShow, String errorTipTxt) {
        mErrorFrameTipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mErrorTipRootView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // The text is replaced only when non-empty, so hiding with null keeps the last message for
        // the next show.
        if (!BRStringUtils.isNullOrEmpty(errorTipTxt)) {
            mErrorTipView.setText(errorTipTxt);
        }
    }

    /**
     * 结束语音
     */
    public void speechFinish() {
        // Hides the speech view, then tells it to finish, then hides the voice-answer animation.
        if (mBRSpeechShowView.getVisibility() == View.VISIBLE) {
            mBRSpeechShowView.setVisibility(View.GONE);
        }

        mBRSpeechShowView.speechFinish();
        voiceAnswerControl(false);
    }

    /**
     * 暂停语音
     */
    public void speechPause() {
        mBRSpeechShowView.speechPause();
    }

    /**
     * 播放语音
     */
    public void speechPlay() {
        // Calls the same startPlay as the startPlay method below.
        mBRSpeechShowView.startPlay();
    }

    /**
     * 恢复语音
     */
    public void speechResume() {
        mBRSpeechShowView.speechResume();
    }

    public void startPlay() {
        mBRSpeechShowView.startPlay();
    }

    /**
     * 设置发音人
     *
     * @param textIndex
     */
    public void ttsCover(int textIndex) {
        mBRSpeechShowView.ttsCover(textIndex);
    }

    public void ttsPlayCover() {
        mBRSpeechShowView.ttsPlayCover();
    }

    public void ttsSpeed(int speed) {
        mBRSpeechShowView.ttsSpeed(speed);
    }

    /**
     * 语音接待控制
     *
     * @param show
     */
    public void voiceAnswerControl(boolean show) {
        if (show) {
            // Every show decodes the raw resource again and fixes a 100dp square size; because
            // both sizes are non-zero, the animation view's onMeasure keeps them instead of
            // filling the available width.
            mBRVoiceAnswerView.setVisibility(VISIBLE);
            mBRVoiceAnswerView.setMovieResource(R.raw.br_ico_voice_tip);
            mBRVoiceAnswerView.setMeasuredMovieWidth(getResources().getDimensionPixelOffset(R.dimen.sdk_dp_100));
            mBRVoiceAnswerView.setMeasuredMovieHeight(getResources().getDimensionPixelOffset(R.dimen.sdk_dp_100));
        } else {
            mBRVoiceAnswerView.setVisibility(GONE);
        }
    }
}
