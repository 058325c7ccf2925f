/*
 * Runs one spoken question at a time through a speech recognition robot and reports the verdict to
 * an AnswerEventResult listener. requestAnswerVerify starts an ASR task and arms a delayed
 * message; when it fires, stopAnswerVerify stops the task and arms a second, timeout message.
 * Recognized text arrives through onAIResult and is appended to a builder, and onAIFinish cancels
 * the timeout and judges the collected text. analyzeStatus is shared with the robot through the
 * tag event: it is 1 after a failed or errored answer and 0 after a pass. The robot and listener
 * are set before a request, and release clears the handler, listener and singleton.
 */
package com.evsavel.aiselfopenaccountsdk.util.ai;

import android.os.Handler;
import android.os.Message;

import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.soltetra.evsavel.ai.AIAsrOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.EvsaVelAIASREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.recordtag.AnalyzeResultEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AnswerUtil implements EvsaVelAIASREvent {

    private final String TAG = getClass().getSimpleName();
    /**
     * Message codes for the handler; the two must differ, because handleMessage tells the two
     * delays apart only by msg.what.
     */
    private final int ASR_TIME_OUT = 1;
    private final int ANSWER_WAITING_TIME = 3;

    /**
     * Cleared by release, so the next getInstance call builds a new object.
     */
    private static AnswerUtil answerUtil;

    private EvsaVelAIRobot mEvsaVelAiRobot;

    /**
     * Set by onAIError for the current task and reset only at the next request; the failure is
     * reported later, when the task finishes.
     */
    private boolean isAiError = false; // AI服务出错
    private boolean isVerifying = false; // 正在校验
    private boolean isRelease; // 已销毁

    private long answerWaitingTime = 5 * 1000; // 校验有效视频等待时间
    private long answerTimeOutTime = 2 * 1000;  // 语音识别超时时间
    /**
     * Callbacks whose taskId differs from this are ignored. It is set to null after the task
     * finishes, so a late stopAnswerVerify then does nothing.
     */
    private String answerASRTaskId; // 校验第一个语音问答任务
    private StringBuilder answerResultBuilder; // 协议显示回答问题文字结果
    private List<String> wrongs = new ArrayList<>();
    private List<String> defaultAnswers = new ArrayList<>();
    private AnswerEventResult event;
    /**
     * Read by the robot through the tag event's analyzeResult whenever it asks, not only at the
     * moment the value is set.
     */
    private int analyzeStatus; // 识别状态
    private List<String> expectAnswer;
    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so this object
     * must be built on a thread that has one.
     */
    private AnswerUtil.AnswerHandler mHandler = new AnswerHandler(this);


    /**
     * The wrong words are checked before the accept words, so "不是" fails even though it contains
     * "是".
     */
    public AnswerUtil() {
        wrongs.add("不");
        wrongs.add("否");
        wrongs.add("部");
        defaultAnswers.add("是");
        defaultAnswers.add("四");
        defaultAnswers.add("似");
        defaultAnswers.add("式");
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep a
     * released AnswerUtil alive.
     */
    public static class AnswerHandler extends Handler {

        private WeakReference<AnswerUtil> weakReferenceInstance;

        public AnswerHandler(AnswerUtil answerInstance) {
            weakReferenceInstance = new WeakReference<>(answerInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnswerUtil instance = weakReferenceInstance.get();
            if (instance != null) {
                if (msg.what == instance.ANSWER_WAITING_TIME) {
                    instance.stopAnswerVerify();
                } else if (msg.what == instance.ASR_TIME_OUT) {
                    instance.waitingASRTimeOut();
                }
            }
        }
    }

    // 确认回答是否正确
    private void answerVerifyResult(){
        // 如果AI返回错误则重新确认
        analyzeStatus = 0;
        // Cancels the pending ASR timeout so that onRequestAnswerTimeOut is not reported once a
        // result exists.
        mHandler.removeMessages(ASR_TIME_OUT);
        // On an AI error, a failed result with empty text is the only result for the task.
        if (isAiError){
            if (event != null) event.onAnswerResult(false, "" , false);
            analyzeStatus = 1;
            return;
        }
        // Guards against a second verification starting while one is still running.
        if (isVerifying)return;
        isVerifying = true;
        String answerResult = answerResultBuilder == null ? "" : answerResultBuilder.toString();
        if (verifyAnswerIsRight(answerResult)){
            isVerifying = false;
            if (event != null) event.onAnswerResult(true, answerResult,false);
            analyzeStatus = 0;
        }else {
            if (event != null) event.onAnswerResult(false, answerResult,false);
            isVerifying = false;
            analyzeStatus = 1;
        }
    }

    public static synchronized AnswerUtil getInstance(){
        if (answerUtil == null){
            answerUtil = new AnswerUtil();
        }
        return answerUtil;
    }

    // 验证答案是否正确
    private boolean verifyAnswerIsRight(String answerResult){
        SDKLogUtils.log("识别答案结果=====>"+answerResult);
        boolean isAnswerRight = false;
        // 先校验错误答案，再校验正确答案
        if (answerResult.length() == 0 || answerResult.equals("")){
            // 没有回答时，判断为用户回答错误
            SDKLogUtils.log("结果匹配=====>不通过");
            return false;
        }
        // With no expected answers every reply fails, even one containing an accept word.
        if (expectAnswer == null)  {
            SDKLogUtils.log("结果匹配=====>不通过");
            return false;
        }
        for (String wrong : wrongs){
            if (answerResult.contains(wrong)){
                SDKLogUtils.log("结果匹配=====> 不通过");
                return false;
            }
        }
        for (String defaultAnswer : defaultAnswers){
            if (answerResult.contains(defaultAnswer)){
                SDKLogUtils.log("结果匹配=====> 通过");
                return true;
            }
        }
        // Only an exact match passes: with expectAnswer ["好"], "好的" fails and "好" passes.
        for (String eAnswer : expectAnswer){
            if (answerResult.length() == eAnswer.length() && eAnswer.equals(answerResult)){
                isAnswerRight = true;
            }
        }
        SDKLogUtils.log("结果匹配=====> isAnswerRight:" + isAnswerRight);
        return isAnswerRight;
    }

    /**
     * Only reports the timeout; no flag or task id is changed here.
     */
    private void waitingASRTimeOut(){
        SDKLogUtils.log("ASR: 响应超时（"+answerTimeOutTime +"秒超时）");
        if (event != null) event.onRequestAnswerTimeOut();
    }

    // 等待回答问题
    private void waitingAnswer(){
        // Removing first restarts the countdown, so repeated requests never stack several stop
        // messages.
        mHandler.removeMessages(ANSWER_WAITING_TIME);
        mHandler.sendEmptyMessageDelayed(ANSWER_WAITING_TIME, answerWaitingTime);
    }

    public boolean isEvsaVelRobotIsAlive(){
        if (mEvsaVelAiRobot == null)return false;
        return mEvsaVelAiRobot.isAlive();
    }

    @Override
    public void onAIError(String taskId, EvsaVelResult result) {

        if (taskId.equals(answerASRTaskId)){
            SDKLogUtils.log("ASR错误",  "taskId："+ answerASRTaskId  );
            SDKLogUtils.log("ASR错误", "errCode："+ result.errCode);
            SDKLogUtils.log("ASR错误", "errMsg："+ result.errMsg);
            isAiError = true;
        }
    }

    @Override
    public void onAIFinish(String taskId) {
        if (taskId.equals(answerASRTaskId)){
            // After release, a finishing task is not judged and the listener hears nothing.
            if (isRelease) return;
            answerVerifyResult();
            answerASRTaskId = null;
        }
    }

    @Override
    public void onAIPrepare(String taskId) {
        if (taskId.equals(answerASRTaskId)){
            if (event != null) event.onAnswerStart();
        }
    }

    @Override
    public void onAIResult(String taskId, JSONObject resultJson) {
        if (taskId.equals(answerASRTaskId)){
            if (resultJson != null){
                SDKLogUtils.log("回答结果", "result:"+ resultJson.toString()  );
            }
            // Created lazily in case a result arrives for a task that was started without a fresh
            // builder.
            if (answerResultBuilder == null) answerResultBuilder = new StringBuilder();
            if (resultJson != null && resultJson.has("result")){
                String resultText = resultJson.getString("result");
                answerResultBuilder.append(resultText);
            }
        }
    }

    public void release(){
        isRelease = true;
        // Stops the running task before the handler and listener are dropped.
        if (answerASRTaskId!= null && mEvsaVelAiRobot!= null){
            mEvsaVelAiRobot.stopASR(answerASRTaskId);
        }
        if (mHandler!= null){
            mHandler.removeMessages(ANSWER_WAITING_TIME);
            mHandler.removeMessages(ASR_TIME_OUT);
            mHandler.removeCallbacksAndMessages(null);
        }

        answerASRTaskId = "";
        mHandler = null;
        event = null;
        answerUtil = null;
    }

    public void requestAnswerVerify(List<String> expectAnswer, String questions){
        this.expectAnswer = expectAnswer;
        // A fresh builder per request keeps text from an earlier question out of this answer.
        answerResultBuilder = new StringBuilder();
        AIAsrOpt asrOpt = new AIAsrOpt<>();
        asrOpt.setType(AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
        asrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        asrOpt.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM);
        // Tag options are attached only when both the expected answers and the question are given.
        if (expectAnswer != null && questions != null){
            AIAsrOpt.AsrTagOpt tagOpt = new AIAsrOpt.AsrTagOpt();
            tagOpt.setExpectAnswer(expectAnswer);
            tagOpt.setCheckQuestion(questions);
            tagOpt.setEvent(new AnalyzeResultEvent() {
                @Override
                public int analyzeResult() {
                    return analyzeStatus;
                }
                @Override
                public String replaceResult() {
                    return null;
                }
            });
            asrOpt.setTagOpt(tagOpt);
        }
        // Resets both flags so an error or release from an earlier request does not affect this
        // one.
        isAiError = false;
        isRelease = false;
        // If the robot is missing or not alive, no task starts and answerASRTaskId keeps its
        // previous value.
        if (isEvsaVelRobotIsAlive()){
            answerASRTaskId = mEvsaVelAiRobot.startASR(asrOpt, EvsaVelSDK.getInstance().myUserid, this);
        }
        // The waiting timer is armed even when no task started; by default it fires after 5000 ms.
        waitingAnswer();
    }

    public void setAnswerTimeOutTime(long answerTimeOutTime) {
        this.answerTimeOutTime = answerTimeOutTime;
    }

    public void setAnswerWaitingTime(long answerWaitingTime) {
        this.answerWaitingTime = answerWaitingTime;
    }

    public void setEvsaVelAiRobot(EvsaVelAIRobot mEvsaVelAiRobot) {
        this.mEvsaVelAiRobot = mEvsaVelAiRobot;
    }

    public void setEvent(AnswerEventResult event) {
        this.event = event;
    }

    /**
     * The timeout is armed before stopASR, so even a finish that arrives during stopASR cancels
     * it. With the defaults, a request stops after 5000 ms and reports a timeout if no finish
     * arrives within a further 2000 ms.
     */
    public void stopAnswerVerify(){
        if (answerASRTaskId != null){
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(ASR_TIME_OUT, answerTimeOutTime);
            }
            if (mEvsaVelAiRobot != null){
                mEvsaVelAiRobot.stopASR(answerASRTaskId);
            }
            // onAnswerFinish is reported when the stop is requested, before the answer has been
            // judged.
            if (event != null) event.onAnswerFinish();
        }
    }

}
