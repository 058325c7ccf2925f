/*
 * Draws a glowing outline along the left, top and right edges of the view, leaving the bottom edge
 * open. Colour, stroke width and blur radius are read from XML attributes once in the constructor,
 * with 1dp and red as defaults, into a reused Paint and an outer BlurMaskFilter. onDraw rebuilds
 * the line points from the current size each time.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRResUtil;

/**
 * 边框提示View，单独处理边框
 */
public class BRFrameTipsView extends View {
    private BlurMaskFilter mOuterMaskFilter;
    private Paint mPaint;
    private float[] mPoints;

    public BRFrameTipsView(Context context) {
        this(context, null);
    }

    public BRFrameTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BRFrameTipsView);
        float radius = a.getDimension(R.styleable.BRFrameTipsView_brMaskRadius, BRResUtil.dp2px(context, R.dimen.sdk_dp_1));
        float width = a.getDimension(R.styleable.BRFrameTipsView_brFrameWidth, BRResUtil.dp2px(context, R.dimen.sdk_dp_1));
        int frameColor = a.getColor(R.styleable.BRFrameTipsView_brFrameColor, (getResources().getColor(R.color.sdk_red)));
        // The attribute values are copied into locals before recycle, which returns the TypedArray
        // and must come after the last read.
        a.recycle();

        mPaint = new Paint();
        mPaint.setColor(frameColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(width);
        // OUTER blur paints only the glow outside the stroked lines.
        mOuterMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Three segments as x0,y0,x1,y1 groups: left edge (0,h)-(0,0), top edge (w,0)-(0,0), right
        // edge (w,0)-(w,h); no bottom edge is drawn.
        mPoints = new float[]{0, getHeight(),
                0, 0,
                getWidth(), 0,
                0, 0,
                getWidth(), 0,
                getWidth(), getHeight()
        };
        mPaint.setMaskFilter(mOuterMaskFilter);
        canvas.drawLines(mPoints, mPaint);
    }

}
