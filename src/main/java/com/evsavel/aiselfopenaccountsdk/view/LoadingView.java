/*
 * A full-size overlay that shows a tip message over other content. showDialog writes the tip and
 * makes the overlay visible, and destroy only hides it again, so the same instance can be shown
 * repeatedly.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.R;

public class LoadingView extends RelativeLayout {

    private TextView tipTextView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout to it and returns this view itself,
        // so the click flag below applies to the whole overlay.
        View dialogView = mLayoutInflater.inflate(R.layout.aiselfopenaccount_view_loading, this);
        dialogView.setClickable(true);//仅消费点击事件

        initView(dialogView);
    }

    private void initView(View dialogView) {
        tipTextView = (TextView) dialogView.findViewById(R.id.tip_view);
    }

    public void destroy() {
        setVisibility(View.GONE);
    }

    public void setTipTextView(String tip) {
        if (tipTextView != null) {
            tipTextView.setText(tip);
        }
    }

    public void showDialog(String tips) {
        setTipTextView(tips);
        setVisibility(View.VISIBLE);
    }

}
