/*
 * Runs the plugin's handler messages. Code 9527 carries a result string, which is URL-encoded and
 * reported to script as uexSingleVideocbOpen. Any other code carries JSON config text and starts
 * the AI SDK with a RecordCallback bound to this handler, so the SDK's result comes back as 9527.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evsavel.aiselfopenaccountsdk.component.BRAiSelfOpenAccountSDK;

public final class VideoHandler extends Handler {
    public final EUExSingleVideo owner;

    public VideoHandler(EUExSingleVideo owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 9527:
                owner.callBackPluginJs("uexSingleVideocbOpen", Uri.encode((String) msg.obj, "UTF-8"));
                break;
            default:
                BRAiSelfOpenAccountSDK.getInstance()
                        .start(owner.mContext, (String) msg.obj, new RecordCallback(this));
                break;
        }
    }
}
