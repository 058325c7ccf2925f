/*
 * Holds one spoken question: its int type, the question text, an answer, waiting and time-out
 * durations, right and wrong answers both as raw strings and as lists, and a separate answer list.
 * It is a plain holder, and no method parses, splits or checks anything. The raw strings and the
 * lists can therefore disagree unless the caller fills them together.
 */
package com.evsavel.aiselfrecordsdk.model;

import java.util.List;

public class Speech {


    /**
     * speech_type	:问题类型：1=固定答案，2=不定答案，3=分公司机构自己答案5=关键词答案6=醒悟竞业（答案包含 text字段，表竞业平台策略）
     * speech_text	:问题
     * answer_wait_seconds	:等待回答时间
     * answer_error_timeout	:答错停留时间
     * answer_timeout_timeout	:超时未回答停留时间
     * speech_right_answers	:正确答案，中间使用分号分隔
     * speech_error_answers	:错误答案，中间使用分号分隔
     *
     * 答案不定的情况下：
     * 0:  允许用户输入正确答案
     * 1: 不允许进行输入
     * 2: 进行单选
     */

    private int type;
    private String question;
    private String answer;
    /**
     * Both durations are longs with no unit enforced here, and both start at 0.
     */
    private long answerWaitingTime;
    private long answerTimeOutTime;
    /**
     * Raw answer strings; the lists below are not built from them, so splitting on the semicolon
     * named above has to happen before setRightAnswerList and setErrorAnswerList are called.
     */
    private String answerError;
    private String answerRight;
    private List<String> rightAnswerList;
    private List<String> errorAnswerList;

    private List<String> answers;

    public String getAnswer() {
        return answer;
    }

    public String getAnswerError() {
        return answerError;
    }

    public String getAnswerRight() {
        return answerRight;
    }

    public long getAnswerTimeOutTime() {
        return answerTimeOutTime;
    }

    public long getAnswerWaitingTime() {
        return answerWaitingTime;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public List<String> getErrorAnswerList() {
        return errorAnswerList;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getRightAnswerList() {
        return rightAnswerList;
    }

    public int getType() {
        return type;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerError(String answerError) {
        this.answerError = answerError;
    }

    public void setAnswerRight(String answerRight) {
        this.answerRight = answerRight;
    }

    public void setAnswerTimeOutTime(long answerTimeOutTime) {
        this.answerTimeOutTime = answerTimeOutTime;
    }

    public void setAnswerWaitingTime(long answerWaitingTime) {
        this.answerWaitingTime = answerWaitingTime;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public void setErrorAnswerList(List<String> errorAnswerList) {
        this.errorAnswerList = errorAnswerList;
    }

    /**
     * The parameter is named after the speech_text key, but its value fills question.
     */
    public void setQuestion(String speech_text) {
        this.question = speech_text;
    }

    public void setRightAnswerList(List<String> rightAnswerList) {
        this.rightAnswerList = rightAnswerList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
