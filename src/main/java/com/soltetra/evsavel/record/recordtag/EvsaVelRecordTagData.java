/*
 * Plain bean for one listed record tag: every field has a getter and setter and no default, so
 * strings start null and numbers 0. It holds both the question side of a tag, with expected and
 * unexpected answers as single strings, and its outcome, with result, checkStatus and elapse.
 */
package com.soltetra.evsavel.record.recordtag;

/** One record tag as listed by getRecordTagData (its field names are the JSON keys). */
public class EvsaVelRecordTagData {

    private String taskId;
    /**
     * Spelled tradeNo here but tradeno in EvsaVelRecordTagOpt.
     */
    private String tradeNo;
    private String title;
    private int type;
    /**
     * No "{}" default here, unlike AnswerTagOpt and MediaTagOpt; it is null until set.
     */
    private String userData;
    /**
     * timestamp and elapse are long, so values past the int range fit.
     */
    private long timestamp;
    private int index;
    private String tagFileName;
    /**
     * An int status, the same type that EvsaVelRecordTagOpt holds and
     * AnalyzeResultEvent.analyzeResult returns.
     */
    private int checkStatus;
    private String checkQuestion;
    private String expectAnswer;
    private String unExpectAnswer;
    /**
     * Null until set; the class keeps no link between it and checkStatus.
     */
    private String result;
    private long elapse;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTagFileName() {
        return tagFileName;
    }

    public void setTagFileName(String tagFileName) {
        this.tagFileName = tagFileName;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckQuestion() {
        return checkQuestion;
    }

    public void setCheckQuestion(String checkQuestion) {
        this.checkQuestion = checkQuestion;
    }

    public String getExpectAnswer() {
        return expectAnswer;
    }

    public void setExpectAnswer(String expectAnswer) {
        this.expectAnswer = expectAnswer;
    }

    public String getUnExpectAnswer() {
        return unExpectAnswer;
    }

    public void setUnExpectAnswer(String unExpectAnswer) {
        this.unExpectAnswer = unExpectAnswer;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getElapse() {
        return elapse;
    }

    public void setElapse(long elapse) {
        this.elapse = elapse;
    }
}
