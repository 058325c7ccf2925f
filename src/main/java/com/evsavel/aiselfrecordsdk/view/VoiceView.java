/*
 * Animates three bars with a Runnable that reposts itself. start schedules it, and each run
 * advances the frame counter and redraws every 150 ms. stop cancels it and resets the bars to the
 * rest state.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Voice playing" indicator: three bars that rise and fall while started.
 */
public class VoiceView extends View {

    private static final long FRAME_MS = 150;
    private final android.graphics.Paint mPaint = new android.graphics.Paint();
    private int mFrame;
    private boolean mPlaying;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mFrame++;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2F80ED);
    }

    public void start() {
        // The guard stops a second start from posting a second runnable, which would advance
        // frames twice as fast.
        if (mPlaying) return;
        mPlaying = true;
        post(mTick);
    }

    public void stop() {
        mPlaying = false;
        // Removing the pending callback breaks the repost chain; without it the runnable would
        // keep redrawing after stop.
        removeCallbacks(mTick);
        mFrame = 0;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into five equal slots; the bars fill slots 0, 2 and 4, leaving gaps
        // between them.
        int w = getWidth() / 5, h = getHeight();
        for (int i = 0; i < 3; i++) {
            // Each bar's level cycles through 1, 2, 3, offset by its index: at frame 4 the bars
            // are 2, 3, 1 thirds high. When stopped, every bar sits at one third.
            int level = mPlaying ? (mFrame + i) % 3 + 1 : 1;
            float top = h - h * level / 3f;
            canvas.drawRect(w * (2 * i), top, w * (2 * i + 1), h, mPaint);
        }
    }
}
