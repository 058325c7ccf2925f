/*
 * Carries an update-check response as plain fields with getters and setters; @Keep stops code
 * shrinking from removing or renaming the class and its members, so code that reaches them by name
 * still finds them.
 */
package cn.com.ralvilix.YinHeZhangTing.module.splash.model;

import androidx.annotation.Keep;

@Keep
public class UpdateResp {

    private int update;
    private String url;
    private String versinomd5;
    private boolean checkmd5;

    public int getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }

    public String getVersinomd5() {
        return versinomd5;
    }

    public boolean isCheckmd5() {
        return checkmd5;
    }

    /**
     * setter
     **/
    public void setUpdate(int update) {
        this.update = update;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersinomd5(String versinomd5) {
        this.versinomd5 = versinomd5;
    }

    public void setCheckmd5(boolean checkmd5) {
        this.checkmd5 = checkmd5;
    }

    @Override
    public String toString() {
        // Only update and url are printed; versinomd5 and checkmd5 do not appear in the string.
        return "UpdateResp{" +
                "update=" + update +
                ", url='" + url + '\'' +
                '}';
    }
}
