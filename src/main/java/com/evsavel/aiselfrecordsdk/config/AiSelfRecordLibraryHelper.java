/*
 * Holds a fixed video path string and two static boolean flags, both initially false.
 */
package com.evsavel.aiselfrecordsdk.config;

public class AiSelfRecordLibraryHelper {
    public static final String VIDEO_FILE_PATH = "/EvsaVel/Video";
    public static boolean isLogin = false;
    public static boolean isInRoom = false;
}
