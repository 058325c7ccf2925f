/*
 * Plays an android.graphics.Movie decoded from a raw resource, scaled to the measured width and
 * centred in the view. onMeasure works out the scale and size, onLayout computes the centring
 * offsets, and onDraw picks a frame from the clock modulo the movie duration, draws it and, while
 * mVisible is true, posts the next redraw, forming a loop. When paused, onDraw draws the stored
 * frame without advancing or scheduling another. The visibility and screen callbacks update
 * mVisible so the loop stops when the view is hidden and restarts when it is shown.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.soltetra.evsavel.videobanksdk.R;

/**
 * 用于展示语音接待动画的 View
 */
public class BRVoiceAnswerView extends View {
    /**
     * Used when the movie reports a zero duration, so the modulo in updateAnimationTime never
     * divides by zero.
     */
    private static final int DEFAULT_MOVIE_DURATION = 1000;

    /**
     * Offset in milliseconds into the movie for the frame drawn next.
     */
    private int mCurrentAnimationTime = 0;

    private float mLeft;
    private int mMeasuredMovieHeight;
    private int mMeasuredMovieWidth;
    private int mMovieResourceId;
    private Movie mMovie;
    /**
     * 0 means the animation has not started; updateAnimationTime sets it on the first unpaused
     * draw.
     */
    private long mMovieStart;
    /**
     * Ratio of the view width to the movie width, applied to the canvas when drawing.
     */
    private float mScale;
    private float mTop;
    /**
     * Gates invalidateView, so the redraw loop continues only while this is true.
     */
    private boolean mVisible = true;

    /**
     * Volatile because setPaused may be called off the UI thread that reads it in onDraw.
     */
    private volatile boolean mPaused = false;

    public BRVoiceAnswerView(Context context) {
        this(context, null);
    }

    public BRVoiceAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.BRVoiceAnswerView_brStyle);
    }

    public BRVoiceAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewAttributes(context, attrs, defStyle);
    }

    private void drawMovieFrame(Canvas canvas) {
        mMovie.setTime(mCurrentAnimationTime);

        // save and restore keep the scale from affecting anything drawn after the movie.
        canvas.save();
        canvas.scale(mScale, mScale);
        // Offsets are divided by the scale because the canvas is scaled; e.g. mLeft 50 with scale
        // 2 draws at 25, which lands at 50 on screen.
        mMovie.draw(canvas, mLeft / mScale, mTop / mScale);//draw the image at the specified coordinates
        canvas.restore();
    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        if (mVisible) {
            // Schedules onDraw for the next animation frame, which keeps the loop running.
            postInvalidateOnAnimation();
        }
    }

    @SuppressLint("NewApi")
    private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // obtain the self defined attributes
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BRVoiceAnswerView, defStyle, R.style.br_widget_voice_answer_view_style);

        // -1 means no brGif attribute; mMovie then stays null, so onDraw draws nothing and
        // onMeasure falls back to the suggested minimum size.
        mMovieResourceId = array.getResourceId(R.styleable.BRVoiceAnswerView_brGif, -1);
        mPaused = array.getBoolean(R.styleable.BRVoiceAnswerView_brPaused, false);

        array.recycle();

        // the movie resource is valid
        if (mMovieResourceId != -1) {
            mMovie = decodeMovie(mMovieResourceId);
        }
    }

    /** Decodes a movie from a raw resource and closes the resource stream. */
    private Movie decodeMovie(int resId) {
        java.io.InputStream is = getResources().openRawResource(resId);
        // The stream is closed in finally even if decoding throws; a failure to close is ignored.
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();

        if (mMovieStart == 0) {
            mMovieStart = now;//the first time start
        }

        int duration = mMovie.duration();

        //use the default duration when the movie reports 0
        if (duration == 0) {
            duration = DEFAULT_MOVIE_DURATION;
        }

        // Elapsed time wraps at the duration, e.g. start 1000, now 3700, duration 1200: 2700 %
        // 1200 = 300ms.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
    }

    public int getMeasuredMovieHeight() {
        return mMeasuredMovieHeight;
    }

    public int getMeasuredMovieWidth() {
        return mMeasuredMovieWidth;
    }

    // get the movie
    public Movie getMovie() {
        return mMovie;
    }

    public boolean isPaused() {
        return this.mPaused;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }

        // The paused branch repeats the last frame and schedules no further redraw.
        if (!mPaused) {
            updateAnimationTime();//calculate the current time of movie
            drawMovieFrame(canvas);
            invalidateView();
        } else {
            drawMovieFrame(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Centres the movie box, e.g. a 400px view with a 300px movie width gives a left offset of
        // 50.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;

        // Visibility is refreshed on every layout so the loop state matches the view.
        mVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();

            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

            //scaling factor
            mScale = (float) movieWidth / maxWidth;
            mScale = 1.0f / mScale;
            //resize the image
            if (getMeasuredMovieWidth() == 0 || getMeasuredMovieHeight() == 0) {
                mMeasuredMovieWidth = maxWidth;
                // The height follows the same scale, e.g. 150px * 3.0 = 450px.
                mMeasuredMovieHeight = (int) (movieHeight * mScale);
            }

            //set the view dimension
            setMeasuredDimension(getMeasuredMovieWidth(), getMeasuredMovieHeight());
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off stops the loop; turning it on restarts it through invalidateView.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    @SuppressLint("NewApi")
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    //set the new resize measured height
    public void setMeasuredMovieHeight(int height) {
        this.mMeasuredMovieHeight = height;
    }

    //set the new resize measured width
    public void setMeasuredMovieWidth(int width) {
        this.mMeasuredMovieWidth = width;
    }

    // set the movie
    public void setMovie(Movie movie) {
        // requestLayout makes onMeasure recompute the scale for the new movie.
        this.mMovie = movie;
        requestLayout();
    }

    //set the movie resource
    public void setMovieResource(int movieResource) {
        this.mMovieResourceId = movieResource;
        // Decoding happens on the caller's thread before layout is requested.
        this.mMovie = decodeMovie(this.mMovieResourceId);
        requestLayout();
    }

    //current movie playing position
    public void setMovieTime(int time) {
        // Sticks only while paused, because an unpaused onDraw overwrites it from the clock.
        this.mCurrentAnimationTime = time;
        invalidate();
    }

    //set the paused status
    public void setPaused(boolean paused) {
        this.mPaused = paused;
        if (!paused) {
            // Rebases the start so playback continues from the held frame, e.g. held at 300ms with
            // now 5000 gives a start of 4700.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }
}
