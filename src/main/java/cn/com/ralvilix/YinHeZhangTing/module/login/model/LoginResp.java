/*
 * Holds the fields of a login reply (customer name and number, an int flag and a jsessionid), each
 * exposed by a plain getter and setter; @Keep tells code shrinking to leave the class in place.
 */
package cn.com.ralvilix.YinHeZhangTing.module.login.model;

import androidx.annotation.Keep;

@Keep
public class LoginResp {
    private String custname;
    private String custno;
    /**
     * A primitive int, so it reads 0 until setFlag is called.
     */
    private int flag;
    private String jsessionid;

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getJsessionid() {
        return jsessionid;
    }

    public void setJsessionid(String jsessionid) {
        this.jsessionid = jsessionid;
    }
}
