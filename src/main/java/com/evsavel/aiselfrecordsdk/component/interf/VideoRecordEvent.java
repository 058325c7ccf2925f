package com.evsavel.aiselfrecordsdk.component.interf;

import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;

/**
 * Recording outcome callbacks; errors carry a CustomerErrorCode value in aiStatus.
 */
public interface VideoRecordEvent {
    /**
     * 结束录制回调
     * @param recordResult 视频路径、serialNo等信息
     */
    void onRecordCompleted(BusinessResult recordResult);

    /**
     * 录制错误回调
     *
     * @param returnResult 返回错误码和错误信息
     */
    void onError(BusinessResult returnResult);
}
