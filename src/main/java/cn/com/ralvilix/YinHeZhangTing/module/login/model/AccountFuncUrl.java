package cn.com.ralvilix.YinHeZhangTing.module.login.model;

import androidx.annotation.Keep;

/**
 * Page of an account function (find account, reset password).
 */
@Keep
public class AccountFuncUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}
