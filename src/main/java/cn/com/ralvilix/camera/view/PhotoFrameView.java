/*
 * Draws a green guide over the camera preview: four L-shaped corner marks inset 20dp from the
 * view's edges, and a prompt centred along the right edge and rotated 90 degrees. initView derives
 * sizes from screen density. onSizeChanged recomputes the corner points on each resize, and onDraw
 * only reads them, so a layout pass must come before the first draw.
 */
package cn.com.ralvilix.camera.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class PhotoFrameView extends View {

    private static final int COLOR = Color.argb(255, 0, 255, 0);
    /**
     * Raw pixels, not scaled by density, unlike the 20dp lengths below.
     */
    private static final int STROKEWIDTH = 20;
    /**
     * These lengths are static, so all instances share them; each instance rewrites them with the
     * same density-based values.
     */
    private static float verticalline;
    private static float horizontalline;
    private static float verticalmargin;
    private static float horizontalmargin;
    private Paint mPaint = new Paint();
    private Paint mTextPaint;
    private PointF leftTopPoint;
    private PointF leftBottomPoint;
    private PointF rightTopPoint;
    private PointF rightBottomPoint;

    public PhotoFrameView(Context context) {
        this(context, null);
    }

    /**
     * The attrs value is passed on here, with 0 as the default style attribute.
     */
    public PhotoFrameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhotoFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        verticalline = 20 * density;
        horizontalline = 20 * density;
        verticalmargin = 20 * density;
        horizontalmargin = 20 * density;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(COLOR);
        mTextPaint.setTextSize(15 * density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: at density 3 with a 1080x1500 view, the margins are 60 px, giving corners
        // (60,60), (1020,60), (60,1440) and (1020,1440).
        leftTopPoint = new PointF(verticalmargin, horizontalmargin);
        rightTopPoint = new PointF(getWidth() - verticalmargin, horizontalmargin);
        leftBottomPoint = new PointF(verticalmargin, getHeight() - horizontalmargin);
        rightBottomPoint = new PointF(getWidth() - verticalmargin, getHeight() - horizontalmargin);
        mPaint.setColor(COLOR);
        mPaint.setStrokeWidth(STROKEWIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore confine the rotation and translations to the text, so the corner lines
        // use unrotated coordinates.
        canvas.save();
        // Together these transforms map a local point (x, y) to the screen point (w - y, x + (h -
        // w) / 2). The text anchor (w/2, margin) therefore lands at (w - margin, h/2), for example
        // (1020, 750) in a 1080x1500 view.
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        canvas.translate((getHeight() - getWidth()) / 2, 0);
        canvas.drawText("请将身份证放入到方框中", getWidth() / 2, leftTopPoint.y, mTextPaint);
        canvas.restore();
        // The vertical arm runs 20dp down from the corner and overshoots 10 px upward. That is
        // half the 20 px stroke, so it reaches the outer edge of the horizontal arm and the corner
        // closes.
        canvas.drawLine(leftTopPoint.x, leftTopPoint.y + verticalline, leftTopPoint.x, leftTopPoint.y - 10, mPaint);
        canvas.drawLine(leftTopPoint.x, leftTopPoint.y, leftTopPoint.x + horizontalline, leftTopPoint.y, mPaint);
        canvas.drawLine(rightTopPoint.x, rightTopPoint.y + verticalline, rightTopPoint.x, rightTopPoint.y - 10, mPaint);
        canvas.drawLine(rightTopPoint.x, rightTopPoint.y, rightTopPoint.x - horizontalline, rightTopPoint.y, mPaint);
        // Bottom corners mirror the top: the vertical arm runs up from the corner and overshoots
        // 10 px downward.
        canvas.drawLine(leftBottomPoint.x, leftBottomPoint.y - verticalline, leftBottomPoint.x, leftBottomPoint.y + 10, mPaint);
        canvas.drawLine(leftBottomPoint.x, leftBottomPoint.y, leftBottomPoint.x + horizontalline, leftBottomPoint.y, mPaint);
        canvas.drawLine(rightBottomPoint.x, rightBottomPoint.y - verticalline, rightBottomPoint.x, rightBottomPoint.y + 10, mPaint);
        canvas.drawLine(rightBottomPoint.x, rightBottomPoint.y, rightBottomPoint.x - horizontalline, rightBottomPoint.y, mPaint);
    }
}
