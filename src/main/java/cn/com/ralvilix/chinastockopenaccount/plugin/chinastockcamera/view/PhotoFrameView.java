/*
 * Draws a camera framing overlay: an optional guide image turned a quarter turn, four corner
 * brackets around a centered capture area, and a half-transparent dark mask over everything
 * outside them. The constructor sets density-scaled sizes and a text paint. setOritype picks the
 * guide drawable. onSizeChanged derives the capture rectangle, corner points, mask bands and
 * overlay bounds from the view size and two dimension resources, and onDraw paints them. onDraw
 * reads the corner points and mask rectangles that onSizeChanged creates, so it depends on the
 * view having been sized first.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.ralvilix.YinHeZhangTing.R;

/**
 * 对焦框绘制类
 */
public class PhotoFrameView extends View {

    /**
     * Selects the guide drawable in setOritype; only FRONT and BEHIND have a case there.
     */
    public enum PhotoType {
        FRONT, BEHIND, BANKCARD
    }

    /**
     * Bracket arm lengths and the gap between the capture rectangle and the brackets, all set from
     * screen density in the constructor.
     */
    public static float tickWidth;
    public static float tickHeight;
    public static float cornerMargin;
    public static final int mFrameColor = Color.argb(255, 63, 81, 181);
    /**
     * Black at 127 of 255 alpha, so the area outside the frame is dimmed rather than hidden.
     */
    public static final int mMaskColor = Color.argb(127, 0, 0, 0);
    public float mStrokeWidth;
    public final Paint mPaint = new Paint();

    /**
     * Outer corners of the bracket frame, each cornerMargin outside the capture rectangle; created
     * in onSizeChanged.
     */
    public PointF topLeftCore;
    public PointF bottomLeftCore;
    public PointF topRightCore;
    public PointF bottomRightCore;

    /**
     * Four bands that together cover the view outside the bracket stroke: top and bottom span the
     * full width, and left and right fill the height between them.
     */
    public RectF topMaskRect;
    public RectF leftMaskRect;
    public RectF rightMaskRect;
    public RectF bottomMaskRect;
    public Paint wordPaint;
    public Drawable mOverlay;

    public PhotoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts dp to px; at a density of 3.0, arms are 60 px, the stroke 9 px and the margin
        // 30 px.
        tickHeight = tickWidth = 20 * dm.density;
        mStrokeWidth = 3 * dm.density;
        cornerMargin = 10 * dm.density;

        wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setColor(mFrameColor);
        wordPaint.setTextSize(15 * dm.density);
    }

    @SuppressWarnings("deprecation")
    public final Drawable loadDrawable(int resid) {
        // Above API 21 the theme-aware overload is called with no theme; otherwise the
        // one-argument form is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(resid, null);
        } else {
            return getResources().getDrawable(resid);
        }
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rotation followed by the translate by the view width maps drawable x onto view y and
        // drawable y onto view x as width minus y, so the image appears turned 90 degrees
        // clockwise with its width running down the view's height.
        if (mOverlay != null) {
            canvas.save();
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
            mOverlay.draw(canvas);
            canvas.restore();
        }

        Paint paint = mPaint;

        paint.setColor(mFrameColor);
        // Each corner gets a vertical arm of tickHeight pointing into the frame and a horizontal
        // arm of tickWidth; the vertical arm runs half a stroke past the corner so it fills the
        // square end of the horizontal arm and the bracket closes without a notch.
        canvas.drawLine(topLeftCore.x, topLeftCore.y + tickHeight, topLeftCore.x, topLeftCore.y - mStrokeWidth / 2, paint);
        canvas.drawLine(topLeftCore.x, topLeftCore.y, topLeftCore.x + tickWidth, topLeftCore.y, paint);

        canvas.drawLine(topRightCore.x, topRightCore.y + tickHeight, topRightCore.x, topRightCore.y - mStrokeWidth / 2, paint);
        canvas.drawLine(topRightCore.x, topRightCore.y, topRightCore.x - tickWidth, topRightCore.y, paint);

        canvas.drawLine(bottomLeftCore.x, bottomLeftCore.y - tickHeight, bottomLeftCore.x, bottomLeftCore.y + mStrokeWidth / 2, paint);
        canvas.drawLine(bottomLeftCore.x, bottomLeftCore.y, bottomLeftCore.x + tickWidth, bottomLeftCore.y, paint);

        canvas.drawLine(bottomRightCore.x, bottomRightCore.y - tickHeight, bottomRightCore.x, bottomRightCore.y + mStrokeWidth / 2, paint);
        canvas.drawLine(bottomRightCore.x, bottomRightCore.y, bottomRightCore.x - tickWidth, bottomRightCore.y, paint);

        // The masks are drawn after the brackets, and their inner edges stop at the brackets'
        // outer stroke edge, so they do not dim the brackets.
        paint.setColor(mMaskColor);
        canvas.drawRect(topMaskRect, paint);
        canvas.drawRect(leftMaskRect, paint);
        canvas.drawRect(rightMaskRect, paint);
        canvas.drawRect(bottomMaskRect, paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mPaint.setColor(mFrameColor);
        mPaint.setStrokeWidth(mStrokeWidth);

        //取身份证区域实际大小
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.uex_camera_img_width);
        int imageHeight = getResources().getDimensionPixelSize(R.dimen.uex_camera_img_height);

        // Bounds are in the rotated canvas space, where x runs along the view height and y across
        // the width, which centers the image on the view.
        if (mOverlay != null) {
            //drawable center to canvas.
            mOverlay.setBounds((h - imageWidth) / 2, (w - imageHeight) / 2, (h - imageWidth) / 2 + imageWidth, (w - imageHeight) / 2 + imageHeight);
        }

        // the overlay is drawn rotated by 90 degrees, so the image height spans the view width
        int left = (w - imageHeight) / 2;
        // Example: w=1080, h=1920, imageWidth=1000, imageHeight=600 gives left 240, top 460, right
        // 840, bottom 1460; with a 30 px margin the top-left corner lands at (210, 430).
        int top = (h - imageWidth) / 2;
        int right = left + imageHeight;
        int bottom = top + imageWidth;

        topLeftCore = new PointF(left - cornerMargin, top - cornerMargin);
        topRightCore = new PointF(right + cornerMargin, top - cornerMargin);
        bottomLeftCore = new PointF(left - cornerMargin, bottom + cornerMargin);
        bottomRightCore = new PointF(right + cornerMargin, bottom + cornerMargin);

        float width = w;
        float height = h;

        // With a 9 px stroke, the top band ends at the corner y minus 4.5 (425.5 in the example
        // above), the outer edge of the top bracket stroke. The left and right bands start at that
        // same y and end at the bottom band's top, so the four bands tile the outside without
        // overlapping.
        topMaskRect = new RectF(0, 0, width, topLeftCore.y - mStrokeWidth / 2);
        leftMaskRect = new RectF(0, topLeftCore.y - mStrokeWidth / 2, topLeftCore.x - mStrokeWidth / 2, bottomLeftCore.y + mStrokeWidth / 2);
        rightMaskRect = new RectF(topRightCore.x + mStrokeWidth / 2, topRightCore.y - mStrokeWidth / 2, width, bottomRightCore.y + mStrokeWidth / 2);
        bottomMaskRect = new RectF(0, bottomLeftCore.y + mStrokeWidth / 2, width, height);
    }
    
    /**
     * Overlay bounds are set only in onSizeChanged, so the type must be chosen before the view is
     * laid out for the image to get its centered bounds; any other type leaves mOverlay as it is.
     */
    public void setOritype(PhotoType photoType) {
        switch (photoType) {
            case FRONT:
                mOverlay = loadDrawable(R.drawable.uex_camera_front);
                break;
            case BEHIND:
                mOverlay = loadDrawable(R.drawable.uex_camera_behind);
                break;
        }
    }
}
