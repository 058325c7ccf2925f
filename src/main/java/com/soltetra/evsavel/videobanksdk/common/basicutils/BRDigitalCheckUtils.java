/*
 * Static checks on a digit string: whether every character equals the first one, whether a given
 * run appears in it, and whether its digits step down or up by exactly one from left to right. The
 * methods share no state, each reads only its argument, and they can be called in any order.
 */
package com.soltetra.evsavel.videobanksdk.common.basicutils;

/**
 * 数字判断工具类
 */

public class BRDigitalCheckUtils {

    /**
     * 判断数字是否相同
     *
     * @param strInt 输入字符串
     * @return true:都是相同字符/false:非相同字符
     */
    public static boolean isAllSameDigital(String strInt) {
        boolean flag = false;
        // charAt(0) throws on an empty string, so callers must pass at least one character; "1111"
        // returns true, while "1121" returns false at index 2.
        char temp = strInt.charAt(0);
        for (int i = 0; i < strInt.length(); i++) {
            if (temp != strInt.charAt(i)) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    /**
     * 判断数字是否连续
     *
     * @param strInt     输入字符串
     * @param strDigital 判断字段
     * @return true:字符含有连续字段/false:字符不含有连续字段
     */
    public static boolean isDigitalInARow(String strInt, String strDigital) {
        // A plain substring test, so "a123b" with "123" gives true even though the input is not
        // all digits.
        return strInt.contains(strDigital);
    }

    /**
     * 判断顺序数字递减
     *
     * @param voucherNumber 证件号码
     * @return true:递减/false:非递减数字
     */
    public static boolean isOrderDigitalDecrease(String voucherNumber) {
        boolean flag = false;//判断是否递减
        boolean isDigital = true;//判断是不是纯数字
        // The first pass rejects any non-digit and leaves flag false, so "98a" returns false
        // before any digit is parsed.
        for (int i = 0; i < voucherNumber.length(); i++) {
            if (!Character.isDigit(voucherNumber.charAt(i))) {
                isDigital = false;
                break;
            }
        }
        if (isDigital) {
            flag = true;
            // From index 1 on, each digit must be one less than the digit before it: "9876"
            // passes, while "9865" fails at index 2 because 6 != 8 - 1. A single-digit string, or
            // an empty one, compares no pair and returns true.
            for (int i = 0; i < voucherNumber.length(); i++) {
                if (i > 0) {
                    if (Integer.parseInt("" + voucherNumber.charAt(i)) != Integer.parseInt("" + voucherNumber.charAt(i - 1)) - 1) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 判断顺序数字递增
     *
     * @param voucherNumber 证件号码
     * @return true:递增/false:非递增数字
     */
    public static boolean isOrderDigitalIncrease(String voucherNumber) {
        boolean flag = false;//判断是否递增
        boolean isDigital = true;//判断是不是纯数字
        for (int i = 0; i < voucherNumber.length(); i++) {
            if (!Character.isDigit(voucherNumber.charAt(i))) {
                isDigital = false;
                break;
            }
        }
        if (isDigital) {
            flag = true;
            // The mirror of the decreasing check: each digit must be one more than the one before,
            // so "1234" passes and "1243" fails at index 2.
            for (int i = 0; i < voucherNumber.length(); i++) {
                if (i > 0) {
                    if (Integer.parseInt("" + voucherNumber.charAt(i)) != Integer.parseInt("" + voucherNumber.charAt(i - 1)) + 1) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        return flag;
    }
}
