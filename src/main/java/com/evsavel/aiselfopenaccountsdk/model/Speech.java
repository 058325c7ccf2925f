/*
 * Bean for one spoken question and its expected answers. Besides the question text, answer strings
 * and a type code, it carries rightAnswerArray, answerErrorInterrupt and asrTime, which match the
 * parameters of SpeechLibraryAIQualityView.requestSpeechAnswer. Getters and setters do no
 * validation, and lists and arrays are stored and returned by reference, so changes made by a
 * caller are visible here.
 */
package com.evsavel.aiselfopenaccountsdk.model;

import java.util.List;

public class Speech {

    private String answer;
    private String answerError;
    private String answerRight;
    private List<String> answers;
    private String question;
    private int type;
    /**
     * Defaults to false until set.
     */
    private boolean answerErrorInterrupt;
    /**
     * Null until set; callers that iterate it must check for null first.
     */
    private String[][] rightAnswerArray;
    private List<String> errorAnswerList;
    /**
     * Defaults to 0 until set; it is passed on as the asrTime argument.
     */
    private int asrTime;

    /**
     * Starts as an empty 0x0 array rather than null, so getIntA before setIntA returns a
     * zero-length array. The other arrays and lists start null.
     */
    private int[][] intA = new int[0][0];


    public String getAnswer() {
        return answer;
    }

    public String getAnswerError() {
        return answerError;
    }

    public String getAnswerRight() {
        return answerRight;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public int getAsrTime() {
        return asrTime;
    }

    public List<String> getErrorAnswerList() {
        return errorAnswerList;
    }

    public int[][] getIntA() {
        return intA;
    }

    public String getQuestion() {
        return question;
    }

    public String[][] getRightAnswerArray() {
        return rightAnswerArray;
    }

    public int getType() {
        return type;
    }

    public boolean isAnswerErrorInterrupt() {
        return answerErrorInterrupt;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerError(String answerError) {
        this.answerError = answerError;
    }

    public void setAnswerErrorInterrupt(boolean answerErrorInterrupt) {
        this.answerErrorInterrupt = answerErrorInterrupt;
    }

    public void setAnswerRight(String answerRight) {
        this.answerRight = answerRight;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public void setAsrTime(int asrTime) {
        this.asrTime = asrTime;
    }

    public void setErrorAnswerList(List<String> errorAnswerList) {
        this.errorAnswerList = errorAnswerList;
    }

    public void setIntA(int[][] intA) {
        this.intA = intA;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRightAnswerArray(String[][] rightAnswerArray) {
        this.rightAnswerArray = rightAnswerArray;
    }

    public void setType(int type) {
        this.type = type;
    }
}
