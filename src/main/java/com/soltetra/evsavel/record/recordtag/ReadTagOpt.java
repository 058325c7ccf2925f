/*
 * Options of a read-aloud tag, with the same four fields as the question options but another
 * default title. It does not extend TagOpt, so it carries no analyze-result event.
 */
package com.soltetra.evsavel.record.recordtag;

/** Options for addReadTag. */
public class ReadTagOpt {

    private String title = "朗读声明";
    /**
     * checkQuestion and expectAnswer stay null until their setters are called.
     */
    private String checkQuestion;
    private String expectAnswer;
    private String userData = "{}";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
