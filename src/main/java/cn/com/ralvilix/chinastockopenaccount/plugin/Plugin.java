/*
 * Base for objects that a WebView page calls into and that answer by running JavaScript in the
 * same WebView. A subclass produces a result string, and callBackPluginJs escapes it and wraps it
 * as a guarded call of the named page function. onCallback posts that script as a message to
 * mHandler, whose dispatchMessage passes it to evaluateJavascript on the Handler's looper thread.
 * mContext also lets startActivityForResult reach the hosting activity when that activity
 * implements PluginActivity.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import androidx.annotation.Keep;

@Keep
public class Plugin {

    public final static String SCRIPT_HEADER = "javascript:";

    public Context mContext;
    protected WebView mWebView;


    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the Plugin; that thread needs a looper, and every script then runs there,
     * whichever thread posted it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String script = (String) msg.obj;
            mWebView.evaluateJavascript(script, null);
        }
    };

    public Plugin(Context context, WebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * Empty hooks that subclasses override; the base class does nothing with results or cleanup.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onClean() {

    }

    /**
     * 回调前端JS方法
     * @param method                    JS方法名
     * @param result                    JS方法回传值，字符串类型
     */
    public void callBackPluginJs(String method, String result) {
        final StringBuilder ret = new StringBuilder();
        ret.append(SCRIPT_HEADER);
        // For method cb and result it's, the script becomes
        // javascript:if(cb){cb('0','0','it\'s');}, so the call is skipped when cb evaluates falsy;
        // method itself is inserted without escaping.
        ret.append("if(" + method + "){").append(method).append("('0','0','").append(escapeJsString(result)).append("');}");
        onCallback(ret.toString());
    }

    public void callBackPluginJs(String method, String result, long timeDelay) {
        final StringBuilder ret = new StringBuilder();
        ret.append(SCRIPT_HEADER);
        ret.append("if(" + method + "){").append(method).append("('0','0','").append(escapeJsString(result)).append("');}");
        onCallback(ret.toString(), timeDelay);
    }

    public static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public void onCallback(String script) {
        mHandler.obtainMessage(0, script).sendToTarget();
    }

    /**
     * The delay is in milliseconds, as sendMessageDelayed takes it.
     */
    public void onCallback(String script, long delay) {
        Message msg = mHandler.obtainMessage(0, script);
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * 插件回调Activity的接口
     */
    public interface PluginActivity {
        void startActivityForResult(Intent intent, int requestCode, Plugin plugin);
    }

    /**
     * 在Plugin中判断是否可以调用Activity的startActivityForResult方法，
     * 根据mContext判断具体的Activity
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // Does nothing unless mContext implements PluginActivity; the activity receives this
        // plugin so it can route the result back, and any exception is printed and swallowed.
        try {
            if (mContext instanceof PluginActivity) {
                ((PluginActivity) mContext).startActivityForResult(intent, requestCode, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
