/*
 * A ScrollView whose touch scrolling can be switched off: while the flag is false, touches are
 * consumed here without reaching the scrolling code.
 */
package com.evsavel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SpeechScrollView extends ScrollView {

    private boolean scroll = false;

    public SpeechScrollView(Context context) {
        super(context);
    }

    public SpeechScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroll) {
            return super.onTouchEvent(ev);
        }
        // Returning true still claims the gesture, so a blocked touch is swallowed rather than
        // passed on.
        return true;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }
}
