package cn.com.ralvilix.YinHeZhangTing.module.home.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A business group, or an entry of one (data holds a group's entries). type 0 opens url as a web page.
 */
@Keep
public class Business {

    private int id;
    private int type;
    private String name;
    private String url;
    private List<Business> data;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public List<Business> getData() {
        return data;
    }
}
