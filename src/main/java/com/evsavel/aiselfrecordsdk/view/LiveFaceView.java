/*
 * Draws a face-alignment overlay: after drawFaceScan supplies a vertical band, the view fits a
 * rectangle into that band, dims everything outside it and stretches a bitmap into it. The
 * rectangle takes its aspect ratio from the default face mipmap. drawFaceScan stores the band,
 * resets the fitting state and invalidates. onDraw then runs drawScanRect, drawBackground and
 * drawScanRectBg in that order, because the latter two read the scanRect that the first one
 * computes. Until the first drawFaceScan call nothing is drawn.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.common.util.SDKLogUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LiveFaceView extends View {


    private int mDisplayWidth;

    private int mDisplayHeight;
    //上边框的位置
    private int displayTop;

    //下边框的位置
    private int displayBottom;

    //聚焦框左边位置
    private int leftWith;

    //聚焦框右边位置
    private int rightWith;

    //聚焦框上面位置
    private int topHeight;

    //聚焦框下面位置
    private int bottomHeight;

    /**
     * 扫描线颜色
     */
    private static int SCAN_COLOR = 0xFFFFFF00;
    /**
     * 边框颜色
     */
    private static final int BORDER_RECT_COLOR = 0xB3000000;

    /**
     * 聚焦框外背景颜色
     */
    private static final int BACKGROUND_COLOR = 0x9A000000;

    //画布的宽
    private int width;

    //画布的高
    private int height;

    /**
     * 绘制聚焦框
     */
    private Paint borderPaint;

    /**
     * 聚焦区背景
     */
    private Paint backgroundPaint;

    /**
     * 四个边角
     */
    private Paint borderRectPaint;

    /**
     * 聚焦框的边框的宽度
     */
    private float defaultBorderStrokeWidth;

    /**
     * 聚焦区
     */
    private Rect scanRect;

    /**
     * 是否还需要计算聚焦区
     */
    private boolean isScanRect = true;

    // 聚焦框每侧缩进的步数，每步为宽度的 2%
    int scanStep = 0;


    /**
     * 扫描线
     */
    private Paint scanPaint;
    /**
     * 是否绘制聚焦
     */
    private boolean isDraw = false;


    private int borderRectColor;

    private int backgroundColor;

    private int scanColor;

    private Context context;

    private int scanBg;


    // 调用接口画聚焦框
    public void drawFaceScan(int top, int bottom) {
        displayTop = top;
        displayBottom = bottom;
        // Resetting the step and the flag makes drawScanRect fit a new rectangle on the next draw
        // instead of reusing the previous one.
        scanStep = 0;
        isScanRect = true;

        isDraw = true;
        invalidate();
    }

    public LiveFaceView(Context context) {
        this(context, null);
    }

    public LiveFaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveFaceView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mDisplayWidth = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;


        // Each colour falls back to its class constant when the layout attribute is absent, and
        // the stroke width falls back to 10. scanBg falls back to 0, which drawScanRectBg treats
        // as the default mipmap.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.aiselfrecord_FaceScanView);
        borderRectColor = typedArray.getColor(
                R.styleable.aiselfrecord_FaceScanView_aiselfrecord_border_rect_color, BORDER_RECT_COLOR);
        backgroundColor = typedArray.getColor(
                R.styleable.aiselfrecord_FaceScanView_aiselfrecord_background_color, BACKGROUND_COLOR);
        scanColor = typedArray.getColor(
                R.styleable.aiselfrecord_FaceScanView_aiselfrecord_scan_color, SCAN_COLOR);
        defaultBorderStrokeWidth = typedArray.getFloat(
                R.styleable.aiselfrecord_FaceScanView_aiselfrecord_borderStrokeWidth, 10);
        scanBg = typedArray.getResourceId(
                R.styleable.aiselfrecord_FaceScanView_aiselfrecord_scan_bg, 0);
        // initPaint must run after these reads because it copies the colours and the stroke width
        // into the paints.
        typedArray.recycle();
        initPaint();
    }

    /**
     * Covers the canvas outside scanRect with four non-overlapping rectangles: a full-width band
     * above, strips left and right at the rectangle's height, and a full-width band below. It
     * needs scanRect, so it only works after drawScanRect.
     */
    private void drawBackground(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        canvas.drawRect(0, 0, w, scanRect.top, backgroundPaint);
        canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom,
                backgroundPaint);
        canvas.drawRect(scanRect.right, scanRect.top, w, scanRect.bottom,
                backgroundPaint);
        canvas.drawRect(0, scanRect.bottom, w, h, backgroundPaint);
    }

    private void drawScanRect(Canvas canvas) {
        Options options = new Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated, so the return value is ignored and only the width-to-height ratio is used.
        options.inJustDecodeBounds = true;

        NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_live_face_layour, options);
        float bitmapRatio = (float) options.outWidth / (float) options.outHeight;

        int rectRatio = mDisplayHeight / 7;
        int mHeightDiff = (displayBottom - displayTop);

        if (scanRect == null) {
            scanRect = new Rect();
        }
        width = canvas.getWidth();
        height = canvas.getHeight();

        //判断实际高度是不是小于动态计算的高度
        while (isScanRect) {
            SDKLogUtils.log("\u4eba\u8138\u6846\u5f00\u59cb\u5339\u914d start");

            // The 0.0001 term keeps a product meant to be whole from truncating one pixel low
            // through floating-point rounding; at step 0 it still truncates to 0.
            leftWith = (int) ((scanStep * 0.02 + 0.0001) * width);
            rightWith = width - leftWith;
            int rectHeight = (int) ((rightWith - leftWith) / bitmapRatio);

            if (mHeightDiff < rectHeight) {
                scanStep++;
            } else {
                topHeight = displayTop + ((mHeightDiff - rectHeight) / 2);
                bottomHeight = topHeight + rectHeight;
                scanRect.set(leftWith, topHeight, rightWith, bottomHeight);
                SDKLogUtils.log("\u4eba\u8138\u6846\u7ed3\u675f\u5339\u914d end");
                // Clearing the flag ends the loop and skips the fitting on later draws until
                // drawFaceScan runs again.
                isScanRect = false;
            }

        }
    }


    /**
     * The whole bitmap is the source and is scaled into scanRect. With scanBg 0 it is the same
     * mipmap whose ratio sized the rectangle; a custom image is stretched to that ratio.
     */
    private void drawScanRectBg(Canvas canvas) {
        Bitmap bitmap;
        if (scanBg == 0) {
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.aiselfrecord_ic_live_face_layour);
        } else {
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), scanBg);
        }

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, rect, scanRect, borderPaint);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        borderPaint = new Paint();
        // 边框颜色设置为白色
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(defaultBorderStrokeWidth);
        borderPaint.setAntiAlias(true);

        //背景
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);


        //边框四个角
        borderRectPaint = new Paint();
        borderRectPaint.setColor(borderRectColor);
        borderRectPaint.setStyle(Paint.Style.FILL);
        borderRectPaint.setAntiAlias(true);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDraw) {
            drawScanRect(canvas);
            drawBackground(canvas);
            drawScanRectBg(canvas);
        }
    }

    /**
     * Takes effect on the next draw; the rectangle's ratio still comes from the default mipmap.
     */
    public void setScanBg(int scanBg) {
        this.scanBg = scanBg;
    }
}
