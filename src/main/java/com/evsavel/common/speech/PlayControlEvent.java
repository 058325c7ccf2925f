package com.evsavel.common.speech;

/**
 * 播放控制
 */
public interface PlayControlEvent {

    /**
     * 暂停播放
     */
    void pausePlay();

    /**
     * 恢复播放
     */
    void resumePlay();

    /**
     * 开始播放
     */
    void startPlay();

    /**
     * 停止播放
     */
    void stopPlay();

    /**
     * 销毁播放资源
     */
    void destroy();

}
