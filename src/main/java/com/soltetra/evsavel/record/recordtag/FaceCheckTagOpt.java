/*
 * Options of a face-check tag: the task id and result text, a default title, user data that starts
 * as the text of an empty JSON object, and the expected face count. The analyze-result event comes
 * from TagOpt.
 */
package com.soltetra.evsavel.record.recordtag;

/** Face-check tag of a face-detect task. */
public class FaceCheckTagOpt extends TagOpt {

    private String taskId;
    private String result;
    private String title = "人脸检测";
    private String userData = "{}";
    /**
     * Starts at 1; the setter takes any int, zero or negative included.
     */
    private int expectedFaceNum = 1;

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

    public int getExpectedFaceNum() {
        return expectedFaceNum;
    }

    public void setExpectedFaceNum(int expectedFaceNum) {
        this.expectedFaceNum = expectedFaceNum;
    }
}
