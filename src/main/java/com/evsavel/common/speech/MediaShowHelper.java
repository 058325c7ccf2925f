/*
 * Plays the file downloaded by a MediaDownloadHelper through EvsaVelMediaPlayer and turns the
 * player's numeric status callbacks into PlayStatusEvent calls. Video for speech types 3 and 4 is
 * drawn on a SurfaceView, either the one passed in or a new one added to a ViewGroup. isPause and
 * isInit carry state between calls: startPlay builds a player only when none exists, and starts it
 * only when not paused. resumePlay either builds the player or restores the display and restarts
 * it. Finish and error both destroy the player, so the next start builds a new one. initSpeechPlay
 * must set the listener before any status is reported.
 */
package com.evsavel.common.speech;

import android.graphics.Color;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.pptcontrol.MediaPlayerOpt;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * 媒体显示
 */
public class MediaShowHelper implements PlayControlEvent {

    /**
     * Status codes received in onPlayStatus from EvsaVelMediaPlayer. They are separate from the
     * "playstatus" values that getPlayStatus reads from JSON.
     */
    private static final int PLAY = 1;
    private static final int PAUSE = 2;
    private static final int STOP = 3;
    private static final int FINISH = 4;
    private static final int ERROR = 5;
    private boolean isPause;

    private PlayStatusEvent mPlayStatusEvent;
    private EvsaVelMediaPlayer mediaPlayer;
    private EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent mEvsaVelMediaPlayerEvent;

    private MediaDownloadHelper mMediaDownloadHelper;
    /**
     * Set only by the ViewGroup constructor. With the SurfaceView constructor it stays 0, so
     * startPlay never sets up video.
     */
    private int mSpeechType;//录音类型
    private int recordType = -1;
    private SurfaceView mSurfaceView;
    private ViewGroup mViewGroup;

    private boolean isFinishPlay = false;
    private int finishDelayTime = 0;
    private boolean isInit = false;

    public MediaShowHelper(MediaDownloadHelper mediaDownloadHelper, SurfaceView surfaceView) {
        mMediaDownloadHelper = mediaDownloadHelper;
        mSurfaceView = surfaceView;
    }

    public MediaShowHelper(MediaDownloadHelper mediaDownloadHelper, ViewGroup viewGroup, int speechType) {
        mMediaDownloadHelper = mediaDownloadHelper;
        mViewGroup = viewGroup;
        mSpeechType = speechType;
    }

    /**
     * 创建SurfaceView
     */
    private void createSurfaceView() {
        // The new surface is not attached here; startPlay adds it to the ViewGroup after
        // configuring it. The posted task runs after layout, so it logs the measured size rather
        // than 0.
        mSurfaceView = new SurfaceView(mViewGroup.getContext());
        mSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.getLayoutParams();
                SDKLogUtils.log("width", mSurfaceView.getWidth() + "");
                SDKLogUtils.log("height", mSurfaceView.getHeight() + "");
            }
        });
    }

    /**
     * 获取播放状态
     */
    private void getPlayStatus() {
        // Without a player, playback counts as finished.
        if (mediaPlayer == null) {
            isFinishPlay = true;
            return;
        }
        try {
            String mediaInfoStr = mediaPlayer.getPlayStatus();
            JSONObject mediaInfo = new JSONObject(mediaInfoStr);
            int playStatus = mediaInfo.optInt("playstatus");
            int playtime = mediaInfo.optInt("playtime");
            int audioduration = mediaInfo.optInt("audioduration");

            LogUtils.e("mediaInfo", "playStatus" + playStatus);
            LogUtils.e("mediaInfo", "playtime" + playtime);
            LogUtils.e("mediaInfo", "audioduration" + audioduration);

            // Status 1 means not finished, status 2 with playtime 0 means finished, and status 3
            // means finished. Any other status leaves isFinishPlay unchanged.
            switch (playStatus) {
                //播放中
                case 1: {
                    isFinishPlay = false;
                }
                break;
                //暂停时 playtime 为 0 表示播放完毕
                case 2: {
                    if (playtime == 0) {
                        isFinishPlay = true;
                    } else {
                        isFinishPlay = false;
                    }

                }
                break;
                case 3: {
                    isFinishPlay = true;
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            //出现异常默认完成状态
            isFinishPlay = true;
        }
    }

    /**
     * 错误播放
     */
    private void onError(String errorInfo) {
        // Setting isPause and clearing isInit makes a later resumePlay rebuild the player through
        // startPlay and then start it explicitly, because startPlay does not start a paused
        // player.
        isPause = true;
        isInit = false;
        if (mediaPlayer != null) {
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
        if (mPlayStatusEvent != null) {
            mPlayStatusEvent.onError(0, errorInfo);
        }
    }

    /**
     * 播放完毕
     */
    private void onFinish() {
        // The player event is dropped so the next startPlay registers a fresh one. The listener is
        // cleared after onFinish, so later events stay silent until initSpeechPlay is called
        // again. isPause is not reset here.
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
        }
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().getSurface().release();
        }
        if (mediaPlayer != null) {
            isInit = false;
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
        mEvsaVelMediaPlayerEvent = null;
        SDKLogUtils.log("销毁媒体播放回调监听");
        if (mPlayStatusEvent != null) {
            mPlayStatusEvent.onFinish();
            mPlayStatusEvent = null;
        }
    }

    /**
     * 播放暂停
     */
    private void onPause() {
        isPause = true;
        if (mPlayStatusEvent != null) {
            mPlayStatusEvent.onPause();
        }
    }

    /**
     * 播放
     */
    private void onPlay() {
        // A PLAY status that follows a pause or stop is reported as onResume. Only a PLAY without
        // a preceding pause is reported as onPlay.
        if (isPause) {
            isPause = false;
            if (mPlayStatusEvent != null) {
                mPlayStatusEvent.onResume();
            }
        } else {
            if (mPlayStatusEvent != null) {
                mPlayStatusEvent.onPlay();
            }
        }
    }

    /**
     * 停止
     */
    private void onStop() {
        isPause = true;
        if (mPlayStatusEvent != null) {
            mPlayStatusEvent.onStop();
        }
    }

    private void reStartShow() {
        // The display is restored only when the core SDK has a video helper and a surface exists.
        // The surface holder is rebound and the same overlay settings as in startPlay are applied
        // again.
        if (EvsaVelCoreSDK.getInstance(null).mVideoHelper == null) {
            return;
        }
        if (mSurfaceView == null) {
            return;
        }
        SDKLogUtils.log("恢复MP4/PPT显示");
        int localVideoIndex = EvsaVelCoreSDK.getInstance(null).mVideoHelper.bindVideo(mSurfaceView.getHolder());
        EvsaVelCoreSDK.getInstance(null).mVideoHelper.SetVideoUser(localVideoIndex, 0);
        mSurfaceView.destroyDrawingCache();
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public void destroy() {
        // Only the player is released; isInit and the views are left as they are.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.destroy();
        mediaPlayer = null;
    }

    /**
     * 初始化播放能力
     */
    public void initMediaPlayerEvent() {
        mEvsaVelMediaPlayerEvent = new EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent() {
            @Override
            public void onPlayStatus(int playStatus, String reserver) {
                SDKLogUtils.log("MediaShowHelper onPlayStatus", "playStatus:" + playStatus);
                switch (playStatus) {
                    case PLAY:
                        MediaShowHelper.this.onPlay();
                        break;
                    case PAUSE:
                        MediaShowHelper.this.onPause();
                        break;
                    case STOP:
                        MediaShowHelper.this.onStop();
                        break;
                    case FINISH:
                        MediaShowHelper.this.onFinish();
                        break;
                    case ERROR:
                        MediaShowHelper.this.onError("播放错误：");
                        break;
                }
            }
        };
        SDKLogUtils.log("注册媒体播放回调监听");
    }

    /**
     * 播放流程
     *
     * @param playStatusEvent 回调内容
     */
    public void initSpeechPlay(PlayStatusEvent playStatusEvent) {
        mPlayStatusEvent = playStatusEvent;
    }


    @Override
    public void pausePlay() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();
    }

    @Override
    public void resumePlay() {
        // If startPlay left the player unstarted because isPause was set, it is started here. If
        // startPlay failed, mediaPlayer is still null and nothing starts.
        if (!isInit) {
            startPlay();
            if (isPause && mediaPlayer != null) {
                mediaPlayer.start();
            }
        } else {
            if (mediaPlayer == null) {
                return;
            }
            SDKLogUtils.log("mediaShowHelper resumePlay");
            reStartShow();
            mediaPlayer.start();
        }
    }

    public void setMediaDownloadHelper(MediaDownloadHelper mediaDownloadHelper){
        mMediaDownloadHelper = mediaDownloadHelper;
    }

    @Override
    public void startPlay() {
        // The checks run in order: the helper exists, a path was recorded, and the file is on
        // disk. Each failure goes through onError, which also resets the pause and init state.
        if (mMediaDownloadHelper == null) {
            onError("下载工具类不存在");
            return;
        }
        if (mMediaDownloadHelper.getSpeechFilePath() == null) {
            onError("语音不存在");
            return;
        }
        if (!FileUtils.isFileExists(mMediaDownloadHelper.getSpeechFilePath())) {
            onError("语音不存在");
            return;
        }
        // A second startPlay while a player exists does nothing, so a double call never creates
        // two players.
        if (mediaPlayer != null) {
            SDKLogUtils.log("mediaPlayer is created");
            return;
        }
        MediaPlayerOpt option = new MediaPlayerOpt();
        option.setMediaType(mMediaDownloadHelper.getMediaType());
        option.setPath(mMediaDownloadHelper.getSpeechFilePath());
        if (mSpeechType == 3 || mSpeechType == 4) {
            // With a ViewGroup, old views are cleared and a new surface is built for each player.
            // Without one, the SurfaceView from the constructor must be non-null.
            if (mViewGroup != null) {
                mViewGroup.removeAllViews();
                mViewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewGroup.getLayoutParams();
                        SDKLogUtils.log("width", mViewGroup.getWidth() + "");
                        SDKLogUtils.log("height", mViewGroup.getHeight() + "");
                    }
                });
                createSurfaceView();
            }
            mSurfaceView.destroyDrawingCache();
            mSurfaceView.setZOrderOnTop(true);
            mSurfaceView.setZOrderMediaOverlay(true);
            mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
            option.setShowTop(true);
            option.setSurfaceView(mSurfaceView);
            if (mViewGroup != null) {
                mViewGroup.addView(mSurfaceView);
            }

        }
        if (mEvsaVelMediaPlayerEvent == null) {
            initMediaPlayerEvent();
        }
        // isInit is set even when the player is left unstarted because playback is paused;
        // resumePlay then starts it.
        mediaPlayer = new EvsaVelMediaPlayer(option, mEvsaVelMediaPlayerEvent);
        SDKLogUtils.log("startPlay", "==isPause==" + isPause);
        isInit = true;
        if (!isPause) {
            mediaPlayer.start();
        }

    }

    @Override
    public void stopPlay() {
        if (mediaPlayer == null) {
            return;
        }
        // A STOP status from the player then reaches onStop, which sets isPause so the next PLAY
        // is reported as a resume.
        mediaPlayer.stop();
    }
}
