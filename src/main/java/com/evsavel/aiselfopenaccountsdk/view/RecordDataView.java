/*
 * A TextView that shows the current time. Once show is called, it rewrites the time every second
 * through a runnable posted on the view, which posts itself again after each update.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description: 显示录制日期的控件
 */
@SuppressLint("AppCompatCustomView")
public class RecordDataView extends TextView {

    public RecordDataView(Context context) {
        super(context);
    }

    public RecordDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取当前时间（格式：年-月-日 时:分:秒）
     *
     * @return String
     */
    private String getCurrentTime() {
        String time;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date currentTime = new Date(System.currentTimeMillis());
        time = simpleDateFormat.format(currentTime);
        return time;
    }

    private void setTextCurrentTime() {
        setText(getCurrentTime());
    }

    /**
     * Each run updates the text and schedules the next run 1000 ms later; no shown code stops the
     * chain, and each show call starts another one.
     */
    private void timeChange() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setTextCurrentTime();
                timeChange();
            }
        }, 1000);
    }

    public void show() {
        // Sets the time at once, so it appears without waiting for the first one-second tick.
        setText(getCurrentTime());
        timeChange();
    }
}
