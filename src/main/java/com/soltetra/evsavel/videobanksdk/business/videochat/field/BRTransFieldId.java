/*
 * Holds the string keys and command names for JSON messages on the transparent channel: top-level
 * envelope keys, keys inside the data object, and command values. JSON built with these constants
 * holds their string values, not their Java names, so editing a value changes the message text.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.field;

/**
 * 描述 透传数据字段及指令
 */
public class BRTransFieldId {
    /***************JSON数据 字段 Start********************/
    public static final String CMD = "cmd";
    /**
     * These are envelope keys beside cmd; the data key holds the nested object whose keys follow.
     */
    public static final String TYPE = "type";
    public static final String DATA = "data";
    /***************JSON数据 字段 End********************/

    /***************DATA内字段 Start********************/
    public static final String STREAM_INDEX = "streamIndex";//屏幕共享序号
    public static final String WIDTH = "width";//宽度
    public static final String HEIGHT = "height";//高度
    public static final String BIT = "bit";//码率
    public static final String FPS = "fps";//帧率
    public static final String STATUS = "status";//透传控制指令状态
    public static final String BUSINESS_HALL_ID = "businessHallId";//业务大厅ID
    public static final String QUEUE_ID = "queueId";//队列Id
    public static final String SIGN_RESULT = "signResult";//签字结果
    public static final String MESSAGE = "message";//提示信息
    /**
     * MESSAGE and MSG are separate keys with different text, though both mean hint text, so they
     * are not interchangeable.
     */
    public static final String MSG = "msg";//提示信息
    /***************DATA内字段 End********************/

    /***************指令 Start********************/
    public static final String CMD_START_SIGN = "CMDStartSign";//开启签字
    /**
     * CMD_SIGN_RESULT is a command value, while SIGN_RESULT above is a data key; the two hold
     * different text.
     */
    public static final String CMD_SIGN_RESULT = "CMDSignResult";//签字结果回调
    public static final String CMD_SHARE_MY_DESKTOP = "CMDShareMyDesktop";//共享桌面
    public static final String CMD_CHAT_MODE_VIDEO = "CMDChatModeVideo";//切换视频
    public static final String CMD_CHAT_MODE_AUDIO = "CMDChatModeAudio";//切换语音
    public static final String CMD_CHAT_TRANSFER = "CMDChatTransfer";//转接人工
    public static final String CMD_STREAM_PLAY_PPT = "CMDStreamPlayPPT";//开启共享文件
    public static final String CMD_STREAM_PLAY_MP4 = "CMDStreamPlayMP4";//共享视频
    public static final String CMD_SHARE_DESKTOP_REQUEST = "CMDShareDesktopRequest";//屏幕共享请求
    public static final String CMD_SHARE_DESKTOP_RESPONSE = "CMDShareDesktopResponse";//屏幕共享回应
    public static final String CMD_SHARE_DESKTOP_START = "CMDShareDesktopStart";//屏幕共享开始
    public static final String CMD_SHARE_DESKTOP_END = "CMDShareDesktopEnd";//屏幕共享结束
    public static final String CMD_SET_DEFINITION = "CMDSetDefinition";//设置分辨率
    public static final String CMD_BUSINESS_RESULT = "CMD_Business_Result";//业务中间层提交的结果
    public static final String CMD_APP_SWITCH_TO_BACK = "CMDAPPSwitchToBack";//通知APP切换到后台
    public static final String CMD_START_SHARE_DOCUMENT = "CMDStartShareDocument";//开启共享文档
    public static final String CMD_END_SHARE_DOCUMENT = "CMDEndShareDocument";//结束共享文档
    public static final String CMD_SEND_GET_LOCATION_REQUEST = "CMDSendGetLocationRequest";//获取GPS定位
    public static final String CMD_SEND_GET_LOCATION_RESPONSE = "CMDSendGetLocationResponse";//获取GPS定位回应
    public static final String CMD_VIRTUAL_AGENT_CONTROL = "CMDVirtualAgentControl";//虚拟坐席服务控制命令
    /**
     * The restart and handup values drop the Mode word that appears in their constant names.
     */
    public static final String CMD_CHAT_MODE_RESTART = "CMDChatRestart";//会话重连
    public static final String CMD_CHAT_MODE_HANDUP = "CMDChatHandup";//会话暂停
    /***************指令 End********************/

    public static final int SHARE_DESKTOP_STREAM_INDEX = 7;//屏幕共享流序号
}
