/*
 * Plays back a recorded video in a vertical layout built entirely in code: a video area with a
 * loading spinner over it, and a control row below with a play/pause button, the current time, a
 * tick-marked seek bar and the total time. The constructor reads styling attributes before
 * initView builds the children. setVideoUrl or setVideoPath picks the source kind and calls init;
 * the player's info callback then moves the status to playing once rendering starts and sizes the
 * seek bar to the duration. currentStatus and currentMses are shared by the click handler, seek
 * bar listener, completion listener and seek-complete listener. Seeks pause the player, and the
 * seek-complete listener restarts it only when the status is playing.
 */
package com.evsavel.aiselfopenaccountsdk.view;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.R;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTagData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 视频录制完成播放组件
 */
public class RecordVideoShowView extends LinearLayout {
    /**
     * Holds the last value passed to setVideoPath; setVideoUrl records its value in videoUrl
     * instead.
     */
    private String videoPath;
    private String videoUrl;
    /**
     * Decides in init whether the source goes to playRecord (parsed as a URI, with a request
     * header) or to playRecordByVideoPath; each setter sets it just before calling init.
     */
    private boolean isUri = true;
    /**
     * init loads a source only while this is still VIDEO_NOT_INIT, which lasts until the first
     * frame renders and the info callback switches it to VIDEO_PLAY.
     */
    private int currentStatus = -1;
    /**
     * These values are compared against currentStatus and returned raw by getPlayState;
     * setSeekBarClickable treats 1 (VIDEO_PLAY) as its enabled state.
     */
    private final int VIDEO_NOT_INIT = -1;
    private final int VIDEO_INIT = 0;
    private final int VIDEO_PLAY = 1;
    private final int VIDEO_PAUSE = 2;
    private final int VIDEO_STOP = 3;
    //播放按钮资源id
    private final int playImage;
    //暂停按钮资源id
    private final int pauseImage;
    //停止按钮资源id
    private final int stopImage;
    //拖动游标资源id
    private final int thumbImage;
    //进度条资源id
    private final int progressImage;
    //时间字体大小
    private final float textSize;
    //进度条起始时间颜色
    private final int startTimeColor;
    //进度条结束时间颜色
    private final int endTimeColor;
    //进度条标签色
    private final int tagColor;
    //默认颜色
    private static int DEFAULT_COLOR = 0xFFFFFFFF;
    //标签颜色
    private static int TAG_COLOR = 0xFFFF0000;
    //视频控件
    private FullScreenVideoView mVideoView;
    //标签进度条数据
    private List<RecordTagSeekBar.TickData> ticks;
    //播放按钮
    ImageView playView;
    ImageView stopView;
    //加载动画
    private LinearLayout loadingView;
    //视频控制控件
    LinearLayout videoControlView;
    //当前播放时间
    TextView currentPlayTimeView;
    //视频总时长
    TextView videoTimeView;

    //时间戳进度条
    RecordTagSeekBar videoTimeBarView;
    private boolean isStart = false;
    //当前播放持续时间(ms)
    private int currentMses;
    //拖动监听
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // The player moves only when the thumb is released while playing; in any other state the
        // bar moves but the player does not, and a later changePlay resumes from currentMses, not
        // from the dragged point.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Progress is in milliseconds, because the rendering-start callback sets the bar's max
            // to the player duration.
            int currentTime = seekBar.getProgress();
            if (currentStatus == VIDEO_PLAY && mVideoView.isPlaying()) {
                seekTo(currentTime);
            }

        }
    };

    public RecordVideoShowView(Context context) {
        this(context, null);
    }

    public RecordVideoShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resource ids default to 0 and colors to opaque white when an attribute is absent; the
     * default text size is 16sp converted through the display metrics. Every final field is
     * assigned before initView runs, since initView reads the image ids.
     */
    public RecordVideoShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.aiselfopenaccount_RecordVideoShowView);
        playImage = typedArray.getResourceId(R.styleable.aiselfopenaccount_RecordVideoShowView_play_image, 0);
        pauseImage = typedArray.getResourceId(R.styleable.aiselfopenaccount_RecordVideoShowView_pause_image, 0);
        stopImage = typedArray.getResourceId(R.styleable.aiselfopenaccount_RecordVideoShowView_stop_image, 0);
        thumbImage = typedArray.getResourceId(R.styleable.aiselfopenaccount_RecordVideoShowView_thumb_image, 0);
        progressImage = typedArray.getResourceId(R.styleable.aiselfopenaccount_RecordVideoShowView_progress_image, 0);
        textSize = typedArray.getDimension(R.styleable.aiselfopenaccount_RecordVideoShowView_time_text_size, sp2px(16));
        startTimeColor = typedArray.getColor(R.styleable.aiselfopenaccount_RecordVideoShowView_start_time_text_color, DEFAULT_COLOR);
        endTimeColor = typedArray.getColor(R.styleable.aiselfopenaccount_RecordVideoShowView_end_time_text_color, DEFAULT_COLOR);
        tagColor = typedArray.getColor(R.styleable.aiselfopenaccount_RecordVideoShowView_tag_color, DEFAULT_COLOR);
        typedArray.recycle();
        initView();
    }

    /**
     * Serves only as the queue for changTimeBar's delayed refresh runnables; its callback handles
     * no messages and returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    //刷新进度条和播放时间，播放中每500ms刷新一次
    private void changTimeBar() {
        // Also stores the position in currentMses, which is what changePlay resumes from and
        // getCurrentPosition reports.
        int position = mVideoView.getCurrentPosition();
        final int duration = mVideoView.getDuration();
        currentMses = position;
        // A negative duration leaves the bar untouched, while the time labels are still refreshed
        // (stringForTime shows any value under one second as 00:00).
        if (videoTimeBarView != null && duration >= 0) {
            videoTimeBarView.setProgress(position);
        }
        if (videoTimeView != null) {
            videoTimeView.setText(stringForTime(duration));
        }
        if (currentPlayTimeView != null) {
            currentPlayTimeView.setText(stringForTime(position));
        }
        // A new refresh is posted 500 ms later only while the status is playing and the player
        // reports playing; once either is false, nothing is reposted and the refresh chain ends.
        if (currentStatus == VIDEO_PLAY) {
            if (mVideoView.isPlaying()) {
                if (!mVideoView.isPlaying()) {
                    handler.removeCallbacksAndMessages(null);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changTimeBar();
                        }
                    },500);
                }
            }
        }

    }

    /**
     * Truncates toward zero; for example, 6dp at density 2.0 gives 12 pixels.
     */
    private int dp2px(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    /**
     * Scales by the user's font size setting as well as density, and returns the unrounded float.
     */
    private float sp2px(int sp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel; for example, 15dp at density 1.5
     * gives 22.5 + 0.5 = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The first child is a RelativeLayout that takes the height left over by the control row and
     * stacks the loading overlay above the video; the second child is the horizontal control row.
     * Clearing the children first means a repeated call rebuilds the tree instead of adding a
     * second copy.
     */
    private void initView() {
        //清空所有子View
        removeAllViews();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        // A weight of 1 with wrap-content height lets the video area absorb all spare vertical
        // space, while the control row keeps its natural height.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER;
        RelativeLayout videoLayout = new RelativeLayout(getContext());
        videoLayout.setLayoutParams(layoutParams);
        //播放控件
        mVideoView = new FullScreenVideoView(getContext());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mVideoView.setLayoutParams(layoutParams1);
        videoLayout.addView(mVideoView);
        //加载动画
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingView = new LinearLayout(getContext());
        loadingView.setLayoutParams(layoutParams2);
        loadingView.setOrientation(VERTICAL);
        // Stays hidden until a play method shows it; the first info event or any error hides it
        // again.
        loadingView.setVisibility(GONE);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams31 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(layoutParams31);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        // A nonzero id means the attribute was set; with 0 the spinner keeps the platform's
        // indeterminate drawable.
        if (progressImage != 0) {
            progressBar.setIndeterminateDrawable(getContext().getDrawable(progressImage));
        }
        //带动画的进度条
        progressBar.setIndeterminate(true);
        loadingView.addView(progressBar);
        videoLayout.addView(loadingView);
        addView(videoLayout);
        //控制区域,进度，开始结束时间等控件
        videoControlView = new LinearLayout(getContext());
        videoControlView.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The margin and the paddings of 20 and 10 below are raw pixels, not dp.
        layoutParams3.topMargin = 5;
        layoutParams3.gravity = Gravity.CENTER_VERTICAL;
        videoControlView.setLayoutParams(layoutParams3);
        videoControlView.setOrientation(HORIZONTAL);
        //播放按钮
        playView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(dip2px(getContext(), 40), dip2px(getContext(), 40));
        layoutParams4.gravity = Gravity.CENTER;
        playView.setLayoutParams(layoutParams4);
        // Starts with the pause icon, which matches the autoplay that the play methods begin;
        // setPlayViewImage changes it when the state changes.
        playView.setImageResource(pauseImage);
        playView.setOnClickListener(playListener);
        playView.setPadding(20, 0, 10, 0);
        videoControlView.addView(playView);
        //当前视频播放时间
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams5.gravity = Gravity.CENTER;
        layoutParams5.leftMargin = 5;
        currentPlayTimeView = new TextView(getContext());
        currentPlayTimeView.setLayoutParams(layoutParams5);
        currentPlayTimeView.setText("00:00");
        currentPlayTimeView.setTextColor(DEFAULT_COLOR);
        currentPlayTimeView.setPadding(20, 0, 20, 0);
        videoControlView.addView(currentPlayTimeView);
        //时间戳进度条
        videoTimeBarView = new RecordTagSeekBar(getContext());
        // A width of 0 with weight 1 gives the bar all the horizontal space left between the two
        // time labels.
        LayoutParams layoutParams6 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        layoutParams6.gravity = Gravity.CENTER;
        videoTimeBarView.setLayoutParams(layoutParams6);
        videoTimeBarView.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // The same drawable id as the spinner is reused here as the seek bar's progress drawable,
        // and only when it is nonzero.
        if (progressImage != 0) {
            videoTimeBarView.setProgressDrawable(getContext().getResources().getDrawable(progressImage));
        }
        videoTimeBarView.setPadding(dp2px(6), 0, dp2px(6), 0);
        videoTimeBarView.setTickWith(dp2px(4));
        videoTimeBarView.setTickHeight(dp2px(6));
        videoTimeBarView.setTicks(ticks);
        videoTimeBarView.setThumbOffset(0);
        videoTimeBarView.setProgress(0);
        videoTimeBarView.setThumb(getContext().getDrawable(thumbImage));
        //不可拖动
        setSeekBarClickable(VIDEO_INIT);
        videoControlView.addView(videoTimeBarView);
        //视频总时长
        LayoutParams layoutParams7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams7.gravity = Gravity.CENTER;
        layoutParams7.rightMargin = 20;
        videoTimeView = new TextView(getContext());
        videoTimeView.setLayoutParams(layoutParams7);
        videoTimeView.setText("00:00");
        videoTimeView.setPadding(20, 0, 20, 0);
        videoTimeView.setTextColor(DEFAULT_COLOR);
        videoControlView.addView(videoTimeView);
        addView(videoControlView);
    }

    /**
     * Only state 1 (VIDEO_PLAY) turns these on. initView calls this with VIDEO_INIT, so the bar
     * starts disabled, and the rendering-start callback later re-enables it through setEnabled
     * alone.
     */
    private void setSeekBarClickable(int state) {
        videoTimeBarView.setClickable(state == 1);
        videoTimeBarView.setEnabled(state == 1);
        videoTimeBarView.setSelected(state == 1);
        videoTimeBarView.setFocusable(state == 1);
    }

    /**
     * Wraps changePlay between the instrumentation enter and exit calls and logs the status before
     * the toggle.
     */
    OnClickListener playListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            Log.e("playListener", "currentStatus:" + currentStatus);
            changePlay();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    OnClickListener stopListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            Log.e("stopListener", "currentStatus:" + currentStatus);
            // Clicks in other states, including before the first frame renders, are ignored.
            if (currentStatus == VIDEO_PAUSE || currentStatus == VIDEO_PLAY) {
                // The rewind goes to the player directly, since seekTo ignores the pause state. When
                // the seek completes the state is stop, so the listener does not restart playback.
                mVideoView.seekTo(0);
                mVideoView.pause();
                changTimeBar();
                // changTimeBar just copied the player's position into currentMses, and that may
                // still be the old spot because the seek completes asynchronously; resetting it to
                // 0 makes the next changePlay resume from the start.
                currentMses = 0;
                currentStatus = VIDEO_STOP;
                setPlayViewImage();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private void loadingViewShow() {
        // The loading overlay is only shown or hidden here and never rebuilt.
        loadingView.setVisibility(VISIBLE);
    }

    private void loadingViewDestroy() {
        loadingView.setVisibility(GONE);
    }

    private void showVideoControl() {
        videoControlView.setVisibility(VISIBLE);
    }

    private void hideVideoControl() {
        videoControlView.setVisibility(GONE);
    }

    private void setPlayViewImage() {
        // The pause icon shows only while playing; every other state, stopped and not-initialized
        // included, shows the play icon.
        playView.setImageResource(currentStatus == VIDEO_PLAY ? pauseImage : playImage);
    }

    private String stringForTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Integer division drops the milliseconds: 3725000 ms gives 3725 s, or hours 1, minutes 2,
        // seconds 5, formatted as "1:02:05"; 65000 ms gives "01:05"; -1 gives 0 s and "00:00".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 播放指定文件
     */
    public void init(String url) {
        // After the first frame has rendered, the status is no longer VIDEO_NOT_INIT and later
        // calls do nothing, so one view plays one source.
        if (currentStatus == VIDEO_NOT_INIT) {
            if (isUri) {
                playRecord(url);
            } else {
                playRecordByVideoPath(url);
            }
        }
    }

    /**
     * 播放视频
     **/
    public void playRecord(String url) {
        // A null url returns before the loading overlay is shown, so the view stays as it was.
        if (url == null)
            return;
        loadingViewShow();
        // The header is sent with the URI request and is not added on the file-path route.
        Map<String, String> headers = new HashMap();
        headers.put("Referer", "android");
        mVideoView.setVideoURI(Uri.parse(url), headers);
        // The info, seek-complete and size listeners are attached to the MediaPlayer handed to
        // onPrepared, so none of them exists before preparation finishes.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // 当prepare完成后，该方法触发，在该方法里播放视频
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 不循环播放
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Any info event hides the spinner, whatever its code.
                        loadingViewDestroy();
                        // Only the first rendering start promotes VIDEO_NOT_INIT to VIDEO_PLAY and
                        // sets the bar's max; later render events leave the state and range alone.
                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            if (currentStatus == VIDEO_NOT_INIT) {
                                currentStatus = VIDEO_PLAY;
                                videoTimeBarView.setEnabled(true);
                                videoTimeBarView.setMax(mVideoView.getDuration());
                                Log.e("mVideoView", "getDuration" + mVideoView.getDuration());
                            }
                        } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                            Log.e("mVideoView", "MEDIA_INFO_BUFFERING_END" + mVideoView.getDuration());
                        }
                        // Runs after every info event; once the status has become VIDEO_PLAY, this
                        // call starts the 500 ms refresh chain.
                        changTimeBar();
                        return true;
                    }
                });
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // This pairs with seekTo, which pauses before seeking: playback resumes
                        // only if the status is still VIDEO_PLAY when the seek lands. After stop
                        // or completion the status is VIDEO_STOP, so the player stays paused at 0.
                        if (currentStatus == VIDEO_PLAY) {
                            mp.start();
                            changTimeBar();
                        }
                        Log.e("onSeekComplete", "onSeekComplete");

                    }
                });
                //调整视频尺寸
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Log.e("onVideoSizeChanged", "onVideoSizeChanged");
                        int videoWidth = mp.getVideoWidth();
                        int videoHeight = mp.getVideoHeight();
                        // Passes the video's own dimensions to the view; this route does not
                        // resize the surface here.
                        mVideoView.onVideoSizeChanged(videoWidth, videoHeight);
                    }
                });
            }
        });

        // Order matters: seekTo(0) runs while the status is still VIDEO_PLAY, so the rewind is
        // issued; the status becomes VIDEO_STOP before the seek completes, so the seek-complete
        // listener does not restart playback.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("onCompletion", "onCompletion");
                seekTo(0);
                currentMses = 0;
                currentStatus = VIDEO_STOP;
                mVideoView.pause();
                changTimeBar();
                setPlayViewImage();
            }
        });

        // Returning false leaves the error to the player's default handling; only the spinner is
        // cleared here.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                loadingViewDestroy();
                return false;
            }
        });
        // Called before preparation finishes: VideoView keeps the start request and begins
        // playback once it is prepared, which leads to the rendering-start info event.
        mVideoView.start();
    }


    public void playRecordByVideoPath(String videoPath) {
        // Follows the same flow as playRecord, but for a file path and without a request header;
        // its size listener also fits the surface to the display width.
        if (videoPath == null)
            return;
        mVideoView.setVideoPath(videoPath);
        loadingViewShow();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // 当prepare完成后，该方法触发，在该方法里播放视频
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 不循环播放
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        loadingViewDestroy();

                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            if (currentStatus == VIDEO_NOT_INIT){
                                currentStatus = VIDEO_PLAY;
                                videoTimeBarView.setEnabled(true);
                                videoTimeBarView.setMax(mVideoView.getDuration());
                                Log.e("mVideoView","getDuration"+mVideoView.getDuration());
                            }
                        } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                            Log.e("mVideoView","MEDIA_INFO_BUFFERING_END"+mVideoView.getDuration());
                        }
                        changTimeBar();
                        return true;
                    }
                });
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (currentStatus == VIDEO_PLAY){
                            mp.start();
                            changTimeBar();
                        }
                        Log.e("onSeekComplete", "onSeekComplete");

                    }
                });
                //调整视频尺寸，宽度铺满屏幕并保持宽高比
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Log.e("onVideoSizeChanged", "onVideoSizeChanged");
                        int videoWidth = mp.getVideoWidth();
                        int videoHeight = mp.getVideoHeight();
                        // The raw video size is passed to measure before the display size is read.
                        mVideoView.measure(videoWidth, videoHeight);
                        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        Point outPoint = new Point();
                        display.getSize(outPoint);
                        // A zero dimension skips resizing, which also avoids dividing by zero.
                        // Example: a 1080-pixel-wide display and a 1920x1080 video give a ratio of
                        // about 1.7778 and a surface of 1080 x 607 after the int cast.
                        if (videoHeight > 0 && videoWidth > 0) {
                            int surfaceWidth = outPoint.x;
                            int surfaceHeight = (int) (surfaceWidth / ((float) videoWidth / videoHeight));
                            mVideoView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);
                            mVideoView.measure(surfaceWidth, surfaceHeight);
                            mVideoView.setFocusable(false);
                        }

                    }
                });
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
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
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                loadingViewDestroy();
                return false;
            }
        });
        mVideoView.start();
    }

    /*
     * 视频截取
     * */
    public static Bitmap getVideoThumbnail(String videoPath, int width) {
        Bitmap bitmap;
        // The int argument goes to createVideoThumbnail as its thumbnail kind; the result then
        // passes through extractThumbnail at its own width and height.
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, width);
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 设置标签进度条数据
     */
    public void setRecordTagData(List<EvsaVelRecordTagData> data) {
        // A null list keeps the current ticks, while an empty list replaces them with none.
        if (data == null)
            return;
        List<RecordTagSeekBar.TickData> list = new ArrayList<>();
        for (EvsaVelRecordTagData tagData : data) {
            // Each tag becomes a tick at its timestamp: a check status of 1 is drawn white, and
            // any other status red.
            if (tagData.getCheckStatus() == 1) {
                list.add(new RecordTagSeekBar.TickData(tagData.getTimestamp(), DEFAULT_COLOR));
            } else {
                list.add(new RecordTagSeekBar.TickData(tagData.getTimestamp(), TAG_COLOR));
            }
        }
        // The list is kept in ticks and also handed to the bar, so the bar shows the new marks at
        // once.
        ticks = list;
        videoTimeBarView.setTicks(list);
    }

    /**
     * 切换播放/暂停
     */
    public void changePlay() {
        //当前播放状态为初始化、停止或暂停时开始播放
        if ((currentStatus == VIDEO_INIT || currentStatus == VIDEO_STOP || currentStatus == VIDEO_PAUSE)) {
            currentStatus = VIDEO_PLAY;
        } else {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                currentStatus = VIDEO_PAUSE;
            }
        }
        // Resuming from pause at 12000 ms: the status becomes VIDEO_PLAY, seekTo(12000) seeks the
        // paused player, and the seek-complete listener starts it. Pausing: the status becomes
        // VIDEO_PAUSE, so this seekTo does nothing. In both cases changTimeBar posts no refresh,
        // because the player is not playing at that moment; on resume the refresh chain restarts
        // from the seek-complete listener.
        seekTo(currentMses);
        setPlayViewImage();
        changTimeBar();
    }

    /**
     * 定位某时刻播放
     */
    public void seekTo(int currentTime) {
        // Calls in any state other than playing are ignored. Pausing first lets the seek-complete
        // listener's start resume playback at the new position.
        if (currentStatus == VIDEO_PLAY) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mVideoView.seekTo(currentTime);
        }
    }

    /**
     * 获取当前播放时长
     */
    public int getCurrentPosition() {
        // Returns the position cached by the last changTimeBar call, or 0 after stop or
        // completion, rather than asking the player.
        return currentMses;
    }

    /**
     * 获取播放状态
     */
    public int getPlayState() {
        // Returns the raw status code: -1 before the first frame, then 1 playing, 2 paused or 3
        // stopped.
        return currentStatus;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        // isUri must be set before init, because init reads it to choose the loading route.
        isUri = true;
        init(videoUrl);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        // Sends the value down the file-path route; like setVideoUrl, it does nothing once
        // playback has started.
        isUri = false;
        init(videoPath);
    }
}
