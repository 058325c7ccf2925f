/*
 * Top bar for a recording screen: it inflates a layout with a back button, a title, a logo, an
 * elapsed-time counter and a live date clock. start() shows the counter and begins a one-second
 * chain of posted tasks. Each task increments the elapsed seconds, displays them through
 * formatTime and posts the next task. A click on the left button is forwarded to the
 * RecordTitleEvent given to setEvent, if one is set.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 顶部标题view,自定义view
 */
@NBSInstrumented
public class RecordTitleView extends LinearLayout implements View.OnClickListener {
    //按钮点击事件接口
    public interface RecordTitleEvent {
        void onExit();
    }
    //标题左边的图片按钮
    private ImageView titleLeftImgBtnView;
    //标题
    private TextView recordTitleTextView;
    //Logo图片
    private ImageView recordLogoView;
    //当前录制时间
    private TextView recordTimeView;
    //当前日期时间
    private RecordDateView recordCurrentDateView;
    //事件接口
    private RecordTitleEvent event;
    //录制时间
    private int recordTime = 0;

    public RecordTitleView(Context context) {
        this(context, null);
    }

    public RecordTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setEvent(RecordTitleEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls wrap the click handling for the instrumentation agent.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.titleLeftImgBtnView && event != null){
            event.onExit();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void start(){
        recordTimeView.setText(formatTime(recordTime));
        timeChange();
        // When the shared business data asks to hide the mark, the logo and the date are hidden
        // and the date clock is never started.
        if (BusinessData.getInstance().isHideMarkLogo()){
            recordLogoView.setVisibility(GONE);
            recordCurrentDateView.setVisibility(GONE);

        }else {
            recordLogoView.setVisibility(VISIBLE);
            recordCurrentDateView.setVisibility(VISIBLE);
            recordCurrentDateView.show();
        }
    }

    /**
     * 时间格式转换 秒数转成时分秒
     */
    public String formatTime(int time) {
        // For example, 3725 seconds gives hours 1, minutes 62 % 60 = 2 and seconds 5, so
        // "01:02:05". 125 seconds gives "02:05", because the hour part is dropped when it is zero.
        int hours = time / 3600;
        int minutes = time / 60 % 60;
        int seconds = time % 60;
        String strHours = hours >= 10 ? hours + "" : "0" + hours;
        String strMinutes = minutes >= 10 ? minutes + "" : "0" + minutes;
        String strSeconds = seconds >= 10 ? seconds + "" : "0" + seconds;
        return (hours > 0 ? strHours + ":" : "") + strMinutes + ":" + strSeconds;
    }

    private void addRecordTime(){
        // The count advances once per delivered task, so it counts ticks rather than measured
        // clock time.
        ++recordTime;
        recordTimeView.setText(formatTime(recordTime));
        timeChange();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        View.inflate(getContext(), R.layout.aiselfrecord_view_record_title, this);
        titleLeftImgBtnView = (ImageView) findViewById(R.id.titleLeftImgBtnView);
        titleLeftImgBtnView.setOnClickListener(this);
        recordTitleTextView = (TextView) findViewById(R.id.recordTitleTextView);
        recordLogoView = (ImageView) findViewById(R.id.recordLogoView);
        recordTimeView = (TextView) findViewById(R.id.recordTimeView);
        // Shows the 00:00 starting value before start is called.
        recordTimeView.setText(formatTime(recordTime));
        recordCurrentDateView = (RecordDateView) findViewById(R.id.recordCurrentDateView);
    }

    /**
     * 时间变化
     */
    private void timeChange() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                addRecordTime();
            }
        }, 1000);
    }
}
