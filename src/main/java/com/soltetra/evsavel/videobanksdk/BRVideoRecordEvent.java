package com.soltetra.evsavel.videobanksdk;

import com.soltetra.evsavel.videobanksdk.errormodel.BRResultMode;

/**
 * 视频录制事件回调
 */
public interface BRVideoRecordEvent {

    /**
     * 视频录制完毕回调
     *
     * @param brResultMode 回调实体类
     */
    void onRecordCompleted(BRResultMode brResultMode);

    /**
     * 错误回调信息
     *
     * @param brResultMode 回调实体类
     */
    void onError(BRResultMode brResultMode);
}
