/*
 * A ScrollView that ignores user drags until setScroll(true), while scrolling from code still
 * works.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可禁止手动滑动的ScrollView
 */
public class SpeechScrollView extends ScrollView {
    private boolean scroll = false;

    public SpeechScrollView( Context context) {
        super(context);
    }

    public SpeechScrollView( Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechScrollView( Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true without calling super consumes the touch, so the view does not scroll and the
     * event is not passed on to parents.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroll) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

}
