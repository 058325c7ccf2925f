package com.evsavel.common.speech;

/**
 * 播放结果
 */
public interface PlayStatusEvent {

    /**
     * 播放完成
     */
    void onFinish();

    /**
     * 播放暂停
     */
    void onPause();

    /**
     * 播放
     */
    void onPlay();

    /**
     * 停止(只有播放中或暂停时才会有该回调)
     */
    void onStop();

    /**
     * 播放错误
     */
    void onError(int errCode, String errInfo);

    /**
     * 单个文字
     */
    void onSingleTextTime(int singleTextTime);

    /**
     * 处理页面居中
     */
    void onPlayCenter();

    /**
     * 恢复播放
     */
    void onResume();

}
