/*
 * Animates trailing dots after a base text. setText stores the base, and addWaiting starts a
 * runnable that cycles the dot count every 500 ms. Detaching from the window cancels it, so a
 * reattached view needs addWaiting again.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text followed by "..." that grows one dot every half second while waiting.
 */
public class WaitingView extends TextView {

    private static final long STEP_MS = 500;
    private String mText = "";
    private int mDots;
    private boolean mWaiting;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // Wrapping by 4 makes the sequence 1, 2, 3, 0 dots, starting from the initial 0.
            mDots = (mDots + 1) % 4;
            showText();
            postDelayed(this, STEP_MS);
        }
    };

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        // The base is stored apart from the shown text, so the dots are added to it rather than to
        // the previous dotted string; null becomes empty.
        mText = text == null ? "" : text;
        showText();
    }

    /** Starts the dots. */
    public void addWaiting() {
        if (mWaiting) return;
        mWaiting = true;
        post(mStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the runnable from holding the detached view, and resetting
        // mWaiting lets a later addWaiting start again.
        removeCallbacks(mStep);
        mWaiting = false;
        super.onDetachedFromWindow();
    }

    private void showText() {
        StringBuilder sb = new StringBuilder(mText);
        for (int i = 0; i < mDots; i++) sb.append('.');
        // TextView's CharSequence setter shows the dotted string without passing through this
        // class's setText, so mText keeps only the base.
        super.setText(sb);
    }
}
