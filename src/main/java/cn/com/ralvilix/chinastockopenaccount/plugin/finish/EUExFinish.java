/*
 * Lets page JavaScript close the host screen, either through a callback supplied by the owner or
 * by finishing the Activity directly.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.finish;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExFinish extends Plugin {

    /**
     * Lets the owner decide what finishing means in place of closing the Activity.
     */
    public interface Callback {
        void onFinish();
    }

    private EUExFinish.Callback mCallback;

    public EUExFinish(Context context, WebView inParent) {
        this(context, inParent, null);
    }

    public EUExFinish(Context context, WebView inParent, EUExFinish.Callback callback) {
        super(context, inParent);
        mCallback = callback;
    }

    @JavascriptInterface
    public void finish() {
        // Without a callback, mContext must be an Activity, or the cast throws ClassCastException.
        if (mCallback != null) {
            mCallback.onFinish();
        } else {
            ((Activity) mContext).finish();
        }
    }
}
