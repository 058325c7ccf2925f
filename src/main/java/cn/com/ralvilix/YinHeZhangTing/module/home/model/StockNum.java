/*
 * Carries one quote entirely as strings (code, name, current price, percentage change and absolute
 * change), with getters, setters and a toString that lists every field.
 */
package cn.com.ralvilix.YinHeZhangTing.module.home.model;

import androidx.annotation.Keep;

@Keep
public class StockNum {

    private String code;
    private String name;
    private String price;//现价
    private String pchg;//涨幅
    private String chg;//涨跌

    @Override
    public String toString() {
        // Fields print in reverse declaration order, and all but chg are quoted, so a null chg
        // shows as chg=null while a null name shows as name='null'.
        return "StockNum{" +
                "chg=" + chg +
                ", pchg='" + pchg + '\'' +
                ", price='" + price + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

    public String getChg() {
        return chg;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPchg() {
        return pchg;
    }

    public String getPrice() {
        return price;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPchg(String pchg) {
        this.pchg = pchg;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
