/*
 * Draws coloured tick marks over the standard seek bar. setTicks stores the list and requests a
 * redraw. onDraw then places each tick along the padded track in proportion to its timestamp over
 * the bar's maximum. Tick width and height start at zero, so they must be set for any tick to be
 * visible.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.SeekBar;

import java.util.List;

/**
 * The playback bar with a coloured tick at the time of each record tag (timestamps share the bar's
 * unit, milliseconds).
 */
public class RecordTagSeekBar extends SeekBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tick size in pixels; the default of 0 makes every tick an empty rectangle.
     */
    private int mTickWidth;
    private int mTickHeight;
    private List<TickData> mTicks;

    public static class TickData {
        final long timestamp;
        final int color;

        public TickData(long timestamp, int color) {
            this.timestamp = timestamp;
            this.color = color;
        }
    }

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
        // No ticks are drawn when none are set or when max is zero or below, which keeps the
        // division below from dividing by zero.
        if (mTicks == null || getMax() <= 0) return;
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        // Centres the ticks vertically in the view, whatever the track height.
        float top = (getHeight() - mTickHeight) / 2f;
        for (TickData tick : mTicks) {
            // Example: left padding 20, track width 400, max 10000 and timestamp 2500 give x = 20
            // + 400 × 0.25 = 120; timestamps past max are clamped to the track's right end.
            float x = left + width * Math.min(1f, (float) tick.timestamp / getMax());
            mPaint.setColor(tick.color);
            canvas.drawRect(x - mTickWidth / 2f, top, x + mTickWidth / 2f, top + mTickHeight, mPaint);
        }
    }
}
