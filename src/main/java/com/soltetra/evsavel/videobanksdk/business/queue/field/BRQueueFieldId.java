package com.soltetra.evsavel.videobanksdk.business.queue.field;

/**
 * 常量
 */

public class BRQueueFieldId {
    /**
     * 当前用户在队列中位置  从0开始
     */
    public static final String CURRENT_POSITION = "currentPos";
    /**
     * 队列中有多少人
     */
    public static final String USER_NUM_INQUEUE = "userNumInQueue";
    /**
     * 用户认证接口,返回参数房间号
     */
    public static final String ROOM_ID = "roomId";
    /**
     * 用户认证接口,返回参数用户ID
     */
    public static final String USER_ID = "userId";

    /**
     * 错误码
     */
    public static final String ERROR_CODE = "errorCode";

    /**
     * 错误描述
     */
    public static final String ERROR_MSG = "errorMsg";

    /**
     * 坐席id
     */
    public static final String AGENTID = "agentId";

}
