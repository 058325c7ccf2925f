/*
 * Reports whether at least 1000 ms passed since the previous call, recording each call's time in
 * shared static state.
 */
package com.evsavel.common.util;

/**
 * 对用户or其他行为的判断
 */
public class BRUtils {

    private static long lastClickTime;

    /**
     * 判断两次点击的间隔，如果小于1000，则认为是多次无效点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isClick = (time - lastClickTime) >= 1000;
        lastClickTime = time;
        return isClick;
    }
}
