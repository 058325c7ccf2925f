/*
 * Custom view that stretches a background image over its square bounds and draws one line of text
 * centred on it. The constructor reads the text, colour, size and background resource from XML
 * attributes, falling back to defaults, and builds the single Paint used for both the bitmap and
 * the text. setTextInfo replaces the text and requests a redraw, so the shown text can change at
 * runtime.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evsavel.aiselfrecordsdk.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CountdownView extends View {

    private String info = "";
    private Paint paint;
    private int mTextColor = Color.BLUE;
    private int mTextSize = 15;
    private Context context;
    private int infoBgSourceID;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        /**
         * 获得自定义属性
         */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        info = a.getString(R.styleable.CountdownView_infoTextContent);
        if (info == null) {
            info = "";
        }
        mTextColor = a.getColor(R.styleable.CountdownView_infoTextColor, mTextColor);

        // 默认设置为15sp
        mTextSize = a.getDimensionPixelSize(R.styleable.CountdownView_infoTextSize, sp2px(mTextSize));

        // Falls back to the bundled countdown background when the attribute is absent.
        infoBgSourceID = a.getResourceId(R.styleable.CountdownView_infoBackground, R.mipmap.aiselfrecord_ic_count_down_bg);

        // The TypedArray must be recycled after the last read; every value has already been copied
        // into a field.
        a.recycle();
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize);
    }

    // 单位转换
    private int sp2px(int sp) {
        // applyDimension scales by the display's font density and the cast truncates, so 15sp at a
        // scaled density of 2 gives 30px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()
        );
    }

    @Override
    public void onDraw(Canvas canvas) {  //绘制
        super.onDraw(canvas);
        // The bitmap is decoded from resources on every draw and drawn into a rect the size of the
        // whole view, stretching it to fit.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), infoBgSourceID);
        Rect src = new Rect(0, 0, this.getWidth(), this.getHeight());//坐标
        canvas.drawBitmap(bitmap, null, src, paint);
        Rect textRect = new Rect();  //边界矩形
        paint.getTextBounds(info, 0, info.length(), textRect);
        // Centres the text horizontally: a width of 120 and text 40px wide give x = 40.
        int xCord = (getWidth() - textRect.width()) / 2;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();  //水平文本的基本度量。
        // Offset from the vertical centre to the baseline that centres the text box. With top -40
        // and bottom 10, dy = 25 - 10 = 15, so a 100px-tall view puts the baseline at 65.
        int dy = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        int yCord = getHeight() / 2 + dy;
        canvas.drawText(info, xCord, yCord, paint);  //文字
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize gives the exact size for EXACTLY, the smaller of 10 and the limit for
        // AT_MOST, and 10 for UNSPECIFIED. The smaller side is then used for both dimensions, so
        // an exact 200x120 becomes 120x120.
        int width = resolveSize(10, widthMeasureSpec);
        int height = resolveSize(10, heightMeasureSpec);
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));

    }

    public void setTextInfo(String text) {
        // Null is ignored and the current text kept, so onDraw never measures a null string.
        if (text == null) {
            return;
        }
        info = text;
        invalidate();
    }

}
