/*
 * Draws colored marks over a SeekBar's track: setTicks stores the list and redraws, and onDraw
 * places each tick after the normal bar is painted. Tick width and height start at 0, so marks
 * stay invisible until both setters are called.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.SeekBar;

import java.util.List;

/**
 * 带标签刻度的进度条：在各标签时间点画一个彩色刻度
 */
public class RecordTagSeekBar extends SeekBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTickWidth;
    private int mTickHeight;
    private List<TickData> mTicks;

    public RecordTagSeekBar(Context context) {
        super(context);
    }

    public void setTickWith(int width) {
        mTickWidth = width;
    }

    public void setTickHeight(int height) {
        mTickHeight = height;
    }

    public void setTicks(List<TickData> ticks) {
        mTicks = ticks;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTicks == null || getMax() <= 0) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = (getHeight() - mTickHeight) / 2f;
        for (TickData tick : mTicks) {
            // Timestamps share the progress unit and are clamped to the end: track 960 px with
            // left padding 20, max 100 and timestamp 25 give x = 20 + 240 = 260; a 6 px tick spans
            // 257 to 263.
            float x = getPaddingLeft() + width * Math.min(1f, (float) tick.timestamp / getMax());
            mPaint.setColor(tick.color);
            canvas.drawRect(x - mTickWidth / 2f, top, x + mTickWidth / 2f, top + mTickHeight, mPaint);
        }
    }

    public static class TickData {
        final long timestamp;
        final int color;

        public TickData(long timestamp, int color) {
            this.timestamp = timestamp;
            this.color = color;
        }
    }
}
