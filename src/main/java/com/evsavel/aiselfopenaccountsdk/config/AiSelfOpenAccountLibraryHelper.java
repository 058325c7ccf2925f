/*
 * Holds process-wide mutable flags for login, hall and room state, plus a fixed video directory
 * path string.
 */
package com.evsavel.aiselfopenaccountsdk.config;

public  class AiSelfOpenAccountLibraryHelper {

    public static boolean isLogin = false;
    public static boolean isHall = false;
    public static boolean isInRoom = false;

    public static final String VIDEO_FILE_PATH = "/EvsaVel/Video";

}
