/*
 * Turns speech text into audio through the robot's TTS service, caches the audio on disk under
 * names made from an MD5 of the text plus volume and speech rate, and plays it back through the
 * SDK media player. Text of up to textNumber characters becomes one file; longer text is split
 * into segments that are fetched in order, the save of one segment leading to the request for the
 * next. Callers download first, then call initTtsPlay and startPlay; player status callbacks drive
 * onPlay, onPause and onFinish, and in segmented mode onFinish moves playPosition on and starts
 * the next file. Fields such as type, downloadPosition, playPosition, restartPosition and
 * ttsTaskId are shared by caller threads, the TTS callbacks and a worker thread started for each
 * finished task. reStart fetches again from the current play position and reports through
 * TtsReStartEvent.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.content.Context;
import android.util.Log;

import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.util.speech.SpeechRuleUtil;
import com.evsavel.aiselfopenaccountsdk.util.speech.SplitSpeechUtil;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.AITtsOpt;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.ai.EvsaVelAITTSEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.pptcontrol.MediaTagOpt;
import com.soltetra.evsavel.util.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tts播放工具类
 */
public class TtsPlayHelper implements EvsaVelAITTSEvent {
    /**
     * These two values are stored in type and passed as the type argument of
     * TtsDownloadEvent.onSuccess; type starts at 0, and while it is 0 the playback and error
     * methods do nothing.
     */
    private final int TYPE_NO_PART = 1;//未分段播放
    private final int TYPE_PART = 2;//分段播放

    //播放器状态
    private static final int PLAY = 1;
    /**
     * PLAY, PAUSE, STOP and FINISH are matched against the playStatus codes that
     * EvsaVelMediaPlayer passes to onPlayStatus.
     */
    private static final int PAUSE = 2;
    private static final int STOP = 3;
    private static final int FINISH = 4;

    /**
     * Key of the TTS result JSON whose string value is appended to audioBuilder.
     */
    public static final String AUDIO = "audio";

    /**
     * Static, so every instance shares it; the Context constructor replaces it with the app's disk
     * cache directory for all instances.
     */
    public static String saveDir = Base64ToFileUtils.getSDCardRoot() + "/EvsaVel/TTS";//存储位置
    private EvsaVelAIRobot evsaVelAIRobot;
    /**
     * Index of the segment being fetched or saved; it runs ahead of playPosition, which only moves
     * when a segment finishes playing.
     */
    private int downloadPosition = 0;//下载位置
    private int playPosition = 0;//播放位置

    /**
     * Only callbacks whose task ID equals this value are handled, so a new request makes results
     * of an older task be ignored.
     */
    private String ttsTaskId;

    /**
     * Extension used both when saving and when building the playback path, so the two must agree.
     */
    private String audioFileType = "mp3";

    /**
     * Split threshold: text of 150 characters is synthesized as one file, text of 151 is split
     * into segments.
     */
    private int textNumber = 150;
    /**
     * Appended with volume to the MD5 name, so with volume 50 and rate 0 every name ends in "500"
     * and changing either setting gives new cache files.
     */
    private int speechRate = 0;

    //事件
    private TtsDownloadEvent ttsDownloadEvent;
    private TtsPlayEvent ttsPlayEvent;
    private TtsReStartEvent ttsReStartEvent;

    private String speechContent;
    private List<String> speechContentSplits;
    private int type;
    /**
     * Set by onPause and by resumePlay; while true, the next PLAY status is reported as onResume
     * instead of onPlay.
     */
    private boolean isResume;//是否为继续播放
    private EvsaVelMediaPlayer mediaPlayer;

    /**
     * Parallel to speechContentSplits: entry i is the cache name of segment i.
     */
    private List<String> fileNames;

    /**
     * Subtracted from the computed per-character time in notifyNoPartTextTime and
     * notifyPartTextTime.
     */
    private int adjustTime = 2;

    /**
     * Reported as the per-character time when the player gives an audio duration of 0.
     */
    private int defaultTextMoveTime = 163;

    /**
     * Unlike the other constructor, this one keeps the context and moves the shared saveDir into
     * the app cache directory.
     */
    public TtsPlayHelper(Context context, EvsaVelAIRobot evsaVelAIRobot) {
        this.evsaVelAIRobot = evsaVelAIRobot;
        this.context = context;
        saveDir = FileUtils.getDiskCacheDir(context) + "/EvsaVel/TTS";
    }

    public TtsPlayHelper(EvsaVelAIRobot evsaVelAIRobot) {
        this.evsaVelAIRobot = evsaVelAIRobot;
    }

    private int downloadType;

    /**
     * -1 means no restart is pending; otherwise it is the segment index being fetched again (0 for
     * a single file), and results go to TtsReStartEvent.
     */
    private int restartPosition = -1;//重播位置

    /**
     * Walks forward through segments: cached ones are reported at once and the walk continues
     * through ++downloadPosition; an uncached one starts a TTS request and returns, and onAIFinish
     * later saves it and resumes the walk from downloadTTSFile.
     */
    private void downloadCurrentPart(int partIndex) {//下载分段播放的当前段的数据
        // Past the last segment, onSuccess is sent with textLength -1 as the end marker; with 3
        // segments, partIndex 3 gives onSuccess(2, 3, 3, -1).
        if (partIndex > fileNames.size() - 1) {
            if (ttsDownloadEvent != null) {
                SDKLogUtils.log("分段话术下载完成");
                ttsDownloadEvent.onSuccess(type, partIndex, fileNames.size(),-1);
            }
            return;
        }
        // Set here so that downloadTTSFile and reStart take the segmented branch.
        type = TYPE_PART;
        //是否已经下载过了
        if (Base64ToFileUtils.isExitFile(saveDir, fileNames.get(partIndex), audioFileType)) {
            SDKLogUtils.log("返回已下载问题", speechContentSplits.get(partIndex));

            // A segment already cached during a restart counts as a successful restart, and the
            // restart state is cleared.
            if (restartPosition != -1 && ttsReStartEvent != null) {
                ttsReStartEvent.onReStartSuccess();
                restartPosition = -1;
            }

            if (ttsDownloadEvent != null) {
                SDKLogUtils.log("分段话术下载成功");
                // The length is read at partIndex, the segment being reported.
                ttsDownloadEvent.onSuccess(type, partIndex, fileNames.size(),speechContentSplits.get(partIndex).length());
            }
            // Each consecutive cached segment adds one level of recursion before the first
            // uncached one or the end marker.
            downloadCurrentPart(++downloadPosition);
        } else {
            //执行下载操作
            SDKLogUtils.log("下载问题", speechContentSplits.get(partIndex));
            // requestTTS returns null when the robot is missing or offline; a failure on the first
            // segment goes to the download listener, a later one to the restart listener.
            ttsTaskId = requestTTS(speechContentSplits.get(partIndex));
            if (ttsTaskId == null) {
                if (partIndex == 0) {
                    if (ttsDownloadEvent != null) {
                        ttsDownloadEvent.onFail(TTS_DOWN_LOAD_ERROR_TIP);
                    }
                } else {
                    if (ttsReStartEvent != null) {
                        ttsReStartEvent.onReStartFail(TTS_DOWN_LOAD_ERROR_TIP);
                    }
                }
            }
        }
    }


    /**
     * Collects the audio strings of the current task's results; onAIPrepare makes it new and
     * onAIError sets it to null.
     */
    private StringBuilder audioBuilder;//用于保存临时文件
    //下载TTS文本转成的语音数据
    private void downloadTTSFile() {
        if (audioBuilder == null) return;//没有音频数据不进行保存操作
        if (audioBuilder.toString().equals("")) return;

        if (type == TYPE_NO_PART) {//如果是未分段的话
            // Single-file mode saves under speechFileName, set by downloadTtsNoPart.
            String filePathAbsolute = Base64ToFileUtils.saveFileByType(saveDir, speechFileName, audioBuilder.toString(), audioFileType);

            // With no download listener, nothing is reported at all, including to the restart
            // listener, and restartPosition keeps its value.
            if (ttsDownloadEvent == null) return;

            if (filePathAbsolute == null) {//保存失败
                if (restartPosition == -1) {
                    if (ttsDownloadEvent != null) {
                        ttsDownloadEvent.onFail(AUDIO_CHANGE_FILE_FAIL_TIP);
                    }
                } else {
                    if (ttsReStartEvent == null) return;
                    ttsReStartEvent.onReStartFail(AUDIO_CHANGE_FILE_FAIL_TIP);
                }
            } else {
                if (restartPosition == -1) {
                    if (ttsDownloadEvent != null) {
                        ttsDownloadEvent.onSuccess(type, -1, -1,speechContent.length());
                    }
                } else {
                    if (ttsReStartEvent == null) return;
                    ttsReStartEvent.onReStartSuccess();
                }
            }
        } else if (type == TYPE_PART) {//如果是分段的话
            if (downloadPosition >= fileNames.size()) return;

            SDKLogUtils.log("语音合成", "分段下载位置" + downloadPosition + "<==>" + fileNames.size());
            // During a restart the audio belongs to the restart segment, so downloadPosition is
            // moved back to it before the file name is chosen.
            if (restartPosition != -1) {
                SDKLogUtils.log("语音合成恢复", "分段下载位置" + restartPosition + "<==>" + fileNames.size());
                downloadPosition = restartPosition;
            }

            SDKLogUtils.log("语音合成", "保存语音文件名" + fileNames.get(downloadPosition));
            String filePathAbsolute = Base64ToFileUtils.saveFileByType(saveDir, fileNames.get(downloadPosition), audioBuilder.toString(), audioFileType);
            SDKLogUtils.log("语音合成", "保存语音文件路径" + filePathAbsolute);

            // Kept because the calls below advance downloadPosition, while the restart check needs
            // the index just saved.
            int savedPosition = downloadPosition;
            // Only the first segment reports its own save result; it reports and continues only
            // when a download listener is set. Later segments move on to the next index without
            // checking the save.
            if (downloadPosition == 0) {//下载第一段
                if (ttsDownloadEvent != null) {
                    if (filePathAbsolute == null) {//保存失败
                        SDKLogUtils.log("语音合成", "保存语音文件失败，文件路径不存在");
                        ttsDownloadEvent.onFail(AUDIO_CHANGE_FILE_FAIL_TIP);
                    } else {
                        ttsDownloadEvent.onSuccess(type, downloadPosition, fileNames.size(),speechContentSplits.get(downloadPosition).length());
                        downloadCurrentPart(++downloadPosition);
                    }
                }
            } else { //下载后续段
                // This call can report cached segments and the end marker before the restart
                // result below is sent.
                downloadCurrentPart(++downloadPosition);
            }

            if (restartPosition != -1) {
                SDKLogUtils.log("语音合成恢复", "恢复位置" + restartPosition + "<==>" + fileNames.size());
            }

            // Only the save of the restart segment itself ends the restart; saves of other
            // segments leave restartPosition unchanged here.
            if (restartPosition == savedPosition && ttsReStartEvent != null) {//如果是重新下载的话区分第一段的下载
                if (filePathAbsolute == null) {//保存失败
                    SDKLogUtils.log("语音合成恢复", "保存语音文件失败，文件路径不存在");
                    ttsReStartEvent.onReStartFail(AUDIO_CHANGE_FILE_FAIL_TIP);
                    return;
                } else {
                    SDKLogUtils.log("语音合成恢复", "保存语音文件路径：" + filePathAbsolute);
                    ttsReStartEvent.onReStartSuccess();
                }
            }
        } else {
            return;
        }
        // Reached after single-file handling and after a segment save whose restart result was not
        // a failure.
        restartPosition = -1;
    }

    //TTS合成完成回调，在子线程中保存语音文件
    @Override
    public void onAIFinish(String taskID) {
        if (taskID.equals(ttsTaskId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadTTSFile();
                }
            }).start();
        }
    }

    @Override
    public void onAIPrepare(String taskID) {
        // Starts an empty buffer for the task; onAIResult appends to it, so it relies on this call
        // having come first for the same task.
        if (taskID.equals(ttsTaskId)) {
            audioBuilder = new StringBuilder();
        }
    }

    @Override
    public void onAIResult(String taskID, JSONObject jsonObject) {
        if (taskID.equals(ttsTaskId)) {
            // A result with no audio key is reported as a failure, but the task goes on and later
            // chunks are still appended.
            if (jsonObject.has(AUDIO)) {
                String audio = jsonObject.getString(AUDIO);
                audioBuilder.append(audio);
            } else {
                if (ttsDownloadEvent != null) {
                    ttsDownloadEvent.onFail("数据返回错误");
                }
            }
        }
    }

    @Override
    public void onAIError(String taskID, EvsaVelResult evsaVelResult) {
        if (taskID.equals(ttsTaskId)) {
            // With the buffer null, any later downloadTTSFile for this task returns without
            // saving.
            audioBuilder = null;

            SDKLogUtils.log("onAIError evsaVelResult.errMsg:" + evsaVelResult.errMsg);
            SDKLogUtils.log("onAIError restartPosition:" + restartPosition);
            // During a restart the error goes only to the restart listener and is not passed to
            // the play listener; restartPosition is cleared only if that listener exists.
            if (restartPosition != -1) {
                if (ttsReStartEvent != null) {
                    ttsReStartEvent.onReStartFail(evsaVelResult.errMsg);
                    restartPosition = -1;
                }
                SDKLogUtils.log("onAIError ttsReStartEvent.onReStartFail return ");
                return;
            }
            if (ttsDownloadEvent != null)
                ttsDownloadEvent.onFail(evsaVelResult.errMsg);

            // Outside a restart the error reaches both the download listener and the play
            // listener.
            onError(evsaVelResult.errMsg);
        }
    }

    /**
     * 播放异常回调
     */
    private void onError(String errorInfo) {
        // Clearing isResume makes a later resumePlay rebuild the player instead of resuming it.
        isResume = false;
        if (type == TYPE_NO_PART) {
            if (ttsPlayEvent == null) return;
            ttsPlayEvent.onError(errorInfo);
        } else if (type == TYPE_PART) {
            if (ttsPlayEvent == null) return;
            ttsPlayEvent.onError(errorInfo);
        }
    }

    private void onStop() {
        if (ttsPlayEvent != null) {
            ttsPlayEvent.onStop();
        }
    }

    private boolean isFinishPlay = false;

    /**
     * Sets isFinishPlay from the player's status JSON: status 1 means still playing, 3 means
     * ended, 2 counts as ended only when playtime is 0; other status values leave the flag as it
     * was, and a missing player or any parse exception counts as ended. resumePlay reads the flag.
     */
    private void getPlayStatus() {
        if (mediaPlayer == null) {
            isFinishPlay = true;
            return;
        }
        try {
            String playstatus = mediaPlayer.getPlayStatus();//获取播放器播放状态，获取失败则视为播放已经结束
            JSONObject mediaInfoJsonObj = new JSONObject(playstatus);
            int playStatus = mediaInfoJsonObj.optInt("playstatus");
            int playTime = mediaInfoJsonObj.optInt("playtime");
            int audioduration = mediaInfoJsonObj.optInt("audioduration");
            LogUtils.e("mediaInfo", "playStatus" + playStatus);
            LogUtils.e("mediaInfo", "playtime" + playTime);
            LogUtils.e("mediaInfo", "audioduration" + audioduration);
            switch (playStatus) {
                case 1: {//正在播放
                    isFinishPlay = false;
                    break;
                }
                case 2: {//已暂停
                    if (playTime == 0) {//播放时间为0时视为播放已经结束
                        isFinishPlay = true;
                    } else {
                        isFinishPlay = false;
                    }
                    break;
                }
                case 3: {//已停止
                    isFinishPlay = true;
                    break;
                }
            }

        } catch (Exception e) {
            isFinishPlay = true;
        }
    }


    /**
     * 播放器的播放完成回调
     */
    private void onFinish() {
        // In segmented mode the next index is the one after the segment that ended; with 3 files,
        // ending index 2 gives 3, which is past the end, so onFinish is sent.
        int tempPlayPosition = playPosition + 1;
        if (type == TYPE_NO_PART) {
            //销毁资源
            destroyTts();
            if (ttsPlayEvent == null) return;
            ttsPlayEvent.onFinish();
        } else if (type == TYPE_PART) {
            //销毁资源
            destroyTts();
            playPosition = tempPlayPosition;
            if (playPosition > fileNames.size() - 1) {
                if (ttsPlayEvent == null) return;
                ttsPlayEvent.onFinish();
                return;
            }
            // The next segment is played at once without any new onPlay, because playPart reports
            // onPlay only for index 0.
            initPlayPart(playPosition);
            startPlay();
            if (ttsPlayEvent == null) return;
            speechContentSplits.size();
        }
    }

    /**
     * 播放器的播放暂停回调
     */
    private void onPause() {
        // Marks that the next PLAY status is a resume.
        isResume = true;
        if (ttsPlayEvent == null) return;
        ttsPlayEvent.onPause();
    }

    private Context context;
    /**
     * Listener for the single-file player; it refreshes isFinishPlay on every status, while the
     * segment listener below does so only on PAUSE.
     */
    private EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent evsaVelMediaPlayerEvent = new EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent() {
        @Override
        public void onPlayStatus(int playStatus, String message) {
            Log.e("test","onPlayStatus playStatus:"+playStatus);
            getPlayStatus();
            switch (playStatus) {
                case PLAY:
                    onPlay();
                    break;
                case PAUSE:
                    onPause();
                    break;
                case STOP:
                    onStop();
                    break;
                case FINISH:
                    onFinish();
                    break;
            }
        }
    };

    /**
     * 播放器的播放开始回调
     */
    private void onPlay() {
        // Called on each PLAY status from either listener.
        if (type == TYPE_NO_PART) {
            playNoPart();
        } else if (type == TYPE_PART) {
            playPart();
        }
    }

    public boolean isFileExists(String filePathAbsolute) {//判断文件是否存在
        // A null, empty or blank path counts as missing.
        if (isNullOrEmpty(filePathAbsolute)) return false;

        if (!new File(filePathAbsolute).exists()) {
            return false;
        } else {
            return true;
        }
    }

    private String question;
    private String answer;
    private int recordType = -1;

    private void initPlayNoPart() {
        // Playback path built from saveDir, speechFileName and audioFileType; a missing file is
        // reported through onError.
        String filePathAbsolute = saveDir + "/" + speechFileName + "." + audioFileType;
        Log.e("test","initPlayNoPart filePath:"+filePathAbsolute);
        if (!isFileExists(filePathAbsolute)) {
            onError("语音不存在");
            return;
        }
        // The tag carries the record type, question and expected answer set through the setters.
        MediaTagOpt mediaTagOpt = new MediaTagOpt();
        mediaTagOpt.setType(recordType);
        mediaTagOpt.setCheckQuestion(question);
        mediaTagOpt.setExpectAnswer(answer);
        mediaPlayer = new EvsaVelMediaPlayer(filePathAbsolute, mediaTagOpt, evsaVelMediaPlayerEvent);
        // Finish delay is 350 on the listed ROMs and 200 on the rest.
        if (RomUtils.isVivoRom() || RomUtils.isOppoRom() || RomUtils.isMeizuRom() || RomUtils.isMiuiRom()) {
            mediaPlayer.setFinishDelayTime(350);
        } else {
            mediaPlayer.setFinishDelayTime(200);
        }

        // Sent once the player exists so the listener gets the per-character time before playback
        // starts.
        notifyNoPartTextTime();
    }


    private void initPlayPart(int partIndex) {
        // An index past the last segment is reported as finished instead of an error.
        if (partIndex > fileNames.size() - 1) {
            if (ttsPlayEvent != null)
                ttsPlayEvent.onFinish();
            return;
        }
        String filePathAbsolute = saveDir + "/" + fileNames.get(partIndex) + "." + audioFileType;
        if (!isFileExists(filePathAbsolute)) {
            onError("语音不存在");
            return;
        }
        MediaTagOpt mediaTagOpt = new MediaTagOpt();
        // Only the first segment carries the record type, question and answer; later segments are
        // tagged with type 1.
        if (partIndex == 0) {
            mediaTagOpt.setType(recordType);
            mediaTagOpt.setCheckQuestion(question);
            mediaTagOpt.setExpectAnswer(answer);
        } else {
            mediaTagOpt.setType(1);
        }

        mediaPlayer = new EvsaVelMediaPlayer(filePathAbsolute, mediaTagOpt, new EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent() {
            @Override
            public void onPlayStatus(int playStatus, String message) {
                switch (playStatus) {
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
                }
            }
        });
        if (RomUtils.isVivoRom() || RomUtils.isOppoRom() || RomUtils.isMeizuRom() || RomUtils.isMiuiRom()) {
            mediaPlayer.setFinishDelayTime(350);
        } else {
            mediaPlayer.setFinishDelayTime(200);
        }

        // This reads playPosition, which each caller of this method sets to partIndex before
        // calling it.
        notifyPartTextTime();//通知当前段落的单字播放时长
    }

    private void playNoPart() {
        // A PLAY status after a pause is reported as onResume, and isResume is cleared.
        if (isResume) {
            isResume = false;
            if (ttsPlayEvent == null) return;
            ttsPlayEvent.onResume();//继续播放
            return;
        }
        SDKLogUtils.log("播放问题", speechContent);
        if (ttsPlayEvent == null) return;
        ttsPlayEvent.onPlay();
    }

    private void playPart() {
        if (isResume) {
            isResume = false;
            if (ttsPlayEvent == null) return;
            ttsPlayEvent.onResume();//继续播放
            return;
        }
        SDKLogUtils.log("播放问题", speechContentSplits.get(playPosition));
        // Later segments start silently, so the listener sees one onPlay for the whole text.
        if (playPosition == 0) {
            if (ttsPlayEvent == null) return;
            ttsPlayEvent.onPlay();
        }
    }

    private void resetParams() {
        downloadPosition = 0;
        playPosition = 0;
    }

    /**
     * Error texts passed to onFail, onReStartFail and onError.
     */
    private final String TTS_DOWN_LOAD_ERROR_TIP = "话术下载失败";
    private final String AUDIO_CHANGE_FILE_FAIL_TIP = "语音转换文件失败";
    private final String AI_OUT_LINE_TIP = "AI 网络错误";

    /**
     * 下载未分段语音
     */
    private void downloadTtsNoPart() {
        // Same naming as the segments: MD5 of the whole text followed by volume and speech rate.
        speechFileName = Base64ToFileUtils.getMD5FileName(speechContent) + volume + speechRate;
        type = TYPE_NO_PART;
        //如果话术已下载,直接播放，不执行第二次下载操作
        if (Base64ToFileUtils.isExitFile(saveDir, speechFileName, audioFileType)) {
            SDKLogUtils.log("返回已存在语音话术");
            if (ttsDownloadEvent != null)
                ttsDownloadEvent.onSuccess(type, -1, -1,speechContent.length());
            return;
        }
        //执行下载操作
        SDKLogUtils.log("下载未分段话术");
        ttsTaskId = requestTTS(speechContent);
        // A null task ID means the robot is missing or offline, reported as a network error.
        if (ttsTaskId == null) {
            SDKLogUtils.log("下载未分段话术失败", "任务ID不存在");
            if (ttsDownloadEvent != null) {
                ttsDownloadEvent.onFail(AI_OUT_LINE_TIP);
            }
        }
    }

    /**
     * 下载分段语音
     */
    private void downloadTtsPart() {
        // Names are built for all segments first so that playback and restarts can find each file
        // by index.
        speechContentSplits = SplitSpeechUtil.getSpeechContentSplits(speechContent);
        fileNames = new ArrayList<>();

        for (String speechContentSplit : speechContentSplits) {//先生成文件名列表，为后续播放做准备
            String md5FileName = Base64ToFileUtils.getMD5FileName(speechContentSplit) + volume + speechRate;
            fileNames.add(md5FileName);
        }

        downloadPosition = 0;
        downloadCurrentPart(downloadPosition);
    }

    /**
     * 初始化播放TTS，必须在播放语音前调用此方法，调用后才可以播放录音
     */
    public void initTtsPlay(TtsPlayEvent ttsPlayEvent) {
        // Builds the player for the mode chosen by the last download; while type is still 0 only
        // the listener is stored.
        this.ttsPlayEvent = ttsPlayEvent;
        if (type == TYPE_NO_PART) {
            initPlayNoPart();
        } else if (type == TYPE_PART) {
            // The play position goes back to 0, so playback always starts from the first segment.
            playPosition = 0;
            initPlayPart(playPosition);
        }
    }

    public boolean isNullOrEmpty(String content) {
        if (content == null || content.trim().length() < 1) return true;
        return false;
    }

    /**
     * 开启播放语音
     */
    public void startPlay() {
        // Does nothing until initTtsPlay or resumePlay has built a player.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Clearing isResume makes a following resumePlay build a new player at the current
        // position.
        isResume = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        // After a pause (isResume true) the player is started again if still playing; if it has
        // ended, the last segment or a single file ends the session, and any other segment moves
        // on through onFinish. Otherwise a new player is built at playPosition, and isResume is
        // set so its PLAY status is reported as onResume.
        if (isResume) {
            if (!isFinishPlay) {
                startPlay();
            } else {
                if (type == TYPE_PART) {
                    if (playPosition == fileNames.size() - 1) {
                        //销毁资源
                        destroyTts();
                        if (ttsPlayEvent == null) return;
                        ttsPlayEvent.onFinish();
                    } else {
                        onFinish();
                    }

                } else {
                    //销毁资源
                    destroyTts();
                    if (ttsPlayEvent == null) return;
                    ttsPlayEvent.onFinish();
                }
            }
        } else {
            isResume = true;
            if (type == TYPE_PART) {
                initPlayPart(playPosition);
            }
            if (type == TYPE_NO_PART) {
                initPlayNoPart();
            }
            startPlay();
        }
    }

    public void destroyTts() {
        // Clears isResume too, so after destroy a resumePlay rebuilds the player.
        isResume = false;
        if (mediaPlayer != null) {
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
    }

    public interface TtsDownloadEvent {
        /**
         * For one file position and size are -1; in segmented mode a textLength of -1 marks that
         * all segments are ready.
         */
        void onSuccess(int type, int position, int size,int textLength);//type 1：单段话术 2：分段话术

        void onFail(String errorInfo);
    }

    public interface TtsReStartEvent {
        void onReStartSuccess();

        void onReStartFail(String errorInfo);
    }


    public interface TtsPlayEvent {
        void onPlay();//开始播放

        void onPause();

        void onResume();

        void onError(String errorInfo);//播放出错

        void onFinish();//播放完毕

        void onStop();//停止播放

        /**
         * Receives defaultTextMoveTime when the duration is unknown, or the computed per-character
         * time.
         */
        void onSingleTextTime(long adjustTime);//返回每一个文字播放的平均时长
    }


    /**
     * Skips the robot check; requestTTS still returns null when the robot is offline, which is
     * reported through onFail.
     */
    public void downloadNoSpeechFile(String speechContent, TtsDownloadEvent ttsDownloadEvent) {
        this.speechContent = speechContent;
        this.ttsDownloadEvent = ttsDownloadEvent;

        requestDownloadTTSFile();
    }

    public void downloadSpeechFile(String speechContent, TtsDownloadEvent ttsDownloadEvent) {
        this.speechContent = speechContent;
        this.ttsDownloadEvent = ttsDownloadEvent;

        // When offline, the error goes to the play listener of the current type, not to the new
        // download listener.
        if (!isEvsaVelRobotIsAlive()) {
            SDKLogUtils.log("下载话术机器人离线");
            onError(AI_OUT_LINE_TIP);
            return;
        }

        requestDownloadTTSFile();
    }

    public void reStart(TtsReStartEvent ttsReStartEvent) {
        this.ttsReStartEvent = ttsReStartEvent;
        // Restarts from the segment being played; in single-file mode this is replaced by 0 below.
        restartPosition = playPosition;

        if (type == TYPE_PART) {
            SDKLogUtils.log("重新下载分段话术", "位置" + restartPosition);
            downloadCurrentPart(restartPosition);
        }

        if (type == TYPE_NO_PART) {
            SDKLogUtils.log("重新下载话术", "位置" + restartPosition);
            // A value other than -1 makes downloadTTSFile send the save result to the restart
            // listener.
            restartPosition = 0;
            downloadTtsNoPart();
        }
    }

    private void requestDownloadTTSFile() {
        // Cleared so that single-file mode does not keep segments from an earlier text.
        speechContentSplits = new ArrayList<>();
        if (speechContent.length() <= textNumber) {
            downloadTtsNoPart();
        } else {
            downloadTtsPart();
        }
    }

    //当前播放位置
    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Counts the characters of all segments before position; with segment lengths 100, 80 and 60,
     * position 2 gives 180. In single-file mode it returns -1.
     */
    public int getCurrentPlayTextNum(int position) {
        int textCount = 0;
        if (type == TYPE_NO_PART) return -1;
        for (int i = 0; i < position; i++) {
            textCount += speechContentSplits.get(i).length();
        }
        return textCount;
    }

    private void notifyNoPartTextTime() {
        if (mediaPlayer == null) return;
        if (ttsPlayEvent == null) return;
        try {
            String mediaInfo = mediaPlayer.getPlayStatus();
            JSONObject mediaInfoJsonObj = new JSONObject(mediaInfo);
            int audioduration = mediaInfoJsonObj.optInt("audioduration");
            LogUtils.e("mediaInfo", "audioTime" + audioduration);
            if(audioduration==0){//未获取到时长时使用默认值
                ttsPlayEvent.onSingleTextTime(defaultTextMoveTime);//回调单字播放时间，让用户自己进行设置
                return;
            }
            // Integer division: a duration of 30000 over a text length of 150 gives 200, minus
            // adjustTime 2, so 198. Any exception, including division by a length of 0, is
            // swallowed and nothing is reported.
            long singleTextMoveTime = audioduration / SpeechRuleUtil.getSpeakSpeechJD(speechContent).length() - adjustTime;//按朗读文本的长度计算平均时间
            ttsPlayEvent.onSingleTextTime(singleTextMoveTime);//回调单字播放时间，让用户自己进行设置
        } catch (Exception e) {
        }
    }

    private void notifyPartTextTime() {
        if (mediaPlayer == null) return;
        if (ttsPlayEvent == null) return;
        try {
            String mediaInfo = mediaPlayer.getPlayStatus();
            JSONObject mediaInfoJsonObj = new JSONObject(mediaInfo);
            int audioduration = mediaInfoJsonObj.optInt("audioduration");
            if(audioduration==0){//未获取到时长时使用默认值
                ttsPlayEvent.onSingleTextTime(defaultTextMoveTime);//回调单字播放时间，让用户自己进行设置
                return;
            }
            // Same formula for the current segment only, using the text of the segment at
            // playPosition.
            long singleTextMoveTime = audioduration / SpeechRuleUtil.getSpeakSpeechJD(speechContentSplits.get(playPosition)).length() - adjustTime;//按朗读文本的长度计算平均时间
            ttsPlayEvent.onSingleTextTime(singleTextMoveTime);//回调单字播放时间，让用户自己进行设置
        } catch (Exception e) {
        }
    }

    /**
     * The record type, question and answer go into the MediaTagOpt of a single file or of the
     * first segment.
     */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setEvsaVelAIRobot(EvsaVelAIRobot evsaVelAIRobot) {
        this.evsaVelAIRobot = evsaVelAIRobot;
    }

    /**
     * Cache name for single-file mode, set in downloadTtsNoPart and read when saving and playing.
     */
    private String speechFileName;

    private int volume = 50;

    //返回文本转成语音的任务ID
    private String requestTTS(String content) {
        if (!isEvsaVelRobotIsAlive()) return null;

        boolean hasJD = SpeechRuleUtil.getRequestTtsSpeechHasJD(content);
        AITtsOpt aiTtsOpt = new AITtsOpt<>();
        aiTtsOpt.setContent(hasJD ? "<speak>" + SpeechRuleUtil.getRequestTtsSpeechJD(content) + "</speak>" : SpeechRuleUtil.getRequestTtsSpeechJD(content)); //需要合成的内容
        aiTtsOpt.setType(AITtsOpt.BRAC_AI_TTS_TYPE.BRAC_AI_TTS_TYPE_FEMALE_VOICE); //合成的人声
        aiTtsOpt.setMode(AITtsOpt.BRAC_AI_TTS_MODE.BRAC_AI_TTS_MODE_FILE); //合成的模式
        aiTtsOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);//合成的机构
        aiTtsOpt.setAudioFormat(3);//合成的音频格式
        JSONObject root = new JSONObject();
        JSONObject property = new JSONObject();
        property.put("platform", "Android");
        property.put("version", "0.0.0.1");

        JSONObject parameters = new JSONObject();
        parameters.put("vol", "5.0");
        parameters.put("sr", "16000");
        parameters.put("sp", "1.0");
        parameters.put("tim", "0");

        if (hasJD) {
            parameters.put("tt", 1);
        }

        property.put("parameters",parameters);

        root.put("Net-State",5);
        root.put("Property",property);
        aiTtsOpt.setParam(root);
        return evsaVelAIRobot.doTTS(aiTtsOpt, this);
    }

    private boolean isEvsaVelRobotIsAlive(){
        // A missing robot counts as offline.
        if (evsaVelAIRobot == null) return false;
        return evsaVelAIRobot.isAlive();
    }

}
