/*
 * Holds a customer record made of custname, custno and a list of CustMenu entries, each of which
 * pairs showAcctType with AssetAcct. Every field is a string or a list with a plain getter and
 * setter and starts null. Both classes carry @Keep, so their field names survive shrinking.
 */
package cn.com.ralvilix.YinHeZhangTing.module.home.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CustInfo {

    private String custname;
    private String custno;
    private List<CustMenu> acct;

    public List<CustMenu> getAcct() {
        return acct;
    }

    public String getCustname() {
        return custname;
    }

    public String getCustno() {
        return custno;
    }

    public void setAcct(List<CustMenu> acct) {
        this.acct = acct;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    @Keep
    public static class CustMenu {
        private String showAcctType;

        /**
         * This field name starts with a capital letter, unlike its neighbours, so anything that
         * matches fields by name must use AssetAcct exactly.
         */
        private String AssetAcct;

        public String getAssetAcct() {
            return AssetAcct;
        }

        public String getShowAcctType() {
            return showAcctType;
        }

        public void setAssetAcct(String assetAcct) {
            AssetAcct = assetAcct;
        }

        public void setShowAcctType(String showAcctType) {
            this.showAcctType = showAcctType;
        }

    }
}
