/*
 * Base fragment for AI steps that holds the robot a subclass gives it, an optional media player, a
 * shared result object and running flags. Its task starters check isEvsaVelRobotIsAlive first and
 * return null or do nothing when no live robot is set, so setRobot must come before any task.
 * playMedia keeps at most one player by destroying the previous one, and onDestroyView releases
 * whatever player remains. The lifecycle hooks only flip the running and release flags.
 */
package com.evsavel.aiselfopenaccountsdk.fragment;

import androidx.fragment.app.Fragment;

import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;

public class SpeechLibraryAIBaseView extends Fragment {
    private EvsaVelAIRobot evsaVelAiRobot;
    /**
     * Runtime simple name, so subclasses log under their own class name.
     */
    public final String TAG = getClass().getSimpleName();
    private EvsaVelMediaPlayer evsaVelMediaPlayer;
    /**
     * Shared result that the int overloads of setEvsaVelResult edit in place, so anyone holding
     * this reference sees the new code and message.
     */
    public EvsaVelResult evsaVelResult = new EvsaVelResult(0);

    public boolean isRunning;
    public boolean isRelease;

    private int timeOut = 5;

    public void setRobot(EvsaVelAIRobot AiRobot) {
        this.evsaVelAiRobot = AiRobot;
    }

    public EvsaVelAIRobot getRobot() {
        return evsaVelAiRobot;
    }

    /**
     * Zero or negative values are ignored, keeping the previous timeout, which starts at 5.
     */
    public void setTimeOut(int timeOut) {
        if (timeOut > 0) {
            this.timeOut = timeOut;
        }
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isEvsaVelRobotIsAlive() {
        // A missing robot counts as not alive, so starters can call this before getRobot without
        // their own null check.
        return evsaVelAiRobot == null ? false : evsaVelAiRobot.isAlive();
    }

    public void setEvsaVelResult(EvsaVelResult evsaVelResult) {
        this.evsaVelResult = evsaVelResult;
    }

    /***********************************************************************************************************
     *                                             语音合成                                                     *
     ***********************************************************************************************************/

    public void playMedia(String url, EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent evsaVelMediaPlayerEvent) {
        // Destroys any previous player first so only one player exists at a time.
        destroyMedia();
        this.evsaVelMediaPlayer = new EvsaVelMediaPlayer(url, evsaVelMediaPlayerEvent);
        evsaVelMediaPlayer.start();
    }

    public void stopMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.stop();
        }
    }

    public void pauseMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.pause();
        }
    }

    public void destroyMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.destroy();
        }
        // Cleared even when no player was set, so stopMedia and pauseMedia do nothing afterwards.
        evsaVelMediaPlayer = null;
    }

    /***********************************************************************************************************
     *                                             人脸捕获                                                      *
     ***********************************************************************************************************/
    public String startFaceCapture(EvsaVelAIAICEvent evsaVelAIAICEvent) {
        String taskID = "";
        // Returns null instead of a task id when no live robot is set, so callers must handle a
        // null id.
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        EvsaVelAIRobot evsaVelAIRobot = getRobot();
        taskID = evsaVelAIRobot.startFaceCapture(0, evsaVelAIAICEvent);
        return taskID;
    }

    public void stopFaceCapture(String faceCaptureTaskId) {
        if (!isEvsaVelRobotIsAlive()) {
            return;
        }
        EvsaVelAIRobot evsaVelAIRobot = getRobot();
        evsaVelAIRobot.stopFaceCapture(faceCaptureTaskId);
    }

    /***********************************************************************************************************
     *                                             生命周期                                                     *
     ***********************************************************************************************************/

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.destroy();
        }
        evsaVelMediaPlayer = null;
    }

    /**
     * 页面停止
     */
    public void onStopFragment() {
        isRunning = false;
    }

    /**
     * 页面出错
     */
    public void onErrorFragment() {
        isRunning = false;
    }

    /**
     * 页面调到后台
     */
    public void onRelease() {
        isRunning = false;
    }

    /**
     * 页面重新恢复
     */
    public void onRestartFragment() {
        // Only this hook sets isRunning back to true; the stop, error and release hooks all clear
        // it.
        this.isRunning = true;
        this.isRelease = false;
    }

    public void setEvsaVelResult(int code) {
        // Recreates the result if setEvsaVelResult(EvsaVelResult) left it null, then fills in the
        // code and the message looked up for that code.
        if (evsaVelResult == null) {
            evsaVelResult = new EvsaVelResult(0);
        }
        evsaVelResult.errCode = code;
        evsaVelResult.errMsg = EvsaVelErrorMsg.getErrorMsg(code);
    }

    public void setEvsaVelResult(int code, String msg) {
        if (evsaVelResult == null) {
            evsaVelResult = new EvsaVelResult(0);
        }
        // Uses the caller's message instead of the lookup.
        evsaVelResult.errCode = code;
        evsaVelResult.errMsg = msg;
    }


}
