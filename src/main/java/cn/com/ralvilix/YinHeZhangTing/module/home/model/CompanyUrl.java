package cn.com.ralvilix.YinHeZhangTing.module.home.model;

import androidx.annotation.Keep;

/**
 * A page address by id (700010).
 */
@Keep
public class CompanyUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}
