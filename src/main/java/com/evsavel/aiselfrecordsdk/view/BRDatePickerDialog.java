/*
 * A non-cancelable AlertDialog with a custom layout that holds a DatePicker plus OK, cancel and
 * optional long-term buttons. The constructor builds the view, calls show(), and only then
 * installs the custom layout as the content view. Each click goes through onClick to one
 * BRDatePickerListener method and then cancels the dialog, so any button closes it. OK reports the
 * chosen date as year-month-day, with a one-based month and no zero padding.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BRDatePickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener, View.OnClickListener {

    //日历选择控件
    private DatePicker mDatePicker;
    //长期按钮
    private TextView mLongTime;
    /**
     * The inflated root, given a white background and set as the dialog content after show().
     */
    private View mContentView;

    //监听回调
    private BRDatePickerListener mDatePickerListener;

    /**
     * Uses theme 0 and hides the long-term button; month is zero-based, as DatePicker.init
     * expects.
     */
    public BRDatePickerDialog(Context context, int year, int month, int day, BRDatePickerListener listener) {
        this(context, 0, false, year, month, day, listener);
    }

    public BRDatePickerDialog(Context context, int theme, boolean isSelectLongTime, int year, int month, int day, BRDatePickerListener listener) {
        super(context, theme);

        // May be null; onClick then only closes the dialog without reporting anything.
        mDatePickerListener = listener;

        //初始化
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mContentView = inflater.inflate(R.layout.aiselfrecord_view_date_picker_dialog, null);

        //背景为白色
        mContentView.setBackgroundColor(Color.WHITE);

        mDatePicker = (DatePicker) mContentView.findViewById(R.id.sdk_date_picker_view);
        // Passing this as the change listener sends every user change to onDateChanged.
        mDatePicker.init(year, month, day, this);
        //确定和取消按钮
        TextView tbtn_cancel = (TextView) mContentView.findViewById(R.id.sdk_date_picker_btn_cancel);
        TextView tbtn_ok = (TextView) mContentView.findViewById(R.id.sdk_date_picker_btn_ok);
        // Always wired to onClick; GONE takes it out of the layout when long-term choice is not
        // offered.
        mLongTime = (TextView) mContentView.findViewById(R.id.sdk_date_picker_btn_long_time);
        //是否支持长期
        if (isSelectLongTime)
            mLongTime.setVisibility(View.VISIBLE);
        else
            mLongTime.setVisibility(View.GONE);

        //注册监听
        tbtn_ok.setOnClickListener(this);
        // All three buttons share this one listener, and onClick tells them apart by view id.
        tbtn_cancel.setOnClickListener(this);
        mLongTime.setOnClickListener(this);

        //不能back out 必须选择
        setCancelable(false);

        //显示
        show();
        //布局
        setContentView(mContentView);
    }

    /**
     * 点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Opens the instrumentation bracket, which is closed by the exit call at the end of the
        // method.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.sdk_date_picker_btn_ok) {
            //结束输入
            if (mDatePickerListener != null && mDatePicker != null) {
                // Clearing focus makes the picker accept any value still being typed into its
                // fields before the date is read.
                mDatePicker.clearFocus();
                int year = mDatePicker.getYear();
                // DatePicker months count from 0, so month index 0 becomes 1. Day and month are
                // not zero padded, so single digits stay one character.
                int month = mDatePicker.getMonth() + 1;
                int day = mDatePicker.getDayOfMonth();

                // The date string is built only when both the listener and the picker exist.
                String strDate = year + "-" + month + "-" + day;

                mDatePickerListener.OnConfirmListener(strDate);
            }
        } else if (id == R.id.sdk_date_picker_btn_cancel) {
            if (mDatePickerListener != null)
                mDatePickerListener.OnCancelListener();
        } else if (id == R.id.sdk_date_picker_btn_long_time) {
            if (mDatePickerListener != null)
                mDatePickerListener.OnLongTimeListener(mLongTime.getText().toString().trim());
        }

        // Runs after every branch, including clicks from unknown ids, so each click closes the
        // dialog.
        cancel();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 监听
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {

        // Applies the reported date again and registers this listener on the picker once more.
        if (mDatePicker != null)
            mDatePicker.init(year, month, day, this);
    }

    /****************************************************************************************************
     *                                              监听接口                                            *
     ****************************************************************************************************/
    public interface BRDatePickerListener {
        /**
         * 确定日期
         * @param strDate
         */
        void OnConfirmListener(String strDate);

        /**
         * 取消
         */
        void OnCancelListener();

        /**
         * 长期
         */
        void OnLongTimeListener(String strLongTime);
    }

}
