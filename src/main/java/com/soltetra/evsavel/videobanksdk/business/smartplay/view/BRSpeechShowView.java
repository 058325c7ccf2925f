/*
 * A script view that colors the spoken part of a text while TTS reads it. The question is drawn in
 * the default color, and its first mRunTextIndex characters are drawn in the change color. The
 * index moves either by a self timer or straight from TTS progress. With the timer, startPlay
 * posts mTextMoveRunnable every mTextMoveTime ms and each tick adds one character; with TTS,
 * ttsCover sets the index. showRunText rebuilds the span after every change. mIsPlaying and
 * mIsPause gate the timer, setSpeechQuestion resets everything, and speechFinish marks all text as
 * read and unlocks scrolling.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.business.smartplay.utils.SpeechRuleUtil;
import com.soltetra.evsavel.videobanksdk.business.smartplay.utils.SpeechType;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;

/**
 * 话术跑马灯视图：按TTS播放进度逐字改变话术文字颜色，朗读类型下显示客户回答
 */
public class BRSpeechShowView extends RelativeLayout {

    private BRSpeechScrollView mScrollView;
    private SpeechTextView mQuestionView;
    private TextView mAnswerView;
    /**
     * Uses the main looper, so ticks run on the UI thread and can touch the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mSpeechContent = "";
    private String mSpeechAnswer = "";
    private String mDefaultTextColor = "#000000";
    private String mChangeTextColor = "#068BEA";
    // 已播放文字索引
    private int mRunTextIndex;
    // 单个文字移动时间(ms)
    private long mTextMoveTime = 160;
    private boolean mIsPause;
    private boolean mIsPlaying;

    /**
     * Each tick colors one more character and posts itself again. At the end it clears mIsPlaying
     * instead of reposting, so startPlay can run again.
     */
    private final Runnable mTextMoveRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick that runs while paused or stopped neither advances nor reposts, so the timer
            // ends there.
            if (mIsPause || !mIsPlaying) {
                return;
            }
            // For example, with 10 characters at 160 ms the tenth tick at 1600 ms colors the last
            // one, and the tick at 1760 ms clears mIsPlaying.
            if (mRunTextIndex < mSpeechContent.length()) {
                mRunTextIndex++;
                showRunText();
                mHandler.postDelayed(this, mTextMoveTime);
            } else {
                mIsPlaying = false;
            }
        }
    };

    public BRSpeechShowView(Context context) {
        this(context, null);
    }

    public BRSpeechShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Question and answer are stacked vertically inside the scroll view, and the answer starts
        // hidden.
        mScrollView = new BRSpeechScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mQuestionView = new SpeechTextView(context);
        mQuestionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mAnswerView = new TextView(context);
        mAnswerView.setTextColor(Color.parseColor("#35b378"));
        mAnswerView.setVisibility(View.GONE);
        content.addView(mQuestionView);
        content.addView(mAnswerView);
        mScrollView.addView(content);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置话术内容，读数标记 #{type|speech|alias} 显示为 speech
     */
    public void setSpeechQuestion(String question) {
        // The pending tick is removed first, so an old timer cannot advance the new text.
        mHandler.removeCallbacks(mTextMoveRunnable);
        // The index counts characters of this converted display text, not of the raw question.
        mSpeechContent = SpeechRuleUtil.getShowSpeech(BRStringUtils.getNotNullString(question));
        mRunTextIndex = 0;
        mIsPause = false;
        mIsPlaying = false;
        // Scrolling is locked and set back to the top while a new script plays; speechFinish
        // unlocks it.
        mScrollView.setScroll(false);
        mScrollView.scrollTo(0, 0);
        showRunText();
    }

    /**
     * Only stored here; it appears at the next setSpeechType call, so it must be set before that
     * call.
     */
    public void setSpeechAnswer(String answer) {
        mSpeechAnswer = BRStringUtils.getNotNullString(answer);
    }

    /**
     * 朗读类型显示客户回答，其他类型隐藏
     */
    public void setSpeechType(int type) {
        boolean isRead = type == SpeechType.READ_ANSWER;
        mAnswerView.setText(isRead ? mSpeechAnswer : "");
        mAnswerView.setVisibility(isRead ? View.VISIBLE : View.GONE);
    }

    public void setDefaultTextColor(String color) {
        mDefaultTextColor = color;
        // The base color applies to the whole TextView, and the span overrides it for the part
        // already read.
        mQuestionView.setTextColor(Color.parseColor(color));
        showRunText();
    }

    public void setChangeTextColor(String color) {
        mChangeTextColor = color;
        showRunText();
    }

    public void setBackgroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    public void setAnswerTextColor(String color) {
        mAnswerView.setTextColor(Color.parseColor(color));
    }

    /**
     * Applies the size to both the answer and the question text.
     */
    public void setAnswerTextSize(int size) {
        mAnswerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mQuestionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Does nothing while paused or already playing; after speechPause, only speechResume clears
     * the pause and starts again.
     */
    public void startPlay() {
        if (mIsPause || mIsPlaying) {
            return;
        }
        mIsPlaying = true;
        // The first character changes color after one interval, not at once.
        mHandler.postDelayed(mTextMoveRunnable, mTextMoveTime);
    }

    public void speechPause() {
        mIsPause = true;
        mHandler.removeCallbacks(mTextMoveRunnable);
    }

    /**
     * Both flags are cleared so startPlay is allowed, and playback goes on from the current index.
     */
    public void speechResume() {
        mHandler.removeCallbacks(mTextMoveRunnable);
        mIsPause = false;
        mIsPlaying = false;
        startPlay();
    }

    /**
     * 播放结束：显示全部已读文字，允许手动滚动
     */
    public void speechFinish() {
        mHandler.removeCallbacks(mTextMoveRunnable);
        mIsPlaying = false;
        mIsPause = false;
        mRunTextIndex = mSpeechContent.length();
        showRunText();
        mScrollView.setScroll(true);
    }

    /**
     * 设置当前已播放文字索引
     */
    public void ttsCover(int textIndex) {
        // The index is clamped to 0..length; for a 20-character text, 25 gives 20 and -3 gives 0.
        // The timer is not started or stopped here.
        mRunTextIndex = Math.max(0, Math.min(textIndex, mSpeechContent.length()));
        showRunText();
    }

    /**
     * 话术已全部播放，全部文字显示为已读
     */
    public void ttsPlayCover() {
        ttsCover(mSpeechContent.length());
    }

    public void ttsSpeed(int speed) {
        // Zero or negative values are ignored, and a new interval takes effect from the next tick
        // that is posted.
        if (speed > 0) {
            mTextMoveTime = speed;
        }
    }

    /**
     * Rebuilds the whole string each time, coloring [0, index). The min keeps the end of the span
     * inside the text.
     */
    private void showRunText() {
        SpannableString text = new SpannableString(mSpeechContent);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(mChangeTextColor)), 0,
                Math.min(mRunTextIndex, mSpeechContent.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mQuestionView.setText(text);
    }
}
