package com.soltetra.evsavel.videobanksdk.business.videochat.controller;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * 描述 视频通信模块回调
 */
public interface BRVideoChatListener {

    /**
     * 会话保持通知侦听器
     *
     * @param status 会话保持状态
     */
    void onSessionKeep(String status);

    /**
     * 客户端与异常与正常发起断开的回调
     **/
    void onVideoFinish(JSONObject netWorkMsg, EvsaVelResult chatResult);

    /**
     * 接收链路关闭状态通知
     */
    void onLinkCloseStatus(EvsaVelResult chatResult);

    /**
     * 进入房间失败的回调
     **/
    void onEnterRoomFail(EvsaVelResult chatResult);

    /**
     * 进入房间成功的回调
     **/
    void onEnterRoomSuccess();

    /**
     * 接收离线消息
     *
     * @param filePath 完整文件名
     */
    void onFileReceived(String filePath);

    /**
     * 文字会话的回调
     **/
    void onRoomMsgReceived(int fromUserId,String msg);

    /**
     * 视频通信过程中错误的回调
     **/
    void onVideoError(EvsaVelResult chatResult);
}
