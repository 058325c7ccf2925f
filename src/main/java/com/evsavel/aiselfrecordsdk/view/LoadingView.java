/*
 * Provides a full-area loading overlay that inflates its layout into itself. showDialog sets the
 * tip text and makes the view visible, while destroy only hides it, so the same view can be shown
 * again.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;

public class LoadingView extends RelativeLayout {

    private TextView tipTextView;


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.aiselfrecord_view_loading, this);
        // With this view as root, inflate returns the view itself, so making it clickable lets the
        // overlay swallow touches meant for views underneath.
        contentView.setClickable(true);
        initView(contentView);
    }

    private void initView(View contentView) {
        tipTextView = (TextView) contentView.findViewById(R.id.tip_view);
    }

    public void destroy() {
        setVisibility(View.GONE);
    }

    public void setTipTextView(String message) {
        if (tipTextView != null) {
            tipTextView.setText(message);
        }
    }

    public void showDialog(String message) {
        setTipTextView(message);
        setVisibility(View.VISIBLE);
    }

}
