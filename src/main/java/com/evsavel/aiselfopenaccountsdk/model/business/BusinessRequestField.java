/*
 * String keys for request payloads sent by the SDK: identity and certificate data, dates, product
 * and business details, file entries, face-check results and, after the marked comment, video
 * quality-check request fields. The class has only constants, and each value is the exact key text
 * placed in a request. The spellings are mixed on purpose by value: snake_case ("end_date"),
 * camelCase ("idcardNum") and capitalised ("TempFilePath"). A key must therefore be copied through
 * the constant and not retyped.
 */
package com.evsavel.aiselfopenaccountsdk.model.business;

/**
 * BusinessRequestField
 *
 */
public class BusinessRequestField {

    /**
     * 速验请求 身份证ID
     */
    public static final String ID = "id";
    /**
     * 速验请求 AnyChat端口号
     */
    public static final String ANYCAHT_PORT = "EvsaVelPort";
    /**
     * 速验请求 AnyChat服务器
     */
    public static final String EVSAVEL_SERVER = "EvsaVelServer";

    /**
     * END_DATE and START_DATE are the only snake_case values here, "end_date" and "start_date", so
     * they cannot be derived from the camel-case naming of the other keys.
     */
    public static final String END_DATE = "end_date";
    public static final String EXTRA_PARAM = "extraParam";
    public static final String APP_ID = "appId";
    public static final String START_DATE = "start_date";
    public static final String NAME = "name";
    /**
     * The value is written "idcardAddress" with a lower-case "c", as is ID_CARD_NUM's "idcardNum",
     * although the constant names split the words.
     */
    public static final String ID_CARD_ADDRESS = "idcardAddress";
    public static final String PROD_NAME = "prodName";
    public static final String USER_NAME = "userName";
    public static final String IS_ANSWER_RIGHT = "isAnswerRight";
    public static final String BUSINESS_CODE = "businessCode";
    public static final String BUSINESS_NAME = "businessName";
    public static final String BUSINESS_STATUS = "businessStatus";

    /**
     * FILE_EX_LIST shares the "ex" prefix with EX_KEY and EX_VALUE, which are defined right after
     * it.
     */
    public static final String FILE_EX_LIST = "fileExList";
    public static final String EX_KEY = "exKey";
    public static final String EX_VALUE = "exValue";
    public static final String FILE_NO = "fileNo";
    public static final String PATH = "path";
    public static final String ADDRESS = "address";
    public static final String USER_SEX = "userSex";
    public static final String IS_PASS_FACE_COMPARE = "isPassFaceCompare";
    public static final String IS_PASS_FACE_DETECT = "isPassFaceDetect";
    public static final String IS_MORE_PERSON = "isMorePerson";
    public static final String ISSUE = "issue";
    public static final String PRODUCT_NUMBER = "productNumber";
    public static final String PRODUCT_CODE = "productCode";
    public static final String PRODUCT_NAME = "productName";
    public static final String DESCRIPTION = "description";
    public static final String ISSUE_ORG_NAME = "issueOrgName";
    public static final String USER_PHONE = "userPhone";
    public static final String BUSINESS_TYPE = "businessType";
    public static final String ROUTE_CODE = "routeCode";
    public static final String SEX = "sex";
    public static final String NUM = "num";
    /**
     * Both temporary-file keys start with an upper-case letter. TEMP_FILE_NAME sends just
     * "FileName", not "TempFileName".
     */
    public static final String TEMP_FILE_PATH = "TempFilePath";
    public static final String SAMPLING_STATUS = "samplingStatus";
    public static final String TEMP_FILE_NAME = "FileName";
    public static final String ID_CARD_NUM = "idcardNum";
    public static final String STATUS = "status";

    //以下为视频质检内部请求字段
    public static final String TRADE_NO = "tradeNo";
    /**
     * THIRD_TRADE_NO is a separate key from TRADE_NO, so a request can carry both values.
     */
    public static final String THIRD_TRADE_NO = "thirdTradeNo";
    public static final String OPERATOR_NUM = "operatorNum";
    public static final String OPERATOR_NAME = "operatorName";
    public static final String SERVER_VIDEO_PATH = "serverVideoPath";
    public static final String VIDEOTIME = "videoTime";
    public static final String RECORD_TIME = "recordTime";
    public static final String OPERATOR_ORG = "operatorOrg";
    public static final String FINISH_STATUS = "finishStatus";
    public static final String REQUEST_ID = "requestId";
    /**
     * The request key is "tradeId", while BusinessResponseField.TRADE_ID reads "id". The same
     * constant name maps to different keys on the request side and the response side.
     */
    public static final String TRADE_ID = "tradeId";
    public static final String COMMAND = "command";

    public static final String QUALITY_STATUS = "qualityStatus";
    public static final String PROD_CODE = "prodCode";

    public static final String BUS_TYPE = "busType";
    public static final String BUS_TYPE_NAME = "busTypeName";
    public static final String INTEGRATOR_NAME = "integratorName";
    public static final String PARAMS = "params";
    public static final String INTEGRATOR_CODE = "integratorCode";
}
