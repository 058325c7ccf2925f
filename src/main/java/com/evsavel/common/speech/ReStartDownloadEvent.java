package com.evsavel.common.speech;

/**
 * 重新下载监听
 */
public interface ReStartDownloadEvent {

    /**
     * 重启失败
     */
    void onReStartFail(int errCode, String errInfo);

    /**
     * 重启成功
     */
    void onReStartSuccess();

}
