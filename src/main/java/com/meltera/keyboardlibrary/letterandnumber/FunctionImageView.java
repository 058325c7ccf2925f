/*
 * Key view for function keys such as Shift or Del. It draws a one-pixel border in translucent
 * white around its image. While touched, and only when the shared press-effect flag in
 * LetterTextView is on, it swaps its background between LetterGridView's press and function
 * colors.
 */
package com.meltera.keyboardlibrary.letterandnumber;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class FunctionImageView extends ImageView {
    private final static String TAG = "FunctionImageView";
    /**
     * Inset for the border lines. With a width of 100, the right line sits at x = 99, the last
     * pixel column inside the view.
     */
    private static int srokeWidth = 1;

    public FunctionImageView(Context context) {
        super(context);
    }

    public FunctionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#88FFFFFF"));
        // Top line
        canvas.drawLine(0, 0, getWidth() - srokeWidth, 0, paint);

        // Left line
        canvas.drawLine(0, 0, 0, getHeight() - srokeWidth, paint);

        // Right line
        canvas.drawLine(getWidth() - srokeWidth, 0, getWidth() - srokeWidth, getHeight()
                - srokeWidth, paint);

        // Bottom line
        canvas.drawLine(0, getHeight() - srokeWidth, getWidth() - srokeWidth,
                getHeight() - srokeWidth, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The press color is set on every event, moves included, and only up or cancel restores
        // the function color.
        if (LetterTextView.isPressEffect) {
            this.setBackgroundColor(Color.parseColor(LetterGridView.PRESS_BG));
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.setBackgroundColor(Color
                            .parseColor(LetterGridView.FUNCTION_BG));
                    break;
            }
        }
        // Returning the superclass result keeps the key's normal click handling.
        return super.onTouchEvent(event);
    }

}
