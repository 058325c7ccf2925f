/*
 * Serves as a base Fragment that gives subclasses access to an AI robot for speech recognition,
 * face detection, face capture and speech synthesis, plus local audio playback. The robot is
 * injected through setRobot, and every AI call first checks isEvsaVelRobotIsAlive, so it returns
 * null or does nothing when the robot is missing or no longer alive. Lifecycle hooks only flip the
 * isRunning and isRelease flags that subclasses read. One media player instance is replaced on
 * each playMedia call and destroyed when the view is torn down.
 */
package com.evsavel.aiselfrecordsdk.fragment;

import android.app.Fragment;

import com.soltetra.evsavel.ai.AIAfrOpt;
import com.soltetra.evsavel.ai.AIAsrOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.AITtsOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAIASREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.ai.EvsaVelAITTSEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;

public class EvsaVelAIBaseView extends Fragment {

    /**
     * Stays null until setRobot is called, and every AI method treats null as "not alive".
     */
    private EvsaVelAIRobot evsaVelAiRobot;
    /**
     * Starts with code 0 and is protected, so subclasses can read or replace it directly. The int
     * setters recreate it if it has been set to null.
     */
    protected EvsaVelResult evsaVelResult = new EvsaVelResult(0);
    //协议超时时间的默认值
    private int timeOut = 5;
    /**
     * Neither flag is read in this class. Only the lifecycle hooks below change them, for
     * subclasses to consult.
     */
    protected boolean isRunning;
    protected boolean isRelease;
    /**
     * getClass() resolves at runtime, so each subclass gets its own simple name as its tag.
     */
    public final String TAG = getClass().getSimpleName();
    //音频播放
    private EvsaVelMediaPlayer evsaVelMediaPlayer;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is created lazily by playMedia, so it may still be null here if nothing was
        // ever played.
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.destroy();
        }
    }

    /**
     * Unlike onStopFragment, this leaves isRelease unchanged, so an errored fragment is stopped
     * but not marked as released.
     */
    public void onErrorFragment() {
        isRunning = false;
    }

    public void onStopFragment() {
        isRunning = false;
        isRelease = true;
    }

    /**
     * Undoes both onStopFragment and onRelease, which set the same state.
     */
    public void onRestartFragment() {
        isRunning = true;
        isRelease = false;
    }

    public void onRelease() {
        isRunning = false;
        isRelease = true;
    }

    //开始活体检测，子类按需覆盖
    public void beginLivingVerity() {

    }

    /**
     * 开始语音识别
     *
     * @param event 事件回调
     * @return 任务ID
     */
    public String startASR(EvsaVelAIASREvent event) {
        // The same liveness guard opens every robot call, so callers must handle a null job ID.
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        // The default options are Chinese live-stream recognition through the Aliyun provider,
        // with a 2000 silence time and symbol output turned off.
        AIAsrOpt aiAsrOpt = new AIAsrOpt();
        aiAsrOpt.setType(AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
        aiAsrOpt.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM);
        aiAsrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN);
        aiAsrOpt.setFlags(false);
        aiAsrOpt.setSilenceTime(2000);
        aiAsrOpt.setSymbol(false);
        return getRobot().startASR(aiAsrOpt, 0, event);
    }

    /**
     * 开始语音识别
     *
     * @param aiAsrOpt ASR参数
     * @param event    事件回调
     * @return 任务ID
     */
    public String startASR(AIAsrOpt aiAsrOpt, EvsaVelAIASREvent event) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        // The caller's options are passed on unchanged. No defaults are filled in, unlike the
        // single-argument overload.
        return getRobot().startASR(aiAsrOpt, 0, event);
    }

    /**
     * 开始语音识别
     * 仅识别某些关键词
     *
     * @param content 关键词内容
     * @param event   事件回调
     * @return 任务ID
     */
    public String startASR(String content, EvsaVelAIASREvent event) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        AIAsrOpt aiAsrOpt = new AIAsrOpt();
        aiAsrOpt.setType(AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
        // Keyword mode restricts recognition to the given content. Provider, silence time and
        // symbol settings are left at the defaults of AIAsrOpt.
        aiAsrOpt.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_KEYWORDRECOGNITION);
        aiAsrOpt.setContent(content);
        return getRobot().startASR(aiAsrOpt, 0, event);
    }

    /**
     * 停止语音识别
     *
     * @param asrJobId 任务ID
     */
    public void stopASR(String asrJobId) {
        if (!isEvsaVelRobotIsAlive()) {
            return;
        }
        getRobot().stopASR(asrJobId);
    }

    /**
     * 开始人脸检测
     *
     * @param event 事件回调
     * @return 任务ID
     */
    public String startFaceDetect(EvsaVelAIAFREvent event) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        AIAfrOpt aiAfrOpt = new AIAfrOpt();
        // Uses a fresh AIAfrOpt with the AIAfrOpt defaults and calls the robot overload that takes
        // an extra argument, which the two-argument version below does not pass.
        return getRobot().startFaceDetect(aiAfrOpt, 0, 2, event);
    }

    /**
     * 开始人脸检测
     *
     * @param aiAfrOpt AFR参数
     * @param event    事件回调
     * @return 任务ID
     */
    public String startFaceDetect(AIAfrOpt aiAfrOpt, EvsaVelAIAFREvent event) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        return getRobot().startFaceDetect(aiAfrOpt, 0, event);
    }

    /**
     * 停止人脸检测
     *
     * @param afrJobId 任务ID
     */
    public void stopFaceDetect(String afrJobId) {
        if (!isEvsaVelRobotIsAlive()) {
            return;
        }
        getRobot().stopFaceDetect(afrJobId);
    }

    /**
     * 开始面部识别
     *
     * @param event 事件回调
     * @return 任务ID
     */
    public String startFaceCapture(EvsaVelAIAICEvent event) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        return getRobot().startFaceCapture(0, event);
    }

    /**
     * 停止面部识别
     *
     * @param aiJobId 任务ID
     */
    public void stopFaceCapture(String aiJobId) {
        if (!isEvsaVelRobotIsAlive()) {
            return;
        }
        getRobot().stopFaceCapture(aiJobId);
    }

    /**
     * 文字转语音
     *
     * @param content  合成内容
     * @param listener 回调
     * @return 任务ID
     */
    public String doTTSOnline(String content, EvsaVelAITTSEvent listener) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        // Synthesis is fixed to a male voice in live-play mode. Only the text varies between
        // calls.
        AITtsOpt aiTtsOpt = new AITtsOpt();
        aiTtsOpt.setContent(content);
        aiTtsOpt.setType(AITtsOpt.BRAC_AI_TTS_TYPE.BRAC_AI_TTS_TYPE_MALE_VOICE);
        aiTtsOpt.setMode(AITtsOpt.BRAC_AI_TTS_MODE.BRAC_AI_TTS_MODE_LIVEPLAY);
        return getRobot().doTTS(aiTtsOpt, listener);
    }

    /**
     * This must be called before any AI method, or every one of them becomes a no-op.
     */
    public void setRobot(EvsaVelAIRobot robot) {
        this.evsaVelAiRobot = robot;
    }

    public EvsaVelAIRobot getRobot() {
        return evsaVelAiRobot;
    }

    /**
     * 检测AnyChatRobot底层是否还活着
     *
     * @return TRUE:依然可用；FALSE:不可用（可能被释放掉）
     */
    public boolean isEvsaVelRobotIsAlive() {
        // Delegates to the robot itself, so a robot that was set but has since been released also
        // reports false.
        if (evsaVelAiRobot != null) {
            return evsaVelAiRobot.isAlive();
        } else {
            return false;
        }
    }

    /**
     * 给供外部使用的接口
     *
     * @param evsaVelResult EvsaVelResult的值
     */
    public void setEvsaVelResult(EvsaVelResult evsaVelResult) {
        this.evsaVelResult = evsaVelResult;
    }

    public void setEvsaVelResult(int errorCode) {
        // This can happen after setEvsaVelResult(null) through the object overload.
        if (evsaVelResult == null) {
            evsaVelResult = new EvsaVelResult(0);
        }
        evsaVelResult.errCode = errorCode;
        // The message is looked up from the code, so it always matches errCode. The two-argument
        // overload lets a caller supply its own text instead.
        evsaVelResult.errMsg = EvsaVelErrorMsg.getErrorMsg(errorCode);
    }

    public void setEvsaVelResult(int errorCode, String errorMsg) {
        if (evsaVelResult == null) {
            evsaVelResult = new EvsaVelResult(0);
        }
        evsaVelResult.errCode = errorCode;
        evsaVelResult.errMsg = errorMsg;
    }

    /**
     * 播放音频
     *
     * @param path                    播放路径
     * @param evsaVelMediaPlayerEvent 播放进度回调
     */
    public void playMedia(String path, EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent evsaVelMediaPlayerEvent) {
        // Releases the previous player first, so that starting a new track does not leave the old
        // one holding resources.
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.destroy();
        }
        evsaVelMediaPlayer = new EvsaVelMediaPlayer(path, evsaVelMediaPlayerEvent);
        evsaVelMediaPlayer.start();
    }

    public void pauseMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.pause();
        }
    }

    public void stopMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.stop();
        }
    }

    public void destroyMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.destroy();
        }
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        // Non-positive values are ignored, for example setTimeOut(0) keeps the default of 5.
        if (timeOut <= 0) {
            return;
        }
        this.timeOut = timeOut;
    }
}
