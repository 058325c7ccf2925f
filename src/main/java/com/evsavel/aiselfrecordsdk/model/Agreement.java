/*
 * Holds one agreement as plain fields with getters and setters and no logic. The fields are a
 * title, a path, a read flag, an agreement id, a check token, a Base64 image string, an int image
 * value, an int type and a nested CommonParamBean. Nothing is validated or derived, so each getter
 * returns what was last set, or null, false or 0 before that.
 */
package com.evsavel.aiselfrecordsdk.model;

public class Agreement {

    private String title;
    private String path;
    /**
     * 是否阅读了协议
     */
    private boolean is_read;
    /**
     * 对应协议的协议id
     */
    private String agree_model_no;
    /**
     * 对应协议的字节传
     */
    private String check_token;
    /**
     * 对应协议的图片
     */
    private String imageBase64;
    /**
     * Kept apart from imageBase64; no code here chooses between the two.
     */
    private int imageRes;
    private int type;
    private CommonParamBean commonParam;


    public String getAgree_model_no() {
        return agree_model_no;
    }

    public String getCheck_token() {
        return check_token;
    }

    public CommonParamBean getCommonParam() {
        return commonParam;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Named isIs_read because the getter puts is in front of the field name is_read; returns false
     * until setIs_read(true).
     */
    public boolean isIs_read() {
        return is_read;
    }

    public void setAgree_model_no(String agree_model_no) {
        this.agree_model_no = agree_model_no;
    }

    public void setCheck_token(String check_token) {
        this.check_token = check_token;
    }

    public void setCommonParam(CommonParamBean commonParam) {
        this.commonParam = commonParam;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static, so it can be built on its own and then attached to an Agreement; getCommonParam
     * returns null until setCommonParam is called.
     */
    public static class CommonParamBean {
        /**
         * prodta_no : 2000002_WX_62
         * prod_code : 000000
         */

        private String prodta_no;
        private String prod_code;

        public String getProd_code() {
            return prod_code;
        }

        public String getProdta_no() {
            return prodta_no;
        }

        public void setProd_code(String prod_code) {
            this.prod_code = prod_code;
        }

        public void setProdta_no(String prodta_no) {
            this.prodta_no = prodta_no;
        }
    }
}
