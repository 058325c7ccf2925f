/*
 * Defines string keys for video-call fields, where each constant's value is the key text itself. A
 * constant can be renamed without effect, but changing its value changes the key. The EX_
 * constants drop the prefix in their values: EX_IP_INFO is "ip" and EX_IS_NEED_OCR is "isNeedOCR".
 */
package com.soltetra.evsavel.videobanksdk.routing.brcontext.videocall;

public class BRVideoCallField {
    // 视频呼叫中用到的字段
    public static final String BUSINESS_CODE = "businessCode";
    public static final String BUSINESS_NAME = "businessName";
    public static final String PRODUCT_CODE = "productCode";
    public static final String PRODUCT_NAME = "productName";
    public static final String INTEGRATOR_CODE = "integratorCode";
    public static final String USER_NAME = "userName";
    public static final String USER_PHONE = "userPhone";
    public static final String RESERVATION_NO = "reservationNo";//预约号
    public static final String USER_ID = "userId";
    public static final String USER_SEX = "userSex";
    public static final String ID_CARD_ADDRESS = "idCardAddress";
    public static final String ID_CARD_NATION = "idCardNation";
    public static final String ID_CARD_NUM = "idCardNum";
    public static final String ID_CARD_BIRTH = "idCardBirth";
    public static final String CERTIFICATE_PERIOD = "certificatePeriod";
    public static final String PRODUCT_NUMBER = "productNumber";
    /**
     * The value is the camel-case "issueOrgName", not the constant's underscore split.
     */
    public static final String ISSUEORG_NAME = "issueOrgName";//签发机关
    //扩展字段
    public static final String BUSINESS_JSON = "businessJson";//视频呼叫业务参数
    public static final String EX_DEVICE_ID = "deviceId";
    public static final String EX_IP_INFO = "ip";
    public static final String EX_IS_NEED_OCR = "isNeedOCR";//是否需要OCR识别证件
}
