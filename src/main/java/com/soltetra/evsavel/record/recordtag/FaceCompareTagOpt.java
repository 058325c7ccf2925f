/*
 * Options of a face-compare tag, shaped like the face-check options but with a list of pass scores
 * instead of a face count. The analyze-result event comes from TagOpt.
 */
package com.soltetra.evsavel.record.recordtag;

import java.util.ArrayList;
import java.util.List;

/** Face-compare tag of a face-compare task. */
public class FaceCompareTagOpt extends TagOpt {

    private String taskId;
    private String result;
    private String title = "人脸比对";
    private String userData = "{}";
    /**
     * Starts as an empty mutable list. The getter hands out this same list, so callers can add
     * scores to it, and the setter swaps the reference, null included.
     */
    private List<Integer> passScore = new ArrayList<>();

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

    public List<Integer> getPassScore() {
        return passScore;
    }

    public void setPassScore(List<Integer> passScore) {
        this.passScore = passScore;
    }
}
