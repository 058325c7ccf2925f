/*
 * Runs a spoken-answer check on top of the robot's live-stream Chinese speech recognition.
 * requestAnswerVerify starts a recognition task and keeps its id. The EvsaVelAIASREvent callbacks
 * act only on that id: onAIPrepare resets the text buffer and onAIResult appends recognized
 * pieces. onAIFinish then scores the text against the expected and forbidden phrases and reports
 * to the AnswerEventResult listener. stopAnswerVerify stops recognition and arms a handler
 * timeout, which a finished result cancels. release stops the task, drops the handler and
 * listener, and clears the shared instance.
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
import java.util.List;

public class SpeechAnswerUtil implements EvsaVelAIASREvent {
    private EvsaVelAIRobot mEvsaVelAiRobot;
    /**
     * Id of the running recognition task; every callback compares its taskId with it, so events
     * from other tasks are ignored.
     */
    private String answerASRTaskId;
    private boolean answerErrorIsInterrupt;//最终识别结果错误时,是否允许开户继续执行
    private boolean isRelease;
    private AnswerHandler mHandler;
    /**
     * Message codes; handleMessage switches on the literals 1 and 3, so both places must change
     * together.
     */
    private final int ASR_TIME_OUT = 1;
    private final int ANSWER_WAITING_TIME = 3;
    private long answerWaitingTime = 3000;//等待开始回答的时间
    /**
     * Delay in milliseconds between stopAnswerVerify and onRequestAnswerTimeOut, unless onAIFinish
     * arrives first and cancels it.
     */
    private long answerTimeOutTime = 2000;//等待回答完毕的时间(stop后,timeOut时间回答超时)
    /**
     * Each inner array is one group of alternative phrases; every group must match at least one of
     * its phrases for a pass.
     */
    private String[][] rightAnswerArray;
    /**
     * Phrases that fail the answer if any one of them occurs in the recognized text.
     */
    private List<String> errorAnswerList;
    private final String TAG = getClass().getSimpleName();
    private StringBuilder answerResultBuilder;
    /**
     * Shared instance behind getInstance; release sets it back to null.
     */
    private static SpeechAnswerUtil speechAnswerUtil;
    private AnswerEventResult event;
    /**
     * Set by onAIError and reset per request; makes the finish step report a failure with empty
     * text instead of scoring.
     */
    private boolean isAiError = false;
    private boolean isVerifying = false;
    /**
     * Value returned to the recognition tag analyzer through analyzeResult: 1 after a wrong answer
     * or an error, 0 otherwise.
     */
    private int analyzeStatus;

    public SpeechAnswerUtil() {
        // The no-argument Handler binds to the constructing thread's Looper, so that thread must
        // have one, and the timeout messages run on it.
        mHandler = new AnswerHandler(this);
    }

    /**
     * Handler 防止内存泄漏
     */
    public static class AnswerHandler extends Handler {
        /**
         * Weak reference, so delayed messages still queued do not keep a released instance alive.
         */
        private WeakReference<SpeechAnswerUtil> weakReferenceInstance;

        public AnswerHandler(SpeechAnswerUtil instance) {
            weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpeechAnswerUtil instance = weakReferenceInstance.get();
            // The instance was collected, so the message is dropped.
            if (instance == null) {
                return;
            }
            switch (msg.what) {
                case 3://ANSWER_WAITING_TIME
                    instance.stopAnswerVerify();
                    break;
                case 1://ASR_TIME_OUT
                    instance.waitingASRRequestTimeOut();
                    break;
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static SpeechAnswerUtil getInstance() {
        if (speechAnswerUtil == null) {
            speechAnswerUtil = new SpeechAnswerUtil();
        }
        return speechAnswerUtil;
    }

    /**
     * 需要检验结果时,结束回答,返回识别结果
     */
    private void answerVerifyResult() {
        analyzeStatus = 0;
        // A result arrived, so the request timeout armed by stopAnswerVerify must not fire.
        mHandler.removeMessages(ASR_TIME_OUT);
        // An error reports a failure and skips verification, so the listener receives one result
        // per task.
        if (isAiError) {//识别错误
            if (event != null) {
                event.onAnswerResult(false, "", answerErrorIsInterrupt);
            }
            analyzeStatus = 1;
            return;
        }
        if (!isVerifying) {
            isVerifying = true;
            // The buffer is null when neither onAIPrepare nor onAIResult ran for this task, and
            // that is scored as empty text.
            String answerResult = answerResultBuilder == null ? "" : answerResultBuilder.toString();
            if (verifyAnswerIsRight(answerResult)) {
                isVerifying = false;
                //回答正确
                if (event != null) {
                    event.onAnswerResult(true, answerResult, answerErrorIsInterrupt);
                }
                analyzeStatus = 0;
            } else {
                //回答错误
                if (event != null) {
                    event.onAnswerResult(false, answerResult, answerErrorIsInterrupt);
                }
                isVerifying = false;
                analyzeStatus = 1;
            }
        }
    }

    @Override
    public void onAIError(String taskId, EvsaVelResult error) {
        // taskId is dereferenced, so callers must pass a non-null id.
        if (taskId.equals(answerASRTaskId)) {
            SDKLogUtils.log("ASR错误", "taskId：" + answerASRTaskId);
            SDKLogUtils.log("ASR错误", "errCode：" + error.errCode);
            SDKLogUtils.log("ASR错误", "errMsg：" + error.errMsg);
            isAiError = true;
            // Only code 200009 notifies the listener at once; other errors just set the flag, and
            // the failure is reported by the finish step.
            if (error.errCode == 200009) {//请求超时
                waitingASRTimeOut();
            }
        }
    }

    @Override
    public void onAIFinish(String taskId) {
        if (taskId.equals(answerASRTaskId)) {
            // After release no result is reported, and the handler it would use is already null.
            if (isRelease) {
                return;
            }
            answerVerifyResult();
            // Clearing the id makes late events for this task and later stopAnswerVerify calls do
            // nothing.
            answerASRTaskId = null;
        }
    }

    @Override
    public void onAIPrepare(String taskId) {
        if (taskId.equals(answerASRTaskId)) {
            // A fresh buffer per task keeps text from the previous answer out of this one.
            answerResultBuilder = new StringBuilder();
            if (event != null) {
                event.onAnswerStart();
            }
        }
    }

    @Override
    public void onAIResult(String taskId, JSONObject jsonObject) {
        if (taskId.equals(answerASRTaskId)) {
            if (jsonObject != null) {
                SDKLogUtils.log("回答结果", "result:" + jsonObject.toString());
            }
            // Covers a result that arrives before onAIPrepare.
            if (answerResultBuilder == null) {
                answerResultBuilder = new StringBuilder();
            }
            // Only the "result" field is kept, and the pieces are joined with no separator.
            if (jsonObject != null && jsonObject.has("result")) {
                String result = jsonObject.getString("result");
                answerResultBuilder.append(result);
            }
        }
    }

    public void release() {
        isRelease = true;
        // Stops a task that is still running before the callbacks are cut off.
        if (answerASRTaskId != null && mEvsaVelAiRobot != null) {
            mEvsaVelAiRobot.stopASR(answerASRTaskId);
        }
        if (mHandler != null) {
            mHandler.removeMessages(ANSWER_WAITING_TIME);
            mHandler.removeMessages(ASR_TIME_OUT);
            mHandler.removeCallbacksAndMessages(null);
        }
        answerASRTaskId = "";
        mHandler = null;
        event = null;
        // The next getInstance call builds a new object with a new handler, since this one's
        // handler is now null.
        speechAnswerUtil = null;
    }

    //发起回答检验
    public void requestAnswerVerify(String[][] rightAnswer, List<String> errorAnswer, String checkQuestion, boolean isErrorInterrupt, int requestAnswerTimeOutTime) {
        rightAnswerArray = rightAnswer;
        errorAnswerList = errorAnswer;
        answerErrorIsInterrupt = isErrorInterrupt;
        int ASR_Time_Out = requestAnswerTimeOutTime * 1000;
        if (ASR_Time_Out <= 0) {
            ASR_Time_Out = 30000;
        }
        AIAsrOpt<AIAsrOpt.AsrTagOpt> aiAsrOpt = new AIAsrOpt<>();
        aiAsrOpt.setType(AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
        aiAsrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        aiAsrOpt.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM);
        aiAsrOpt.setTimeOut(ASR_Time_Out);
        SDKLogUtils.log("朗读ASR超时时间=====>" + requestAnswerTimeOutTime);
        // Tag options are attached only when both the expected answers and the check question are
        // given.
        if (rightAnswer != null && checkQuestion != null) {
            AIAsrOpt.AsrTagOpt asrTagOpt = new AIAsrOpt.AsrTagOpt();
            asrTagOpt.setCheckQuestion(checkQuestion);
            asrTagOpt.setEvent(new AnalyzeResultEvent() {
                @Override
                public int analyzeResult() {
                    // Read at call time, so the analyzer sees the status left by the latest
                    // scoring.
                    return analyzeStatus;
                }

                @Override
                public String replaceResult() {
                    return null;
                }
            });
            aiAsrOpt.setTagOpt(asrTagOpt);
        }
        // Per-request state is reset before the task starts, because its callbacks read these
        // fields.
        isAiError = false;
        isRelease = false;
        answerResultBuilder = null;
        if (isEvsaVelRobotIsAlive()) {
            answerASRTaskId = mEvsaVelAiRobot.startASR(aiAsrOpt, EvsaVelSDK.getInstance().myUserid, this);
        }
    }

    public void setAnswerErrorIsInterrupt(boolean answerErrorIsInterrupt) {
        this.answerErrorIsInterrupt = answerErrorIsInterrupt;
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

    //结束校验
    public void stopAnswerVerify() {
        // Does nothing when no task is running.
        if (answerASRTaskId != null) {
            if (mHandler != null) {
                // If onAIFinish does not come within answerTimeOutTime ms (2000 by default), the
                // handler calls waitingASRRequestTimeOut.
                mHandler.sendEmptyMessageDelayed(ASR_TIME_OUT, answerTimeOutTime);
            }
            if (mEvsaVelAiRobot != null) {
                mEvsaVelAiRobot.stopASR(answerASRTaskId);
            }
            if (event != null) {
                event.onAnswerFinish();
            }
        }
    }

    /**
     * 验证答案是否正确
     */
    private boolean verifyAnswerIsRight(String answerResult) {
        SDKLogUtils.log("识别答案结果=====>" + answerResult);
        boolean isAnwerRight = false;
        // With neither list set, any recognized text passes, empty text included.
        if (rightAnswerArray == null && errorAnswerList == null) {//朗读类型题目
            SDKLogUtils.log("结果匹配=====>通过");
            isAnwerRight = true;
        } else {
            if (errorAnswerList != null) {//只要包含其中的一个词组,则失败
                for (String errorAnswer : errorAnswerList) {
                    if (answerResult.contains(errorAnswer)) {
                        SDKLogUtils.log("结果匹配=====> 不通过");
                        return false;
                    }
                }
            }
            // Only forbidden phrases were given and none matched, so the answer passes.
            if (rightAnswerArray == null) {
                SDKLogUtils.log("结果匹配=====> isAnswerRight:true");
                isAnwerRight = true;
            } else {
                //合格答案的数组不为空时，对比是否合格
                int rightAnswerNum = rightAnswerArray.length;
                int passNumTotal = 0;
                for (int i = 0; i < rightAnswerArray.length; i++) {
                    for (int j = 0; j < rightAnswerArray[i].length; j++) {
                        String answers = rightAnswerArray[i][j];
                        if (answerResult.contains(answers)) {
                            SDKLogUtils.log("结果匹配 通过词组 =====> answers:" + answers);
                            passNumTotal = passNumTotal + 1;
                            // The break counts each group at most once, however many of its
                            // phrases match.
                            break;
                        }
                    }
                }
                SDKLogUtils.log("结果匹配=====> rightAnswerNum:" + rightAnswerNum + "passNumTotal:" + passNumTotal);
                //如果判定正确的词组数量等于合格答案数量，则判定通过,否则不通过
                if (passNumTotal == rightAnswerNum && rightAnswerNum != 0 && passNumTotal != 0) {
                    SDKLogUtils.log("结果匹配=====> 通过");
                    isAnwerRight = true;
                } else {
                    isAnwerRight = false;
                }
            }
        }
        return isAnwerRight;
    }

    /**
     * Called from onAIError for code 200009.
     */
    private void waitingASRTimeOut() {
        SDKLogUtils.log("ASR: 用户长时间没有响应 响应超时");
        if (event != null) {
            event.onAnswerTimeOut();
        }
    }

    private void waitingASRRequestTimeOut() {
        SDKLogUtils.log("ASR: 请求结果 响应超时（" + answerTimeOutTime + "毫秒超时）");
        if (event != null) {
            event.onRequestAnswerTimeOut();//请求Ai的回答超时
        }
    }

    private void waitingAnswer() {//等待用户回答
        // When this fires, handleMessage calls stopAnswerVerify after answerWaitingTime ms.
        mHandler.sendEmptyMessageDelayed(ANSWER_WAITING_TIME, answerWaitingTime);
    }

    public boolean isAnswerErrorIsInterrupt() {
        return answerErrorIsInterrupt;
    }

    /**
     * Returns false when no robot has been set.
     */
    public boolean isEvsaVelRobotIsAlive() {
        if (mEvsaVelAiRobot == null) {
            return false;
        }
        return mEvsaVelAiRobot.isAlive();
    }
}
