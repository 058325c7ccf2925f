/*
 * Builds the absolute paths of the prompt sound files used during recording by joining one
 * directory prefix with each file name.
 */
package com.evsavel.aiselfrecordsdk.config;

public class MediaFilePathConfig {
    /**
     * Every path below is TIP_PATH plus a file name, for example
     * "/EvsaVel/Tips/aiselfopenaccount_ding.mp3". File names must not start with a slash.
     */
    public final static String TIP_PATH = "/EvsaVel/Tips/";
    /**
     * The four prompt names end in .wav and the two short cue sounds end in .mp3.
     */
    public final static String ASK_TIP_PATH_NAME = "aiselfopenaccount_ask_tips.wav";
    public final static String NUMBER_TIP_PATH_NAME = "aiselfopenaccount_number_tips.wav";
    public final static String READ_TIP_PATH_NAME = "aiselfopenaccount_read_tips.wav";
    public final static String FACE_TIPS_FILENAME = "aiselfopenaccount_face_tips.wav";
    public final static String DING_PATH_NAME = "aiselfopenaccount_ding.mp3";
    public final static String DI_PATH_NAME = "aiselfopenaccount_di.mp3";


    /**
     * These are compile-time constants, so Java inlines them into the classes that use them.
     * Changing a name or the prefix requires recompiling those classes.
     */
    public final static String ASK_TIP_PATH = TIP_PATH + ASK_TIP_PATH_NAME;
    public final static String NUMBER_TIP_PATH = TIP_PATH + NUMBER_TIP_PATH_NAME;
    public final static String READ_TIP_PATH = TIP_PATH + READ_TIP_PATH_NAME;
    public final static String FACE_TIP_PATH = TIP_PATH + FACE_TIPS_FILENAME;
    public final static String DING_PATH = TIP_PATH + DING_PATH_NAME;
    public final static String DI_PATH = TIP_PATH + DI_PATH_NAME;
}
