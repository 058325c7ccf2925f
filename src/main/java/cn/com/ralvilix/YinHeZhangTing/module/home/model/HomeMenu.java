package cn.com.ralvilix.YinHeZhangTing.module.home.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A home menu entry (field names are the JSON keys). At the top level, id picks the section: 1 banner, 2 shortcuts,
 * 3 regular menu, with the entries in data. type: 0 web page, 1 business detail, 2 open account, 3 trading apps.
 */
@Keep
public class HomeMenu {

    private int id;
    private int type;
    private String name;
    private String url;
    private String picture;
    private String desc;
    private List<HomeMenu> data;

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

    public String getPicture() {
        return picture;
    }

    public String getDesc() {
        return desc;
    }

    public List<HomeMenu> getData() {
        return data;
    }
}
