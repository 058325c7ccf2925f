/*
 * A ScrollView whose drag scrolling can be turned off. While scroll is false, onTouchEvent
 * consumes every event and never passes it to ScrollView, so a touch does not scroll it.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * scroll为false时消费触摸事件且不滚动
 */
class BRSpeechScrollView extends ScrollView{
    /**
     * Off by default, so touch scrolling works only after setScroll(true).
     */
    private boolean scroll = false;

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public BRSpeechScrollView(Context context) {
        super(context);
    }

    public BRSpeechScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BRSpeechScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(scroll){
            return super.onTouchEvent(event);
        }else{
            // Returning true marks the event as handled, so it goes no further than this view.
            return true;
        }
    }
}
