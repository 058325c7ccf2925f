/*
 * String constants used as map or JSON keys for business data: trade and serial numbers, device
 * names, recording parameters, customer and product attributes, certificate details, file
 * references and quality-check command names. The class has only static final String fields, so it
 * is used by referring to its constants. Keys are case-sensitive, which is why FILE_ID here
 * ("fileID") and BusinessDataField.FILE_ID ("fileId") are separate keys. Many attributes come in
 * pairs, a code key and a matching "...Name" key for its display text, for example CUST_RISK_LEVEL
 * and CUST_RISK_LEVEL_NAME.
 */
package com.evsavel.aiselfopenaccountsdk.model.business;

/**
 * 业务数据Field定义类
 */
public class BusinessField {
    
    /**
     * 机构id
     */
    public static final String APP_ID = "appId";
    /**
     * 流程号
     */
    public static final String TRADE_NO = "tradeNo";

    /**
     * 流水号
     */
    public static final String BUS_SERIAL_NUMBER = "busSerialNumber";

    /**
     * 和前置通讯指令
     */
    public static final String COMMAND = "command";

    /**
     * 业务流程号
     */
    public static final String BUS_TYPE = "busType";

    /**
     * 公用字段，比如话术参数,值为参数json串
     */
    public static final String PARAMS = "params";

    /**
     * 业务流程名称
     */
    public static final String BUS_TYPE_NAME = "busTypeName";

    /**
     * 摄像头名称
     */
    public static final String CAMERA_NAME = "cameraName";

    /**
     * 麦克风名称
     */
    public static final String MICRO_PHONE_NAME = "microphoneName";

    /**
     * 快速预审结果 Base64
     */
    public static final String GET_PIC_BASE_64 = "getPicBase64";

    /**
     * Key for a Base64 string, placed with the other Base64 picture keys GET_PIC_BASE_64 and
     * CS_PIC_BASE64.
     */
    public static final String CUST_FRONT_SOCIAL_BASE64 = "custFrontSocialBase64";

    /**
     * 本地照片Base64（未抠图之前）
     */
    public static final String CS_PIC_BASE64 = "csPicBase64";

    /**
     * 是否用于实时预审
     * false：不保留视频
     * true：保留视频
     */
    public static final String SAVE_REAL_TAG = "saveRealTag";

    /**
     * ===================================
     * 录制所需字段
     * ===================================
     */
    public static final String PRODUCT = "product";
    /**
     * Recording field for a path. Its literal "path" matches BusinessRequestField.PATH, so a map
     * filled through either constant uses the same entry.
     */
    public static final String PATH = "path";

    /**
     * 录制的文件名
     */
    public static final String NAME = "name";
    /**
     * 时间戳
     */
    public static final String TIME_STAMP = "timestamp";
    
    /**
     * 流程执行客户ID
     */
    public static final String CUST_ID = "custID";
    /**
     * 流程执行客户姓名
     */
    public static final String CUST_NAME = "custName";
    /**
     * 投资经历标志位
     */
    public static final String CUST_INVESTMENT_TIME_FLAG = "custInvestmentTimeFlag";
    /**
     * 投资品种标志位
     */
    public static final String CUST_INVESTMENT_VARIETY_FLAG = "custInvestmentVarietyFlag";
    /**
     * 产品和服务标志位
     */
    public static final String CUST_PROD_SERVICE_FLAG = "custProdServiceFlag";
    /**
     * 白名单标志位
     */
    public static final String CUST_WHITE_FLAG = "custWhiteFlag";
    /**
     * 风评等级标志位
     */
    public static final String CUST_RISK_LEVEL_FLAG = "custRiskLevelFlag";
    /**
     * 客户风险等级
     */
    public static final String CUST_RISK_LEVEL = "custRiskLevel";
    /**
     * 客户风险等级名称
     */
    public static final String CUST_RISK_LEVEL_NAME = "custRiskLevelName";
    /**
     * 客户投资期限
     */
    public static final String CUST_INVESTMENT_TIME = "custInvestmentTime";
    /**
     * 客户投资期限名称
     */
    public static final String CUST_INVESTMENT_TIME_NAME = "custInvestmentTimeName";
    /**
     * 客户投资种类
     */
    public static final String CUST_INVESTMENT_TYPE = "custInvestmentType";
    /**
     * 客户投资种类名称
     */
    public static final String CUST_INVESTMENT_TYPE_NAME = "custInvestmentTypeName";
    /**
     * 投资产品代码
     */
    public static final String PROD_CODE = "prodCode";
    /**
     * 投资产品名称
     */
    public static final String PROD_NAME = "prodName";
    /**
     * 投资产品投资金额
     */
    public static final String PROD_MIN_AMOUNT = "prodMinAmount";
    /**
     * 投资产品投资期限
     */
    public static final String PROD_INVESTMENT_TIME = "prodInvestmentTime";
    /**
     * 投资产品风险等级
     */
    public static final String PROD_RISK_LEVEL = "prodRiskLevel";
    /**
     * 投资产品投资期限名称
     */
    public static final String PROD_INVESTMENT_TIME_NAME = "prodInvestmentTimeName";
    /**
     * 投资产品风险等级名称
     */
    public static final String PROD_RISK_LEVEL_NAME = "prodRiskLevelName";
    /**
     * 产品名称
     */
    public static final String PRODUCT_NAME = "productName";
    /**
     * 产品代码
     */
    public static final String PRODUCT_CODE = "productCode";
    /**
     * 证件类型
     */
    public static final String SOCIAL_TYPE = "socialType";
    /**
     * 产品推荐机构
     */
    public static final String PROD_PUSH_ORG = "prodPushOrg";
    /**
     * 其他的扩展信息，预留字段
     */
    public static final String EXTRA_PARAM = "extraParam";
    /**
     * 证件类型名称
     */
    public static final String SOCIAL_TYPE_NAME = "socialTypeName";
    /**
     * 证件号
     */
    public static final String SOCIAL_ID = "socialID";
    /**
     * 证件起始时间
     */
    public static final String SOCIAL_BEGIN_TIME = "socialBeginTime";
    /**
     * 证件结束时间
     */
    public static final String SOCIAL_END_TIME = "socialEndTime";
    /**
     * 请求ID
     */
    public static final String REQUEST_ID = "requestId";
    /**
     * 文件类型
     */
    public static final String FILE_TYPE = "fileType";
    /**
     * 流程文件列表
     */
    public static final String FILE_LIST = "fileList";
    /**
     * 文件ID
     */
    public static final String FILE_ID = "fileID";

    /**
     * 质检状态
     */
    public static final String QUALITY_STATUS = "qualityStatus";
    /**
     * 添加质检评分
     */
    public static final String ADD_QUALITY_SCORE = "addQualityScore";
    /**
     * 获取质检项
     */
    public static final String GET_QUALITY_ITEM = "getQualityItem";
    /**
     * 质检相关
     * 添加流程
     */
    public static final String ADD_TRADE = "addTrade";
    /**
     * 更新流程
     */
    public static final String UPDATE_TRADE = "updateTrade";
    /**
     * 获取质检字典值
     */
    public static final String GET_QUALITY_DICT_VALUES = "getQualityDictValues";
    /**
     * 添加并获取质检规则
     */
    public static final String ADD_AND_GET_QUALITY_RULE = "addAndGetQualityRule";
    /**
     * 添加并获取质检视频
     */
    public static final String ADD_AND_GET_QUALITY_VIDEO = "addAndGetQualityVideo";

    /**
     * FIELD_KEY and FIELD_NAME form a key/name pair, following the code and display-name pattern
     * used throughout this class.
     */
    public static final String FIELD_KEY = "fieldKey";
    public static final String FIELD_NAME = "fieldName";
    /**
     * Promoter fields come as ID/name pairs; the department follows the same shape through
     * PROMOTER_BUS_DEPT and PROMOTER_BUS_DEPT_NAME.
     */
    public static final String PROMOTER_ID = "promoterID";
    public static final String PROMOTER_NAME = "promoterName";
    public static final String PROMOTER_BUS_DEPT = "promoterBusDept";
    public static final String PROMOTER_BUS_DEPT_NAME = "promoterBusDeptName";
    /**
     * The value is spelled "sysID" with upper-case ID, unlike "appId" above, and a lookup must use
     * this exact casing.
     */
    public static final String SYS_ID = "sysID";
    public static final String SYS_ID_NAME = "sysIDName";

    /**
     * Pairs with PROD_INVESTMENT_TYPE_NAME, like the other prod code/name keys such as
     * PROD_RISK_LEVEL and PROD_RISK_LEVEL_NAME.
     */
    public static final String PROD_INVESTMENT_TYPE = "prodInvestmentType";
    public static final String PROD_INVESTMENT_TYPE_NAME = "prodInvestmentTypeName";
    public static final String SIG_STR = "sigStr";
    /**
     * PP and FXDJ use values identical to their constant names in upper case, unlike the
     * camel-case keys around them.
     */
    public static final String PP = "PP";
    public static final String FXDJ = "FXDJ";

    /**
     * 业务状态
     */
    public static final String BUSINESS_STATUS = "businessStatus";

    /**
     * 快速预审 支持多流程开启
     */
    public static final String HANDLE_FILES = "handleFiles";
    /**
     * ROUTE_CODE, BUSINESS_CODE and USER_NAME carry the same literals as the constants of the same
     * name in BusinessRequestField, so either class can build or read these entries.
     */
    public static final String ROUTE_CODE = "routeCode";
    public static final String BUSINESS_CODE = "businessCode";
    public static final String USER_NAME = "userName";
}
