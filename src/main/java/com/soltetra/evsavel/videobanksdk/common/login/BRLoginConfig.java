package com.soltetra.evsavel.videobanksdk.common.login;

/**
 * login and other params config
 */
public class BRLoginConfig {
    /**
     * Process-wide flag. It is set true in onLogin and false in onDisconnect.
     */
    public static boolean isLogin = false;
    public static boolean isHasSystemSharePermission = false;
}
