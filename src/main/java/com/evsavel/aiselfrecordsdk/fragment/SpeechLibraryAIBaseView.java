/*
 * Base fragment that holds one media player, a handle to an AI robot for face capture, a positive
 * time-out, a shared result object and two run-state flags for its subclasses. Face capture works
 * only after setRobot has supplied a robot that reports itself alive. The lifecycle hooks only
 * change isRunning and isRelease, and the result setters write an error code and message into
 * evsaVelResult.
 */
package com.evsavel.aiselfrecordsdk.fragment;

import androidx.fragment.app.Fragment;

import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;

public class SpeechLibraryAIBaseView extends Fragment {

    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * 是否停止了当前fragment  开始了下一个流程
     */
    protected boolean isRunning = false;

    /**
     * ai流程处于发生异常的状态
     */
    protected boolean isRelease = false;

    private EvsaVelAIRobot evsaVelAiRobot;
    private EvsaVelMediaPlayer evsaVelMediaPlayer;

    /**
     * Default is 5; setTimeOut ignores zero and negative values, so setTimeOut(0) leaves the
     * previous value in place.
     */
    private int timeOut = 5;

    protected EvsaVelResult evsaVelResult = new EvsaVelResult(0);

    public void stopMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.stop();
        }
    }

    public void playMedia(String filePath, EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent evsaVelMediaPlayerEvent) {
        // Each call destroys any previous player before making a new one, so stop, pause and
        // destroy act only on the latest player.
        destroyMedia();
        evsaVelMediaPlayer = new EvsaVelMediaPlayer(filePath, evsaVelMediaPlayerEvent);
        evsaVelMediaPlayer.start();
    }

    public void pauseMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.pause();
        }
    }

    /**
     * Setting the field to null after destroy makes the null checks in stopMedia and pauseMedia
     * skip a destroyed player, and makes a second call do nothing.
     */
    public void destroyMedia() {
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.destroy();
        }
        evsaVelMediaPlayer = null;
    }

    public void setRobot(EvsaVelAIRobot evsaVelAiRobot) {
        this.evsaVelAiRobot = evsaVelAiRobot;
    }

    public EvsaVelAIRobot getRobot() {
        return evsaVelAiRobot;
    }

    public void setTimeOut(int timeOut) {
        if (timeOut <= 0) return;
        this.timeOut = timeOut;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isEvsaVelRobotIsAlive() {
        return evsaVelAiRobot == null ? false : evsaVelAiRobot.isAlive();
    }

    /**
     * Returns null when no robot is set or it is not alive; otherwise returns the session ID from
     * the robot, which stopFaceCapture takes back.
     */
    public String startFaceCapture(EvsaVelAIAICEvent evsaVelAIAICEvent) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        return getRobot().startFaceCapture(0, evsaVelAIAICEvent);
    }

    public void stopFaceCapture(String sessionID) {
        if (!isEvsaVelRobotIsAlive()) {
            return;
        }
        getRobot().stopFaceCapture(sessionID);
    }

    public void onStopFragment() {
        isRunning = false;
    }

    /**
     * The only hook here that sets isRunning to true, and the only one that clears isRelease; the
     * other three hooks only set isRunning to false.
     */
    public void onRestartFragment() {
        isRunning = true;
        isRelease = false;
    }

    public void onErrorFragment() {
        isRunning = false;
    }

    public void onRelease() {
        isRunning = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (evsaVelMediaPlayer != null) {
            evsaVelMediaPlayer.destroy();
        }
    }


    public void setEvsaVelResult(EvsaVelResult evsaVelResult) {
        this.evsaVelResult = evsaVelResult;
    }

    /**
     * If evsaVelResult was set to null, a new EvsaVelResult(0) is made first; e.g. after
     * setEvsaVelResult(null), setEvsaVelResult(3) leaves errCode 3 and errMsg from
     * EvsaVelErrorMsg.getErrorMsg(3).
     */
    public void setEvsaVelResult(int errorCode) {
        if (evsaVelResult == null) {
            evsaVelResult = new EvsaVelResult(0);
        }
        evsaVelResult.errCode = errorCode;
        evsaVelResult.errMsg = EvsaVelErrorMsg.getErrorMsg(errorCode);
    }

    /**
     * Same null handling as above, but stores the caller's message as given instead of looking one
     * up.
     */
    public void setEvsaVelResult(int errorCode, String errMsg) {
        if (evsaVelResult == null) {
            evsaVelResult = new EvsaVelResult(0);
        }
        evsaVelResult.errCode = errorCode;
        evsaVelResult.errMsg = errMsg;
    }
}
