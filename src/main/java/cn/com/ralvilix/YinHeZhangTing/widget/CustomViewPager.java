/*
 * A ViewPager whose swipe handling goes through isPagingEnabled; the field is final and true, so
 * both touch overrides hand every event to ViewPager.
 */
package cn.com.ralvilix.YinHeZhangTing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public final boolean isPagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.isPagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false here would let touches pass through without turning pages.
        return false;

    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;

    }
}
