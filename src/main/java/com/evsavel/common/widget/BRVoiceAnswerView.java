package com.evsavel.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.evsavel.aiselfrecordsdk.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF through android.graphics.Movie, scaled to the view's width and centred.
 * The loop advances only while the movie is set, not paused, and the view is visible.
 */
public class BRVoiceAnswerView extends View {
    /**
     * Duration used for the animation loop if the movie reports 0 duration.
     */
    private static final int DEFAULT_MOVIE_DURATION = 1000;

    /**
     * The Movie resource ID
     */
    private int mMovieResourceId;


    /**
     * The Movie being displayed
     */
    private Movie mMovie;

    /**
     * The position in the movie (in milliseconds) to draw at the next frame.
     */
    private int mCurrentAnimationTime = 0;

    /**
     * The start time, according to {@link SystemClock#uptimeMillis()} that the
     * current loop of the movie started.
     */
    private long mMovieStart;

    /**
     * The scaling factor to use when displaying the Movie. This value is
     * calculated in {@link #onMeasure(int, int)} from the available width and
     * the width of the movie.
     */
    private float mScale;

    /**
     * The left position to start the {@link #mMovie} at. This is calculated
     * during {@link #onLayout(boolean, int, int, int, int)} after the movie has
     * been scaled.
     */
    private float mLeft;

    /**
     * The top position to start the {@link #mMovie} at. This is calculated
     * during {@link #onLayout(boolean, int, int, int, int)} after the movie has
     * been scaled.
     */
    private float mTop;

    /**
     * The measured width of the movie. This, with {@link #mMeasuredMovieHeight}
     * , is set in the {@link #onMeasure(int, int)} method from the width and
     * height of the movie scaled by {@link #mScale}.
     */
    private int mMeasuredMovieWidth;

    /**
     * The measured height of the movie. This, with {@link #mMeasuredMovieWidth}
     * , is set in the {@link #onMeasure(int, int)} method from the width and
     * height of the movie scaled by {@link #mScale}.
     */
    private int mMeasuredMovieHeight;


    /**
     * Pause the movie.
     */
    private boolean mPaused = false;

    /**
     * Whether the View is currently visible. A view must be visible for its
     * animation to advance. This value is updated in
     * {@link #onLayout(boolean, int, int, int, int)},
     * {@link #onVisibilityChanged(View, int)},
     * {@link #onWindowVisibilityChanged(int)} and
     * {@link #onScreenStateChanged(int)}.
     */
    private boolean mVisible = true;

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

    /**
     * Draw the current frame of the animation.
     *
     * @param canvas The canvas to draw into.
     */
    private void drawMovieFrame(Canvas canvas) {
        // The frame is chosen by time, so mCurrentAnimationTime must be set before every draw,
        // including while paused.
        mMovie.setTime(mCurrentAnimationTime);

        canvas.save();
        // The canvas is scaled, so the offsets are divided by mScale to land at mLeft/mTop in view
        // pixels. For example, with mScale 2 and mLeft 10 the movie is drawn at 5, which scales
        // back to 10.
        canvas.scale(mScale, mScale);
        mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
    }

    /**
     * Invalidate the view.
     */
    @SuppressLint("NewApi")
    private void invalidateView() {
        if (mVisible) {
                // This is what keeps the loop running: each onDraw posts the next frame. While
                // mVisible is false no frame is posted and the loop stops until a visibility
                // callback invalidates again.
                postInvalidateOnAnimation();
        }
    }

    /**
     * Set the view state from the layout attributes.
     *
     * @param attrs                The attribute set.
     * @param defStyle             The resource ID for the default style xml.
     */
    @SuppressLint("NewApi")
    private void setViewAttributes(Context context, AttributeSet attrs,
                                   int defStyle) {
        // Movie frames are drawn onto a software layer for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Set the Movie, if specified.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BRVoiceAnswerView, defStyle,  R.style.br_widget_voice_answer_view_style);
        // -1 means no GIF attribute was given; no movie is decoded and onDraw draws nothing.
        mMovieResourceId = attributes.getResourceId(R.styleable.BRVoiceAnswerView_brGif, -1);
        mPaused = attributes.getBoolean(R.styleable.BRVoiceAnswerView_brPaused, false);

        attributes.recycle();

        if (mMovieResourceId != -1) {
            mMovie = decodeMovie(mMovieResourceId);
        }
    }

    /**
     * Decode a movie from a raw resource and close the resource stream.
     *
     * @param resId The ID of the raw resource.
     * @return The decoded movie.
     */
    private Movie decodeMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Calculate current animation time
     */
    private void updateAnimationTime() {
        long now = android.os.SystemClock.uptimeMillis();

        // A start time of 0 means not started yet, so the first animated draw anchors the loop.
        if (mMovieStart == 0) { // First time
            mMovieStart = now;
        }

        int dur = mMovie.duration();

        // A movie can report a duration of 0; the fallback avoids a modulo by zero.
        if (dur == 0) {
            dur = DEFAULT_MOVIE_DURATION;
        }

        // The elapsed time wraps into one loop. For example, start 5000, now 12300 and duration
        // 2000 give 7300 % 2000 = 1300 ms.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }

    /**
     * Get the height of the movie.
     *
     * @return The height of the movie.
     */
    public int getMeasuredMovieHeight() {
        return mMeasuredMovieHeight;
    }

    /**
     * Get the width of the movie.
     *
     * @return The width of the movie.
     */
    public int getMeasuredMovieWidth() {
        return mMeasuredMovieWidth;
    }

    /**
     * Get the movie that is being displayed by this View.
     *
     * @return The movie being displayed by this View.
     */
    public Movie getMovie() {
        return mMovie;
    }

    /**
     * Get whether the movie is paused or not.
     *
     * @return true if the movie is paused, false otherwise.
     */
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A paused movie draws its fixed frame and posts no further frame. Without a movie nothing
        // is drawn.
        if (this.mMovie != null) {
            if (!this.mPaused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the movie using the size fixed in onMeasure. For example, width 400 and movie
        // width 300 give mLeft 50.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2.0f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2.0f;

        mVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth;
        int desiredHeight;

        if (mMovie != null) {
            final int movieWidth = mMovie.width();
            final int movieHeight = mMovie.height();

            desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // The scale is the view width divided by the movie width. For example, 600 / 200 gives
            // 3. It is recomputed on every measure.
            mScale = 1f / ((float) movieWidth / (float) desiredWidth);

            // The movie size is taken only once, while either stored dimension is 0. Later
            // measures, including after setMovie, reuse the old size unless the setters reset it
            // to 0.
            if (getMeasuredMovieWidth() == 0 || getMeasuredMovieHeight() == 0) {
                mMeasuredMovieWidth = desiredWidth;
                mMeasuredMovieHeight = (int) (movieHeight * mScale);
            }

            desiredWidth = mMeasuredMovieWidth;
            desiredHeight = mMeasuredMovieHeight;
        } else {
            // No movie set, just set minimum available size.
            desiredWidth = getSuggestedMinimumWidth();
            desiredHeight = getSuggestedMinimumHeight();
        }

        // Viewport size is the suggested minimum size or measured movie size
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // When the screen turns off, mVisible is cleared and the next frame is not posted.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    /**
     * Set the height of the movie.
     *
     * @param mMeasuredMovieHeight The height of the movie.
     */
    public void setMeasuredMovieHeight(int mMeasuredMovieHeight) {
        this.mMeasuredMovieHeight = mMeasuredMovieHeight;
    }

    /**
     * Set the width of the movie.
     *
     * @param mMeasuredMovieWidth The width of the movie.
     */
    public void setMeasuredMovieWidth(int mMeasuredMovieWidth) {
        this.mMeasuredMovieWidth = mMeasuredMovieWidth;
    }

    /**
     * Set the movie to animate in this view.
     *
     * @param movie The Movie to display in this View.
     */
    public void setMovie(Movie movie) {
        mMovie = movie;
        requestLayout();
    }

    /**
     * Set the movie resource ID to animate in this view. The named resource
     * should be a raw resource and should be an animated GIF.
     *
     * @param movieResId The ID of the raw, animated GIF resource.
     */
    public void setMovieResource(int movieResId) {
        mMovieResourceId = movieResId;
        // Unlike the attribute path, there is no -1 check here.
        mMovie = decodeMovie(mMovieResourceId);
        requestLayout();
    }

    /**
     * Set the relative time (in milliseconds) of the frame to draw.
     *
     * @param relativeTime The new time relative to the start of the movie.
     */
    public void setMovieTime(int relativeTime) {
        // This frame holds only while paused. When running, the next onDraw recomputes the time
        // from the clock.
        mCurrentAnimationTime = relativeTime;
        invalidate();
    }

    /**
     * Set the paused state of the movie.
     *
     * @param paused true to pause the movie, false to resume.
     */
    public void setPaused(boolean paused) {
        this.mPaused = paused;

        // Moves the start back by the current position so the animation resumes on the same frame.
        // For example, paused at 800 ms with now at 10000 gives a start of 9200.
        if (!paused) { // update the start time if we are resuming from pause.
            mMovieStart = android.os.SystemClock.uptimeMillis()
                    - mCurrentAnimationTime;
        }

        invalidate();
    }

}
