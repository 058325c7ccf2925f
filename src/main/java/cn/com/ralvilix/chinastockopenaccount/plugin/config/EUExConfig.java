/*
 * Lets page JavaScript store one allowed setting, the SMS number, in private shared preferences.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.config;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExConfig extends Plugin {

    public static final String SP_NAME = "ralvilixOpenAccountSP";
    public static final String SMS_NUMBER_KEY = "smsNumber";

    public EUExConfig(Context context, WebView inParent) {
        super(context, inParent);
    }

    @JavascriptInterface
    public void setConfig(String key, String value) {
        // Any other key is ignored; commit writes synchronously on the calling thread.
        if (SMS_NUMBER_KEY.equals(key)) {
            mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }
}
