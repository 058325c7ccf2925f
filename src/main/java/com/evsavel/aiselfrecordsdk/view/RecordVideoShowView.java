/*
 * Shows a recorded video above a control bar with a play/pause button, elapsed time, a seek bar
 * that can carry coloured tick marks, and total duration; a loading spinner covers the video until
 * the player reports info or an error. Callers start playback once through setVideoUrl or
 * setVideoPath, which record whether the source is opened as a URI with a header or as a file path
 * and then call init. Both loaders attach prepare, info, seek, size, completion and error
 * listeners and then start at once. A single int status, shared by the button and seek-bar
 * listeners and the player callbacks, moves from VIDEO_NOT_INIT to VIDEO_PLAY at the first
 * rendered frame, and later among VIDEO_PLAY, VIDEO_PAUSE and VIDEO_STOP. Resuming and seeking go
 * through seekTo, whose seek-complete callback restarts playback only while the status is
 * VIDEO_PLAY, and changTimeBar re-posts itself every 500 ms while playing.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.common.util.LogUtils;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTagData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Builds its whole child tree in code; only the styleable attributes read in the three-argument
 * constructor customise it.
 */
public class RecordVideoShowView extends LinearLayout{
    private String videoPath;
    private String videoUrl;
    private boolean isUri = true;


    private FullScreenVideoView mVideoView;

    private RecordTagSeekBar videoTimeBarView;
    private TextView videoTimeView;
    private TextView currentPlayTimeView;
    private LinearLayout videoControlView, loadingView;
    private ImageView playView, stopView;

    /**
     * Playback position in milliseconds as last read by changTimeBar, or 0 after a stop or
     * completion; changePlay seeks here when resuming and getCurrentPosition returns it.
     */
    private int currentMses;

    private static final int DEFAULT_COLOR = Color.WHITE;
    private static final int TAG_COLOR = Color.RED;
    /**
     * Tick list last given to setRecordTagData; initView passes this field to the seek bar when
     * nothing has been set yet.
     */
    private List<RecordTagSeekBar.TickData> ticks;

    /**
     * Raw values returned by getPlayState; the status starts at VIDEO_NOT_INIT, and init only
     * loads a source while it still holds that value.
     */
    private final int VIDEO_NOT_INIT = -1;
    private final int VIDEO_INIT = 0;
    private final int VIDEO_PLAY = 1;
    private final int VIDEO_PAUSE = 2;
    private final int VIDEO_STOP = 3;


    private int currentStatus = VIDEO_NOT_INIT;

    private final boolean isStart = false;


    public RecordVideoShowView(Context context) {
        this(context, null);
    }


    public RecordVideoShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final int playImage;
    private final int pauseImage;
    private final int stopImage;
    private final int thumbImage;
    private final int progressImage;
    private final float textSize;
    private final int startTimeColor ;
    private final int endTimeColor;
    private final int tagColor;

    /**
     * Reads the resource ids (default 0) and colours (default white) and recycles the TypedArray
     * before building the views, because initView reads progressImage, pauseImage, stopImage and
     * thumbImage.
     */
    public RecordVideoShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.aiselfrecord_RecordVideoShowView);

        playImage = mTypedArray.getResourceId(R.styleable.aiselfrecord_RecordVideoShowView_play_image,0);
        pauseImage = mTypedArray.getResourceId(R.styleable.aiselfrecord_RecordVideoShowView_pause_image,0);
        stopImage = mTypedArray.getResourceId(R.styleable.aiselfrecord_RecordVideoShowView_stop_image,0);
        thumbImage = mTypedArray.getResourceId(R.styleable.aiselfrecord_RecordVideoShowView_thumb_image,0);
        progressImage = mTypedArray.getResourceId(R.styleable.aiselfrecord_RecordVideoShowView_progress_image,0);
        // The default is 16 sp converted to pixels, e.g. 48 px when the display's scaled density
        // is 3.
        textSize = mTypedArray.getDimension(R.styleable.aiselfrecord_RecordVideoShowView_time_text_size,sp2px(16));
        startTimeColor = mTypedArray.getColor(R.styleable.aiselfrecord_RecordVideoShowView_start_time_text_color,DEFAULT_COLOR);
        endTimeColor = mTypedArray.getColor(R.styleable.aiselfrecord_RecordVideoShowView_end_time_text_color,DEFAULT_COLOR);
        tagColor = mTypedArray.getColor(R.styleable.aiselfrecord_RecordVideoShowView_tag_color,DEFAULT_COLOR);
        mTypedArray.recycle();
        initView();
    }

    private void initView() {
        // Clearing the children first means a repeated call rebuilds the tree instead of adding a
        // second copy.
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);

        // Weight 1 inside this vertical layout gives the video area all the height the control bar
        // leaves free.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.gravity = Gravity.CENTER;
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(layoutParams);

        mVideoView = new FullScreenVideoView(getContext());

        RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        videoViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mVideoView.setLayoutParams(videoViewLayoutParams);

        relativeLayout.addView(mVideoView);

        //loadingView

        LayoutParams loadingViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Added to the RelativeLayout after the video view, so it is drawn over it; it stays GONE
        // until a loader shows it.
        loadingView = new LinearLayout(getContext());
        loadingView.setLayoutParams(loadingViewLayoutParams);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setVisibility(GONE);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.setGravity(Gravity.CENTER);

        LayoutParams progressBarLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(progressBarLayoutParams);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        // A progress drawable id of 0 means none was configured, so the platform's default spinner
        // is kept.
        if(progressImage!=0){
            progressBar.setIndeterminateDrawable(getContext().getDrawable(progressImage));
        }
        progressBar.setIndeterminate(true);

        loadingView.addView(progressBar);

        relativeLayout.addView(loadingView);

        addView(relativeLayout);

        //controller

        videoControlView = new LinearLayout(getContext());
        videoControlView.setBackgroundColor(Color.BLACK);
        LayoutParams videoControlLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoControlLayoutParams.topMargin = 5;
        videoControlLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        videoControlView.setLayoutParams(videoControlLayoutParams);
        videoControlView.setOrientation(LinearLayout.HORIZONTAL);

        playView = new ImageView(getContext());
        LayoutParams pLayoutParams = new LayoutParams(dip2px(getContext(), 40), dip2px(getContext(), 40));
        pLayoutParams.gravity = Gravity.CENTER;
        playView.setLayoutParams(pLayoutParams);

        // Starts on the pause image because both loaders start playback at once, and
        // setPlayViewImage also shows pauseImage while the status is VIDEO_PLAY.
        playView.setImageResource(pauseImage);
        playView.setOnClickListener(playListener);
        playView.setPadding(20, 0, 10, 0);

        videoControlView.addView(playView);

        LayoutParams stopLayoutParams = new LayoutParams(dip2px(getContext(), 40), dip2px(getContext(), 40));
        stopLayoutParams.gravity = Gravity.CENTER;
        stopLayoutParams.leftMargin = 20;

        stopView = new ImageView(getContext());
        stopView.setLayoutParams(stopLayoutParams);

        stopView.setImageResource(stopImage);
        stopView.setOnClickListener(stopListener);
        stopView.setPadding(10, 0, 10, 0);


        LayoutParams paramsText = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsText.gravity = Gravity.CENTER;
        paramsText.leftMargin = 10;
        currentPlayTimeView = new TextView(getContext());
        currentPlayTimeView.setLayoutParams(paramsText);
        currentPlayTimeView.setText("00:00");
        currentPlayTimeView.setTextColor(Color.WHITE);
        currentPlayTimeView.setPadding(20, 0, 20, 0);
        videoControlView.addView(currentPlayTimeView);

        videoTimeBarView = new RecordTagSeekBar(getContext());
        // Zero width with weight 1 lets the seek bar fill the row between the two time labels.
        LayoutParams progressLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        progressLayoutParams.gravity = Gravity.CENTER;
        videoTimeBarView.setLayoutParams(progressLayoutParams);

        videoTimeBarView.setOnSeekBarChangeListener(onSeekBarChangeListener);
        if(progressImage!=0){
            videoTimeBarView.setProgressDrawable(getContext().getResources().getDrawable(progressImage));
        }
        videoTimeBarView.setPadding(dp2px(6), 0, dp2px(6), 0);

        videoTimeBarView.setTickWith(dp2px(4));
        videoTimeBarView.setTickHeight(dp2px(6));

        videoTimeBarView.setTicks(ticks);
        videoTimeBarView.setThumbOffset(0);
        videoTimeBarView.setProgress(0);

        videoTimeBarView.setThumb(getContext().getDrawable(thumbImage));
        // The bar starts disabled; the info callback enables it and sets its max to the duration
        // when the first frame renders.
        setSeekBarClickable(0);
        videoControlView.addView(videoTimeBarView);

        LayoutParams videoTimeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoTimeLayoutParams.gravity = Gravity.CENTER;
        videoTimeLayoutParams.rightMargin = 20;

        videoTimeView = new TextView(getContext());
        videoTimeView.setLayoutParams(videoTimeLayoutParams);
        videoTimeView.setText("00:00");
        videoTimeView.setPadding(20, 0, 20, 0);
        videoTimeView.setTextColor(Color.WHITE);

        videoControlView.addView(videoTimeView);

        addView(videoControlView);

    }

    /**
     * Converts scaled pixels using the display metrics and keeps the fractional result, since it
     * only feeds a text size.
     */
    private float sp2px(int spVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
    }

    /**
     * Truncates toward zero, e.g. 13 dp at density 2.75 gives 35.75, which becomes 35 px.
     */
    private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast, e.g. 13 dp at density 2.75 gives
     * 36.25, which becomes 36, one more than dp2px gives.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Only the value 1 enables the bar; any other value sets clickable, enabled, selected and
     * focusable all to false.
     */
    private void setSeekBarClickable(int clickable) {
        videoTimeBarView.setClickable(clickable == 1);
        videoTimeBarView.setEnabled(clickable == 1);
        videoTimeBarView.setSelected(clickable == 1);
        videoTimeBarView.setFocusable(clickable == 1);
    }

    private void hideVideoControl() {
        videoControlView.setVisibility(GONE);
    }

    private void showVideoControl() {
        videoControlView.setVisibility(VISIBLE);
    }

    private void loadingViewShow() {
        loadingView.setVisibility(VISIBLE);
    }

    private void loadingViewDestroy() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Shows the pause icon only while the status is VIDEO_PLAY; every other status shows the play
     * icon.
     */
    private void setPlayViewImage() {
        playView.setImageResource(currentStatus == VIDEO_PLAY ? pauseImage : playImage);
    }


    /**
     * Passes the int through as ThumbnailUtils' thumbnail kind argument, then runs
     * extractThumbnail at the bitmap's own size with OPTIONS_RECYCLE_INPUT, which recycles the
     * first bitmap.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int height) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, height);
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Formats milliseconds as m:ss with two-digit fields, adding an hours field only past one
     * hour, e.g. 95000 gives "01:35" and 3725000 gives 3725 s, which is 1 h, 2 min, 5 s, so
     * "1:02:05".
     */
    private String stringForTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = null;
        try {

            formatter = new Formatter(formatBuilder, Locale.getDefault());
            // Integer division truncates toward zero, so a negative input such as -1 becomes 0
            // seconds and formats as "00:00".
            int totalSeconds = timeMs / 1000;
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            formatBuilder.setLength(0);
            if (hours > 0) {
                return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } catch (Exception e) {
            LogUtils.e("stringForTime", e.toString());
        } finally {
            if (formatter != null) {
                formatter.close();
            }
        }
        // Reached only when formatting throws; returns whatever the builder holds at that point.
        return formatBuilder.toString();
    }

    /**
     * Reads position and duration from the video view, stores the position in currentMses, moves
     * the bar and rewrites both labels; the bar's max is set separately by the info callback.
     */
    private void changTimeBar() {
        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        currentMses = position;
        if (videoTimeBarView != null) {
            // The guard stops a negative duration from moving the bar.
            if (duration >= 0) {
                videoTimeBarView.setProgress(position);
            }
        }
        if (videoTimeView != null) {
            videoTimeView.setText(stringForTime(duration));
        }
        if (currentPlayTimeView != null) {
            currentPlayTimeView.setText(stringForTime(position));
        }
        // The delayed re-run makes this a 500 ms refresh loop that continues only while the status
        // is VIDEO_PLAY and the view reports it is playing; once either check fails, no new
        // callback is posted.
        if (currentStatus == VIDEO_PLAY && mVideoView.isPlaying()) {
            if (!mVideoView.isPlaying()) {
                handler.removeCallbacksAndMessages(null);
            } else {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changTimeBar();
                    }
                }, 500);
            }
        }
    }

    /**
     * Loads the source as a URI with one request header, shows the spinner, attaches the player
     * listeners and starts; a null path is ignored and leaves the spinner hidden.
     */
    public void playRecord(String videoPath) {
        if (videoPath == null) {
            return;
        }
        loadingViewShow();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "android");
        mVideoView.setVideoURI(Uri.parse(videoPath), headers);


        // These listeners are attached to the MediaPlayer that is passed in when the source is
        // prepared, so each prepare installs them again on that player.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(false);

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Any info event hides the spinner. The status changes only on the first
                        // rendered frame while it is still VIDEO_NOT_INIT, so later events only
                        // refresh the time bar, and returning true marks the event as handled.
                        loadingViewDestroy();
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (currentStatus == VIDEO_NOT_INIT) {
                                currentStatus = VIDEO_PLAY;
                                videoTimeBarView.setEnabled(true);
                                videoTimeBarView.setMax(mVideoView.getDuration());
                                Log.e("mVideoView", "getDuration" + mVideoView.getDuration());
                            }
                        } else if (what == 805) {
                            Log.e("mVideoView", "MEDIA_INFO_BUFFERING_END" + mVideoView.getDuration());
                        }
                        changTimeBar();
                        return true;
                    }
                });
                // seekTo pauses before seeking, so this callback restarts playback only if the
                // status is still VIDEO_PLAY; a stop or completion that set another status first
                // leaves the player paused.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (currentStatus == VIDEO_PLAY) {
                            mp.start();
                            changTimeBar();
                        }
                        Log.e("onSeekComplete", "onSeekComplete");
                    }
                });
                // Forwards the player's reported video size to the full-screen video view.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Log.e("onVideoSizeChanged", "onVideoSizeChanged");
                        int videoWidth = mp.getVideoWidth();
                        int videoHeight = mp.getVideoHeight();
                        mVideoView.onVideoSizeChanged(videoWidth, videoHeight);
                    }
                });

            }
        });

        // End of playback: the rewind is issued first because seekTo acts only while the status is
        // still VIDEO_PLAY; VIDEO_STOP is set afterwards, so the seek-complete callback does not
        // restart playback.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("onCompletion", "onCompletion");
                seekTo(0);
                currentMses = 0;
                currentStatus = VIDEO_STOP;

                mVideoView.pause();
                changTimeBar();
                setPlayViewImage();
            }
        });
        // Hides the spinner; returning false leaves further error handling to the video view.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingViewDestroy();
                return false;
            }
        });
        // Called right after the source is set; the status stays VIDEO_NOT_INIT until the first
        // rendered frame is reported.
        mVideoView.start();
    }


    /**
     * Same flow as playRecord, but opens a file path without headers and handles size changes
     * itself by fitting the surface to the screen width.
     */
    public void playRecordByVideoPath(String videoPath) {
        if (videoPath == null) {
            return;
        }
        mVideoView.setVideoPath(videoPath);
        loadingViewShow();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(false);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        loadingViewDestroy();
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (currentStatus == VIDEO_NOT_INIT) {
                                currentStatus = VIDEO_PLAY;
                                videoTimeBarView.setEnabled(true);
                                videoTimeBarView.setMax(mVideoView.getDuration());
                                Log.e("mVideoView", "getDuration" + mVideoView.getDuration());
                            }
                        } else if (what == 805) {
                            Log.e("mVideoView", "MEDIA_INFO_BUFFERING_END" + mVideoView.getDuration());
                        }
                        changTimeBar();
                        return true;
                    }
                });
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (currentStatus == VIDEO_PLAY) {
                            mp.start();
                            changTimeBar();
                        }
                        Log.e("onSeekComplete", "onSeekComplete");
                    }
                });
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Log.e("onVideoSizeChanged", "onVideoSizeChanged");
                        int videoWidth = mp.getVideoWidth();
                        int videoHeight = mp.getVideoHeight();
                        mVideoView.measure(videoWidth, videoHeight);
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point ps = new Point();
                        display.getSize(ps);
                        // Scales the surface to the full screen width at the video's aspect ratio,
                        // e.g. a 1920x1080 video on a 1080 px wide screen gives k ≈ 1.778 and a
                        // height of (int)(1080 / 1.778) = 607. Both dimensions must be positive so
                        // the ratio is never zero or infinite.
                        if (videoHeight > 0 && videoWidth > 0) {
                            int sw = ps.x;
                            float k = (float) videoWidth / videoHeight;
                            int sh = (int) (sw / k);
                            mVideoView.getHolder().setFixedSize(sw, sh);
                            mVideoView.measure(sw, sh);
                            mVideoView.setFocusable(false);
                        }

                    }
                });

            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("onCompletion", "onCompletion");
                seekTo(0);
                currentMses = 0;
                currentStatus = VIDEO_STOP;
                mVideoView.pause();
                changTimeBar();
                setPlayViewImage();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingViewDestroy();
                return false;
            }
        });
        mVideoView.start();
    }


    /**
     * Only acts while the status is VIDEO_PLAY: it pauses, then seeks, and the seek-complete
     * listener restarts playback. In any other status the call does nothing.
     */
    public void seekTo(int mses) {
        if (currentStatus == VIDEO_PLAY) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mVideoView.seekTo(mses);
        }

    }

    /**
     * 监听seekbar的滑动,滑动到指定位置
     */
    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * 滑动后，拿到滑动位置，通过跳转视频指定时间
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A drag applies only while the video is actually playing; in other states the bar
            // moves but the position is not sought, and a later resume uses currentMses.
            if (currentStatus == VIDEO_PLAY) {
                int progress = seekBar.getProgress();
                if (mVideoView.isPlaying()) {
                    seekTo(progress);
                }
            }

        }
    };

    /**
     * Used only to post and clear the refresh runnables; its callback returns false and so handles
     * no messages itself.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });

    /**
     * Loads a source only while the status is VIDEO_NOT_INIT. Once the first frame has rendered,
     * later calls are ignored, and isUri decides between the header-bearing URI loader and the
     * file-path loader.
     */
    public void init(String videoUrl) {
        if (currentStatus == VIDEO_NOT_INIT) {
            if(isUri) {
                playRecord(videoUrl);
            }else{
                playRecordByVideoPath(videoUrl);
            }
        }

    }

    /**
     * Toggles playback. VIDEO_INIT, VIDEO_STOP and VIDEO_PAUSE become VIDEO_PLAY. Otherwise
     * playback is paused and the status becomes VIDEO_PAUSE, but only if the view is actually
     * playing.
     */
    public void changePlay() {
        if (currentStatus == VIDEO_INIT || currentStatus == VIDEO_STOP || currentStatus == VIDEO_PAUSE) {
            currentStatus = VIDEO_PLAY;
        } else {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                currentStatus = VIDEO_PAUSE;
            }
        }
        // After the status is set to VIDEO_PLAY, this seek to the saved position is what resumes
        // playback through the seek-complete listener, e.g. paused at 12340 ms, a tap seeks to
        // 12340 and then starts. After a pause it is a no-op because the status is VIDEO_PAUSE.
        seekTo(currentMses);
        setPlayViewImage();
        changTimeBar();
    }


    /**
     * Each tap runs inside the instrumentation enter and exit calls, then toggles playback through
     * changePlay.
     */
    OnClickListener playListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            Log.e("playListener", "currentStatus:" + currentStatus);
            changePlay();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    OnClickListener stopListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            Log.e("stopListener", "currentStatus:" + currentStatus);
            if (currentStatus == VIDEO_PLAY || currentStatus == VIDEO_PAUSE) {
                // This seek is issued before the status is set to VIDEO_STOP. Its completion
                // callback then sees VIDEO_STOP and does not call
                // start.
                mVideoView.seekTo(0);
                mVideoView.pause();
                // This refresh runs while the status is still VIDEO_PLAY or VIDEO_PAUSE. It
                // overwrites currentMses, so the reset to 0 must come after it for the next play
                // to start from the beginning.
                changTimeBar();
                currentMses = 0;
                currentStatus = VIDEO_STOP;
                setPlayViewImage();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    /**
     * Returns the cached position from the last refresh or reset, not a fresh read from the
     * player.
     */
    public int getCurrentPosition() {
        return currentMses;
    }

    public int getPlayState() {
        return currentStatus;
    }

    /**
     * Replaces all ticks with one per tag at its timestamp: white when the check status is 1, red
     * otherwise. A null list is ignored and the previous ticks stay on the bar.
     */
    public void setRecordTagData(List<EvsaVelRecordTagData> tagList) {
        if (tagList == null) {
            return;
        }
        List<RecordTagSeekBar.TickData> ticks = new ArrayList<>();
        for (EvsaVelRecordTagData tag : tagList) {
            if (tag.getCheckStatus() == 1) {
                ticks.add(new RecordTagSeekBar.TickData(tag.getTimestamp(), DEFAULT_COLOR));
            } else {
                ticks.add(new RecordTagSeekBar.TickData(tag.getTimestamp(), TAG_COLOR));
            }
        }
        this.ticks = ticks;
        videoTimeBarView.setTicks(ticks);
    }

    /**
     * Stores the path, selects the file-path loader and then calls init, so the flag must be set
     * before init runs.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        this.isUri = false;
        init(videoPath);
    }

    /**
     * Stores the URL, selects the URI loader, which adds a header, and then calls init, which
     * loads it only if nothing has rendered yet.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        this.isUri = true;
        init(videoUrl);
    }
}
