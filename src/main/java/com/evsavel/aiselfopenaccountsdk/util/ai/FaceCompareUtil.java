/*
 * Runs a single-photo face comparison on an AI robot and turns its callbacks into pass, low-score,
 * fail, error and timeout notices for one listener. A start, either direct or posted through the
 * handler after a delay, launches a task for the first stored photo, keeps its id and arms a
 * timeout. The robot's prepare, result, error and finish callbacks are matched against that id:
 * prepare resets the flags, a result or error cancels the timeout and gives a verdict, and finish
 * makes a zero-score verdict if none came. The grading also sets analyzeStatus, which the robot
 * reads back through the tag event, and release tears down the handler and the shared instance.
 */
package com.evsavel.aiselfopenaccountsdk.util.ai;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.QualityItemUtil;
import com.soltetra.evsavel.ai.AIAfrOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIDefine;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.record.recordtag.AnalyzeResultEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸比对
 **/
public class FaceCompareUtil implements EvsaVelAIAFREvent {
    /**
     * These codes select what the handler does, but its switch uses the literal values 0x102 and
     * 0x1023, so changing a constant here also means changing the case labels.
     */
    private final int FACE_COMPARE = 0x102;
    private final int TIME_OUT = 0x1023;
    private final String CLIENT_FACE_COMPARE_TITLE = "客户相似度：";
    private final String AGENT_FACE_COMPARE_TITLE = "客服相似度：";
    private final String ALL_FACE_COMPARE_TITLE = "客户和客服人脸比对都不通过：";

    private static FaceCompareUtil faceCompareUtil;

    private EvsaVelAIRobot evsaVelAiRobot;
    private String faceCompareTaskId;
    private int loopFaceCompareTime = 3000;
    /**
     * Milliseconds from a start to onTimeOut unless a result or a matching error removes the
     * message first.
     */
    private int timeOutTime = 13000;
    /**
     * Set once the current task has a verdict, from a graded result or an error; onAIFinish checks
     * it to decide whether to make a zero-score result.
     */
    private boolean isFaceCompare;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
     * first getInstance call must run on a thread that has one.
     */
    private FaceCompareHandler mHandler = new FaceCompareHandler(this);
    private FaceCompareEvent event;
    private List<Bitmap> comparePhotos;
    /**
     * Left at 0 when a result passes or only scores low, and set to 1 after a failure tip; the tag
     * event in startFaceCompare returns this value.
     */
    private int analyzeStatus;
    /**
     * Chooses where thresholds come from: the business config scaled by 100 when true, the quality
     * item "CF" when false.
     */
    private boolean local;
    private double comparePassScore;
    /**
     * Only set on the local path; on the other path it keeps its last value, which is 0.0 on a
     * fresh instance.
     */
    private double compareNoPassScore;

    /**
     * Lazily created shared instance; release clears it, so the next call builds a new one with
     * default fields and no listener or robot.
     */
    public static synchronized FaceCompareUtil getInstance() {
        if (faceCompareUtil == null) {
            faceCompareUtil = new FaceCompareUtil();
        }
        return faceCompareUtil;
    }

    /**
     * Listener for grading output: display text, a pass/fail tip, a low-score warning, a timeout
     * and a request error.
     */
    public interface FaceCompareEvent {
        void onFaceCompareContent(String content);

        void onFaceCompareResultTip(boolean passed, String tip);

        void onFaceCompareLowScore();

        void onFaceCompareTimeOut();

        void onFaceCompareError(EvsaVelResult evsaVelResult);
    }

    public void setComparePhotos(List<Bitmap> comparePhotos) {
        this.comparePhotos = comparePhotos;
    }

    public void setEvent(FaceCompareEvent event) {
        this.event = event;
    }

    public void setEvsaVelAiRobot(EvsaVelAIRobot evsaVelAiRobot) {
        this.evsaVelAiRobot = evsaVelAiRobot;
    }

    /**
     * Sticky per task: set by any result whose errno is not 0 and cleared only in onAIPrepare, so
     * once set, later results for the same task are also handled as errors.
     */
    private boolean onAIError = false;
    /**
     * Grades one robot result; the shape it expects depends on the compare count: "score" for one
     * person, "src1_score" and "src2_score" for two.
     */
    public void faceCompareResult(String taskId, JSONObject result) {

        SDKLogUtils.log("人脸比对AI异常标志", "onAIError：" + onAIError);
        //判断 "errno" key中存放的值是否为 0
        Log.e("test", "faceCompareResult:" + result);
        // Marked before grading so onAIFinish will not add a second, zero-score verdict for this
        // task.
        this.isFaceCompare = true;
        // A missing errno is read as -1, so a result without it counts as an error.
        if(result.optInt("errno", -1)!= 0 ){
            onAIError = true;
        }
        Log.e("test", "faceCompareResult onAIError1111:" +onAIError );
        if(onAIError){
            // With errno 10, 11, 12 or 15 the listener gets the not-self tip; any other errno,
            // including 0 when the flag is left over from an earlier result, gives the
            // request-failed error; with no errno key nothing is reported.
            if(result.has("errno")){
                int errno = result.optInt("errno");
                SDKLogUtils.log("人脸比对错误码处理", "errno：" + errno);
                if(errno == 10 || errno == 11 || errno == 12 || errno == 15 ){
                    if (event != null) {
                        event.onFaceCompareResultTip(false,"视频非本人录制");
                    }
                }else{
                    if (event != null) {
                        EvsaVelResult evsaVelResult = new EvsaVelResult();
                        evsaVelResult.errMsg = "系统人脸对比请求失败";
                        event.onFaceCompareError(evsaVelResult);
                    }
                }

            }
        } else {
            analyzeStatus = 0;
            int compareNum = QualityItemUtil.getInstance().getCompareNum();
            if (compareNum == 1) {
                double score = result.optDouble("score");
                if (event == null) {
                    return;
                }
                event.onFaceCompareContent(CLIENT_FACE_COMPARE_TITLE + score);
                if (local) {
                    // Example: a configured pass score of 0.8 becomes 80; a value of 0 or below
                    // falls back to 50, and the no-pass score to 30 in the same way.
                    comparePassScore = BusinessData.getInstance().getComparePassScore() > 0 ? BusinessData.getInstance().getComparePassScore() * 100 : 50;
                    compareNoPassScore = BusinessData.getInstance().getCompareNoPassScore() > 0 ? BusinessData.getInstance().getCompareNoPassScore() * 100 : 30;
                    SDKLogUtils.log("人脸比对开始", "通过分：" + comparePassScore);
                    SDKLogUtils.log("人脸比对开始", "不通过分：" + compareNoPassScore);
                } else {
                    // Only the pass threshold is replaced here, so the no-pass bound is whatever
                    // the last local grading left, 0.0 on a fresh instance.
                    comparePassScore = QualityItemUtil.getInstance().getItemPassScore("CF");
                }
                BigDecimal noPassScore = new BigDecimal(compareNoPassScore);
                BigDecimal passScore = new BigDecimal(comparePassScore);
                BigDecimal scoreDecimal = new BigDecimal(score);
                // Three bands with the local defaults 30 and 50: a score of 25 gives the not-self
                // tip and sets analyzeStatus to 1, 40 or exactly 50 gives onFaceCompareLowScore,
                // and 70 gives no callback; both middle and top bands return with analyzeStatus
                // still 0.
                if (scoreDecimal.compareTo(noPassScore) >= 0) {
                    if (scoreDecimal.compareTo(passScore) <= 0) {
                        if (event != null) {
                            event.onFaceCompareLowScore();
                        }
                    }
                    return;
                } else {
                    if (event != null) {
                        event.onFaceCompareResultTip(false, "视频非本人录制");
                    }
                }
            } else if (compareNum == 2) {
                // Each score at or above its item's pass score ("CF" for the client, "CSF" for the
                // agent) is wrapped in a green font tag; a failing client text keeps its trailing
                // ";" but a failing agent text has none.
                double source1Score = result.optDouble("src1_score");
                double source2Score = result.optDouble("src2_score");
                String source1Content;
                if (source1Score >= QualityItemUtil.getInstance().getItemPassScore("CF")) {
                    source1Content = "<font color='#008000'>" + CLIENT_FACE_COMPARE_TITLE
                            + source1Score + ";</font>";
                } else {
                    source1Content = CLIENT_FACE_COMPARE_TITLE + source1Score + ";";
                }

                String source2Content;
                if (source2Score >= QualityItemUtil.getInstance().getItemPassScore("CSF")) {
                    source2Content = "<font color='#008000'>" + AGENT_FACE_COMPARE_TITLE
                            + source2Score + ";</font>";
                } else {
                    source2Content = AGENT_FACE_COMPARE_TITLE + source2Score;
                }

                // Order matters: both failing is checked first, so the single-side messages only
                // appear when the other side passed; both passing returns with analyzeStatus 0 and
                // no callback.
                if (source1Score < QualityItemUtil.getInstance().getItemPassScore("CF")
                        && source2Score < QualityItemUtil.getInstance().getItemPassScore("CSF")) {
                    allFaceCompareFail(source1Content, source2Content);
                } else if (source1Score < QualityItemUtil.getInstance().getItemPassScore("CF")) {
                    clientFaceCompareFail(source1Content, source2Content);
                } else if (source2Score < QualityItemUtil.getInstance().getItemPassScore("CSF")) {
                    agentFaceCompareFail(source1Content, source2Content);
                } else {
                    return;
                }
            } else {
                // Compare counts other than 1 and 2 give no callback and leave analyzeStatus at 0.
                return;
            }
            // Reached only after a failure tip has been sent, marking the analysis as failed for
            // the tag event.
            analyzeStatus = 1;
        }
    }

    /**
     * This and the two helpers below send the combined text of both scores, joined by a space,
     * then a failure tip naming which side failed.
     */
    private void clientFaceCompareFail(String source1Content, String source2Content) {
        if (event != null) {
            event.onFaceCompareContent(source1Content + " " + source2Content);
            event.onFaceCompareResultTip(false, "客户人脸比对不通过,相似度太低，请确认是否是本人!");
        }
    }

    private void agentFaceCompareFail(String source1Content, String source2Content) {
        if (event != null) {
            event.onFaceCompareContent(source1Content + " " + source2Content);
            event.onFaceCompareResultTip(false, "客服人脸比对不通过,相似度太低，请确认是否是本人!");
        }
    }

    private void allFaceCompareFail(String source1Content, String source2Content) {
        if (event != null) {
            event.onFaceCompareContent(source1Content + " " + source2Content);
            event.onFaceCompareResultTip(false, "客户和客服人脸比对都不通过,相似度太低，请确认是否是本人!");
        }
    }

    public List<Bitmap> getComparePhotos() {
        return comparePhotos;
    }

    /**
     * Every robot call in this class goes through this check, so with no robot set, or one no
     * longer alive, starts return null and stops do nothing.
     */
    public boolean isEvsaVelRobotIsAlive() {
        if (evsaVelAiRobot == null) {
            return false;
        }
        return evsaVelAiRobot.isAlive();
    }

    /**
     * Errors for other task ids are ignored; for this task the timeout is cancelled first, and
     * error code 200008 gets no callback and leaves isFaceCompare false, so a later onAIFinish
     * still grades a zero score.
     */
    @Override
    public void onAIError(String taskID, EvsaVelResult info) {
        //判断任务ID是否对应
        if (taskID.equals(faceCompareTaskId)) {
            Log.e("test", "faceCompareResult onAIError:"+ info.errCode );
            SDKLogUtils.log("人脸比对错误", " taskId:" + taskID + " errMsg:" + info.errMsg + " errCode:" + info.errCode);
            removeTimeOutMessage();
            if(info.errCode != 200008){
                // The error is the verdict for this task, so onAIFinish builds no zero-score one.
                isFaceCompare = true;
                if (event != null) {
                    EvsaVelResult evsaVelResult = new EvsaVelResult();
                    evsaVelResult.errMsg = "系统人脸对比请求失败";
                    event.onFaceCompareError(evsaVelResult);
                }
            }
        }
    }


    /**
     * Resets both flags when the stored task begins, so a sticky error or verdict from the
     * previous task cannot affect it.
     */
    @Override
    public void onAIPrepare(String taskID) {
        //判断任务ID是否对应
        if (taskID.equals(faceCompareTaskId)) {
            SDKLogUtils.log("人脸比对开始", "任务ID：" + taskID);
            onAIError = false;
            isFaceCompare = false;
        }
    }

    /**
     * The timeout is removed before grading so onTimeOut cannot fire after a verdict, then the
     * task is stopped by the id it arrived with.
     */
    @Override
    public void onAIResult(String taskID, JSONObject result) {
        if (taskID.equals(faceCompareTaskId)) {
            SDKLogUtils.log("人脸比对结果", "任务ID：" + taskID);
            SDKLogUtils.log("人脸比对结果", "结果内容：" + result.toString());
            Log.e("test", "result:" + result.toString());
            removeTimeOutMessage();
            faceCompareResult(taskID, result);
            stopFaceCompare(taskID);
        }
    }

    /**
     * When the task ends without a verdict, a zero-score result in the format for the current
     * compare count is graded; with one person and the defaults this gives the not-self tip, since
     * 0 is below 30. Clearing the id afterwards makes later callbacks for it ignored.
     */
    @Override
    public void onAIFinish(String taskID) {
        //判断任务ID是否对应
        if (taskID.equals(faceCompareTaskId)) {
            if (!isFaceCompare) {
                String content;
                Log.e("test", "onAIFinish isFaceCompare:" + isFaceCompare);
                int compareNum = QualityItemUtil.getInstance().getCompareNum();
                if (compareNum == 2) {
                    content = "{\"errno\":0,\"facenum\":1,\"locations\":[],\"src1_score\":0.0,\"src2_score\":0.0}";
                } else {
                    content = "{\"errno\":0,\"facenum\":1,\"locations\":[],\"score\":0}";
                }
                faceCompareResult(taskID, new JSONObject(content));
            }
            SDKLogUtils.log("人脸比对结束", "任务ID" + taskID);
            isFaceCompare = false;
            faceCompareTaskId = null;
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message, including any delayed start
     * and the timeout; clearing the shared instance makes the next getInstance start fresh.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeMessages(FACE_COMPARE);
            mHandler.removeMessages(TIME_OUT);
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        event = null;
        faceCompareUtil = null;
    }

    /**
     * Posts FACE_COMPARE after the given number of milliseconds; the handler answers it with
     * requestStartFaceCompare.
     */
    public void delayedRequestFaceCompare(int loopFaceCompareTime) {
        mHandler.sendEmptyMessageDelayed(FACE_COMPARE, loopFaceCompareTime);
    }

    /**
     * Only the first photo is compared, and a null or empty list returns without arming a timeout.
     * When the robot is not alive the stored id becomes null, but the timeout is still armed, so
     * the listener later gets onFaceCompareTimeOut.
     */
    public void requestStartFaceCompare() {
        LogUtils.e("comparePhotos", comparePhotos + "");
        if (comparePhotos == null || comparePhotos.isEmpty()) {
            return;
        }
        LogUtils.e("comparePhotos", comparePhotos.size() + "");
        faceCompareTaskId = startFaceCompare(comparePhotos.get(0), this);
        sendTimeOutMessage();
    }

    private void sendTimeOutMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT, timeOutTime);
        }
    }

    private void removeTimeOutMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(TIME_OUT);
        }
    }

    /**
     * Notifies the listener, stops the task under the stored id, then clears the id so late
     * callbacks for that task are ignored.
     */
    private void onTimeOut() {
        SDKLogUtils.log("人脸比对超时处理");
        if (event != null) {
            event.onFaceCompareTimeOut();
        }
        stopFaceCompare();
        faceCompareTaskId = null;
    }

    public void setLoopFaceCompareTime(int loopFaceCompareTime) {
        this.loopFaceCompareTime = loopFaceCompareTime;
    }

    /**
     * Asks for one expected face and a single pass score; on the local path the double is cast to
     * int, so 80.5 becomes 80, and before the first local grading it is 0.0 unless
     * setComparePassScore was called.
     */
    public String startFaceCompare(Bitmap bitmap1, EvsaVelAIAFREvent evsaVelAIAFREvent) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        Log.e("test", "startFaceCompare:");
        AIAfrOpt aiAfrOpt = new AIAfrOpt();
        AIAfrOpt.AfrTagOpt afrTagOpt = new AIAfrOpt.AfrTagOpt();

        afrTagOpt.setExpectedFaceNum(1);

        // The robot calls analyzeResult when it needs it, so it returns whatever analyzeStatus
        // holds at that moment, not the value at start.
        afrTagOpt.setEvent(new AnalyzeResultEvent() {
            @Override
            public String replaceResult() {
                return null;
            }

            @Override
            public int analyzeResult() {
                return analyzeStatus;
            }
        });

        ArrayList<Integer> passScores = new ArrayList<>();
        int score;
        if (local) {
            score = (int) comparePassScore;
        } else {
            score = QualityItemUtil.getInstance().getItemPassScore("CF");
        }
        passScores.add(score);
        afrTagOpt.setPassScore(passScores);

        aiAfrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        aiAfrOpt.setImage1(bitmap1);
        aiAfrOpt.setMode(EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACECOMPARE);
        aiAfrOpt.setTagOpt(afrTagOpt);

        // The returned id is what requestStartFaceCompare stores and what every callback is
        // matched against.
        return evsaVelAiRobot.startFaceDetect(aiAfrOpt, 0, evsaVelAIAFREvent);
    }

    /**
     * Two-person variant: on the local path both faces share the same pass score, otherwise the
     * client uses "CF" and the agent "CSF".
     */
    public String startTwoFaceCompare(Bitmap bitmap1, Bitmap bitmap2, EvsaVelAIAFREvent evsaVelAIAFREvent) {
        if (!isEvsaVelRobotIsAlive()) {
            return null;
        }
        AIAfrOpt aiAfrOpt = new AIAfrOpt();
        AIAfrOpt.AfrTagOpt afrTagOpt = new AIAfrOpt.AfrTagOpt();

        afrTagOpt.setExpectedFaceNum(2);

        ArrayList<Integer> passScores = new ArrayList<>();
        int score1;
        int score2;
        if (local) {
            score1 = (int) comparePassScore;
        } else {
            score1 = QualityItemUtil.getInstance().getItemPassScore("CF");
        }
        passScores.add(score1);

        if (local) {
            score2 = (int) comparePassScore;
        } else {
            score2 = QualityItemUtil.getInstance().getItemPassScore("CSF");
        }
        passScores.add(score2);
        afrTagOpt.setPassScore(passScores);

        aiAfrOpt.setImage1(bitmap1);
        aiAfrOpt.setImage2(bitmap2);
        aiAfrOpt.setMode(EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMTWOPERSONCOMPARE);
        aiAfrOpt.setTagOpt(afrTagOpt);
        aiAfrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);

        return evsaVelAiRobot.startFaceDetect(aiAfrOpt, 0 , evsaVelAIAFREvent);
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Stops the task under the stored id; does nothing when no task id is stored.
     */
    public void stopFaceCompare() {
        if (isEvsaVelRobotIsAlive()) {
            if (faceCompareTaskId != null) {
                evsaVelAiRobot.stopFaceDetect(faceCompareTaskId);
            }
        }
    }

    /**
     * On the local path this value is replaced by the config-derived one at the next grading.
     */
    public void setComparePassScore(double score) {
        this.comparePassScore = score;
    }

    /**
     * Stops the given task id without checking it against the stored one.
     */
    public void stopFaceCompare(String taskID) {
        if (isEvsaVelRobotIsAlive()) {
            evsaVelAiRobot.stopFaceDetect(taskID);
        }
    }

    /**
     * Static with a weak reference so pending delayed messages do not keep the util alive; a
     * message arriving after the instance is collected is dropped.
     */
    public static class FaceCompareHandler extends Handler {

        private WeakReference<FaceCompareUtil> weakReferenceInstance;

        public FaceCompareHandler(FaceCompareUtil instance) {
            weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FaceCompareUtil faceCompareUtil = weakReferenceInstance.get();

            if (faceCompareUtil != null) {
                switch (msg.what) {
                    case 0x102:
                        faceCompareUtil.requestStartFaceCompare();
                        break;
                    case 0x1023:
                        faceCompareUtil.onTimeOut();
                        break;
                }
            }
        }
    }
}
