/*
 * Gives the WebView's JavaScript one call, which sends a fixed version string back through the
 * uexVersioncbGetVersion callback.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.version;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExVersion extends Plugin {

    /**
     * Sent unchanged on every getVersion call.
     */
    private static final String VERSION = "ZT_V21";
    public EUExVersion(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void getVersion() {
        callBackPluginJs("uexVersioncbGetVersion", VERSION);
    }
}
