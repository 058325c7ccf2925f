/*
 * Exposes getMessage to page JavaScript. It percent-encodes the caller's parameter and has
 * DataProvider turn it into a message. It then appends the channel key read from the app's
 * manifest meta-data and a fixed suffix, and sends the result back to the page through a
 * javascript: URL.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.extra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.DataProvider;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExExtra extends Plugin {

    private DataProvider provider = new DataProvider();
    private String appKey;

    public EUExExtra(Context context, WebView view) {
        super(context, view);
        getAppKey();
    }

    /**
     * Runs once from the constructor. If the package lookup fails, the stack trace is printed and
     * appKey stays null, which string concatenation then writes as the text null in every message.
     */
    private void getAppKey() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            appKey = info.metaData.getString("ralvilix_channel");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getMessage(String param, String method, String stock_no, String stock_info_flag) {
        String encodedParam = Uri.encode(param, "UTF-8");
        // The page-supplied method argument goes into the third argument of the page callback, and
        // the built message string goes into the fourth.
        callBackPluginJs("uexExtracbGetMessage", stock_no, stock_info_flag, method, provider.getMessage(mContext, new String[]{encodedParam}) + ":" + appKey + ":ZT_V21");
    }

    public void callBackPluginJs(String method, String stock_no, String stock_info_flag, String message, String encrySN) {
        // The generated script calls the named function only when that name holds a truthy value,
        // passing the four values as single-quoted string arguments.
        onCallback("javascript:if(" + method + "){"
                + method + "('" + stock_no + "','" + stock_info_flag + "','"
                + message + "','" + encrySN
                + "');}");
    }
}
