package cn.com.ralvilix.chinastockopenaccount;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the vendor's native message-signing library (not served by any registry): the
 * message for a stock request is the base64 HMAC-SHA256 of the parameters joined by '&', keyed
 * with the app's package name, so the server can check it.
 */
public class DataProvider {

    public String getMessage(Context context, String[] params) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(context.getPackageName().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(String.join("&", params).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
