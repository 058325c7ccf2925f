/*
 * Inflates one fixed layout and adds it as the only child of this RelativeLayout, so all of the
 * view's content comes from that resource.
 */
package com.evsavel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsavel.aiselfrecordsdk.R;

public class MediaShowView extends RelativeLayout {
    public MediaShowView(Context context) {
        this(context,null);
    }

    public MediaShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();
        // A null parent means the inflated root is not given layout params here; addView then
        // applies this layout's default ones.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_speech_show, null, false);
        addView(contentView);
    }
}
