package com.evsavel.common.speech;

/**
 * 重试下载监听
 */
public interface RetryDownloadEvent {

    /**
     * 重试下载失败
     */
    void onRetryDownloadFail(int errCode, String errInfo);

    /**
     * 重试下载成功
     */
    void onRetryDownloadSuccess();

}
