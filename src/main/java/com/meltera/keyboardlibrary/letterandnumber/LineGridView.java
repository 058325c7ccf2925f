/*
 * A GridView that adds no behaviour of its own. Its constructors pass straight through, and its
 * dispatchDraw override only calls GridView's drawing of the children, so it draws exactly like
 * its parent.
 */
package com.meltera.keyboardlibrary.letterandnumber;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 描述：gridview
 */
public class LineGridView extends GridView {
    private static final String TAG = LineGridView.class.getSimpleName();

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

    }
}
