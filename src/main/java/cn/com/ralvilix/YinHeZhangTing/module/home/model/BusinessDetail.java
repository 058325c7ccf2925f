package cn.com.ralvilix.YinHeZhangTing.module.home.model;

import androidx.annotation.Keep;

/**
 * Detail of one business: type 3 opens url in the open-account page host, others as a web page.
 */
@Keep
public class BusinessDetail {

    private int type;
    private String name;
    private String url;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
