/*
 * Draws one line of lyric text twice: first in a default colour, then in a highlight colour
 * clipped to a fraction of the text width, so the highlight sweeps across the words. Text, size,
 * colours, direction and progress come from XML attributes in the constructor or from the setters.
 * Setters that change the text or its size rebuild the paint, re-measure the text and request a
 * layout, while the colour, direction and progress setters only redraw. onMeasure sizes the view
 * from the measured text plus padding unless an exact size is given, and drawText centres the text
 * inside the padded area.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;

/**
 * 歌词自定义textview
 * 核心方法是在onDraw里面，首先绘制默认的歌词颜色的歌词，然后绘制另外一种颜色的歌词，顺便使用了clipRect方法裁剪掉不需要显示的歌词
 */
@SuppressLint("AppCompatCustomView")
public class LyricTextView extends TextView{
    private Paint paint;
    private String text;
    private float textSize;
    private int defaultColor;
    private static final int DEFAULT_COLOR= Color.WHITE;
    private int changeColor;
    private static final int CHANGED_COLOR= Color.RED;

    /**
     * Direction values: LEFT grows the highlight from the text's left edge, and drawText treats
     * any other value as growing from the right edge.
     */
    public static int LEFT = 0;
    public static int RIGHT = 1;
    private int direction;
    /**
     * Highlight fraction, stored as given and clamped to 0..1 only while drawing.
     */
    private float progress;

    /**
     * When non-empty, this is drawn instead of the lyric text in the default-colour layer; the
     * highlight layer always draws the lyric text.
     */
    private String dotText;

    private int width;
    private int height;
    /**
     * Set by measureText and read by measure for content sizing and by drawText for centring and
     * the highlight width.
     */
    private int textHeight;
    private int textWidth;

    public LyricTextView(Context context) {
        this(context, null);
    }

    public LyricTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing string attributes become empty strings so the later length() and equals() calls
        // have a value; the text size defaults to 16sp.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.aiselfrecord_LyricTextView);
        text = array.getString(R.styleable.aiselfrecord_LyricTextView_lyric_text);
        if (text == null){
            text = "";
        }
        dotText = array.getString(R.styleable.aiselfrecord_LyricTextView_dot_text);
        if (dotText == null){
            dotText = "";
        }
        textSize = array.getDimension(R.styleable.aiselfrecord_LyricTextView_lyric_text_size, sp2px(16));
        defaultColor = array.getColor(R.styleable.aiselfrecord_LyricTextView_lyric_default_color, DEFAULT_COLOR);
        changeColor = array.getColor(R.styleable.aiselfrecord_LyricTextView_lyric_changed_color,CHANGED_COLOR);
        direction = array.getInt(R.styleable.aiselfrecord_LyricTextView_lyric_direction,LEFT);
        progress = array.getFloat(R.styleable.aiselfrecord_LyricTextView_lyric_progress,0F);
        array.recycle();

        // initPaint has to run first because measureText measures with the paint's text size.
        initPaint();
        measureText();
    }

    public int getChangeColor() {
        return changeColor;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getDirection() {
        return direction;
    }

    public float getProgress(float progress) {
        return this.progress;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    /**
     * drawText的x是基线的初始x,y是基线的y,baseline之间的距离就算两个baseline的距离，如果要居中显示，那么就是一半的高度加上padding
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawText(canvas, direction, progress);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measure(widthMeasureSpec, true);
        height = measure(heightMeasureSpec, false);
        setMeasuredDimension(width,height);
    }

    /**
     *
     * @param progress 百分比
     * @param text 歌词文字内容
     * @param textSize 歌词文字大小
     * @param defaultColor 默认颜色
     * @param changeColor 改变后颜色
     * @param direction 方向
     */
    public void setAll(final float progress, final String text, final float textSize, final int defaultColor, final int changeColor, final int direction){
        this.progress = progress;
        this.text = text;
        this.textSize = textSize;
        this.defaultColor = defaultColor;
        this.changeColor = changeColor;
        // Any value other than LEFT is stored as RIGHT here, whereas setDirection stores the value
        // unchanged.
        this.direction = (direction == LEFT ? LEFT : RIGHT);

        // A new text or size changes the measured text, so the paint is rebuilt and the text
        // re-measured before the layout request and the redraw.
        initPaint();
        measureText();
        requestLayout();
        invalidate();
    }

    public void setChangeColor(final int changeColor) {
        this.changeColor = changeColor;
        invalidate();
    }

    public void setDefaultColor(final int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setDirection(final int direction) {
        this.direction = direction;
        invalidate();
    }

    public void setDotText(final String dotText) {
        // This also replaces the lyric text, so both drawing layers show the same string
        // afterwards.
        this.dotText = dotText;
        this.text = dotText;

        initPaint();
        measureText();
        requestLayout();
        invalidate();
    }

    public void setProgress(final float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(final String text) {
        this.text = text;

        initPaint();
        measureText();
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextSize(final float textSize) {
        this.textSize = textSize;

        initPaint();
        measureText();
        requestLayout();
        invalidate();
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas, int direction, float progress){
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Centre of the padded area minus half the text width. For example, a measured width of
        // 300 with 10px padding on each side and a textWidth of 100 gives width 280, rectLeft 10 +
        // 140 - 50 = 100 and rectRight 200.
        int rectLeft = getPaddingLeft() + width / 2 - (textWidth / 2);
        int rectRight = getPaddingLeft() + width / 2 + (textWidth / 2);
        int textLeft = rectLeft;
        // Bottom of a textHeight-tall block centred vertically; the baseline is lifted from it by
        // the descent so that descenders stay inside the block.
        int rectBottom = getPaddingTop() + height / 2 + (textHeight / 2);

        if (progress < 0) {
            progress = 0f;
        }
        if (progress > 1) {
            progress = 1f;
        }
        // Continuing the example, progress 0.25 gives 25, so LEFT narrows the clip to 100..125 and
        // RIGHT narrows it to 175..200.
        int progressWidth = (int) (textWidth * progress);

        if (direction == LEFT) {
            rectRight = rectLeft + progressWidth;
        }else {
            rectLeft = rectRight - progressWidth;
        }

        // The size is set before reading the font metrics, because the metrics depend on it.
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();

        //绘制默认颜色
        canvas.save();
        paint.setColor(defaultColor);
        canvas.drawText(dotText.equals("") ? text : dotText, textLeft, rectBottom - fm.descent, paint);
        canvas.restore();

        //绘制改变颜色
        canvas.save();
        paint.setColor(changeColor);
        // The clip spans the full view height but only the highlighted columns, so the change
        // colour covers just that part of the default-coloured text.
        canvas.clipRect(rectLeft, 0, rectRight, getMeasuredHeight());
        canvas.drawText(text, textLeft, rectBottom - fm.descent, paint);
        canvas.restore();

    }

    /**
     * 初始化画笔
     */
    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
    }

    /**
     * 根据模式测量宽度和高度（结果包含内边距）
     */
    private int measure(int origin, boolean isHorizental){
        // UNSPECIFIED and AT_MOST take the text size, while EXACTLY keeps the given size. Padding
        // is added in the other modes.
        int result;
        int mode = View.MeasureSpec.getMode(origin);
        int value = View.MeasureSpec.getSize(origin);

        switch (mode){
            case View.MeasureSpec.UNSPECIFIED:
            case View.MeasureSpec.AT_MOST:
                if (isHorizental){
                    value = textWidth;
                }else {
                    value = textHeight;
                }
                break;
            case View.MeasureSpec.EXACTLY:
            default:
                return value;
        }

        if (isHorizental){
            result = getPaddingLeft() + value + getPaddingRight();
        }else {
            result = getPaddingTop() + value + getPaddingBottom();
        }

        return result;
    }

    /**
     * 测量字体高度和宽度
     */
    private void measureText(){
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height comes from the font's ascent and descent, so it is the same for any string at a
        // given size; width is the advance width from measureText.
        textHeight = (int) (-fm.ascent + fm.descent);
        textWidth = (int) paint.measureText(text, 0, text.length());
    }

    private float sp2px(int value){
        // The conversion uses the display metrics, so the 16sp default follows the user's font
        // scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
