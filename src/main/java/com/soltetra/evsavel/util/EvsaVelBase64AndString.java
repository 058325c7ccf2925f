package com.soltetra.evsavel.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 framing of transparent-buffer text (UTF-8). */
public class EvsaVelBase64AndString {

    public static String getBase64(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Decodes base64 text; text that is not base64 is returned as it is. */
    public static String getFromBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }
}
