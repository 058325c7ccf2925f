/*
 * Plays one speech that may be split into several downloaded audio segments, in order, with only
 * one player alive at a time. initSpeechPlay stores the listener and builds the player for segment
 * 0, and startPlay starts it. Player status callbacks go to onPlay, onPause, onStop, onFinish and
 * onError. onFinish moves playPosition to the next segment and builds and starts a new player, or
 * resets to 0 and reports the end. The shared flags isResume, isPause and isFinishPlay decide what
 * resumePlay does, and the download helper must be set before any play call.
 */
package com.evsavel.common.speech;

import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.pptcontrol.MediaTagOpt;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * 多段落播放管理
 */
public class SpeechPlayHelper {

    private int type;
    /**
     * 调整时间
     */
    private final int adjustTime = 10;
    /**
     * 默认单字时间
     */
    private final int defaultTextMoveTime = 163;

    /**
     * Sent as the tag type only for segment 0; stays -1 until setRecordType is called.
     */
    private int recordType = -1;
    /**
     * Supplies, per segment index, whether audio exists, its file path and its text; every play
     * method reads it without a null check.
     */
    private SpeechDownloadHelper speechDownloadHelper;

    /**
     * Optional listener; each callback checks it for null first.
     */
    private PlayStatusEvent mPlayStatusEvent;
    /**
     * Non-null only while the current segment's player exists; destroyTts releases it and sets it
     * back to null.
     */
    private EvsaVelMediaPlayer mediaPlayer;


    /**
     * Index of the segment in play; onFinish advances it, and it returns to 0 after the last
     * segment or on initSpeechPlay.
     */
    private int playPosition;
    private String question;
    private String answer;


    /**
     * 恢复 播放
     */
    private boolean isResume;

    /**
     * 播放结束
     */
    private boolean isFinishPlay = false;
    /**
     * Codes compared with the status passed to onPlayStatus.
     */
    private static final int PLAY = 1;
    private static final int PAUSE = 2;
    private static final int STOP = 3;
    private static final int FINISH = 4;
    private static final int ERROR = 5;

    private int finishDelayTime = 0;


    /**
     * Set by pausePlay and cleared by resumePlay and initPlay; while true, startPlay does nothing.
     */
    private boolean isPause = false;

    /**
     * Parses the player's JSON status to decide whether the segment has ended. A pause counts as
     * finished only when playtime equals audioduration, e.g. paused at 4200 of 4200. A missing
     * player or a parse failure also counts as finished, and unknown status codes leave the flag
     * unchanged.
     */
    private void getPlayStatus() {
        if (null == mediaPlayer) {
            //播放完成
            isFinishPlay = true;
            return;
        }
        String mediaInfo;
        try {
            mediaInfo = mediaPlayer.getPlayStatus();
            JSONObject jsonObject = new JSONObject(mediaInfo);
            int playStatus = jsonObject.optInt("playstatus");
            int playtime = jsonObject.optInt("playtime");
            int audioduration = jsonObject.optInt("audioduration");
            LogUtils.e("mediaInfo", "playStatus" + playStatus);
            LogUtils.e("mediaInfo", "playtime" + playtime);
            LogUtils.e("mediaInfo", "audioduration" + audioduration);

            switch (playStatus) {
                case 1: {//播放中
                    isFinishPlay = false;
                }
                break;
                case 2: {//暂停中
                    isFinishPlay = playtime == audioduration;
                }
                break;
                case 3: {//播放停止
                    isFinishPlay = true;
                }
                break;
            }

        } catch (Exception e) {
            isFinishPlay = true;
        }

    }


    /**
     * Adds up the shown text lengths of the segments before the given index. With segments of 12
     * and 8 characters, index 2 gives 20 and index 0 gives 0. It returns -1 when the speech is not
     * split.
     */
    public int getCurrentPlayTextNum(int playPosition) {

        if (!speechDownloadHelper.isSplitsSpeech()) {
            return -1;
        }

        int currentPlayTextNum = 0;

        for (int i = 0; i < playPosition; i++) {
            String showSpeechJD = SpeechRuleUtil.getShowSpeechJD(speechDownloadHelper.getSpeechContent(i));
            currentPlayTextNum += showSpeechJD.length();
        }

        return currentPlayTextNum;
    }

    public SpeechPlayHelper(SpeechDownloadHelper speechDownloadHelper) {
        this.speechDownloadHelper = speechDownloadHelper;
    }

    public SpeechPlayHelper() {
    }

    /**
     * Does nothing when a player already exists, so the old one must be destroyed first, as
     * onFinish does. Segment 0 tags carry recordType, the shown question and the answer.
     */
    private void initPlay(String filePath) {
        if (filePath == null) {
            onError("语音不存在");
            return;
        }else if(!FileUtils.isFileExists(filePath)){
            onError("语音不存在");
            return;
        }

        if (null != mediaPlayer) {
            SDKLogUtils.log("mediaPlayer is created");
            return;
        }
        MediaTagOpt mediaTagOpt = new MediaTagOpt();

        if (playPosition == 0) {
            mediaTagOpt.setType(recordType);
            mediaTagOpt.setCheckQuestion(SpeechRuleUtil.getShowSpeechJD(question));
            mediaTagOpt.setExpectAnswer(answer);
        } else {
            //如果不是第一段就传type=1
            mediaTagOpt.setType(1);
        }

        // On PAUSE, isFinishPlay is refreshed before onPause, so a later resumePlay knows whether
        // the pause came at the very end of the audio.
        EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent event = new EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent() {
            @Override
            public void onPlayStatus(int status, String message) {
                switch (status) {
                    case PLAY:
                        onPlay();
                        break;
                    case PAUSE:
                        getPlayStatus();
                        onPause();
                        break;
                    case STOP:
                        onStop();
                        break;
                    case FINISH:
                        onFinish();
                        break;
                    case ERROR:
                        onError("播放错误：");
                        break;
                    default:
                        break;
                }


            }
        };

        mediaPlayer = new EvsaVelMediaPlayer(filePath, mediaTagOpt, event);

        // A newly created player starts unpaused and unfinished.
        isPause = false;
        isFinishPlay = false;

        notifyPartTextTime();

    }

    /**
     * 通知整句或者分句字符移动速度
     */
    private void notifyPartTextTime() {

        // Sends the listener a per-character time for text movement: audioduration divided by the
        // text length without spaces, minus adjustTime. For 3300 and 20 characters, integer
        // division gives 165, and the result is 155. A zero duration sends defaultTextMoveTime. An
        // empty text makes the division throw, and the catch then sends nothing.
        if (null == mediaPlayer) {
            return;
        }

        if (mPlayStatusEvent == null) {
            return;
        }

        try {
            String mediaInfo = mediaPlayer.getPlayStatus();
            JSONObject jsonObject = new JSONObject(mediaInfo);
            int audioduration = jsonObject.optInt("audioduration");

            if (audioduration == 0) {
                mPlayStatusEvent.onSingleTextTime(defaultTextMoveTime);
                return;
            }

            String speechJD = SpeechRuleUtil.getSpeakSpeechJD(this.speechDownloadHelper.getSpeechContent(playPosition));

            speechJD = speechJD.replaceAll(" ", "");

            int length = speechJD.length();

            LogUtils.e("notifyPartTextTime", "length:" + length);

            SDKLogUtils.log("notifyPartTextTime", "length:" + length);

            int singleTextTime = (audioduration / length) - adjustTime;
            mPlayStatusEvent.onSingleTextTime(singleTextTime);

        } catch (Exception ignored) {

        }
    }

    /**
     * The old player is destroyed only when a next segment exists. If the player is already gone,
     * no finish event is sent.
     */
    private void onFinish() {
        playPosition++;


        boolean hasSpeech = this.speechDownloadHelper.isHasSpeech(playPosition);
        if (hasSpeech) {

            destroyTts();
            String filePath = this.speechDownloadHelper.getSpeechFilePath(playPosition);
            initPlay(filePath);
            startPlay();
        } else {

            if (mediaPlayer == null) {
                return;
            }
            playPosition = 0;

            if (mPlayStatusEvent != null) {
                mPlayStatusEvent.onFinish();
            }
        }

    }


    /**
     * Clearing isResume makes the next resumePlay build a fresh player.
     */
    private void onError(String message) {
        isResume = false;
        if (mPlayStatusEvent != null) {
            mPlayStatusEvent.onError(playPosition, message);
        }
    }

    private void onStop() {
        if (mPlayStatusEvent != null) {
            mPlayStatusEvent.onStop();
        }
    }

    /**
     * Marks the state as resumable, so the next PLAY callback is reported as a resume.
     */
    private void onPause() {
        isResume = true;
        if (mPlayStatusEvent != null) {
            mPlayStatusEvent.onPause();
        }
    }

    /**
     * A first start is reported only for segment 0, so the listener sees one onPlay for the whole
     * multi-segment speech.
     */
    private void onPlay() {

        if (isResume) {
            isResume = false;
            if (mPlayStatusEvent != null) {
                mPlayStatusEvent.onResume();
            }
        } else {
            SDKLogUtils.log("播放问题", SpeechRuleUtil.getShowSpeechJD(this.speechDownloadHelper.getSpeechContent(playPosition)));
            if (playPosition == 0) {
                if (mPlayStatusEvent != null) {
                    mPlayStatusEvent.onPlay();
                }
            }
        }

    }

    public void destroyTts() {
        isResume = false;
        if (mediaPlayer != null) {

            mediaPlayer.destroy();
            mediaPlayer = null;
        }
    }


    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }


    /**
     * Builds the first player but does not start it; startPlay must follow.
     */
    public void initSpeechPlay(PlayStatusEvent event) {
        mPlayStatusEvent = event;
        playPosition = 0;
        String filePath = this.speechDownloadHelper.getSpeechFilePath(playPosition);
        SDKLogUtils.log("播放文件", filePath + "");
        initPlay(filePath);
    }


    /**
     * Clearing isResume makes a later resumePlay rebuild the player at the current index.
     */
    public void stopPlay() {
        isResume = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void pausePlay() {
        isPause = true;
        SDKLogUtils.log("pausePlay", "==pausePlay==" + isPause);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Has three paths. A paused, unfinished segment continues on the existing player. A segment
     * that was paused at its end either moves on through onFinish or, when the index has no audio,
     * destroys the player and reports the end. When no resumable pause exists, the player for the
     * current index is built and started.
     */
    public void resumePlay() {
        isPause = false;

        if (isResume) {
            SDKLogUtils.log("resumePlay", "==isFinishPlay==" + isFinishPlay);
            if (!isFinishPlay) {
                startPlay();
            } else {
                boolean hasSpeech = this.speechDownloadHelper.isHasSpeech(playPosition);
                if (hasSpeech) {
                    onFinish();
                } else {
                    destroyTts();
                    if (mPlayStatusEvent != null) {
                        mediaPlayer = null;
                        mPlayStatusEvent.onFinish();
                    }
                }

            }

        } else {
            // Set before initPlay, so the PLAY callback that follows is reported to the listener
            // as onResume, not onPlay.
            isResume = true;
            String filePath = this.speechDownloadHelper.getSpeechFilePath(playPosition);
            initPlay(filePath);
            startPlay();
        }
    }

    /**
     * isFinishPlay is cleared only by initPlay, so once a segment is seen as ended, only a new
     * player can be started.
     */
    public void startPlay() {
        if (isFinishPlay) {
            return;
        }
        if (isPause) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public EvsaVelMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setSpeechDownloadHelper(SpeechDownloadHelper speechDownloadHelper) {
        this.speechDownloadHelper = speechDownloadHelper;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }



}
