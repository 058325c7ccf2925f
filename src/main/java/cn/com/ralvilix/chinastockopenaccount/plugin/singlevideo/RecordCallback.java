/*
 * Forwards the AI SDK's recording outcome to the plugin's handler as message 9527 one second
 * later: the video file path on completion, or the text "false" on error. VideoHandler then
 * reports that string to page script.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo;

import com.evsavel.aiselfopenaccountsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;

/**
 * 调用AI的回调
 */
public final class RecordCallback implements VideoRecordEvent {
    public final VideoHandler handler;

    public RecordCallback(VideoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRecordCompleted(BusinessResult businessResult) {
        //录制的文件路径
        handler.owner.myHandler.sendMessageDelayed(handler.owner.myHandler
                .obtainMessage(9527, businessResult.getVideoFilePath()), 1000);

    }

    @Override
    public void onError(BusinessResult businessResult) {
        handler.owner.myHandler.sendMessageDelayed(handler.owner.myHandler
                .obtainMessage(9527, "false"), 1000);
    }
}
