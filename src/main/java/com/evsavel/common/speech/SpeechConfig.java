/*
 * Display settings for spoken-text playback: background colour, normal and changing text colours,
 * answer colour and text size. Each setting starts at its preset default and can be changed
 * through its setter. The class also fixes the folder path under which speech audio files are
 * stored.
 */
package com.evsavel.common.speech;

public class SpeechConfig {
    /**
     *  播报背景色 默认：黑色
     */
    private String speechBgColor = "#000000";

    /**
     *  配置播报文字常态颜色 默认：白色
     */
    private String speechDefaultColor = "#FFFFFF";

    /**
     *   配置播报文字即将改变后的颜色 默认：红色
     */
    private String speechChangeColor = "#FF2E2E";

    /**
     *  单选题答案颜色 默认：白色
     */
    private String speechAnswerColor = "#FFFFFF";

    /**
     *  播报文字的字体大小默认：15
     */
    private int speechTextSize = 15;

    public String getSpeechAnswerColor() {
        return speechAnswerColor;
    }

    public String getSpeechBgColor() {
        return speechBgColor;
    }

    public String getSpeechChangeColor() {
        return speechChangeColor;
    }

    public String getSpeechDefaultColor() {
        return speechDefaultColor;
    }

    public int getSpeechTextSize() {
        return speechTextSize;
    }

    public void setSpeechAnswerColor(String speechAnswerColor) {
        this.speechAnswerColor = speechAnswerColor;
    }

    public void setSpeechBgColor(String speechBgColor) {
        this.speechBgColor = speechBgColor;
    }

    public void setSpeechChangeColor(String speechChangeColor) {
        this.speechChangeColor = speechChangeColor;
    }

    public void setSpeechDefaultColor(String speechDefaultColor) {
        this.speechDefaultColor = speechDefaultColor;
    }

    /**
     * No range check is made, so any int, including zero or a negative value, is kept.
     */
    public void setSpeechTextSize(int speechTextSize) {
        this.speechTextSize = speechTextSize;
    }

    /**
     *  语音文件存储路径
     */
    public static final String TTS_FILE_PATH = "/EvsaVel/TTS/";
}
