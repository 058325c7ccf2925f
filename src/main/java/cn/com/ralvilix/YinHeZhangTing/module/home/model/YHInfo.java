/*
 * Holds two strings, desc and yhjj, each with a getter and setter; @Keep preserves the class and
 * its field names through shrinking.
 */
package cn.com.ralvilix.YinHeZhangTing.module.home.model;

import androidx.annotation.Keep;

@Keep
public class YHInfo {
    private String desc;
    private String yhjj;

    public String getDesc() {
        return desc;
    }

    public String getYhjj() {
        return yhjj;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setYhjj(String yhjj) {
        this.yhjj = yhjj;
    }
}
