/*
 * A FrameLayout that shows one of two panels at a time: an answering panel with a seconds
 * countdown, or a prepare-to-answer panel with a tip and an optional icon. Each show method clears
 * the frame, inflates its layout once and reuses it, fills in the text, and adds it back.
 * showAnsweringView stores a waiting callback and starts a TimeCountTimer, which rewrites
 * answerTimeView on every tick and calls that callback's onDone when time runs out. release and
 * releaseTimeCountdown cancel the timer so it stops updating the label and does not call onDone.
 * setAnswerEvent only stores its listener.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.common.util.SDKLogUtils;

public class AnswerToastView extends FrameLayout {
    private final int ANSWER_CHANGE = 17;

    public AnswerToastView(Context context) { super(context); }
    public AnswerToastView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AnswerToastView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private View answerRightView, answerWrongView, answeringView, prepareAnswerView;
    private TextView answerTimeView;
    private TimeCountTimer mTimeCountTimer;
    private AnswerEvent mAnswerEvent;
    private AnswerWaitingEvent waitingEvent;

    /**
     * Removes the panels but leaves any running countdown alone, so onDone can still fire
     * afterwards.
     */
    public void clearShow() {
        removeAllViews();
    }

    /**
     * Cancels the countdown before removing the children, so the timer can no longer write into
     * the detached answer label or call onDone.
     */
    public void release(){
        if (mTimeCountTimer != null){
            releaseTimeCountdown();
        }

        removeAllViews();
    }

    /**
     * The field is set to null after cancelling, so repeated calls do nothing; startTimeCountdown
     * relies on this to drop any previous timer.
     */
    public void releaseTimeCountdown(){
        if (mTimeCountTimer != null){
            mTimeCountTimer.cancel();
            mTimeCountTimer = null;
        }
    }

    public interface AnswerEvent{
        void onNext();
        void onRetry();
    }

    public void setAnswerEvent(AnswerEvent event){
        mAnswerEvent = event;
    }

    public interface AnswerWaitingEvent{
        void onDone();
    }

    /**
     * 显示等待回答视图
     *
     */
    public void showAnsweringView(String tip, int time, AnswerWaitingEvent event){
        // Stored before the timer starts because onFinish reads this field when the countdown
        // ends.
        waitingEvent = event;
        setVisibility(VISIBLE);
        // Clears the frame so only one panel is shown, and detaches the cached panel so it can be
        // added again without already having a parent.
        removeAllViews();
        // Inflated once with no parent and then kept, so later calls reuse the same view tree.
        if (answeringView == null){
            answeringView = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_inclue_answering, null);
        }
        TextView textView = (TextView) answeringView.findViewById(R.id.answeringTipView);
        textView.setText(tip);

        answerTimeView = (TextView) answeringView.findViewById(R.id.answerTimeView); //显示答题等待时间
        // Set by hand because onTick divides the remaining milliseconds, which are already just
        // below time*1000 at the first tick; for 30 it would show 29s rather than 30s.
        answerTimeView.setText(time + "s"); //先手动显示初始时间

        addView(answeringView);

        startTimeCountdown(time);
    }

    /**
     * 显示准备回答View
     * @param tip 提示文字
     * @param correct 图标是否显示
     */
    public void showPrePareAnswerView(String tip, boolean correct){
        setVisibility(VISIBLE);
        removeAllViews();
        if (prepareAnswerView == null){
            prepareAnswerView = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_inclue_prepare_answer, null);
        }

        TextView textView = (TextView) prepareAnswerView.findViewById(R.id.prepareAnswerTipView);
        textView.setText(tip);

        ImageView answerView = (ImageView) prepareAnswerView.findViewById(R.id.answerView);
        // INVISIBLE rather than GONE keeps the icon's space, so the tip text does not move when
        // correct changes.
        if (correct){
            answerView.setVisibility(View.VISIBLE);
        } else {
            answerView.setVisibility(View.INVISIBLE);
        }

        addView(prepareAnswerView);
    }

    /**
     * 开始倒计时
     */
    public void startTimeCountdown(int time){
        // Any earlier timer is cancelled first so that two timers never update the label or both
        // call onDone.
        releaseTimeCountdown();
        // Converts seconds to milliseconds and ticks once per second; a time of 0 ends at once and
        // goes straight to onFinish.
        mTimeCountTimer = new TimeCountTimer(time * 1000, 1000);
        mTimeCountTimer.start();
    }

    public class TimeCountTimer extends CountDownTimer {
        /**
         * Kept here so onTick can turn the remaining milliseconds into whole seconds.
         */
        private long countDownInterval;

        public TimeCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.countDownInterval = countDownInterval;
        }

        @Override
        public void onFinish() {
            // Re-enables the label that onTick disables while counting, and clears it before
            // notifying the waiting callback.
            answerTimeView.setEnabled(true);
            answerTimeView.setText("");
            SDKLogUtils.log("回答倒计时结束");

            if (waitingEvent != null){
                waitingEvent.onDone();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (answerTimeView == null){
                return;
            }
            answerTimeView.setEnabled(false);
            // Integer division rounds down: 4500 ms left gives 4 and shows "4s", while anything
            // under 1000 ms gives 0 and clears the label instead of showing "0s".
            int secondsLeft = (int) (millisUntilFinished / countDownInterval);
            if (secondsLeft <= 0){
                SDKLogUtils.log("回答倒计时结束");
                answerTimeView.setText("");
                return;
            }
            answerTimeView.setText(millisUntilFinished / countDownInterval + "s");
        }
    }
}
