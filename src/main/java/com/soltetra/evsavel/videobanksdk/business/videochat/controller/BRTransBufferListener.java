package com.soltetra.evsavel.videobanksdk.business.videochat.controller;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * 描述 透明通道收发回调
 */
public interface BRTransBufferListener {

    /**
     * 切换视频和语音的回调接口
     **/
    void onChatModeSwitchRequest(int chatType);

    /**
     * 视频转人工回调
     **/
    void onChatTransferRequest(EvsaVelResult chatResult);

    /**
     * 屏幕共享开启回调
     **/
    void onScreenShareOpenRequest(int userId);

    /**
     * GPS定位值回调
     **/
    String onGetLocationRequest();

    /**
     * 数字人相关的AI控制指令回调
     **/
    void onReceiveAIControl(JSONObject msg);

    /**
     * 推流分辨率发生变化回调
     * @param width 宽度
     * @param height 高度
     */
    void onResolutionChange(int width,int height);

    /**
     * 接入虚拟坐席控制回调
     * @param enable true:接入成功   false:接入断开
     */
    void onVirtualAgentControl(boolean enable);

    /**
     * 业务中间层结果
     */
    void onBusinessResult(boolean success);
}
