/*
 * Holds a process-wide login flag, set and cleared by BRLoginModule's callbacks.
 */
package com.evsavel.common.login;

public class BRLoginConfig {
    public static boolean isLogin = false;
}
