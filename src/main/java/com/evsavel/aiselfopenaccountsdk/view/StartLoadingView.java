/*
 * Shows a countdown in one centered TextView that steps once a second and fires callbacks along
 * the way. showLoadingTime stores the start value, draws the first number and calls countDown.
 * countDown decrements preTime and posts itself again after one second. The preTime value drives
 * each stage: at 3 it reports onStartRecord, at 2 it swaps the number for a two-line prompt and
 * reports onStartRequestSpeechAnswerVerify, and at 1 it clears the view and reports onLoadingOver.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.util.DensityUtil;

public class StartLoadingView extends LinearLayout {

    /**
     * Counter shared by every posted tick; the loop stops only when a tick sees it equal to 1
     * after a decrement.
     */
    public int preTime;
    private LoadingEvent event;
    private Context context;

    public StartLoadingView(Context context) {
        super(context);
    }

    public StartLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StartLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * With event set to null, the null checks in countDown skip every later callback.
     */
    public void dismiss(){
        this.removeAllViews();
        event = null;
        context = null;
    }

    /**
     * With preTime 5 the view shows 4, then 3, then 2 together with onStartRecord, then the
     * prompt, and then it clears. A start value below 4 skips onStartRecord, and a value of at
     * least 2 is needed for the loop to reach 1.
     */
    public void showLoadingTime(int preTime,Context context, LoadingEvent event) {
        this.context = context;
        this.preTime = preTime;
        this.event = event;
        this.removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setBackground(getContext().getResources().getDrawable(R.drawable.aiselfopenaccount_start_loading_bg));
        tv.setText("" + (preTime-1));
        tv.setTextColor(getResources().getColor(R.color.aiselfopenaccount_white));
        tv.setTextSize(DensityUtil.dip2px(context,28));
        this.addView(tv);
        countDown(tv);
    }

    private void countDown(final TextView tv) {

        preTime--;
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preTime == 1) {
                    StartLoadingView.this.removeAllViews();
                    if (event != null) {
                        event.onLoadingOver();
                    }
                } else {
                    if (preTime == 2) {
                        tv.setTextSize(DensityUtil.dip2px(context, 9));
                        tv.setText("开始\n朗读");
                        if (event != null) {
                            event.onStartRequestSpeechAnswerVerify();
                        }
                    } else {
                        if (preTime == 3) {
                            if (event != null) {
                                event.onStartRecord();
                            }
                        }
                        tv.setText("" + (preTime - 1));
                    }
                    countDown(tv);
                }
            }
        }, 1000);
    }


    public interface LoadingEvent {
        void onLoadingOver();
        void onStartRequestSpeechAnswerVerify();
        void onStartRecord();
    }
}
