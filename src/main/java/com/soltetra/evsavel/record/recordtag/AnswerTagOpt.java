/*
 * Bean for an answer tag; it adds these fields to TagOpt, fills them through setters, and gives
 * title and userData defaults while the rest start null.
 */
package com.soltetra.evsavel.record.recordtag;

import java.util.List;

/** Answer tag of a speech-recognition task. */
public class AnswerTagOpt extends TagOpt {

    /**
     * Has no default and a setter, unlike EvsaVelRecordTagOpt, whose task id comes from the core.
     */
    private String taskId;
    private String result;
    private String title = "回答";
    /**
     * Starts as the text of an empty JSON object.
     */
    private String userData = "{}";
    private String checkQuestion;
    /**
     * Expected and unexpected answers are lists here, while EvsaVelRecordTagData keeps each as one
     * string; both lists stay null unless set, and the setters keep the caller's list itself.
     */
    private List<String> expectAnswer;
    private List<String> unExpectAnswer;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getCheckQuestion() {
        return checkQuestion;
    }

    public void setCheckQuestion(String checkQuestion) {
        this.checkQuestion = checkQuestion;
    }

    public List<String> getExpectAnswer() {
        return expectAnswer;
    }

    public void setExpectAnswer(List<String> expectAnswer) {
        this.expectAnswer = expectAnswer;
    }

    public List<String> getUnExpectAnswer() {
        return unExpectAnswer;
    }

    public void setUnExpectAnswer(List<String> unExpectAnswer) {
        this.unExpectAnswer = unExpectAnswer;
    }
}
