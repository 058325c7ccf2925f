/*
 * Draws an ID-card scan frame whose image depends on three flags (front or back, error, success)
 * and moves a scan line up and down inside it. Each public state method sets those flags, clears
 * the stop flag and calls startAnimator. The 100 ms ValueAnimator's start callback moves the line
 * one step and invalidates; its end callback drops the animator and starts a new one, which gives
 * a repeating tick. onDraw fits the frame to the view on every pass, and release halts the
 * ticking.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evsavel.aiselfrecordsdk.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class IdScanView extends View {

    /**
     * Fallback size that onMeasure requests when the layout leaves the size open.
     */
    private int minWidth = 320;
    private int minHeight = 240;
    private Paint mPaint;
    //边框移动距离
    private int index;
    //边框移动方向
    private boolean isDown = true;
    //移动速率
    private int addIndex;
    //边框图片高度
    private int rectHeight;
    /**
     * These sizes and addIndex are recomputed in every onDraw. They are 0 before the first draw,
     * so ticks before then leave the line still.
     */
    private int rectWidth;
    private int lineHeight;
    private ValueAnimator valueAnimator;
    private Bitmap successBitmap;
    private Context context;

    private boolean isBack = false;
    private boolean isError = false;
    private boolean isIdentifySuccess = false;

    private boolean mIsStopAnimator = false;

    public IdScanView(Context context) {
        this(context, null);
    }

    public IdScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    /**
     * @Des dp 转换成 px
     * @Param dp 转换的值, context 上下文
     */
    private float dpToPx(float dp, Context context) {
        // The +0.5 rounds when the caller casts to int: 10dp at density 3 gives 30.5, which
        // becomes 30.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;

    }

    private Paint getPaintByColor() {

        Paint mPaint = new Paint();

        mPaint.setAntiAlias(true);

        mPaint.setDither(true);

        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeJoin(Paint.Join.ROUND);

        return mPaint;
    }

    private float pxToDp(float px, Context context) {
        return (px - 0.5f) / context.getResources().getDisplayMetrics().density;
    }

    /**
     * All five state methods set all three image flags, so the last call alone picks the image.
     * Each also clears mIsStopAnimator, so it restarts the ticking after release.
     */
    public void normalFromScan() {
        this.isIdentifySuccess = false;
        this.isBack = false;
        this.isError = false;
        this.mIsStopAnimator = false;
        startAnimator();
    }

    public void normalBackScan() {
        this.isIdentifySuccess = false;
        this.isBack = true;
        this.isError = false;
        this.mIsStopAnimator = false;
        startAnimator();

    }

    public void errorFromScan() {
        this.isIdentifySuccess = false;
        this.isBack = false;
        this.isError = true;
        this.mIsStopAnimator = false;
        startAnimator();

    }

    public void errorBackScan() {
        this.isIdentifySuccess = false;
        this.isBack = true;
        this.isError = true;
        this.mIsStopAnimator = false;
        startAnimator();

    }

    public void idScanSuccess(Bitmap bitmap) {
        this.successBitmap = bitmap;
        this.isIdentifySuccess = true;
        this.isBack = false;
        this.isError = false;
        this.mIsStopAnimator = false;
        startAnimator();

    }

    public void initPaint(Context context, AttributeSet attrs ) {
        this.context = context;
        mPaint = getPaintByColor();

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bgBitmap;
        // Front/back and error pick one of four frame images; success uses a fifth image whatever
        // the other flags say.
        if (!isIdentifySuccess) {
            if (isBack) {
                if (isError) {
                    bgBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_error_id_scan_back);
                } else {
                    bgBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_normal_id_scan_back);
                }
            } else {
                if (isError) {
                    bgBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_error_id_scan_front);
                } else {
                    bgBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_normal_id_scan_front);
                }
            }
        } else {
            bgBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_normal_id_scan);
        }


        float bgBitmapFloat = (float) bgBitmap.getWidth() / bgBitmap.getHeight();
        float viewFloat = (float) getWidth() / getHeight();
        Log.e("test", "bgBitmapFloat:" + bgBitmapFloat);
        Log.e("test", "viewFloat:" + viewFloat);

        // Fits the frame inside the view at the image's ratio. A view that is narrower than the
        // image, in proportion, takes the full width; otherwise the full height. Example: a
        // 600x400 image (1.5) in a 900x900 view (1.0) gives 900x600, centred with top 150 and left
        // 0.
        if (Float.compare(viewFloat, bgBitmapFloat) <= 0) {
            Log.e("test", "11111");
            rectWidth = getWidth();
            rectHeight = (int) (getWidth() / bgBitmapFloat);
        } else {
            Log.e("test", "2222");
            rectWidth = (int) (getHeight() * bgBitmapFloat);
            rectHeight = getHeight();
        }

        lineHeight = (int) dpToPx(10, context);
        // One thirtieth of the frame height per tick, which is 20 px in the example above.
        addIndex = rectHeight / 30;

        int top = (getHeight() - rectHeight) / 2;
        int leftModel = (getWidth() - rectWidth) / 2;
        //中间矩形区域
        Rect modelRect = new Rect(leftModel, top, leftModel + rectWidth, top + rectHeight);



        canvas.drawBitmap(bgBitmap, null, modelRect, mPaint);


        if (isIdentifySuccess) {
            if (successBitmap != null) {
                canvas.drawBitmap(successBitmap, null, modelRect, mPaint);
            }
            Bitmap scanSuccessBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_id_identify_success);
            // Centres the success icon by offsetting half its size from the centre of modelRect.
            canvas.drawBitmap(scanSuccessBitmap, (float) rectWidth / 2 - scanSuccessBitmap.getWidth() / 2f + leftModel, (float) rectHeight / 2 - scanSuccessBitmap.getHeight() / 2f + top, mPaint);
        } else {
            Bitmap scanLineBitmap;
            if (isError) {
                scanLineBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_error_scan_line);
            } else {
                scanLineBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfrecord_ic_normal_scan_line);
            }
            Rect lineModelRect = new Rect(leftModel, index + top, leftModel + rectWidth, index + lineHeight + top);

            canvas.drawBitmap(scanLineBitmap, null, lineModelRect, mPaint);
        }

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces super's result. An open size becomes 320x240, shrunk to any parent limit; an
        // exact size is used as given.
        setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec), resolveSize(minHeight, heightMeasureSpec));
    }

    public void startAnimator() {
        if (mIsStopAnimator) {
            return;
        }
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(100);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mIsStopAnimator) {
                        return;
                    }
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                        valueAnimator.removeAllUpdateListeners();
                        valueAnimator = null;
                        startAnimator();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (mIsStopAnimator) {
                        return;
                    }
                    if (isDown) {
                        if (index + addIndex >= rectHeight - lineHeight) {
                            isDown = false;
                        }
                        index = index + addIndex;
                    } else {
                        if (index <= lineHeight) {
                            isDown = true;
                        }
                        index = index - addIndex;
                    }
                    invalidate();
                }
            });
        }
        valueAnimator.start();
    }

    /**
     * Once the flag is set, startAnimator returns at once and the listener callbacks return early,
     * until a state method clears the flag.
     */
    public void release() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
        }
        mIsStopAnimator = true;


    }
}
