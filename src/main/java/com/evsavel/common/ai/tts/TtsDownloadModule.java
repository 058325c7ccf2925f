/*
 * Produces an mp3 of spoken text through the AI robot's TTS and reports the file path or an error
 * code to a TtsDownloadEvent. downLoad first looks for a cached file named from an MD5 of the text
 * plus volume and speech rate. It then rejects text over 300 characters and has requestTTS start a
 * task. Callbacks matched against ttsTaskId reset the audio buffer on prepare, append audio on
 * result and write the file on finish. Task id, buffer, listener, volume and rate are instance
 * state, so a new downLoad replaces them and the earlier task's callbacks are ignored.
 */
package com.evsavel.common.ai.tts;

import com.evsavel.common.ai.tts.interf.TtsDownloadEvent;
import com.evsavel.common.speech.SpeechRuleUtil;
import com.evsavel.common.util.Base64ToFileUtils;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.AITtsOpt;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.ai.EvsaVelAITTSEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

public class TtsDownloadModule implements EvsaVelAITTSEvent {
    public static final String ERRNO = "errno";
    public static final String AUDIO = "audio";
    /**
     * Used when the file is written; the cache check in downLoad builds its path with a literal
     * ".mp3" instead.
     */
    private final String audioFileType = "mp3";
    private double volume = 50;
    /**
     * Codes passed to onFail; AI_RESULT_ERROR uses TTS_DOWN_LOAD_ERROR_TIP, while robot errors and
     * nonzero errno values are forwarded with their own codes.
     */
    private final int AUDIO_CHANGE_FILE_FAIL = 1;
    private final int AI_OUT_LINE = 2;
    private final int AI_TTS_CONTENT_OUT = 3;
    private final int AI_TASK_ID_ERROR = 4;
    private final int AI_RESULT_ERROR = 5;
    private final String TTS_DOWN_LOAD_ERROR_TIP = "话术下载失败";
    private final String AUDIO_CHANGE_FILE_FAIL_TIP = "语音转换文件失败";
    private final String AI_OUT_LINE_TIP = "AI 网络错误";
    private final String AI_TTS_CONTENT_OUT_TIP = "语音合成内容长度超出";
    private final String AI_TASK_ID_ERROR_TIP = "任务ID不存在";
    /**
     * Cleared to null on failure; because taskId.equals(null) is false, later callbacks of that
     * task are then ignored.
     */
    private String ttsTaskId;
    private String fileName;
    private String saveDir;
    private StringBuilder audioBuilder;
    private EvsaVelAIRobot evsaVelAIRobot;
    private TtsDownloadEvent ttsDownloadEvent;
    private double speechRate = 0;

    /**
     * saveDir is joined to the file name with no separator, so it must end with one for the cache
     * path to fall inside the directory.
     */
    public TtsDownloadModule(String saveDir, EvsaVelAIRobot evsaVelAIRobot) {
        this.evsaVelAIRobot = evsaVelAIRobot;
        this.saveDir = saveDir;
    }

    public void downLoad(String fileName, double volume, double speechRate, TtsDownloadEvent ttsDownloadEvent) {
        this.ttsDownloadEvent = ttsDownloadEvent;
        this.volume = volume;
        this.speechRate = speechRate;
        // The fileName argument is the text to speak; with volume 50.0 and speechRate 0.0 the MD5
        // name gets the suffix "50.00.0", so each volume and rate pair is cached separately.
        this.fileName = Base64ToFileUtils.getMD5FileName(fileName) + volume + speechRate;
        String requestFileFullPath = saveDir + this.fileName + ".mp3";
        if (FileUtils.isFileExists(requestFileFullPath)) {
            if (ttsDownloadEvent != null) {
                ttsDownloadEvent.onSuccess(requestFileFullPath);
            }
            return;
        }
       // A cached file is returned before this check, so only uncached text is limited. Text of
       // exactly 300 characters passes and later sets the long-text flag to 1, the only length
       // that reaches that branch.
       if (fileName.length() > 300) {
           if (ttsDownloadEvent != null) {
               ttsDownloadEvent.onFail(AI_TTS_CONTENT_OUT, AI_TTS_CONTENT_OUT_TIP);
           }
           return;
       }

        // An offline robot makes requestTTS report AI_OUT_LINE and return null. AI_TASK_ID_ERROR
        // is reported only when the robot is alive.
        ttsTaskId = requestTTS(fileName);
        if (ttsTaskId == null && isEvsaVelRobotIsAlive()) {
            SDKLogUtils.log("下载话术失败", AI_TASK_ID_ERROR_TIP);
            onError(AI_TASK_ID_ERROR, AI_TASK_ID_ERROR_TIP);
        }
    }

    private void downloadTTSFile() {
        // If no audio arrived, the download is reported as failed.
        if (audioBuilder == null) {
            onError(AI_RESULT_ERROR, TTS_DOWN_LOAD_ERROR_TIP);
            return;
        }
        // Reached when prepare created the buffer but no result carried audio.
        if ("".equals(audioBuilder.toString())) {
            onError(AI_RESULT_ERROR, TTS_DOWN_LOAD_ERROR_TIP);
            return;
        }
        String ttsFilePath = Base64ToFileUtils.saveFileByType(saveDir, fileName, audioBuilder.toString(), audioFileType);
        if (ttsFilePath == null) {
            onError(AUDIO_CHANGE_FILE_FAIL, AUDIO_CHANGE_FILE_FAIL_TIP);
        } else {
            onSuccess(ttsFilePath);
        }
    }

    /**
     * A missing robot counts as offline.
     */
    private boolean isEvsaVelRobotIsAlive() {
        if (evsaVelAIRobot == null) {
            return false;
        }
        return evsaVelAIRobot.isAlive();
    }

    private void onError(int errorCode, String errorMsg) {
        if (ttsDownloadEvent != null) {
            ttsDownloadEvent.onFail(errorCode, errorMsg);
        }
    }

    private void onSuccess(String fileName) {
        if (ttsDownloadEvent != null) {
            ttsDownloadEvent.onSuccess(fileName);
        }
    }

    private String requestTTS(String ttsContent) {
        if (!isEvsaVelRobotIsAlive()) {
            SDKLogUtils.log("下载话术失败", "机器人离线");
            onError(AI_OUT_LINE, AI_OUT_LINE_TIP);
            return null;
        }
        // When the rule util reports a match, the rewritten text is wrapped in speak tags and the
        // "tt" parameter is set to 1 below.
        boolean isHasJD = SpeechRuleUtil.getRequestTtsSpeechHasJD(ttsContent);
        String ttsContentNew = SpeechRuleUtil.getRequestTtsSpeechJD(ttsContent);
        if (isHasJD) {
            ttsContentNew = "<speak>" + ttsContentNew + "</speak>";
        }
        AITtsOpt aiTtsOpt = new AITtsOpt();
        aiTtsOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        aiTtsOpt.setContent(ttsContentNew);
        aiTtsOpt.setType(AITtsOpt.BRAC_AI_TTS_TYPE.BRAC_AI_TTS_TYPE_FEMALE_VOICE);
        aiTtsOpt.setMode(AITtsOpt.BRAC_AI_TTS_MODE.BRAC_AI_TTS_MODE_FILE);
        if (ttsContent.length() >= 300) {
            aiTtsOpt.setLongTxt(1);
        } else {
            aiTtsOpt.setLongTxt(0);
        }
        // The cast truncates, e.g. 50.7 becomes 50; the Property parameters carry a fixed "vol" of
        // "5.0" and the rate as text, e.g. 1.5 becomes "1.5".
        aiTtsOpt.setVolume((int) volume);
        aiTtsOpt.setAudioFormat(3);
        JSONObject jsonParam = new JSONObject();
        JSONObject jsonProperty = new JSONObject();
        jsonProperty.put("platform", "Android");
        jsonProperty.put("version", "0.0.0.1");
        JSONObject jsonParameters = new JSONObject();
        jsonParameters.put("vol", "5.0");
        jsonParameters.put("sr", "16000");
        jsonParameters.put("sp", speechRate + "");
        jsonParameters.put("tim", "0");
        if (isHasJD == true) {
            jsonParameters.put("tt", 1);
        }

        jsonProperty.put("parameters", jsonParameters);
        jsonParam.put("Net-State", 5);
        jsonParam.put("Property", jsonProperty);
        aiTtsOpt.setParam(jsonParam);
        return evsaVelAIRobot.doTTS(aiTtsOpt, this);
    }

    @Override
    public void onAIError(String taskId, EvsaVelResult error) {
        // Only an error from the current task clears the buffer and is reported.
        if (taskId.equals(ttsTaskId)) {
            // With the id cleared, a later finish for this task is ignored, so no file is written
            // after an error.
            ttsTaskId = null;
            audioBuilder = null;
            onError(error.errCode, error.errMsg);
        }
    }

    @Override
    public void onAIFinish(String taskId) {
        if (taskId.equals(ttsTaskId)) {
            downloadTTSFile();
        }
    }

    @Override
    public void onAIPrepare(String taskId) {
        if (taskId.equals(ttsTaskId)) {
            // A fresh buffer drops chunks left over from an earlier task.
            audioBuilder = new StringBuilder();
        }
    }

    @Override
    public void onAIResult(String taskId, JSONObject result) {
        if (taskId.equals(ttsTaskId)) {
            if (result == null) {
                ttsTaskId = null;
                if (ttsDownloadEvent != null) {
                    ttsDownloadEvent.onFail(AI_RESULT_ERROR, TTS_DOWN_LOAD_ERROR_TIP);
                }
                return;
            }
            // A nonzero errno is forwarded as the error code; clearing the id keeps onAIFinish
            // from saving partial audio.
            if (result.optInt(ERRNO) != 0) {
                ttsTaskId = null;
                if (ttsDownloadEvent != null) {
                    ttsDownloadEvent.onFail(result.optInt(ERRNO), TTS_DOWN_LOAD_ERROR_TIP);
                }
                return;
            }
            // Results without an audio key add nothing; the buffer is created here if prepare
            // never arrived.
            if (result.has(AUDIO)) {
                String audio = result.optString(AUDIO);
                if (audioBuilder == null) {
                    audioBuilder = new StringBuilder();
                }
                audioBuilder.append(audio);
            }
        }
    }
}
