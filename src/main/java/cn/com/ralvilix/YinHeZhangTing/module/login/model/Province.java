/*
 * Holds a cityname and cityid pair of strings with plain accessors, plus a toString that prints
 * both.
 */
package cn.com.ralvilix.YinHeZhangTing.module.login.model;

import androidx.annotation.Keep;

@Keep
public class Province {
    private String cityname;
    private String cityid;

    @Override
    public String toString() {
        // Each value is concatenated inside quotes, so an unset field prints as the text null,
        // e.g. Province{cityname='null', cityid='12'}.
        return "Province{" +
                "cityname='" + cityname + '\'' +
                ", cityid='" + cityid + '\'' +
                '}';
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
