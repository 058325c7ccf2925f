/*
 * Checks a spoken answer against accepted and rejected phrases, using a live-stream ASR task
 * started on the SDK robot. requestAnswerVerify configures and starts the task. Callbacks are
 * accepted only when they carry the stored task ID, and recognized text builds up until onAIFinish
 * runs the verification and reports one outcome to the AnswerEvent listener. Two handler messages
 * control timing: an answer window that stops the microphone, then a response timeout that is
 * cancelled when verification runs. analyzeStatus and answerResult are shared with the SDK through
 * the AnalyzeResultEvent attached to the request.
 */
package com.evsavel.common.ai.asr;

import android.os.Handler;
import android.os.Message;

import com.evsavel.common.ai.common.BRBaseAiModule;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.common.util.StringUtil;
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
import java.util.Iterator;
import java.util.List;

/**
 * 答案校验模块
 */
public class AnswerModule extends BRBaseAiModule implements EvsaVelAIASREvent {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * These are Message.what codes for AnswerHandler, not durations; the durations in seconds are
     * answerWaitingTime and answerTimeOutTime.
     */
    private final int ASR_TIME_OUT = 1;
    private final int ANSWER_WAITING_TIME = 3;


    private EvsaVelAIRobot mEvsaVelAiRobot;

    /**
     * "开始回答"\"回答结束"\"AI识别"\"识别准确"\"识别出错"\"识别超时"
     */
    public interface AnswerEvent {
        void onAnswerStart();//开始回答

        void onAnswerPrepare();//开始识别

        void onAnswerFinish(); //回答结束

        void onAnswerResultExpectAnswer(String result); //多条信息中出现了 预期答案

        void onAnswerResultUnExpectAnswer(String result);//多条信息中出现了 非预期答案

        void onAnswerWrong(String result);//多条信息都不是预设答案

        void onAnswerNoResult();//识别结果为无结果

        void onAnswerError(EvsaVelResult errorCode);//ai故障

        void onAnswerTimeOut();//回答无响应
    }


    /**
     * 答案校验模块单例
     */
    private static AnswerModule answerModule;
    /**
     * Holds the ID returned by startASR. Callbacks with any other ID are ignored, including those
     * that arrive after onAIFinish or the timeout has set this to null.
     */
    private String answerASRTaskId;
    private boolean isAiError = false;//回答时AI报错
    /**
     * Guards against re-entry while a verification is running, for example when a listener
     * callback triggers another finish.
     */
    private boolean isVerifying = false;//正在校验识别结果
    private AnswerHandler mHandler;
    private AnswerEvent event;
    /**
     * A value of 0 tells the SDK to analyze and 1 tells it not to; answerVerifyResult sets it and
     * the tag option reads it through analyzeResult().
     */
    private int analyzeStatus;
    private int answerWaitingTime = 3;
    private int answerTimeOutTime = 3;
    private StringBuilder answerResultBuilder;

    private String answerResult;
    private List<String> expectAnswer;
    private List<String> unExpectAnswer = new ArrayList<>();
    /**
     * Any non-zero value selects contains matching in isEqualsOrContains.
     */
    private int resultMatchMode = 0;//结果匹配方式，0表示相等匹配；1表示包含匹配

    /**
     * 获取答案校验模块
     *
     * @return
     */
    public synchronized static AnswerModule getInstance() {

        // The instance is created lazily under the class lock. release() nulls this field, so the
        // next call builds a fresh module.
        if (answerModule == null) {
            answerModule = new AnswerModule();
        }
        return answerModule;
    }


    public AnswerModule() {
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // that thread needs one, and timer messages are handled there.
        mHandler = new AnswerHandler(this);
    }

    /**
     * 设置结果的回调监听
     *
     * @param event
     */
    public void setEvent(AnswerEvent event) {
        this.event = event;
    }

    /**
     * 获取Ai机器人实例是否存在
     *
     * @return boolean
     */
    @Override
    public boolean isEvsaVelRobotIsAlive() {
        if (mEvsaVelAiRobot == null) {
            return false;
        }
        return mEvsaVelAiRobot.isAlive();

    }

    /**
     * 设置答案校验AI识别的AI机器人
     */
    @Override
    public void setEvsaVelAiRobot(EvsaVelAIRobot mEvsaVelAiRobot) {
        this.mEvsaVelAiRobot = mEvsaVelAiRobot;

    }

    /**
     * 录音识别结果通知
     *
     * @param taskId 任务ID
     * @param result 识别结果
     */
    @Override
    public void onAIResult(String taskId, JSONObject result) {
        if (!taskId.equals(answerASRTaskId)) {
            return;
        }
        if (result == null) {
            return;
        }
        if (!result.has("result")) {
            return;
        }
        if (answerResultBuilder == null) {
            answerResultBuilder = new StringBuilder();
        }
        // Partial results are joined in arrival order, so "是" followed by "的。" gives "是的。". A
        // payload without a "result" key is skipped.
        String text = result.optString("result");
        answerResultBuilder.append(text);
    }

    /**
     * ASR识别错误通知
     */
    @Override
    public void onAIError(String taskId, EvsaVelResult errCode) {
        if (!taskId.equals(answerASRTaskId)) {
            return;
        }
        SDKLogUtils.log("ASR错误", "taskId：" + answerASRTaskId);
        SDKLogUtils.log("ASR错误", "errCode：" + errCode.errCode);
        SDKLogUtils.log("ASR错误", "errMsg：" + errCode.errMsg);
        // This only sets a flag and makes no listener callback. On finish, answerVerifyResult sees
        // the flag and sets analyzeStatus to 1 without reporting an outcome.
        isAiError = true;
    }

    /**
     * ASR语音识别完成通知
     *
     * @param taskId 识别任务ID
     */
    @Override
    public void onAIFinish(String taskId) {
        if (!taskId.equals(answerASRTaskId)) {
            return;
        }
        // Verification runs first, and then clearing the ID makes any later callbacks for this
        // task ignored.
        answerVerifyResult();
        answerASRTaskId = null;
    }


    /**
     * ASR语音识别准备通知
     *
     * @param taskId 识别任务ID
     */
    @Override
    public void onAIPrepare(String taskId) {
        if (!taskId.equals(answerASRTaskId)) {
            return;
        }
        // Text left from any earlier task was discarded when this request started.
        if (answerResultBuilder == null) {
            answerResultBuilder = new StringBuilder();
        }
        if (event != null) {
            event.onAnswerStart();
        }
    }


    /**
     * 回答闭麦
     */
    public void stopAnswerVerify() {

        if (mHandler != null) {
            // The pending answer-window message is cancelled so a manual stop and the timer cannot
            // both run. The response timeout is then armed: if onAIFinish arrives first,
            // answerVerifyResult removes it; otherwise waitingASRTimeOut reports a timeout.
            mHandler.removeMessages(ANSWER_WAITING_TIME);
            mHandler.sendEmptyMessageDelayed(ASR_TIME_OUT, answerTimeOutTime * 1000L);
        }
        if (event != null) {
            event.onAnswerFinish();
        }
        if (answerASRTaskId != null && mEvsaVelAiRobot != null) {
            mEvsaVelAiRobot.stopASR(answerASRTaskId);
        }
    }

    /**
     * 断开ASR连接
     */
    public void release() {
        if (mHandler != null) {
            // 清除你所发的message和runnable对象
            mHandler.removeMessages(ANSWER_WAITING_TIME);
            mHandler.removeMessages(ASR_TIME_OUT);
            // 更彻底更省时间
            mHandler.removeCallbacksAndMessages(null);
        }
        // Later getInstance calls create a new module. The handler queue is emptied and the
        // listener dropped, so queued timers cannot call back.
        answerModule = null;
        event = null;
    }

    /**
     * 设置2中结果的匹配方式
     * 比如A==A，A!=B;包含方式下A在B中就算成功
     *
     * @param resultMatchMode 结果匹配规则， 0表示相等匹配；1表示包含匹配
     */
    public void setResultMatchMode(int resultMatchMode) {
        this.resultMatchMode = resultMatchMode;
    }


    /**
     * 设置回答时间
     *
     * @param answerWaitingTime 回答超时时间，单位：s，默认3s
     */
    public void setAnswerWaitingTime(int answerWaitingTime) {
        this.answerWaitingTime = answerWaitingTime;
        LogUtils.e("回答时间", answerWaitingTime + "s");
        SDKLogUtils.log("ASR: 回答时间（" + answerWaitingTime + "秒）");
    }

    /**
     * 设置回答超时时间
     *
     * @param answerTimeOutTime 无响应超时时间，单位：s，默认3s
     */
    public void setAnswerTimeOutTime(int answerTimeOutTime) {
        this.answerTimeOutTime = answerTimeOutTime;
    }

    /**
     * 请求回答校验
     *
     * @param waitAnswer      是否在回答时间结束后自动停止校验
     * @param expectAnswer    预期答案
     * @param unExpectAnswer  非预期答案
     * @param replaceQuestion 替换问题
     */
    public void requestAnswerVerify(boolean waitAnswer, List<String> expectAnswer, List<String> unExpectAnswer, String replaceQuestion) {
        // When the inherited isOpen flag is false, no ASR task is started and the request is
        // reported as an expected answer with fixed text.
        if (!isOpen) {
            if (event != null) {
                event.onAnswerResultExpectAnswer("默认通过");
            }
            return;
        }
        this.expectAnswer = expectAnswer;
        this.unExpectAnswer = unExpectAnswer;
        // Resetting these on each request keeps text from the previous task out of this task's
        // verification and out of replaceResult().
        answerResult = "";
        answerResultBuilder = new StringBuilder();
        AIAsrOpt asrOpt = new AIAsrOpt();//ASR
        asrOpt.setType(AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
        asrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        asrOpt.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM);
        // The SDK timeout spans both windows; with the defaults of 3 s plus 3 s it is 6000 ms.
        asrOpt.setTimeOut((answerWaitingTime + answerTimeOutTime) * 1000);
        // The tag option, which lets the SDK read analyzeStatus and answerResult, is attached only
        // when both an expected list and a replacement question are given.
        if (expectAnswer != null && replaceQuestion != null) {
            AIAsrOpt.AsrTagOpt asrTagOpt = new AIAsrOpt.AsrTagOpt();
            asrTagOpt.setExpectAnswer(expectAnswer);
            asrTagOpt.setCheckQuestion(replaceQuestion);
            asrTagOpt.setEvent(new AnalyzeResultEvent() {
                @Override
                public int analyzeResult() {
                    return analyzeStatus;
                }

                @Override
                public String replaceResult() {
                    return answerResult;
                }

            });//实现分析接口
            asrOpt.setTagOpt(asrTagOpt);
        }
        // The flag is cleared so an error from an earlier task does not suppress this task's
        // result.
        isAiError = false;
        // 判断ai是否存在
        if (isEvsaVelRobotIsAlive()) {
            answerASRTaskId = mEvsaVelAiRobot.startASR(asrOpt, EvsaVelSDK.getInstance().myUserid, this);
            if (event != null) {
                event.onAnswerPrepare();
            }
            // Without waitAnswer, no answer-window timer is armed, and ending the window is left
            // to a call to stopAnswerVerify.
            if (waitAnswer) {
                waitingAnswer();
            }
        } else {
            if (event != null) {
                event.onAnswerError(new EvsaVelResult(200014));
            }
        }
    }

    /**
     * 答案校验
     */
    private void answerVerifyResult() {
        analyzeStatus = 0;//进行分析 正常
        // After an onAIError, no outcome is reported. A timeout already armed by stopAnswerVerify
        // is not removed on this path, so it still fires later.
        if (isAiError) {//ai错误
            analyzeStatus = 1;//不进行分析 报错
            return;
        }
        if (isVerifying) {//正在校验
            return;
        }
        if (mHandler != null) {
            // Reaching verification inside the response window cancels the timeout, so
            // onAnswerTimeOut is not sent as well.
            mHandler.removeMessages(ASR_TIME_OUT);//移除超时时间
        }
        isVerifying = true;
        if (answerResultBuilder == null) {
            answerResultBuilder = new StringBuilder();
        }
        // Full-width periods are removed before matching, so "是。" compares as "是", and a result
        // made only of "。" counts as no result.
        answerResult = answerResultBuilder.toString().replaceAll("。", "");
        SDKLogUtils.log("识别答案结果=====>" + answerResult);
        if (answerResult.length() == 0 || answerResult.equals("")) {//识别结果是0
            SDKLogUtils.log("结果匹配=====>不通过");
            if (event != null) {
                event.onAnswerNoResult();
            }
            isVerifying = false;
            analyzeStatus = 1;//不进行分析 报错 无结果
            return;
        }
        // Rejected phrases are checked first, so they take priority. In contains mode, with
        // expected "是" and rejected "不是", the text "不是" contains both but is reported as
        // unexpected. Null or empty rejected entries are skipped.
        if (unExpectAnswer != null) {//判断结果存在在不合规答案里
            for (String s : unExpectAnswer) {
                SDKLogUtils.log("不合规内容", s);
                if (!StringUtil.isNullOrEmpty(s)) {
                    if (isEqualsOrContains(s, answerResult)) {
                        SDKLogUtils.log("结果匹配=====> 不通过 在不合规答案中");
                        if (event != null) {
                            event.onAnswerResultUnExpectAnswer(answerResult);
                        }
                        isVerifying = false;
                        analyzeStatus = 1;
                        return;
                    }
                }
            }
        }
        // With no expected list, every non-empty result that is not rejected is reported as wrong.
        if (expectAnswer == null) {
            SDKLogUtils.log("结果匹配=====>不通过 未找到标准答案");
            if (event != null) {
                event.onAnswerWrong(answerResult);
            }
        } else {
            for (String s : expectAnswer) {
                if (isEqualsOrContains(s, answerResult)) {
                    SDKLogUtils.log("结果匹配=====> 通过");
                    isVerifying = false;
                    analyzeStatus = 0;
                    if (event != null) {
                        event.onAnswerResultExpectAnswer(answerResult);
                    }
                    return;
                }
            }
            SDKLogUtils.log("结果匹配=====>不通过");
            if (event != null) {
                event.onAnswerWrong(answerResult);
            }
        }
        isVerifying = false;
        analyzeStatus = 1;
    }

    /**
     * 判断答案
     *
     * @param answer 预期答案
     * @param recognizedText 开启AI识别结果
     * @return boolean
     */
    private boolean isEqualsOrContains(String answer, String recognizedText) {
        // In mode 0 the match must be exact, so "是的" fails against "是"; in mode 1 it passes
        // because the text contains "是". In contains mode an empty answer never matches, since
        // every string contains the empty string.
        if (resultMatchMode == 0) {//相等匹配
            return answer.equals(recognizedText);
        } else {//包含匹配
            return !StringUtil.isNullOrEmpty(answer) && recognizedText.contains(answer);
        }
    }

    /**
     * 倒计时
     */
    private void waitingAnswer() {
        if (mHandler != null) {
            mHandler.removeMessages(ANSWER_WAITING_TIME);
            // Any earlier countdown is replaced. After answerWaitingTime seconds the handler calls
            // stopAnswerVerify.
            mHandler.sendEmptyMessageDelayed(ANSWER_WAITING_TIME, answerWaitingTime * 1000L);
        }
    }

    /**
     * AI识别 超时
     */
    private void waitingASRTimeOut() {
        // This runs only when no finish removed the timeout. Clearing the task ID makes a late
        // onAIFinish for that task ignored, so no verification or second outcome follows.
        SDKLogUtils.log("ASR: 响应超时（" + answerTimeOutTime + "秒超时）");
        if (event != null) {
            event.onAnswerTimeOut();
        }
        answerResultBuilder = new StringBuilder();
        answerASRTaskId = null;
    }

    /**
     * 倒计时消息处理
     */
    public static class AnswerHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the module; once the module has
         * been collected, its messages are dropped.
         */
        private final WeakReference<AnswerModule> weakReferenceInstance;

        public AnswerHandler(AnswerModule strategyInstance) {
            weakReferenceInstance = new WeakReference<>(strategyInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnswerModule strategyInstance = weakReferenceInstance.get();
            if (strategyInstance != null) {
                if (msg.what == strategyInstance.ANSWER_WAITING_TIME) {
                    strategyInstance.stopAnswerVerify();
                } else if (msg.what == strategyInstance.ASR_TIME_OUT) {
                    strategyInstance.waitingASRTimeOut();
                }
            }

        }


    }

}
