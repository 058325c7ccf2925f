package com.evsavel.common.speech;

/**
 * Download callbacks: onDownload fires once per segment, then onDownloadOver fires after the last
 * one.
 */
public interface SpeechDownloadEvent {

    /**
     *  下载成功
     * @param position 下载的索引
     * @param speechContentLength 传入的文字的长度
     */
    void onDownload(int position, int speechContentLength);

    /**
     *  下载失败
     * @param errorCode  错误码
     * @param errorMsg   错误信息
     */
    void onDownloadFail(int errorCode, String errorMsg);

    /**
     *  下载完成
     */
    void onDownloadOver();
}
