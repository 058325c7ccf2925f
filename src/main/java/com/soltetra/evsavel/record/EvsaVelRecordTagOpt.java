/*
 * Bean for one record tag, filled through setters except taskId. taskId is read from the core's
 * string option 29 when the object is built and has no setter, so it stays fixed for the object's
 * life; to pick up a newer value, build a new object. The other strings start null and the ints 0.
 */
package com.soltetra.evsavel.record;

import com.soltetra.evsavel.EvsaVelCoreSDK;

/** A record tag sent to the core (SDKControl 71); its getters are the JSON keys. Each tag gets a fresh task id. */
public class EvsaVelRecordTagOpt {

    /**
     * Runs at construction, once per object; it is the only field the caller cannot set.
     */
    private String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
    /**
     * Spelled tradeno here but tradeNo in EvsaVelRecordTagData.
     */
    private String tradeno;
    private String title;
    /**
     * Of these fields, flags, content, usertag, recordindex and userId have no field of the same
     * name in EvsaVelRecordTagData, which lists tags.
     */
    private int flags;
    private String content;
    private String usertag;
    private int type;
    private String checkQuestion;
    private String expectAnswer;
    private int recordindex;
    private int index;
    private int userId;
    private int checkStatus;

    public String getTaskId() {
        return taskId;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsertag() {
        return usertag;
    }

    public void setUsertag(String usertag) {
        this.usertag = usertag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getRecordindex() {
        return recordindex;
    }

    public void setRecordindex(int recordindex) {
        this.recordindex = recordindex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}
