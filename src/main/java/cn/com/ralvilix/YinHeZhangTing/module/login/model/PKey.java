package cn.com.ralvilix.YinHeZhangTing.module.login.model;

import androidx.annotation.Keep;

/**
 * The server's RSA public key (Base64 X.509) that the password is encrypted with.
 */
@Keep
public class PKey {

    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }
}
