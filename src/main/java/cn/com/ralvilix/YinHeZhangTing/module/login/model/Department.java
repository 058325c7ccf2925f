/*
 * Carries one department as a bizdeptid and bizdeptname pair of strings, set and read only through
 * its accessors; @Keep tells code shrinking to leave the class in place.
 */
package cn.com.ralvilix.YinHeZhangTing.module.login.model;

import androidx.annotation.Keep;

@Keep
public class Department {
    private String bizdeptid;
    private String bizdeptname;

    public String getBizdeptid() {
        return bizdeptid;
    }

    public void setBizdeptid(String bizdeptid) {
        this.bizdeptid = bizdeptid;
    }

    public String getBizdeptname() {
        return bizdeptname;
    }

    public void setBizdeptname(String bizdeptname) {
        this.bizdeptname = bizdeptname;
    }
}
