/*
 * Shows the current date and time as text and, once show() is called, refreshes it every second
 * through a delayed task that reposts itself on the view's message queue.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间view
 *
 */
@SuppressLint("AppCompatCustomView")
public class RecordDateView extends TextView{
    public RecordDateView(Context context) {
        super(context);
    }

    public RecordDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getCurrentTime() {
        // A new formatter is built on each tick; the pattern gives zero-padded fields and a
        // 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    private void setTextCurrentTime(){
        this.setText(getCurrentTime());
    }

    private void timeChange() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTextCurrentTime();
                // Reposting from inside the task keeps the one-second cycle going, and each call
                // to show starts another such cycle.
                timeChange();
            }
        }, 1000);
    }

    /**
     * 展示视图并开始计时
     */
    public void show(){
        setTextCurrentTime();
        timeChange();
    }
}
