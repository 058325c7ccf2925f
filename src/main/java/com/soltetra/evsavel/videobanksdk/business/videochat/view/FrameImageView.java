/*
 * Image view that can draw a thin circular outline over its image, switched on by the
 * needShowFrame XML attribute or by addImageFrame at runtime.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltetra.evsavel.videobanksdk.R;

/**
 * Describe: 带边框的图像
 */
@SuppressLint("AppCompatCustomView")
public class FrameImageView extends ImageView {

    private boolean needShowFrame = false;//是否显示边框
    private Paint mPaint;
    private float strokeWidth;

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FrameImageView);
        needShowFrame = ta.getBoolean(R.styleable.FrameImageView_needShowFrame, false);
        ta.recycle();
        float scale = context.getResources().getDisplayMetrics().density;
        // The stroke width comes from the sdk_px_1 dimension, read as whole pixels.
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.sdk_px_1);
        //初始化画笔
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.sdk_light_color));
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 是否需要添加边框线
     */
    public void addImageFrame(boolean needShowFrame) {
        this.needShowFrame = needShowFrame;
        // invalidate makes the change visible by forcing onDraw to run again.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needShowFrame) {
            // The radius is half the drawable's intrinsic width, not the view's, minus the stroke
            // width. Example: a drawable 100 pixels wide with a 1-pixel stroke gives a circle of
            // radius 49 at the view's center.
            float radius = getDrawable().getIntrinsicWidth() / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokeWidth, mPaint);
        }
    }
}
