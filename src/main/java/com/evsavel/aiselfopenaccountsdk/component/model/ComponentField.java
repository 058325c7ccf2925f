/*
 * Defines the string keys under which host-supplied settings, customer, product and file data sit
 * in the component parameter JSON. BusinessData reads and writes that JSON through these names.
 * Keys are matched exactly, so the mixed casing of values such as "custID", "IssueOrgName" and
 * "sysID" must be kept as written.
 */
package com.evsavel.aiselfopenaccountsdk.component.model;

public class ComponentField {
    /**
     * 登录服务IP
     */
    public static final String LOGIN_IP = "loginIp";
    /**
     * 登录服务端口号
     */
    public static final String LOGIN_PORT = "loginPort";
    /**
     * 登录应用ID
     */
    public static final String LOGIN_APP_ID = "loginAppId";
    /**
     * 客户的姓名
     */
    public static final String CUST_NAME = "custName";

    /**
     * Read by BusinessData.getUserName. When the parameters lack this key, a name is built from
     * "user" plus the current formatted time, so each such call can yield a different name.
     */
    public static final String USER_NAME = "userName";

    /**
     * BusinessData.getUserSex returns the string "0" when the parameters are absent or lack this
     * key.
     */
    public static final String USER_SEX = "userSex";

    /**
     * Read as a string, and an absent parameter object yields an empty string rather than null.
     */
    public static final String CUST_ID = "custID";

    public static final String BUS_TYPE_NAME = "busTypeName";

    public static final String BUS_TYPE = "busType";

    public static final String NICK_NAME = "nickName";

    public static final String CUST_WHITE_FLAG = "custWhiteFlag";
    public static final String SOCIAL_TYPE = "socialType";
    public static final String SOCIAL_TYPE_NAME = "socialTypeName";
    /**
     * The value begins with a capital letter, unlike the neighbouring keys, and BusinessData reads
     * and writes it under exactly this spelling.
     */
    public static final String ISSUE_ORG_NAME = "IssueOrgName";
    /**
     * BusinessData reads the social keys from here down only when they are present, so a value
     * stored earlier stays in place otherwise. Each matching setter writes its key back into the
     * parameters.
     */
    public static final String SOCIAL_ADDRESS = "socialAddress";
    public static final String SOCIAL_ID = "socialID";
    public static final String SOCIAL_BEGIN_TIME = "socialBeginTime";
    public static final String SOCIAL_END_TIME = "socialEndTime";
    /**
     * 认证结果 true or false
     */
    public static final String PROCESS_BOOL = "processBool";

    /**
     * 对比最低分数
     */
    public static final String COMPARE_NO_PASS_SCORE= "compareNoPassScore";
    /**
     * 对比通过分数
     */
    public static final String COMPARE_PASS_SCORE= "comparePassScore";


    /**
     * 问题的最大回答数
     */
    public static final String ANSWER_MAX_COUNT = "answerMaxCount";
    /**
     * 客户照片的Base64字符串
     */
    public static final String CS_PIC_BASE64 = "csPicBase64";
    /**
     * 人脸认证时间
     */
    public static final String FACE_DETECT_TIME = "faceDetectTime";
    /**
     * Read as an int by getVoiceDetectTime and cached in its field.
     */
    public static final String VOICE_DETECT_TIME = "voiceDetectTime";
    /**
     * Despite the similar name, this key, not VOICE_DETECT_TIME, feeds
     * BusinessData.getMicroNoVoiceDetectTime.
     */
    public static final String VOICE_TIME = "voiceTime";

    /**
     * 认证成功人脸图片的Base64字符串
     */
    public static final String FACE_COMPARE_IMAGE = "faceCompareImage";

    /**
     * 质检规则JSON字符串
     */
    public static final String QUALITY_RULE_JSON_STR = "qualityRuleJsonStr";

    /**
     * 流水号
     */
    public static final String TRADE_NO = "tradeNo";

    /**
     * 客户投资类型
     */
    public static final String CUST_INVESTMENT_TYPE = "custInvestmentType";
    /**
     * 客户投资类型名称
     */
    public static final String CUST_INVESTMENT_TYPE_NAME ="custInvestmentTypeName";

    /**
     * 客户投资期限
     */
    public static final String   CUST_INVESTMENT_TIME = "custInvestmentTime";
    public static final String   CUST_INVESTMENT_TIME_FLAG = "custInvestmentTimeFlag";
    public static final String   CUST_INVESTMENT_TIME_NAME = "custInvestmentTimeName";
    public static final String   CUST_RISK_LEVEL = "custRiskLevel";
    public static final String   CUST_RISK_LEVEL_NAME = "custRiskLevelName";

    /**
     * 时间戳
     */
    public static final String TIME_STAMP = "timestamp";

    /**
     * 文件列表
     */
    public static final String FILE_LIST = "fileList";
    public static final String FILE_KEY = "fileKey";
    public static final String FILE_ID = "fileId";
    public static final String FILE_TYPE = "fileType";

    /**
     * Read from the FILE_LIST entry whose TYPE is 1 when FACE_COMPARE_IMAGE is absent, and that
     * entry's string becomes the client photo.
     */
    public static final String FILE_BASE_64 = "fileBase64";

    /**
     * 签名字符串
     */
    public static final String SIG_STR = "sigStr";
    /**
     * 系统ID
     */
    public static final String SYS_ID = "sysID";
    public static final String SYS_ID_NAME = "sysIDName";
    /**
     * 客户风险承受等级
     */
    public static final String CUST_RISK_LEVEL_FLAG = "custRiskLevelFlag";

    /**
     * 推荐的产品代码
     */
    public static final String PROD_CODE = "prodCode";

    /**
     * 推荐产品名称
     */
    public static final String PROD_NAME = "prodName";
    /**
     * 推荐产品风险等级
     */
    public static final String PROD_RISK_LEVEL = "prodRiskLevel";
    public static final String PROD_RISK_LEVEL_NAME = "prodRiskLevelName";
    /**
     * 推荐产品期限
     */
    public static final String PROD_INVESTMENT_TIME = "prodInvestmentTime";
    public static final String  PROD_INVESTMENT_TIME_NAME = "prodInvestmentTimeName";
    /**
     * 推荐产品投资类型
     */
    public static final String PROD_INVESTMENT_TYPE = "prodInvestmentType";
    public static final String PROD_INVESTMENT_TYPE_NAME = "prodInvestmentTypeName";
    /**
     * 推荐产品最小金额
     */
    public static final String PROD_MIN_AMOUNT = "prodMinAmount";
    /**
     * 推荐产品拟稿机构
     */
    public static final String PROD_PUSH_ORG = "prodPushOrg";
    public static final String CUST_INVESTMENT_VARIETY_FLAG = "custInvestmentVarietyFlag";
    public static final String CUST_PROD_SERVICE_FLAG="custProdServiceFlag";
    public static final String CUST_FRONT_SOCIAL_BASE64 = "custFrontSocialBase64";


    public static final String PROMOTER_ID = "promoterID";
    public static final String PROMOTER_NAME = "promoterName";
    public static final String EMP_ID = "empId";
    public static final String PROMOTER_BUS_DEPT = "promoterBusDept";
    public static final String PROMOTER_BUS_DEPT_NAME = "promoterBusDeptName";
    /**
     * 测评业务流水号
     */
    public static final String BUS_SERIAL_NUMBER = "busSerialNumber";
    /**
     * 数据回传，会原样返回给sdk交易后台
     */
    public static final String EXTRA_PARAM = "extraParam";
    /**
     * 屏幕共享参数
     */
    public static final String STR_USER_ID = "strUserId";
    /**
     * 是否开始眨眼张嘴环节
     */
    public static final String LIVE_ACTION_IS_START = "liveActionIsStart";
    /**
     * 眨眼张嘴环节次序（1或2）
     */
    public static final String LIVE_ACTION_SEQUENCE = "liveActionSequence";
    /**
     * The microphone value is spelled "microphoneName" as one word, although the constant name
     * splits it.
     */
    public static final String CAMERA_NAME = "cameraName";
    public static final String MICRO_PHONE_NAME = "microphoneName";

    /**
     * Entries in FILE_LIST and in the business file list carry this integer. BusinessData maps 1
     * to the ID card front, 2 to the back and 3 to the agent file number, and uses only 1 to pick
     * the photo in FILE_LIST.
     */
    public static final String TYPE = "type";

    /**
     * BusinessData's own target model starts from TargetModelRecord, value 4.
     */
    public static final String TARGET_MODEL = "targetModel";
}
