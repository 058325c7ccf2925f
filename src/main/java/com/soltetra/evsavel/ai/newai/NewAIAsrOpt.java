/*
 * Holds the options for a speech-recognition task. One of six modes, numbered 1 to 6, goes to
 * setMode. An optional AsrTagOpt carries the prompt and answer lists for a tagged question. Values
 * are stored without checks, so a tag never set stays null.
 */
package com.soltetra.evsavel.ai.newai;

import com.soltetra.evsavel.record.recordtag.TagOpt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class NewAIAsrOpt extends NewAIBaseOpt {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_ASR_MODE {
    }

    /**
     * 文件流语音识别核心模块
     */
    public static final int BRAC_AI_ASR_MODE_FILESTREAM = 1;

    /**
     * 直播流语音识别核心模块
     */
    public static final int BRAC_AI_ASR_MODE_LIVESTREAM = 2;

    /**
     * 标签语音识别核心模块
     */
    public static final int BRAC_AI_ASR_MODE_TAGRECORD = 3;


    /**
     * 关键字语音识别核心模块
     */
    public static final int BRAC_AI_ASR_MODE_KEYWORDRECOGNITION = 4;


    /**
     * 数字标签语音识别核心模块
     */
    public static final int BRAC_AI_ASR_MODE_DIGITRECOGNITION = 5;


    /**
     * 语音转文字
     */
    public static final int BRAC_AI_ASR_MODE_VOICETOTEXT_RECOGNITION = 6;


    /**
     * Null until setTagOpt runs, so code reading it must handle that case.
     */
    private AsrTagOpt tagOpt;//标签Json

    public AsrTagOpt getTagOpt() {
        return tagOpt;
    }

    /**
     * Same plain store as the base setter; values such as 0 or 7 are kept unchanged.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTagOpt(AsrTagOpt tagOpt) {
        this.tagOpt = tagOpt;
    }

    /**
     * title starts as a non-null default caption and userData as the text of an empty JSON object,
     * while checkQuestion and both answer lists start null.
     */
    public static class AsrTagOpt extends TagOpt {

        //标签展示文案
        private String title = "回答";
        //验证题
        private String checkQuestion;
        //预期回答
        private List<String> expectAnswer;
        //非预期回答
        private List<String> unExpectAnswer;
        private String userData = "{}";

        public String getCheckQuestion() {
            return checkQuestion;
        }

        public List<String> getExpectAnswer() {
            return expectAnswer;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getUnExpectAnswer() {
            return unExpectAnswer;
        }

        public String getUserData() {
            return userData;
        }

        public void setCheckQuestion(String checkQuestion) {
            this.checkQuestion = checkQuestion;
        }


        /**
         * Keeps the caller's list reference, not a copy, so later edits to that list show through
         * getExpectAnswer; setUnExpectAnswer behaves the same way.
         */
        public void setExpectAnswer(List<String> expectAnswer) {
            this.expectAnswer = expectAnswer;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUnExpectAnswer(List<String> unExpectAnswer) {
            this.unExpectAnswer = unExpectAnswer;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }
    }


}
