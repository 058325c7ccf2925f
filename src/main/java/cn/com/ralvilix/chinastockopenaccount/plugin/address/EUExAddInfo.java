/*
 * Page-callable plugin that answers getInfo with one of two fixed base addresses, choosing the
 * test one when isDebug was true at construction. The address is delivered to the page function
 * uexAddInfocbGetInfo through the inherited callback.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.address;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

/**
 * 添加资料插件
 */
public class EUExAddInfo extends Plugin {
    /**
     * 完善资料：生产路径
     */
    private static final String ADDRESS_RELEASE = "https://im.broker.example/wskh";
    /**
     * 完善资料：测试环境地址
     */
    private static final String ADDRESS_DEBUG = "https://webtrade.broker.example/wskh";

    /**
     * Fixed for the object's lifetime, and getInfo reads it on every call.
     */
    private boolean isDebug;

    public EUExAddInfo(Context context, WebView webView, boolean isDebug) {
        super(context, webView);
        this.isDebug = isDebug;
    }

    /**
     * 获取地址
     */
    @JavascriptInterface
    public void getInfo() {
        if (isDebug) {
            callBackPluginJs("uexAddInfocbGetInfo", ADDRESS_DEBUG);
        } else {
            callBackPluginJs("uexAddInfocbGetInfo", ADDRESS_RELEASE);
        }
    }


}
