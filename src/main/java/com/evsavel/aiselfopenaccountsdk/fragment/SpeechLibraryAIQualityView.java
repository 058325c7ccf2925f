/*
 * Connects four singleton helpers (face detection, face comparison, answer verification and speech
 * answer verification) to this fragment and to its host activity. onViewCreated registers this
 * fragment as the listener of each helper, and setRobot passes the robot held by the base class to
 * all four. The request, stop and set methods forward their arguments directly to the singletons.
 * Face detection and face compare callbacks are passed on to the host activity, and the answer
 * callbacks do nothing here. Because the helpers are singletons, the setter methods that take a
 * listener replace the listener that onViewCreated installed, and the last call wins.
 */
package com.evsavel.aiselfopenaccountsdk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.evsavel.aiselfopenaccountsdk.activity.BaseAiRecordActivity;
import com.evsavel.aiselfopenaccountsdk.util.ai.AnswerEventResult;
import com.evsavel.aiselfopenaccountsdk.util.ai.AnswerUtil;
import com.evsavel.aiselfopenaccountsdk.util.ai.FaceCompareUtil;
import com.evsavel.aiselfopenaccountsdk.util.ai.FaceDetectUtil;
import com.evsavel.aiselfopenaccountsdk.util.ai.SpeechAnswerUtil;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;

import java.util.List;

public class SpeechLibraryAIQualityView extends SpeechLibraryAIBaseView implements FaceDetectUtil.FaceDetectEvent,
        FaceCompareUtil.FaceCompareEvent,
        AnswerEventResult {

    /**
     * Hands the delay to the face-compare singleton unchanged. The unit is named minutes in the
     * parameter, and the scheduling itself happens inside FaceCompareUtil.
     */
    public void delayedRequestFaceCompare(int minute) {
        FaceCompareUtil.getInstance().delayedRequestFaceCompare(minute);
    }

    /**
     * Same forwarding for face detection, with a delay named in seconds.
     */
    public void delayRequestStartFaceDetect(int second) {
        FaceDetectUtil.getInstance().delayRequestStartFaceDetect(second);
    }

    /**
     * The answer callbacks are empty. The class implements AnswerEventResult so that onViewCreated
     * can register it with the answer helpers; results reach other code only if setAnswerEvent
     * installs another listener.
     */
    @Override
    public void onAnswerFinish() {
    }

    @Override
    public void onAnswerResult(boolean result, String message, boolean interrupted) {
    }

    @Override
    public void onAnswerStart() {
    }

    @Override
    public void onAnswerTimeOut() {
    }

    /**
     * No helper is released or unregistered here; callers must use release for teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each face callback forwards to the host activity, which must be a BaseAiRecordActivity or
     * the cast throws. The null check drops events that arrive while the fragment is detached,
     * such as a delayed compare that fires after leaving the screen.
     */
    @Override
    public void onFaceCompareContent(String content) {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceCompareContent(content);
        }
    }

    @Override
    public void onFaceCompareError(EvsaVelResult evsaVelResult) {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceCompareError(evsaVelResult);
        }
    }

    @Override
    public void onFaceCompareLowScore() {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceCompareLowScore();
        }
    }

    @Override
    public void onFaceCompareResultTip(boolean passed, String message) {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceCompareResultTip(passed, message);
        }
    }

    @Override
    public void onFaceCompareTimeOut() {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceCompareTimeOut();
        }
    }

    @Override
    public void onFaceDetectContent(String content) {
        // Maps to addFaceDetectContent on the activity, not to a method with the same name.
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).addFaceDetectContent(content);
        }
    }

    @Override
    public void onFaceDetectError(EvsaVelResult evsaVelResult) {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceDetectError(evsaVelResult);
        }
    }

    @Override
    public void onFaceDetectInfo(String tip) {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceDetectInfo(tip);
        }
    }

    @Override
    public void onFaceDetectMaskTip() {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceDetectMaskTip();
        }
    }

    @Override
    public void onFaceDetectMoreThanDetectNum() {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceDetectMoreThanDetectNum();
        }
    }

    @Override
    public void onFaceDetectOutTip() {
        if (getActivity() != null) {
            ((BaseAiRecordActivity) getActivity()).onFaceDetectOutTip();
        }
    }

    @Override
    public void onRequestAnswerTimeOut() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup runs first, then the listeners are registered. This happens every time
        // the view is created, so any listener set earlier through setFaceDetectEvent,
        // setFaceCompareEvent or setAnswerEvent is overwritten.
        super.onViewCreated(view, savedInstanceState);

        FaceDetectUtil.getInstance().setEvent(this);
        FaceCompareUtil.getInstance().setEvent(this);
        AnswerUtil.getInstance().setEvent(this);
        SpeechAnswerUtil.getInstance().setEvent(this);
    }

    public void release() {
        // Releases all four helpers: compare, then detect, then answer, then speech answer.
        FaceCompareUtil.getInstance().release();
        FaceDetectUtil.getInstance().release();
        AnswerUtil.getInstance().release();
        SpeechAnswerUtil.getInstance().release();
    }

    public void requestAnswer(List<String> rightAnswerList, String evsaVelResult) {
        // The String named evsaVelResult is passed through untouched alongside the expected
        // answers.
        AnswerUtil.getInstance().requestAnswerVerify(rightAnswerList, evsaVelResult);
    }

    public void requestSpeechAnswer(String[][] rightAnswerArray, List<String> rightAnswerList, String evsaVelResult, boolean answerErrorInterrupt, int asrTime) {
        // The arguments mirror the fields of Speech (rightAnswerArray, answerErrorInterrupt,
        // asrTime) and are forwarded unchanged.
        SpeechAnswerUtil.getInstance().requestAnswerVerify(rightAnswerArray, rightAnswerList, evsaVelResult, answerErrorInterrupt, asrTime);
    }

    public void requestStartFaceCompare() {
        FaceCompareUtil.getInstance().requestStartFaceCompare();
    }

    public void requestStartFaceDetect() {
        FaceDetectUtil.getInstance().requestStartFaceDetect();
    }

    /**
     * Replaces this fragment as the AnswerUtil listener, so its own empty callbacks stop receiving
     * events.
     */
    public void setAnswerEvent(AnswerEventResult answerEventResult) {
        AnswerUtil.getInstance().setEvent(answerEventResult);
    }

    public void setAnswerWaitingTime(int time) {
        // Converts seconds to milliseconds: 5 becomes 5000L. The long literal keeps large values
        // from overflowing an int. Zero or a negative value leaves the previous waiting time in
        // place.
        if (time > 0) {
            AnswerUtil.getInstance().setAnswerWaitingTime(time * 1000L);
        }
    }

    public void setComparePassScore(double score) {
        FaceCompareUtil.getInstance().setComparePassScore(score);
    }

    public void setComparePhotos(List<Bitmap> bitmaps) {
        FaceCompareUtil.getInstance().setComparePhotos(bitmaps);
    }

    /**
     * Replaces the listener registered in onViewCreated, so the activity relay above stops for
     * compare events.
     */
    public void setFaceCompareEvent(FaceCompareUtil.FaceCompareEvent faceCompareEvent) {
        FaceCompareUtil.getInstance().setEvent(faceCompareEvent);
    }

    public void setFaceDetectEvent(FaceDetectUtil.FaceDetectEvent faceDetectEvent) {
        FaceDetectUtil.getInstance().setEvent(faceDetectEvent);
    }

    public void setLocal(boolean local) {
        FaceCompareUtil.getInstance().setLocal(local);
    }

    public void setLoopFaceCompareTime(int minute) {
        FaceCompareUtil.getInstance().setLoopFaceCompareTime(minute);
    }

    public void setLoopFaceDetectTime(int secondTime) {
        FaceDetectUtil.getInstance().setLoopFaceDetectTime(secondTime);
    }

    @Override
    public void setRobot(EvsaVelAIRobot evsaVelAIRobot) {
        // super must run first, because getRobot() is read back afterwards. Each helper then
        // receives whatever the base class now holds.
        super.setRobot(evsaVelAIRobot);
        FaceCompareUtil.getInstance().setEvsaVelAiRobot(getRobot());
        FaceDetectUtil.getInstance().setEvsaVelAiRobot(getRobot());
        AnswerUtil.getInstance().setEvsaVelAiRobot(getRobot());
        SpeechAnswerUtil.getInstance().setEvsaVelAiRobot(getRobot());
    }

    public void stopAnswer() {
        AnswerUtil.getInstance().stopAnswerVerify();
    }

    public void stopFaceCompare() {
        FaceCompareUtil.getInstance().stopFaceCompare();
    }

    public void stopFaceDetect() {
        FaceDetectUtil.getInstance().stopFaceDetect();
        // Overwrites any loop interval set earlier with -1, so restarting looped detection needs
        // another setLoopFaceDetectTime call.
        FaceDetectUtil.getInstance().setLoopFaceDetectTime(-1);
    }

    public void stopSpeechAnswerVerify() {
        SpeechAnswerUtil.getInstance().stopAnswerVerify();
    }

}
