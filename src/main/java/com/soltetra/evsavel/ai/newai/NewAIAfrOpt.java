/*
 * Holds the options for a face-analysis task on top of the shared task options. The caller picks
 * one of the integer mode constants for setMode and may attach an AfrTagOpt carrying the face
 * count, pass scores, title and user data. Every setter stores its value unchecked, and references
 * never set stay null.
 */
package com.soltetra.evsavel.ai.newai;

import com.soltetra.evsavel.record.recordtag.TagOpt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Modes come in image/stream pairs: the image one is odd and its stream partner is the next even
 * number. The sequence jumps from 12 to 15.
 */
public class NewAIAfrOpt extends NewAIBaseOpt {

    /**
     * Source retention and no members mean this annotation is gone after compiling and by itself
     * limits no int passed to setMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_AFR_MODE {
    }

    /**
     * 图片人脸检测核心模块
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_DETECT = 1;

    /**
     * 视频流人脸检测核心模块
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_DETECT = 2;

    /**
     * 图片人脸比对核心模块
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_COMPARE = 3;

    /**
     * 视频流人脸比对核心模块
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_COMPARE = 4;

    /**
     * 图片人脸识别核心模块
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_REC = 5;

    /**
     * 视频流人脸识别核心模块
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_REC = 6;

    /**
     * 图片获取两人比对核心模块
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_TWO_PERSON_COMPARE = 7;

    /**
     * 视频流获取两人比对核心模块
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_TWO_PERSON_COMPARE = 8;

    /**
     * 图片人脸姿态检测核心模块
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_POSTURE_DETECT = 9;

    /**
     * 视频流人脸姿态检测核心模块
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_POSTURE_DETECT = 10;

    /**
     * 图片获取两份信息比对核心模块
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_INFO_COMPARE = 11;

    /**
     * 视频流获取两份信息比对核心模块
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_INFO_COMPARE = 12;

    /**
     * 图片人脸面部遮挡检测核心模块
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_OCC_DETECT = 15;

    /**
     * 视频流人脸面部遮挡检测核心模块
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_OCC_DETECT = 16;

    /**
     * 图片人脸惊恐检测核心模块
     */
    public static final int BRAC_AI_AFR_MODE_IMAGE_FACE_EQUALITY_DETECT = 17;

    /**
     * 视频流人脸惊恐检测核心模块
     */
    public static final int BRAC_AI_AFR_MODE_STREAM_FACE_EQUALITY_DETECT = 18;


    /**
     * Null until setTagOpt runs; the getter returns this same object, so edits made through it
     * change this task's tag settings.
     */
    private AfrTagOpt tagOpt; //标签相关参数

    /**
     * 获取人脸识别标签参数设置
     *
     * @return
     */
    public AfrTagOpt getTagOpt() {
        return tagOpt;
    }

    /**
     * Writes the inherited field just as the base setter does, so values outside the constants
     * here, such as 13 or -1, are kept as given.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置标签控制参数
     *
     * @param tagOpt
     */
    public void setTagOpt(AfrTagOpt tagOpt) {
        this.tagOpt = tagOpt;
    }

    /**
     * expectedFaceNum starts at 1 and userData at the text of an empty JSON object, while
     * passScore and title stay null until set.
     */
    public static class AfrTagOpt extends TagOpt {

        //预期人数
        private int expectedFaceNum = 1;
        //通过分数
        private List<Integer> passScore;
        //标签名称
        private String title;
        //用户自定义参数
        private String userData = "{}";

        public int getExpectedFaceNum() {
            return expectedFaceNum;
        }

        public List<Integer> getPassScore() {
            return passScore;
        }

        public String getTitle() {
            return title;
        }

        public String getUserData() {
            return userData;
        }

        public void setExpectedFaceNum(int expectedFaceNum) {
            this.expectedFaceNum = expectedFaceNum;
        }

        public void setPassScore(List<Integer> passScore) {
            this.passScore = passScore;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }
    }
}
