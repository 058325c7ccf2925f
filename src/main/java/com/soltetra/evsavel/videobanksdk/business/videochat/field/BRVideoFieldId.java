package com.soltetra.evsavel.videobanksdk.business.videochat.field;

/**
 * 描述 视频通信数据字段
 */
public class BRVideoFieldId {

    /***************EvsaVelResult　Start********************/
    public static final String ERROR_MSG = "errorMsg";//错误信息
    /**
     * Keys for the error text and error code carried with an EvsaVelResult.
     */
    public static final String ERROR_CODE = "errorCode";//错误码
    /***************EvsaVelResult　End********************/

    /***************Json数据 Start********************/
    public static final String ACCOUNT_ID = "accountId";//登录用户Id
    /**
     * JSON keys for session and agent data. They must match the other side's field names exactly.
     */
    public static final String TRADE_NO = "tradeNo";//订单号
    public static final String USER_STR = "userStr";//业务大厅标识
    public static final String AGENT_NAME = "agentName";//坐席名称
    public static final String IS_NEED_EVALUATE = "isNeedEvaluate";//是否需要评价
    /***************Json数据 End********************/
}
