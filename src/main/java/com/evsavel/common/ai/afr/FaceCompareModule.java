/*
 * Runs face-comparison tasks on an AI robot against one or two stored photos, then turns each
 * outcome into score text, pass/fail tips and error callbacks for a single listener. A request can
 * start directly, through reStart, or after a delay through the handler. requestStartFaceCompare
 * checks the business switch, the target count, robot liveness and the pause flag, then starts a
 * one- or two-photo task and keeps its id. The robot's onAIPrepare, onAIResult, onAIError and
 * onAIFinish callbacks act only on that id. They share isFaceCompare, onAIError, the failure
 * counter and analyzeStatus, and onAIFinish scores a zero result when nothing else was handled.
 */
package com.evsavel.common.ai.afr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.eventtrack.EventTrackManager;
import com.evsavel.aiselfrecordsdk.eventtrack.EventType;
import com.evsavel.aiselfrecordsdk.eventtrack.SegmentType;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.ai.AIAfrOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.record.recordtag.AnalyzeResultEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FaceCompareModule implements EvsaVelAIAFREvent {

    /**
     * Lazily created by getInstance and cleared by release; the constructor is public, so other
     * instances can also exist.
     */
    private static FaceCompareModule faceCompareModule;

    /**
     * Id of the task now running; every robot callback compares against it, and onAIFinish and
     * stop set it back to null so late callbacks for an old task are ignored.
     */
    private String faceCompareTaskId;
    private FaceCompareEvent event;

    /**
     * Pass thresholds: index 0 is the client threshold (single-photo mode and src1 score), index 1
     * the agent threshold; the list is also handed to the robot via setPassScore, so it must be
     * filled before a task starts.
     */
    private List<Integer> comparePassScores;

    /**
     * Only the first one or two bitmaps are ever sent; a list of three or more still starts a
     * two-photo task.
     */
    private List<Bitmap> comparePhotos;

    private int loopFaceCompareTime = 3 * 1000; /* 定时人脸比对时间点*/
    private final int timeOutTime = 5 * 1000;

    /**
     * The handler switches on the literal 0x0102, so this value and that case label must stay
     * equal or delayed requests are silently dropped.
     */
    private final int FACE_COMPARE = 0x0102;
    private final int TIME_OUT = 0x1023;

    private final String CLIENT_FACE_COMPARE_TITLE = "客户相似度:";

    private final String AGENT_FACE_COMPARE_TITLE = "客服相似度:";

    private final String ALL_FACE_COMPARE_TITLE = "客户和客服人脸比对都不通过：";

    /**
     * Grows by one for each failure reported as a tip; once it reaches a positive
     * compareNoPassMaxCount it stops growing and each later failure fires
     * onFaceCompareNoPassMaxCount instead.
     */
    private int compareNoPassCount = 0;//人脸检测未通过次数

    /**
     * 1 selects single-photo scoring and 2 selects client/agent scoring in faceCompareResult and
     * in the zero result built by onAIFinish; any other value scores nothing.
     */
    private int compareNum = 1; //人脸比对检测目标人数

    /**
     * Client threshold for two-photo scoring; overwritten from comparePassScores on each result
     * and kept between results.
     */
    private int cfScore = 60;

    /**
     * Agent threshold for two-photo scoring; only a two-entry pass-score list overwrites it,
     * otherwise it keeps its last value (60 at first).
     */
    private int csfScore = 60;

    /**
     * Example with 3: the first three failures each give a tip and raise the count to 3, and the
     * fourth and later failures fire onFaceCompareNoPassMaxCount.
     */
    private int compareNoPassMaxCount = -1; //人脸比对未通过最大次数,小于等于0表示不限制

    /**
     * Blocks new requests, and makes onAIResult stop the running task without scoring it.
     */
    private boolean mIsPause = false;

    private int comparePassScore = 60; //人脸比对合格分数

    /**
     * Set by onAIError for errCode 200008 and cleared by onAIPrepare; while set, faceCompareResult
     * reads only the errno field instead of scores.
     */
    private boolean onAIError = false;//人脸比对服务是否返回异常

    private EvsaVelAIRobot mEvsaVelAiRobot;

    /**
     * Read lazily by the single-photo task's AnalyzeResultEvent; reset to 0 when a task starts or
     * a successful result is scored, and set to 1 when faceCompareResult ends on a non-passing
     * outcome or the failure limit is hit.
     */
    private int analyzeStatus;

    public interface FaceCompareEvent {

        void onFaceCompareContent(String text);

        void onFaceCompareNoPassMaxCount();

        void onFaceCompareError(EvsaVelResult evsaVelResult);

        void onFaceCompareTimeOut();

        void onFaceCompareResultTip(boolean compareResult, String tip);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two shared instances.
     */
    public static synchronized FaceCompareModule getInstance() {
        if (faceCompareModule == null) {
            faceCompareModule = new FaceCompareModule();
        }
        return faceCompareModule;
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so the module must
     * be constructed on a thread that has one.
     */
    public FaceCompareModule() {
        mHandler = new FaceCompareHandler(this);
    }

    private FaceCompareHandler mHandler;

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * module alive; once the module is collected, messages are dropped.
     */
    public static class FaceCompareHandler extends Handler {
        private final WeakReference<FaceCompareModule> weakReferenceInstance;

        public FaceCompareHandler(FaceCompareModule instance) {
            this.weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FaceCompareModule faceCompareModule = weakReferenceInstance.get();
            if (faceCompareModule == null) {
                return;
            }
            // Only the delayed-request message is handled; any other what value is ignored.
            switch (msg.what) {
                case 0x0102:
                    faceCompareModule.requestStartFaceCompare(); //人脸比对
                    break;
            }

        }
    }

    public void setEvent(FaceCompareEvent event) {
        this.event = event;
    }

    public void setEvsaVelAiRobot(EvsaVelAIRobot mEvsaVelAiRobot) {
        this.mEvsaVelAiRobot = mEvsaVelAiRobot;
    }

    public boolean isEvsaVelRobotIsAlive() {
        if (mEvsaVelAiRobot == null) {
            return false;
        }
        return mEvsaVelAiRobot.isAlive();
    }

    /**
     * Returns without any callback when the switch is 0, the count is not positive, the module is
     * paused, or no photos are set; only a dead robot reports error 200008 to the listener.
     */
    public void requestStartFaceCompare() {
        int irisOpen = BusinessData.getInstance().getIsOpenFaceCompare();
        SDKLogUtils.log("人脸比对检测是否开启 isOpenFaceCompare:" + irisOpen);
        if (irisOpen == 0) {
            SDKLogUtils.log("人脸比对检测关闭");
            return;
        }
        if (compareNum <= 0) {
            SDKLogUtils.log("设置人脸比对人数小于等于0不开启");
            return;
        }
        if (!isEvsaVelRobotIsAlive() || mIsPause) {
            if (mIsPause) {
                SDKLogUtils.log("暂停人脸比对");
            } else {
                if (event != null) {
                    event.onFaceCompareError(new EvsaVelResult(200008));
                }
            }
            return;
        }
        // Cleared before starting so that onAIFinish can tell whether this task produced a result
        // or an error.
        isFaceCompare = false;

        LogUtils.e("comparePhotos", "" + comparePhotos);
        if (comparePhotos == null || comparePhotos.isEmpty()) {
            return;
        }
        LogUtils.e("comparePhotos", "" + comparePhotos.size());
        // With two or more photos the first two go to a two-photo task; with exactly one a
        // single-photo task is used; the new id replaces any previous one.
        if (comparePhotos.size() >= 2) {
            faceCompareTaskId = startTwoFaceCompare(comparePhotos.get(0), comparePhotos.get(1), this);
        } else if (comparePhotos.size() == 1) {
            faceCompareTaskId = startFaceCompare(comparePhotos.get(0), this);
        } else {
            return;
        }

    }

    /**
     * 创建人脸比对任务（单张照片）
     */
    public String startFaceCompare(Bitmap bitmap, EvsaVelAIAFREvent event) {
        // Returns null when the robot is gone, which leaves faceCompareTaskId null and makes later
        // callbacks match nothing.
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        AIAfrOpt afrOpt = new AIAfrOpt();
        AIAfrOpt.AfrTagOpt afrTagOpt = new AIAfrOpt.AfrTagOpt();
        afrTagOpt.setExpectedFaceNum(1);
        // The anonymous event reads the analyzeStatus field each time it is asked, so values
        // written later by faceCompareResult are what the robot sees.
        afrTagOpt.setEvent(new AnalyzeResultEvent() {

            @Override
            public int analyzeResult() {
                return analyzeStatus;
            }

            @Override
            public String replaceResult() {
                return null;
            }
        });
        afrTagOpt.setPassScore(comparePassScores);
        afrOpt.setImage1(bitmap);
        afrOpt.setMode(4);
        afrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        afrOpt.setTagOpt(afrTagOpt);
        // Reset before the task starts so that a stale 1 from an earlier failure is not reported
        // for the new task.
        analyzeStatus = 0;
        return mEvsaVelAiRobot.startFaceDetect(afrOpt, 0, event);
    }

    /**
     * 创建人脸比对任务（两张照片）
     */
    public String startTwoFaceCompare(Bitmap bitmapFirst, Bitmap bitmapSecond, EvsaVelAIAFREvent event) {
        // Unlike the single-photo task, no AnalyzeResultEvent is attached, so analyzeStatus is not
        // reported for two-photo tasks.
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        AIAfrOpt afrOpt = new AIAfrOpt();
        AIAfrOpt.AfrTagOpt afrTagOpt = new AIAfrOpt.AfrTagOpt();
        afrTagOpt.setExpectedFaceNum(2);
        afrTagOpt.setPassScore(comparePassScores);
        afrOpt.setImage1(bitmapFirst);
        afrOpt.setImage2(bitmapSecond);
        afrOpt.setMode(8);
        afrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        afrOpt.setTagOpt(afrTagOpt);
        return mEvsaVelAiRobot.startFaceDetect(afrOpt, 0, event);
    }

    /**
     * True once a result, a pause stop or a non-200008 error has been handled for the current
     * task; onAIFinish uses false to build a zero-score result.
     */
    private boolean isFaceCompare = false;


    @Override
    public void onAIPrepare(String taskId) {
        // Resets both flags at task start so that state from a previous task cannot leak into this
        // one.
        if (taskId.equals(faceCompareTaskId)) {
            EventTrackManager.getInstance().addNewEventTracData("人脸对比", "onAIPrepare", "", taskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
            SDKLogUtils.log("人脸比对开始", "任务ID " + taskId);
            isFaceCompare = false;
            onAIError = false;
        }
    }

    @Override
    public void onAIFinish(String taskId) {
        if (taskId.equals(faceCompareTaskId)) {
            EventTrackManager.getInstance().addNewEventTracData("人脸对比", "onAIResult", "", taskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
            /*如果结果没有回调，那么说明比对失败*/
            if (!isFaceCompare) {
                String faceCompareResult;
                if (compareNum == 2) {
                    faceCompareResult = "{\"errno\":0,\"facenum\":1,\"locations\":[],\"src1_score\":0.0,\"src2_score\":0.0}";
                } else {
                    faceCompareResult = "{\"errno\":0,\"facenum\":1,\"locations\":[],\"score\":0}";
                }
                faceCompareResult(taskId, new JSONObject(faceCompareResult));
            }
            SDKLogUtils.log("人脸比对结束", "任务ID" + taskId);
            // Clearing the id here makes any callback arriving after finish for this task a no-op.
            isFaceCompare = false;
            faceCompareTaskId = null;
        }

    }

    /**
     * 人脸比对结果
     */
    @Override
    public void onAIResult(String taskId, JSONObject jsonObject) {
        if (taskId.equals(faceCompareTaskId)) {

            EventTrackManager.getInstance().addNewEventTracData("人脸对比结果", "onAIResult", jsonObject.toString(), taskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);

            // Marks the task handled so onAIFinish does not build a zero result, then stops it
            // without scoring or counting a failure.
            if (mIsPause) {
                isFaceCompare = true;
                stopFaceCompare(taskId);
                SDKLogUtils.log("暂停人脸比对");
                return;
            }

            // Scored before the task is stopped; stopFaceCompare does nothing if the robot is no
            // longer alive.
            faceCompareResult(taskId, jsonObject);
            stopFaceCompare(taskId);
        }
    }

    public void faceCompareResult(String taskId, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        SDKLogUtils.log("人脸比对结果", "任务ID " + taskId);
        SDKLogUtils.log("人脸比对结果", "结果内容 " + jsonObject.toString());
        SDKLogUtils.log("人脸比对AI异常标志", "onAIError：" + onAIError);
        // Error mode: results without errno are ignored, and isFaceCompare is left untouched in
        // that case.
        if (onAIError) {
            //人脸检测框架返回异常情况反馈结果信息
            if (!jsonObject.has("errno")) {
                return;
            }
            isFaceCompare = true;
            int error = jsonObject.optInt("errno");
            SDKLogUtils.log("人脸比对错误码处理", "errno：" + error);
            // errno 10, 11, 12 and 15 produce the tip that the video was not recorded by the
            // person and set analyzeStatus to 1; any other errno reports a generic failure and
            // returns before analyzeStatus changes.
            switch (error) {
                case 10:
                case 11:
                case 12:
                case 15:
                    if (event != null) {
                        event.onFaceCompareResultTip(false, "视频非本人录制");
                    }
                    break;
                default:
                    if (event != null) {
                        EvsaVelResult evsaVelResult = new EvsaVelResult();
                        evsaVelResult.errMsg = "系统人脸对比请求失败";
                        event.onFaceCompareError(evsaVelResult);
                    }
                    return;
            }
        } else {
            isFaceCompare = true;
            analyzeStatus = 0;
            //人脸检测成功返回
            switch (compareNum) {
                case 1:
                    // The cast truncates, so 59.9 becomes 59 and fails a threshold of 60; a
                    // missing score counts as 0.
                    int score = (int) jsonObject.optDouble("score", 0);
                    SDKLogUtils.log("faceCompare score " + score + " passScore " + comparePassScores.get(0));
                    if (event == null) {
                        return;
                    }
                    String scoreTestContent;
                    // A pass sends green text and a passing tip, then returns, leaving
                    // analyzeStatus at 0.
                    if (score >= comparePassScores.get(0)) {
                        scoreTestContent = "<font color='#008000'>" + CLIENT_FACE_COMPARE_TITLE + score + ";" + "</font>";
                        SDKLogUtils.log("人脸比对通过", "任务ID " + taskId);
                        event.onFaceCompareContent(scoreTestContent);
                        EventTrackManager.getInstance().addNewEventTracData("人脸对比通过", "", "", taskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
                        event.onFaceCompareResultTip(true, "人脸比对通过");
                        return;
                    } else {
                        scoreTestContent = "<font color='#FF0000'>" + CLIENT_FACE_COMPARE_TITLE + score + ";" + "</font>";
                        event.onFaceCompareContent(scoreTestContent);

                        // A limit of zero or less never trips, so every failure is counted and
                        // tipped.
                        if (compareNoPassCount >= compareNoPassMaxCount && compareNoPassMaxCount > 0) {
                            if (event != null) {
                                event.onFaceCompareNoPassMaxCount();
                            }
                        } else {
                            compareNoPassCount++;

                            EventTrackManager.getInstance().addNewEventTracData("人脸对比不通过", "", "", taskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
                            SDKLogUtils.log("人脸比对不通过", "任务ID " + taskId);
                            event.onFaceCompareResultTip(false, "客户人脸比对不通过,相似度太低，请确认是否是本人!");
                        }
                    }
                    break;
                case 2:
                    double csScore = jsonObject.optDouble("src1_score");
                    double ccsScore = jsonObject.optDouble("src2_score");
                    // A one-entry list sets only the client threshold, so with [70] the client
                    // needs 70 while the agent still needs its last value, 60 at first.
                    if (comparePassScores.size() == 1) {
                        cfScore = comparePassScores.get(0);
                    }
                    if (comparePassScores.size() == 2) {
                        cfScore = comparePassScores.get(0);
                        csfScore = comparePassScores.get(1);
                    }
                    String clientScoreTestContent;
                    String agentScoreTestContent;
                    // Doubles are compared with the int thresholds directly, so 59.5 fails 60; the
                    // text for a failing score drops the trailing ";".
                    if (csScore >= cfScore) {
                        clientScoreTestContent = "<font color='#008000'>" + CLIENT_FACE_COMPARE_TITLE + csScore + ";" + "</font>";
                    } else {
                        clientScoreTestContent = "<font color='#FF0000'>" + CLIENT_FACE_COMPARE_TITLE + csScore + "</font>";
                    }
                    if (ccsScore >= csfScore) {
                        agentScoreTestContent = "<font color='#008000'>" + AGENT_FACE_COMPARE_TITLE + ccsScore + ";" + "</font>";
                    } else {
                        agentScoreTestContent = "<font color='#FF0000'>" + AGENT_FACE_COMPARE_TITLE + ccsScore + "</font>";
                    }

                    // Both failing is checked first so that one combined tip is given rather than
                    // two; if both pass, the method returns with no content callback and
                    // analyzeStatus stays 0.
                    if (csScore < cfScore && ccsScore < csfScore) {
                        allFaceCompareFail(clientScoreTestContent, agentScoreTestContent);
                        SDKLogUtils.log("人脸比对不通过", "任务ID " + taskId);
                    } else if (csScore < cfScore) {
                        clientFaceCompareFail(clientScoreTestContent, agentScoreTestContent);
                        SDKLogUtils.log("人脸比对不通过", "任务ID " + taskId);
                    } else if (ccsScore < csfScore) {
                        agentFaceCompareFail(clientScoreTestContent, agentScoreTestContent);
                        SDKLogUtils.log("人脸比对不通过", "任务ID " + taskId);
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
        }

        // Reached only after a non-passing outcome or an errno in the tip group.
        analyzeStatus = 1;
    }

    /**
     * Shows both scores and applies the shared limit rule; with no listener, nothing is shown and
     * the counter does not change.
     */
    private void allFaceCompareFail(String clientScoreTestContent, String agentScoreTestContent) {
        if (event != null) {
            event.onFaceCompareContent(clientScoreTestContent + " " + agentScoreTestContent);
            if (compareNoPassCount >= compareNoPassMaxCount && compareNoPassMaxCount > 0) {
                if (event != null) {
                    event.onFaceCompareNoPassMaxCount();
                }
                analyzeStatus = 1;
            } else {
                compareNoPassCount++;
                event.onFaceCompareResultTip(false, "客户和客服人脸比对都不通过,相似度太低，请确认是否是本人!");
            }
        }
    }

    /**
     * Same limit and counter rule as allFaceCompareFail, with the agent-only tip.
     */
    private void agentFaceCompareFail(String clientScoreTestContent, String agentScoreTestContent) {
        if (event != null) {
            event.onFaceCompareContent(clientScoreTestContent + " " + agentScoreTestContent);
            if (compareNoPassCount >= compareNoPassMaxCount && compareNoPassMaxCount > 0) {
                if (event != null) {
                    event.onFaceCompareNoPassMaxCount();
                }
                analyzeStatus = 1;
            } else {
                compareNoPassCount++;
                event.onFaceCompareResultTip(false, "客服人脸比对不通过,相似度太低，请确认是否是本人!");
            }
        }
    }

    /**
     * Same limit and counter rule as allFaceCompareFail, with the client-only tip.
     */
    private void clientFaceCompareFail(String clientScoreTestContent, String agentScoreTestContent) {
        if (event != null) {
            event.onFaceCompareContent(clientScoreTestContent + " " + agentScoreTestContent);
            if (compareNoPassCount >= compareNoPassMaxCount && compareNoPassMaxCount > 0) {
                if (event != null) {
                    event.onFaceCompareNoPassMaxCount();
                }
                analyzeStatus = 1;
            } else {
                compareNoPassCount++;
                event.onFaceCompareResultTip(false, "客户人脸比对不通过,相似度太低，请确认是否是本人!");
            }
        }
    }

    @Override
    public void onAIError(String taskId, EvsaVelResult result) {

        if (taskId.equals(faceCompareTaskId)) {
            if (result == null) {
                return;
            }
            // For 200008 only the flag is set and isFaceCompare stays false, so onAIFinish later
            // builds a result that faceCompareResult routes through the errno branch.
            if (result.errCode == 200008) {
                onAIError = true;
                return;
            }
            isFaceCompare = true;

            // Errors count toward the same failure limit as low scores.
            if (compareNoPassCount >= compareNoPassMaxCount && compareNoPassMaxCount > 0) {
                if (event != null) {
                    event.onFaceCompareNoPassMaxCount();
                }
                analyzeStatus = 1;
            } else {
                // The counter grows even when no listener is set, before the null check returns.
                compareNoPassCount++;
                if (event == null)
                    return;
                // 200009 is reported as a timeout; every other code is passed through to
                // onFaceCompareError unchanged.
                if (result.errCode == 200009) {
                    EventTrackManager.getInstance().addNewEventTracData("人脸对比请求超时", "onAIError", "errCode:" + result.errCode + ",errMsg:" + result.errMsg, taskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
                    SDKLogUtils.log("人脸比对请求超时", " taskId:" + taskId + " errMsg:" + result.errMsg);
                    event.onFaceCompareTimeOut();
                } else {
                    EventTrackManager.getInstance().addNewEventTracData("人脸对比请求失败", "onAIError", "errCode:" + result.errCode + ",errMsg:" + result.errMsg, taskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
                    SDKLogUtils.log("人脸比对请求错误", " taskId:" + taskId + " errMsg:" + result.errMsg);
                    event.onFaceCompareError(result);
                }
            }
        }
    }

    /**
     * 停止人脸比对
     */
    public void stopFaceCompare(String taskId) {
        // Stops the given task id rather than the stored one, so onAIResult can stop the task it
        // is handling.
        if (!isEvsaVelRobotIsAlive()) {
            return;
        }
        mEvsaVelAiRobot.stopFaceDetect(taskId);
    }

    /**
     * 延时请求启动人脸比对
     */
    public void delayedRequestFaceCompare(int time) {
        if (mHandler != null) {
            // Each call queues its own message, so repeated calls start repeated requests unless
            // stop or release removes them.
            mHandler.sendEmptyMessageDelayed(FACE_COMPARE, time * 1L);
        }
    }

    /**
     * Drops all pending messages and the listener and clears the singleton, so the next
     * getInstance builds a fresh module with default counters and thresholds.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        event = null;
        faceCompareModule = null;
    }

    /**
     * Stops the running task and cancels pending delayed requests; the pause flag and failure
     * counter are left unchanged.
     */
    public void stop() {
        stopFaceCompare(); //停止人脸比对
        faceCompareTaskId = null;
        if (mHandler != null) {
            mHandler.removeMessages(FACE_COMPARE);
        }
    }

    /**
     * 暂停人脸比对
     */
    public void pause() {
        // A task already running keeps going; its result is then stopped unscored in onAIResult.
        mIsPause = true;
    }

    /**
     * 重新启动人脸比对
     */
    public void reStart() {
        // Does not clear the pause flag, so resume must be called first or the request returns at
        // once.
        requestStartFaceCompare();
    }

    /**
     * Only clears the flag; no request is scheduled, so reStart or delayedRequestFaceCompare must
     * follow.
     */
    public void resume() {
        mIsPause = false;
    }

    /**
     * 停止人脸比对
     */
    public void stopFaceCompare() {
        // Does nothing while no task id is stored, for example after onAIFinish or stop.
        if (!isEvsaVelRobotIsAlive()) {
            return;
        }
        if (faceCompareTaskId != null) {
            mEvsaVelAiRobot.stopFaceDetect(faceCompareTaskId);
        }
    }

    public void setLoopFaceCompareTime(int loopFaceCompareTime) {
        this.loopFaceCompareTime = loopFaceCompareTime;
    }

    public void setCompareNoPassMaxCount(int compareNoPassMaxCount) {
        this.compareNoPassMaxCount = compareNoPassMaxCount;
    }

    /**
     * Fills the list with the same value twice so that client and agent thresholds match; if the
     * list came from setComparePassScores, that caller's list is cleared and refilled.
     */
    public void setComparePassScore(int comparePassScore) {
        this.comparePassScore = comparePassScore;
        if (comparePassScores == null) {
            comparePassScores = new ArrayList<>();
        } else {
            comparePassScores.clear();
        }
        comparePassScores.add(comparePassScore);
        comparePassScores.add(comparePassScore);
    }

    public void setCompareNum(int compareNum) {
        this.compareNum = compareNum;
    }

    /**
     * Kept by reference, so later changes by the caller or by setComparePassScore affect both
     * sides.
     */
    public void setComparePassScores(List<Integer> comparePassScores) {
        this.comparePassScores = comparePassScores;
    }

    public List<Integer> getComparePassScores() {
        return comparePassScores;
    }

    public void setComparePhotos(List<Bitmap> comparePhotos) {
        this.comparePhotos = comparePhotos;
    }

    public List<Bitmap> getComparePhotos() {
        return comparePhotos;
    }

}
