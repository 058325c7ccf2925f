/*
 * Holds one question item for spoken playback: the question text that the download helper turns
 * into audio, details of a pre-recorded audio file, answer options, right and wrong answer lists,
 * and two timing values. It is a plain mutable bean with no validation. Every list is stored and
 * returned by reference, so a caller's later changes to a list passed to a setter show through the
 * getter.
 */
package com.evsavel.common.speech;

import java.util.List;

public class Speech {
    /**
     * Left null until setAnswers runs; no default list is created.
     */
    private List<String> answers;

    /**
     * SpeechDownloadHelper.downloadFile reads only this field, which it hands to the text splitter
     * to build the audio segments.
     */
    private String question;

    /**
     *  题目类型
     */
    private int type;

    /**
     *  题目播报完成后，进入答题模式前等待答题时间 默认3
     */
    private int answerWaitingTime = 3;

    /**
     *  提醒回答问题的时间 默认2
     */
    private int answerTimeOutTime = 2;

    /**
     * 文件播报地址
     **/
    private String fileUrl;

    /**
     * 文件id
     **/
    private String fileId;

    private String ruleId;

    /**
     * A single string kept apart from rightAnswerList; nothing here keeps the two in step.
     */
    private String answerRight;

    private String answerError;

    private String answer;

    private String fileMd5;

    private String fileType;

    /**
     *  错误答案列表
     */
    private List<String> errorAnswerList;

    /**
     *  正确答案列表
     */
    private List<String> rightAnswerList;

    public String getAnswer() {
        return answer;
    }

    public String getAnswerError() {
        return answerError;
    }

    public String getAnswerRight() {
        return answerRight;
    }

    public int getAnswerTimeOutTime() {
        return answerTimeOutTime;
    }

    /**
     * Returns the int field widened to long. The setter still takes an int, so the value always
     * stays within int range.
     */
    public long getAnswerWaitingTime() {
        return answerWaitingTime;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public List<String> getErrorAnswerList() {
        return errorAnswerList;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getRightAnswerList() {
        return rightAnswerList;
    }

    public String getRuleId() {
        return ruleId;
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

    /**
     * No range check is made, so zero or negative values are stored as given.
     */
    public void setAnswerTimeOutTime(int answerTimeOutTime) {
        this.answerTimeOutTime = answerTimeOutTime;
    }

    public void setAnswerWaitingTime(int answerWaitingTime) {
        this.answerWaitingTime = answerWaitingTime;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public void setErrorAnswerList(List<String> errorAnswerList) {
        this.errorAnswerList = errorAnswerList;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRightAnswerList(List<String> rightAnswerList) {
        this.rightAnswerList = rightAnswerList;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
