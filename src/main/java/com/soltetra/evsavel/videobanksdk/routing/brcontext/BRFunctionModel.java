package com.soltetra.evsavel.videobanksdk.routing.brcontext;

/**
 * Optional features listed in BRTransferModel's functions.
 */
public enum BRFunctionModel {
    SCREEN_SHARE,//屏幕共享
    FLOAT_WINDOW,//悬浮窗口
    SEND_LOCATION,//发送坐标
    SEND_FILE,//发送文件
}
