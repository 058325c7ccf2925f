/*
 * Integer codes naming kinds of speech step and attached media. The controller compares a TTS init
 * type with READ_ANSWER to choose which answer text to speak.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.utils;

/**
 * 说明： 音频公用数据类型
 */
public class SpeechType {

    /**
     * Codes 0 to 2 are speech modes and 3 to 9 are media or document kinds; all ten values are
     * distinct.
     */
    public static final int BROADCAST = 0;  // 播报
    public static final int QUESTION_ANSWER = 1;    //问答
    public static final int READ_ANSWER = 2;    // 朗读

    public static final int MP4 = 3;
    public static final int PPT = 4;
    public static final int ID_CARD_FRONT = 5;
    public static final int ID_CARD_BACK = 6;
    public static final int FILE = 7;   // 文件
    public static final int SIGN = 8;   // 签名
    public static final int MP3 = 9;

}
