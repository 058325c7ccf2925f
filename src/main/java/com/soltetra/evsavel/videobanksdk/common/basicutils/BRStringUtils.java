/*
 * Null-tolerant string checks, plus a lookup of whether a feature is turned on in the global
 * transfer parameters.
 */
package com.soltetra.evsavel.videobanksdk.common.basicutils;

import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRFunctionModel;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRGlobalConfig;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRTransferModel;

import java.util.List;

/**
 * 字符串工具类
 */
public class BRStringUtils {

    public static boolean isNullOrEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * Two nulls are not equal: both values must be present.
     */
    public static boolean equalsNotNull(String str1, String str2) {
        return str1 != null && str2 != null && str1.equals(str2);
    }

    public static boolean equalsIgnoreNotNull(String str1, String str2) {
        // Like equalsNotNull but ignoring case; a null on either side gives false.
        return str1 != null && str2 != null && str1.equalsIgnoreCase(str2);
    }

    public static String getNotNullString(String str) {
        return getNotNullString(str, "");
    }

    public static String getNotNullString(String str, String def) {
        return str == null ? def : str;
    }

    /**
     * 判断业务参数中是否开启了该功能
     */
    public static boolean checkHasFunction(BRFunctionModel function) {
        // Anything missing, whether the transfer model or its function list, reads as turned off.
        // contains compares entries with equals.
        BRTransferModel model = BRGlobalConfig.getInstance().getTransferModel();
        List<BRFunctionModel> functions = model == null ? null : model.getFunctions();
        return functions != null && functions.contains(function);
    }
}
