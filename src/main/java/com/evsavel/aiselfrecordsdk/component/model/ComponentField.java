/*
 * Holds the string keys used to read and write the SDK's JSON parameters, from login and signature
 * fields through business, customer, recording, AI question and face detection settings, plus some
 * int flag values. Keys match exactly, so their spelling and case matter more than the constant
 * names, which in several places differ from the key text. The int constants use only 0 and 1, so
 * a value alone cannot tell which flag group it came from.
 */
package com.evsavel.aiselfrecordsdk.component.model;

public class ComponentField {
    /**
     * The five keys from here to loginTimeStamp all carry a login prefix in their text.
     */
    public static final String LOGIN_IP = "loginIp";//IP
    public static final String LOGIN_PORT = "loginPort";//端口
    public static final String LOGIN_APP_ID = "loginAppId";//授权码
    /**
     * The constant is named SIG_STR, but the key text is loginSign.
     */
    public static final String SIG_STR = "loginSign";//签名
    public static final String TIME_STAMP = "loginTimeStamp";//签名时间戳
    public static final String USER_NAME = "userName";//用户名
    /**
     * Key text begins with a capital S, StrUserId, unlike the camel-case keys around it.
     */
    public static final String STR_USER_ID = "StrUserId";
    public static final String BUS_TYPE = "busType";//业务类型
    public static final String BUS_TYPE_NAME = "busTypeName";//业务类型名称
    public static final String CUST_NAME = "custName";//客户名称
    public static final String PROD_NAME = "prodName";//产品名称
    public static final String PROD_CODE = "prodCode";//产品代码
    public static final String PROMOTER_NAME = "promoterName";//业务办理人名称
    public static final String PROMOTER_BUS_DEPT = "promoterBusDept";//业务办理人营业部代码
    public static final String PROMOTER_BUS_DEPT_NAME = "promoterBusDeptName";//业务办理人营业部名称
    public static final String EXTRA_PARAM = "extraParam";//额外参数

    public static final String CS_PIC_BASE64 = "csPicBase64";//待比对的客户照片
    public static final String CUST_FRONT_SOCIAL_BASE64 = "custFrontSocialBase64";//待比对的客户证件照片

    public static final String RECORD_MODE = "recordMode";// 录制模式
    public static final String HIDE_MARK_LOGO = "hideMarkLogo";// 是否隐藏水印



    //=============================以下是业务字段=====================================================
    public static final String RECORD_TYPE = "recordType";//录屏类型
    public static final String NICK_NAME = "nickName";
    public static final String EMP_ID = "empId";
    public static final String TOKEN = "token";
    /**
     * Several keys here end in a capital ID (sysID, promoterID, custID), so a lookup written as
     * sysId or custId would not match.
     */
    public static final String SYS_ID = "sysID";
    public static final String SYS_ID_NAME = "sysIDName";
    public static final String PROMOTER_ID = "promoterID";
    public static final String PROD_TYPE = "prodType";
    public static final String CUST_ID = "custID";
    public static final String BUS_SERIAL_NUMBER = "busSerialNumber";
    public static final String BUSINESS_DIALOG_CONFIG_JSON_STR = "businessDialogConfigJsonStr";
    public static final String QUALITY_RULE_JSON_STR = "qualityRuleJsonStr";
    /**
     * The constant is BUSINESS_DIALOG_TIME_OUT, but the key text is dialogTimeOut, without the
     * business prefix.
     */
    public static final String BUSINESS_DIALOG_TIME_OUT = "dialogTimeOut";
    public static final String SPEECH_VOLUME = "speechVolume";
    public static final String SPEECH_RATE = "speechRate";
    public static final String SPEECH_TEXT_SIZE = "speechTextSize";
    public static final String SPEECH_CHANGE_COLOR = "speechChangeColor";
    public static final String SPEECH_DEFAULT_COLOR = "speechDefaultColor";
    public static final String MARQUEE_TEXT_COLOR = "marqueeTextColor";
    public static final String UI_CONFIG_JSON_STR = "uiConfigJsonStr";
    public static final String BUTTON_BG_COLOR = "buttonBgColor";
    public static final String BUTTON_TEXT_COLOR = "buttonTextColor";
    public static final String NAVBAR_BG_COLOR = "navbarBgColor";
    public static final String NAVBAR_TEXT_COLOR = "navbarTextColor";
    public static final String SPEECH_BG_COLOR = "speechBgColor";
    /**
     * The keys fileId, fileBase64, fileType and fileKey follow fileList; only their placement
     * groups them with it here.
     */
    public static final String FILE_LIST = "fileList";
    public static final String FILE_ID = "fileId";
    public static final String FILE_BASE_64 = "fileBase64";
    public static final String FILE_TYPE = "fileType";
    public static final String FILE_KEY = "fileKey";
    /**
     * Risk level and investment keys come in code and Name pairs, such as prodRiskLevel with
     * prodRiskLevelName.
     */
    public static final String CUST_RISK_LEVEL = "custRiskLevel";
    public static final String PROD_RISK_LEVEL = "prodRiskLevel";
    public static final String PROD_RISK_LEVEL_NAME = "prodRiskLevelName";
    public static final String PROD_INVESTMENT_TYPE = "prodInvestmentType";
    public static final String PROD_INVESTMENT_TYPE_NAME = "prodInvestmentTypeName";
    public static final String PROD_INVESTMENT_TIME = "prodInvestmentTime";
    public static final String PROD_INVESTMENT_TIME_NAME = "prodInvestmentTimeName";
    public static final String PROD_MIN_AMOUNT = "prodMinAmount";
    public static final String PROD_PUSH_ORG = "prodPushOrg";
    public static final String CUST_INVESTMENT_VARIETY_FLAG = "custInvestmentVarietyFlag";
    public static final String SCENE_TYPE = "sceneType";

    /**
     * 客户信息
     **/
    public static final String CUST_INVESTMENT_TYPE = "custInvestmentType";
    /**
     * Customer keys follow the same code and Name pairing, with separate Flag keys for risk level,
     * whitelist, product service and investment time.
     */
    public static final String CUST_INVESTMENT_TYPE_NAME = "custInvestmentTypeName";
    public static final String CUST_INVESTMENT_TIME = "custInvestmentTime";
    public static final String CUST_INVESTMENT_TIME_NAME = "custInvestmentTimeName";
    public static final String CUST_RISK_LEVEL_FLAG = "custRiskLevelFlag";
    public static final String CUST_RISK_LEVEL_NAME = "custRiskLevelName";
    public static final String CUST_WHITE_FLAG = "custWhiteFlag";
    public static final String CUST_PROD_SERVICE_FLAG = "custProdServiceFlag";
    public static final String CUST_INVESTMENT_TIME_FLAG = "custInvestmentTimeFlag";

    /**
     * 录制配置参数字段
     **/
    public static final String MICRO_PHONE_NAME = "microphoneName";
    public static final String CAMERA_NAME = "cameraName";

    /**
     * AI询问语参数字段
     **/
    public static final String OPEN_ANSWER_VERIFY = "openAnswerVerify";         // 是否开启智能提问（询问用户）
    public static final String COMPARE_FACE_COUNT = "compareFaceCount";// 活体检测帧数
    public static final String COMPARE_NO_PASS_MAX_COUNT = "compareNoPassMaxCount";// 人像核身-静默活体最大失败次数
    public static final String COMPARE_PASS_SCORE = "comparePassScore";    // 人像核身-比对通过分数
    /**
     * The constant says ANSWER_WAITING_TIME, but the key text is asrTime, which is what a payload
     * search must look for.
     */
    public static final String ANSWER_WAITING_TIME = "asrTime";// 等待用户回答时间
    public static final String ANSWER_TIME_OUT_TIME = "answerTimeOutTime";// 等待用户回答超时时间
    public static final String ANSWER_MAX_COUNT = "answerMaxCount";// 等待用户回答最多超时次数
    public static final String ANSWER_RESULT_MATCH_MODE = "answerResultMatchMode"; // 回答结果匹配模式


    /**
     * 扩展参数
     **/
    public static final String PROTOCOL_PARAMS = "protocolParams";



    //=============================以下是头回传业务参数信息key=======================================================
    public static final String CUSTOM_INFO = "customInfo";// 客户自己自定义的信息
    public static final String TYPE = "type";// 返回类型


    /**
     * USER_CONFIGURE is a string key, while the two constants after it are int values 1 and 0, not
     * keys.
     */
    public static final String USER_CONFIGURE = "userConfigure";
    public static final int USER_CONFIGURE_IS_OPEN = 1;
    public static final int USER_CONFIGURE_IS_CLOSE = 0;

    /**
     * Keys from processBool to IssueOrgName cover flow control, face detection settings and ID
     * document fields.
     */
    public static final String PROCESS_BOOL = "processBool";
    /**
     * The key text targetModel is the same word as the int field of TargetModel, whose codes 0 to
     * 4 doNext compares against.
     */
    public static final String TARGET_MODEL = "targetModel";
    public static final String FACE_DETECT_TIME = "faceDetectTime";
    public static final String FACE_DETECT_FACE_COUNT = "faceDetectFaceCount";
    public static final String MAX_FACE_OUT_COUNT = "maxFaceOutCount";
    public static final String USER_SEX = "userSex";
    public static final String OPEN_FACE_DETECT = "openFaceDetect";
    public static final String OPEN_FACE_LIVING = "openFaceLiving";
    public static final String OPEN_FACE_COMPARE = "openFaceCompare";
    public static final String FACE_COMPARE_IMAGE = "faceCompareImage";
    public static final String SOCIAL_ID = "socialID";
    public static final String SOCIAL_TYPE = "socialType";
    public static final String SOCIAL_TYPE_NAME = "socialTypeName";
    public static final String SOCIAL_BEGIN_TIME = "socialBeginTime";
    public static final String SOCIAL_END_TIME = "socialEndTime";
    public static final String SOCIAL_ADDRESS = "socialAddress";
    /**
     * Key text starts with a capital I, IssueOrgName, unlike the other social keys.
     */
    public static final String ISSUE_ORG_NAME = "IssueOrgName";


    // ai业务类型
    public static final int AI_OPEN_RECORD = 1;
    /**
     * AI_OPEN_RECORD, AI_IS_OPEN, COMMON_RECORD_TYP and LOCAL_RECORD_TYP all equal 1, while
     * AI_IS_CLOSE, SERVICE_RECORD_TYP, SEGMENT_RECORD_TYP and AI_SELF_RECORD all equal 0, so a
     * stored 1 compares equal to both LOCAL_RECORD_TYP and COMMON_RECORD_TYP.
     */
    public static final int AI_IS_OPEN = 1;//开启
    public static final int AI_IS_CLOSE = 0;//关闭
    public static final int COMMON_RECORD_TYP = 1;
    public static final int LOCAL_RECORD_TYP = 1;
    public static final int SERVICE_RECORD_TYP = 0;
    public static final int SEGMENT_RECORD_TYP = 0;
    /**
     * AI_SELF_RECORD at 0 and AI_OPEN_RECORD at 1 are the only two AI business type values defined
     * here.
     */
    public static final int AI_SELF_RECORD = 0;

}
