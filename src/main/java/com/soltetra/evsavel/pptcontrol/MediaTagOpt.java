/*
 * Holds the fields of a record tag for played media, filled through setters. type starts at 0,
 * which is none of 3, 5 or 7, so it must be set; the strings start null except userData.
 */
package com.soltetra.evsavel.pptcontrol;

/** Record tag of a played media (type 3 question, 5 read, 7 sign). */
public class MediaTagOpt {

    private int type;
    private String title;
    private String checkQuestion;
    private String expectAnswer;
    /**
     * Starts as the text of an empty JSON object rather than null.
     */
    private String userData = "{}";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
