/*
 * Holds a single khurl string with a getter and setter, kept intact by @Keep.
 */
package cn.com.ralvilix.YinHeZhangTing.module.home.model;

import androidx.annotation.Keep;

@Keep
public class OpenAccountUrl {

    private String khurl;

    public String getKhurl() {
        return khurl;
    }

    public void setKhurl(String khurl) {
        this.khurl = khurl;
    }
}
