/*
 * Exposes a randomized secure keyboard from RandomKeyboardUtil to the web page. Calls that show or
 * hide the keyboard are posted to a Handler bound to the thread that built the plugin. The other
 * bridge methods call the utility directly from whichever thread invokes them. Each key press or
 * delete reaches the page as uexSecurityKeyboardonKeyPress with "numKey:number". Content reads,
 * equality checks and public keys are all keyed by the field name passed in.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import com.meltera.keyboardlibrary.keyboard.KeyboardParams;
import com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil;

import java.net.URLEncoder;

public class EUExKeyboard extends Plugin {
    /**
     * Message codes for the handler below; they only need to be distinct.
     */
    private static final int TYPE_OPEN = 1;
    private static final int TYPE_OPEN_ALLCHAR = 2;
    private static final int TYPE_CLOSE = 101;

    /**
     * Taken once from getInstance() in the constructor and used by every method.
     */
    private RandomKeyboardUtil instance = null;

    public EUExKeyboard(Context context, WebView webView) {
        super(context, webView);
        instance = RandomKeyboardUtil.getInstance();
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so that thread must
     * have one. Keyboard display work then runs there rather than on the JavaScript bridge thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // super.dispatchMessage runs first and then this switch; unknown codes are ignored.
            switch (msg.what) {
                case TYPE_OPEN:
                    openKeyboard((String) msg.obj);
                    break;
                case TYPE_OPEN_ALLCHAR:
                    openKeyboardAllChar((String) msg.obj);
                    break;
                case TYPE_CLOSE:
                    dismissKeyboard();
                    break;
            }
        }
    };

    @JavascriptInterface
    public void open(String info) {
        handler.obtainMessage(TYPE_OPEN, info).sendToTarget();
    }

    @JavascriptInterface
    public void openAllChar(String info) {
        handler.obtainMessage(TYPE_OPEN_ALLCHAR, info).sendToTarget();
    }

    @JavascriptInterface
    public void clearText(String info) {
        // Runs on the calling bridge thread, unlike open and close.
        instance.cleanOneEdit(info);
    }

    @JavascriptInterface
    public void setEccKey(String editName, String publicKey) {
        // The arguments go to setPublicKey in reverse order; any exception is printed and not
        // reported to the page.
        try {
            instance.setPublicKey(publicKey, editName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a keyboard was showing and has now been closed. It calls the utility
     * directly rather than going through the handler.
     */
    public boolean closeKeyboard() {
        if (instance.isShowing()) {
            instance.closeNumAndLetterBoard();
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void isEqual(String info1, String info2) {
        // The boolean is sent to the page as the string "true" or "false".
        boolean isEq = instance.isEquality(info1, info2);
        String cbId = "uexSecurityKeyboardcbEqual";
        callBackPluginJs(cbId, String.valueOf(isEq));
    }

    @JavascriptInterface
    public void getContent(String info) {
        // A null result is sent as an empty string, and other values are URL-encoded, so "a b"
        // becomes "a+b". If encoding throws, no callback is sent.
        String keyboardResultKey = instance.getData(info);
        try {
            String keyboardResultValue = "";
            if (keyboardResultKey != null) {
                keyboardResultValue = URLEncoder.encode(keyboardResultKey, "UTF-8");
            }
            callBackPluginJs("uexSecurityKeyboardcbGetContent", keyboardResultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void close() {
        handler.sendEmptyMessage(TYPE_CLOSE);
    }

    /**
     * Six-character number keyboard with isOnlyShowNum and isEncrypt on and isOrder and isPress
     * off, shown for the field named by info.
     */
    private void openKeyboard(String info) {
        KeyboardParams params = new KeyboardParams()
                .keyboardType(KeyboardParams.KeyboardType.NUMBER_KEYBOARD)
                .lengthEt(6)
                .isOnlyShowNum(true)
                .isEncrypt(true)
                .isOrder(false)
                .isPress(false)
                .resDelId(R.drawable.uex_jzyt_keyboard_back)
                .resLogoId(R.drawable.uex_jzyt_keyboard_logo)
                .resShiftId(R.drawable.uex_jzyt_keyboard_shift);

        // Key and delete events both forward the two strings reported by the utility. OK closes
        // the keyboard without sending a key callback.
        instance.showNumAndLetterKeyboard(mWebView, (Activity) mContext, instance, new RandomKeyboardUtil.OnNumAndLetterClickImpl() {
            @Override
            public void onGetNumberOrLetter(String number, String numKey) {
                addText(numKey, number);
            }

            @Override
            public void onKeyBoardDel(String number, String numKey) {
                addText(numKey, number);
            }

            @Override
            public void onKeyBoardOk(String number, String numKey) {
                dismissKeyboard();
            }

            @Override
            public void closeKeyBoard() {
                callBackPluginJs("uexSecurityKeyboardonHideKeyboard", "");
            }
        }, info, params);
    }

    /**
     * Same as openKeyboard, except it allows ten characters and leaves isOnlyShowNum unset.
     */
    private void openKeyboardAllChar(String info) {
        KeyboardParams params = new KeyboardParams()
                .keyboardType(KeyboardParams.KeyboardType.NUMBER_KEYBOARD)
                .lengthEt(10)
                .isEncrypt(true)
                .isOrder(false)
                .isPress(false)
                .resDelId(R.drawable.uex_jzyt_keyboard_back)
                .resLogoId(R.drawable.uex_jzyt_keyboard_logo)
                .resShiftId(R.drawable.uex_jzyt_keyboard_shift);

        instance.showNumAndLetterKeyboard(mWebView, (Activity) mContext, instance, new RandomKeyboardUtil.OnNumAndLetterClickImpl() {
            @Override
            public void onGetNumberOrLetter(String number, String numKey) {
                addText(numKey, number);
            }

            @Override
            public void onKeyBoardDel(String number, String numKey) {
                addText(numKey, number);
            }

            @Override
            public void onKeyBoardOk(String number, String numKey) {
                dismissKeyboard();
            }

            @Override
            public void closeKeyBoard() {
                callBackPluginJs("uexSecurityKeyboardonHideKeyboard", "");
            }
        }, info, params);
    }

    private void addText(String numKey, String number) {
        String cbId = "uexSecurityKeyboardonKeyPress";
        // Example: numKey "k" and number "3" give "k:3".
        String value = numKey + ":" + number;
        callBackPluginJs(cbId, value);
    }

    private void dismissKeyboard() {
        instance.closeNumAndLetterBoard();
    }
}
