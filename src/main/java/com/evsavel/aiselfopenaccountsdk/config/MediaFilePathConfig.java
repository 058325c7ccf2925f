/*
 * Holds the tip audio file names and their full paths, each path built by putting the shared tip
 * folder in front of a file name.
 */
package com.evsavel.aiselfopenaccountsdk.config;

public class MediaFilePathConfig {

    /**
     * The fields are not final and the joined paths are computed once when the class loads, so
     * changing tipPath or a file name afterwards leaves the matching path unchanged.
     */
    public static String tipPath = "/EvsaVel/Tips/";

    //视频动作检测音频
    public static String faceTipsFileName = "aiselfopenaccount_face_tips.wav";
    /**
     * For example, this gives "/EvsaVel/Tips/aiselfopenaccount_face_tips.wav".
     */
    public static String faceTipPath = tipPath + faceTipsFileName;
    //询问音频
    public static String askTipPathName = "aiselfopenaccount_ask_tips.wav";
    public static String askTipPath = tipPath + askTipPathName;
    //滴音频
    public static String diPathName = "aiselfopenaccount_di.mp3";
    public static String diPath = tipPath + diPathName;

    //提示转圈音频
    public static String dingPathName = "aiselfopenaccount_ding.mp3";
    public static String dingPath = tipPath + dingPathName;
    //告知用户口播数字
    public static String numberTipPathName = "aiselfopenaccount_number_tips.wav";
    public static String numberTipPath = tipPath + numberTipPathName;
    //告知用户口播内容
    public static String readTipPathName = "aiselfopenaccount_read_tips.wav";
    public static String readTipPath = tipPath + readTipPathName;

}
