/*
 * Plain string holder for yybcode, yybname, traffic, consultationphone and brief, each with a
 * getter and setter and no checks, so every field stays null until it is set. @Keep keeps the
 * class and its field names intact through shrinking, so anything that matches fields by name
 * still finds them.
 */
package cn.com.ralvilix.YinHeZhangTing.module.department.model;

import androidx.annotation.Keep;

@Keep
public class DepartmentDetail {

    private String yybcode;
    private String yybname;
    private String traffic;
    private String consultationphone;
    private String brief;

    public String getBrief() {
        return brief;
    }

    public String getConsultationphone() {
        return consultationphone;
    }

    public String getTraffic() {
        return traffic;
    }

    public String getYybcode() {
        return yybcode;
    }

    public String getYybname() {
        return yybname;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setConsultationphone(String consultationphone) {
        this.consultationphone = consultationphone;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public void setYybcode(String yybcode) {
        this.yybcode = yybcode;
    }

    public void setYybname(String yybname) {
        this.yybname = yybname;
    }
}
