/*
 * Captures finger strokes into one Path, draws it on screen and copies it into an off-screen
 * bitmap sized at first layout. onTouch extends the path and invalidates, onDraw renders the whole
 * path onto both the screen and the cache bitmap, and getBitmap returns that cache scaled to
 * 150x60. clear empties the path and wipes the cache; both depend on initData having run during
 * layout.
 */
package com.soltetra.evsavel.signature;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签名 View 主要实现 onDraw 函数与 onTouch 函数。 onDraw 实现手写板绘制过程 onTouch 实现手指在屏幕上的触摸事件
 *
 */
public class SignatureView extends View implements View.OnTouchListener {
    /**
     * Allocated once at first layout at the view's size; every later frame draws the full path
     * into it.
     */
    private Bitmap mBitmap = null; // 缓存 bitmap
    private Path mPath;
    private Canvas cacheCanvas; // 缓存画布，缓存记录所有的手写过程
    private Rect boundary; // 边界
    private int mWidth; // SignatureView's width
    private int mHeight; // SignatureView's height
    private boolean isdraw; // 是否有绘制
    private int stroke; // 画笔宽度

    /**
     * The whole accumulated path is redrawn every frame with the current stroke, so a setStroke
     * change applies to all strokes at the next redraw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(stroke);
        // 绘制轨迹
        canvas.drawPath(mPath, paint);
        // 绘制轨迹在缓存bitmap
        cacheCanvas.drawPath(mPath, paint);
        canvas.drawRect(boundary, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Set on every touch event, including ones that fall to the default branch below.
        isdraw = true;

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 每次按下都应该是新的一次绘制
            mPath.moveTo(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            mPath.lineTo(x, y);

            break;
        default:
            // Other actions such as lifting the finger are not consumed and trigger no redraw.
            return false;
        }
        invalidate();

        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, but initData fills each field only once.
        initData();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public SignatureView(Context context) {
        super(context);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        init();
    }

    public SignatureView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    private void init() {
        mPath = new Path();
        isdraw = false;
        stroke = 8;

        setOnTouchListener(this);
    }

    private void initData() {

        // Width and height come from the first layout, so a later size change does not resize the
        // cache bitmap.
        if (mWidth == 0) {
            mWidth = getWidth();
        }
        if (mHeight == 0) {
            mHeight = getHeight();
        }
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }
        if (cacheCanvas == null) {
            cacheCanvas = new Canvas(mBitmap);
        }
        if (boundary == null) {
            boundary = new Rect();
        }
    }

    /**
     * Scales to exactly 150x60 regardless of aspect ratio: a 1000x400 view scales by 0.15 on both
     * axes, while 1000x200 scales by 0.15 and 0.3.
     */
    private Bitmap resizeImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(150.0F / width,
            60.0F / height);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
            matrix, true);
        return resizedBitmap;
    }

    /**
     * 清除缓存的记录，清除当前 View 显示的内容
     */
    public void clear() {
        // Before the first layout there is no cache canvas, so clearing does nothing.
        if (cacheCanvas != null) {
            mPath.reset();
            isdraw = false;
            Paint paint = new Paint();
            // CLEAR mode wipes every pixel of the cache bitmap to transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            cacheCanvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            invalidate();
        }
    }

    /**
     * 获取当前 View 展示的 bitmap
     */
    public Bitmap getBitmap() {

        // Null until the first touch since creation or the last clear.
        if (isdraw == false) {
            return null;
        }
        return resizeImage(mBitmap);
    }

    public Path getPath() {
        return mPath;
    }
    
    public float getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }
}
