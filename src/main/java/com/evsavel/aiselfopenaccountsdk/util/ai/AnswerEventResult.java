package com.evsavel.aiselfopenaccountsdk.util.ai;

/**
 * 回答问题结果回调
 */
public interface AnswerEventResult {

    /**
     * 回答问题准备事件
     */
    public void onAnswerStart( );

    /**
     * 回答问题结果事件
     * @param isAnswerRight 结果是否匹配
     * @param answerResult 回答问题文字
     * @param isVideoAnswer 是否是视频中的回答
     */
    public void onAnswerResult(boolean isAnswerRight, String answerResult, boolean isVideoAnswer);

    /**
     * 回答问题结束
     */
    public void onAnswerFinish( );

    /**
     * 超过设置时间后还未等到连接回调的结果
     */
    public void onAnswerTimeOut();

    /**
     * ASR超时
     */
    public void onRequestAnswerTimeOut();
}
