package cn.com.ralvilix.YinHeZhangTing.module.trade.model;

import androidx.annotation.Keep;

/**
 * A trading app: its name, Android package and download address.
 */
@Keep
public class TradeApp {

    private String name;
    private String packagename;
    private String url;

    public String getName() {
        return name;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getUrl() {
        return url;
    }
}
