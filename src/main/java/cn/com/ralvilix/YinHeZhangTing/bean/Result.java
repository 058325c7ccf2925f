/*
 * Wraps one API response: a numeric error code, an error message and a list of typed result items,
 * each reachable through a plain getter and setter. @Keep stops the shrinker from removing or
 * renaming the class, so its field names stay as written in release builds.
 */
package cn.com.ralvilix.YinHeZhangTing.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 接口返回类
*/
@Keep
public class Result<T> {

    private int error_no;
    private String error_info;
    private List<T> results;

    @Override
    public String toString() {
        return "Result{"
                + "error_no=" + error_no
                + ", results=" + results
                + ", error_info='" + error_info + '\'' + '}';
    }

    public String getError_info() {
        return error_info;
    }

    public int getError_no() {
        return error_no;
    }

    /**
     * Returns null until setResults is called, and otherwise the list exactly as it was stored.
     */
    public List<T> getResults() {
        return results;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public void setError_no(int error_no) {
        this.error_no = error_no;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}
