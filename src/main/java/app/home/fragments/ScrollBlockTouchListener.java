/*
 * Consumes every touch on the attached view by returning true, because HomeFragment.flag is the
 * constant 0.
 */
package app.home.fragments;

import android.view.MotionEvent;
import android.view.View;

//消费触摸事件，禁止手动滑动行情栏
public final class ScrollBlockTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return HomeFragment.flag == 0;
    }
}
