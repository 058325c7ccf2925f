/*
 * Keeps the SDK's themeable colors as mutable static strings next to their fixed defaults, and
 * applies colors to Android views. configUIStyle reads the uiConfigJsonStr entry of the business
 * component parameters. It validates each color with checkHexData and stores it as a "#"-prefixed
 * string in the matching static field. resetData puts all four fields back to their defaults. The
 * config*Style helpers take color strings and set them on text views and on their GradientDrawable
 * backgrounds.
 */
package com.evsavel.aiselfrecordsdk.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.util.DensityUtil;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.util.json.JSONObject;

//UI
public class UIStyleConfig {

    public final static String MARQUEE_TEXT_DEFAULT_COLOR = "#FFBD42";//跑马灯
    /**
     * configUIStyle overwrites this field and resetData restores it; the two navbar colors below
     * follow the same rule.
     */
    public static String MARQUEE_TEXT_COLOR = "#FFBD42";//跑马灯

    public final static String NAVBAR_BG_COLOR_DEFAULT_COLOR = "#ffffff";//导航栏背景
    public static String NAVBAR_BG_COLOR = "#ffffff";//导航栏背景

    public final static String NAVBAR_TEXT_COLOR_DEFAULT_COLOR = "#000000";//导航栏文字
    public static String NAVBAR_TEXT_COLOR = "#000000";//导航栏文字

    public final static String BUTTON_BG_COLOR_DEFAULT_COLOR = "#002ee8";//按钮背景
    public static String BUTTON_BG_COLOR = "#002ee8";//按钮背景

    /**
     * Sets the title text color and uses rightBtnColor as the fill of navBarRela's background; a
     * null argument leaves that part unchanged. The background must be a GradientDrawable or the
     * cast throws. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    public static void configNavbarStyle(TextView navbarTitleTv, final RelativeLayout navBarRela, String titleColor, String rightBtnColor) {
        if (titleColor != null) {
            navbarTitleTv.setTextColor(Color.parseColor(titleColor));
        }
        if (rightBtnColor != null) {
            GradientDrawable drawable = (GradientDrawable) navBarRela.getBackground();
            drawable.setColor(Color.parseColor(rightBtnColor));
            navBarRela.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Fills the button background with colorBg and rounds its corners to 10dp converted to pixels.
     * Nothing changes when colorBg is null.
     */
    public static void configConfirmButtonStyle(Context context, TextView tvConfirm, String colorBg) {
        if (colorBg != null) {
            GradientDrawable drawable = (GradientDrawable) tvConfirm.getBackground();
            drawable.setColor(Color.parseColor(colorBg));
            drawable.setCornerRadius(DensityUtil.dip2px(context, 10.0F));
            tvConfirm.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Adds a text color to the three-argument version. Text and background are each skipped on
     * their own when null.
     */
    public static void configConfirmButtonStyle(Context context, TextView tvConfirm, String colorText, String colorBg) {
        if (colorText != null) {
            tvConfirm.setTextColor(Color.parseColor(colorText));
        }

        if (colorBg != null) {
            GradientDrawable drawable = (GradientDrawable) tvConfirm.getBackground();
            drawable.setColor(Color.parseColor(colorBg));
            drawable.setCornerRadius(DensityUtil.dip2px(context, 10.0F));
            tvConfirm.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Only sets the text color. The context is not used, and the background keeps its existing
     * look.
     */
    public static void configCancelButtonStyle(Context context, TextView tvConfirm, String colorText) {
        if (colorText != null) {
            tvConfirm.setTextColor(Color.parseColor(colorText));
        }
    }

    /**
     * Works like the four-argument confirm-button version, but also draws a 1dp border around the
     * filled background in the aiselfrecord_cancel_button_bg_frame color resource.
     */
    public static void configCancelButtonStyle(Context context, TextView tvConfirm, String colorText, String colorBg) {
        if (colorText != null) {
            tvConfirm.setTextColor(Color.parseColor(colorText));
        }

        if (colorBg != null) {
            GradientDrawable drawable = (GradientDrawable) tvConfirm.getBackground();
            drawable.setColor(Color.parseColor(colorBg));
            drawable.setCornerRadius(DensityUtil.dip2px(context, 10.0F));
            drawable.setStroke(DensityUtil.dip2px(context, 1.0F),
                context.getResources().getColor(R.color.aiselfrecord_cancel_button_bg_frame));
            tvConfirm.setBackgroundDrawable(drawable);
        }
    }

    //恢复默认颜色
    public static void resetData() {
        UIStyleConfig.MARQUEE_TEXT_COLOR = MARQUEE_TEXT_DEFAULT_COLOR;
        UIStyleConfig.NAVBAR_BG_COLOR = NAVBAR_BG_COLOR_DEFAULT_COLOR;
        UIStyleConfig.NAVBAR_TEXT_COLOR = NAVBAR_TEXT_COLOR_DEFAULT_COLOR;
        UIStyleConfig.BUTTON_BG_COLOR = BUTTON_BG_COLOR_DEFAULT_COLOR;
    }

    //校验颜色字符串是否为含0x的十六进制格式，长度8到10位，例如 0xDD12F4 或含透明度的 0xFFDD12F4
    public static boolean checkHexData(String hexData) {
        if (hexData == null) {
            return false;
        }

        if (hexData.trim().length() <= 0) {
            return false;
        }

        // Accepts the prefix anywhere in the trimmed string, not only at its start. The empty
        // if-branch means the check passed.
        if (hexData.trim().contains("0x") ||
            hexData.trim().contains("0X")) {
        } else {
            return false;
        }
        // Length is measured on the untrimmed string, so surrounding spaces count. "0xDD12F4" has
        // 8 characters and "0xFFDD12F4" has 10, and both are accepted.
        if (hexData.length() < 8 ||
            hexData.length() > 10) {
            return false;
        }
        return true;
    }

    /**
     * Returns early when there are no component parameters, no uiConfigJsonStr key or an empty
     * string, leaving the current colors as they are.
     */
    public static void configUIStyle() {

        if (BusinessData.getInstance().getComponentParam() == null) {
            return;
        }

        if (!BusinessData.getInstance().getComponentParam().has("uiConfigJsonStr")) {
            return;
        }

        String json = BusinessData.getInstance().getComponentParam().optString("uiConfigJsonStr");
        if (json.length() == 0) {
            return;
        }

        // Parses the nested JSON string. Only the three keys checked below are read from it.
        JSONObject jsonObject = new JSONObject(json);

        if (jsonObject.has("marqueeTextColor")) {
            String textColor = jsonObject.optString("marqueeTextColor");
            SDKLogUtils.log("跑马灯文字颜色:" + textColor);
            if (checkHexData(textColor)) {
                // Drops the first two characters, the 0x prefix, and prepends "#". For example
                // "0xFFDD12F4" becomes "#FFDD12F4", which Color.parseColor reads as alpha FF
                // followed by RGB DD12F4.
                UIStyleConfig.MARQUEE_TEXT_COLOR = "#" + textColor.substring(2);
                SDKLogUtils.log("设置成功");
            } else {
                SDKLogUtils.log("设置失败");
            }
        }

        // A failed check only logs and keeps the previous value, so one bad key does not stop the
        // other keys from being applied.
        if (jsonObject.has("navbarBgColor")) {
            String textColor = jsonObject.optString("navbarBgColor");
            SDKLogUtils.log("导航栏背景颜色:" + textColor);
            if (checkHexData(textColor)) {
                UIStyleConfig.NAVBAR_BG_COLOR = "#" + textColor.substring(2);
                SDKLogUtils.log("设置成功");
            } else {
                SDKLogUtils.log("设置失败");
            }
        }
        if (jsonObject.has("navbarTextColor")) {
            String textColor = jsonObject.optString("navbarTextColor");
            SDKLogUtils.log("导航栏文字颜色:" + textColor);
            if (checkHexData(textColor)) {
                UIStyleConfig.NAVBAR_TEXT_COLOR = "#" + textColor.substring(2);
                SDKLogUtils.log("设置成功");
            } else {
                SDKLogUtils.log("设置失败");
            }
        }
    }
}
