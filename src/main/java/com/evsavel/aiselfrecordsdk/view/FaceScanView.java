/*
 * Draws a face-capture overlay. On each draw it sizes a scan rectangle from the canvas, shades the
 * four regions around it, and stretches a frame bitmap into it. Colours, stroke width and the
 * frame drawable are read once from XML attributes, with built-in defaults. setDrawFaceRect
 * switches between this overlay and a mode that adds nothing visible, and redraws.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.evsavel.aiselfrecordsdk.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FaceScanView extends View {
    private Paint borderRectPaint;
    private Paint backgroundPaint;
    private Paint borderPaint;
    private Paint scanPaint;
    private Rect scanRect;
    private int rightWith;
    private int leftWith;
    private int width;
    private int height;
    private int topHeight;
    private int bottomHeight;

    private boolean mIsDrawFaceRect = true;

    private static final int BACKGROUND_COLOR = 0x7f000000;
    private static final int BORDER_RECT_COLOR = 0XFFFD0303;
    private static final int SCAN_COLOR = Color.YELLOW;

    private final int borderRectColor;
    private final int backgroundColor;
    private final int scanColor;
    private final float defaultBorderStrokeWidth;
    int mDisplayWidth ;
    int mDisplayHeight;

    private int scanBg ;

    public FaceScanView(Context context) {
        this(context, null);
    }

    public FaceScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        mDisplayWidth = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;

        // Each colour falls back to the constant above when its attribute is absent; stroke width
        // defaults to 10 and scanBg to 0, which later selects the built-in frame image. recycle
        // comes after every read because the TypedArray goes back to a shared pool.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.aiselfrecord_FaceScanView);
        borderRectColor = ta.getColor(R.styleable.aiselfrecord_FaceScanView_aiselfrecord_border_rect_color,
                BORDER_RECT_COLOR);
        backgroundColor = ta.getColor(R.styleable.aiselfrecord_FaceScanView_aiselfrecord_background_color,
                BACKGROUND_COLOR);
        scanColor = ta.getColor(R.styleable.aiselfrecord_FaceScanView_aiselfrecord_scan_color,
                SCAN_COLOR);
        defaultBorderStrokeWidth = ta.getFloat(R.styleable.aiselfrecord_FaceScanView_aiselfrecord_borderStrokeWidth, 10f);
        scanBg = ta.getResourceId(R.styleable.aiselfrecord_FaceScanView_aiselfrecord_scan_bg, 0);
        ta.recycle();
        initPaint();
    }



    /**
     * Reads scanRect, which drawScanRect sets earlier in the same pass. The top and bottom strips
     * span the full width and the side strips only the rectangle's height, so together they cover
     * everything outside it; the +1 offsets start the right and bottom strips one pixel past its
     * edge.
     */
    private void drawBackground(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (mIsDrawFaceRect) {
            // 画出扫描框外面的阴影部分，共四个部分
            // 扫描框的上面阴影部分
            canvas.drawRect(0, 0, width, scanRect.top, backgroundPaint);
            // 扫描框的左边面阴影部分
            canvas.drawRect(0, scanRect.top, scanRect.left,
                    scanRect.bottom + 1, backgroundPaint);
            // 扫描框的右边阴影部分
            canvas.drawRect(scanRect.right + 1, scanRect.top, width,
                    scanRect.bottom + 1, backgroundPaint);
            // 扫描框的下面阴影部分
            canvas.drawRect(0, scanRect.bottom + 1, width, height,
                    backgroundPaint);
        } else {
            // A transparent paint over the default blending leaves the canvas unchanged, so this
            // mode shows nothing.
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            canvas.drawPaint(paint);
        }

    }

    /**
     * Only sizes scanRect; nothing is drawn here. The side insets are 10% of the width, the top is
     * 26% of the height, and the bottom sits 6% of the height below the mirror of the top. Example
     * on a 1080x1920 canvas: left 108, right 972, top 499, bottom (int)(1920-499+115.2) = 1536.
     */
    private void drawScanRect(Canvas canvas) {
        scanRect = new Rect();
        width = canvas.getWidth();
        height = canvas.getHeight();

        leftWith = (int) (width*0.1);
        rightWith = width-leftWith;
        topHeight = (int) (height*0.26);
        bottomHeight = (int) (height-topHeight + height*0.06);
        scanRect.set(leftWith, topHeight, rightWith,bottomHeight);
    }

    /**
     * A scanBg of 0 selects the default image. The whole bitmap is scaled into scanRect, so it
     * takes on the rectangle's aspect ratio.
     */
    private void drawScanRectBg(Canvas canvas) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(scanBg==0?getResources():getResources(), scanBg==0?R.mipmap.aiselfrecord_ic_scan_bg:scanBg);

        Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        canvas.drawBitmap(bitmap,src,scanRect,borderPaint);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setStrokeWidth(defaultBorderStrokeWidth);
        borderPaint.setAntiAlias(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Style.FILL);
        backgroundPaint.setAntiAlias(true);

        borderRectPaint = new Paint();
        borderRectPaint.setColor(borderRectColor);
        borderRectPaint.setStyle(Style.FILL);
        borderRectPaint.setAntiAlias(true);


        scanPaint = new Paint();
        scanPaint.setColor(scanColor);
        scanPaint.setStyle(Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawScanRect must run before drawBackground, which would fail on the first draw while
        // scanRect is still null. The frame bitmap is drawn last so it lies above the shading.
        if (mIsDrawFaceRect) {
            //绘制截取屏幕
            drawScanRect(canvas);
            drawBackground(canvas);
            //绘制截屏的边框
            drawScanRectBg(canvas);
        } else {
            drawBackground(canvas);
        }
    }
    public void setDrawFaceRect(boolean isDrawFaceRect) {
        mIsDrawFaceRect = isDrawFaceRect;
        invalidate();
    }

    /**
     * Takes effect at the next draw, since no redraw is requested here.
     */
    public void setScanBg(int mScanBg){
        this.scanBg = mScanBg;
    }


}
