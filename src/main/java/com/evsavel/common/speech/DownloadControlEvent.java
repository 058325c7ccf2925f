package com.evsavel.common.speech;

import com.soltetra.evsavel.ai.EvsaVelAIRobot;

/**
 * 下载控制
 */
public interface DownloadControlEvent {

    /**
     * 下载
     */
    void downloadFile(Speech speech, SpeechDownloadEvent event);

    /**
     * 下载进度(字节)
     */
    int getDownLoadPosition();

    /**
     * 是否下载完成
     */
    boolean isDownLoadOver();

    /**
     * 重启下载
     */
    void reStart(ReStartDownloadEvent event);

    /**
     * 设置机器人对象
     *
     * @param robot 机器人对象
     */
    void setEvsaVelAIRobot(EvsaVelAIRobot robot);

    /**
     * 是否属于分割语音
     */
    boolean isSplitsSpeech();

    /**
     * 释放工具类
     */
    void release();

    /**
     * 重新开始下载
     *
     * @param retryDownloadEvent 如果失败，在此参数中直接返回异常
     */
    void retryDownload(int errorCode, RetryDownloadEvent retryDownloadEvent);

}
