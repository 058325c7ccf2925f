/*
 * Handles UI messages for RalvilixVideoActivity, reading and changing that activity's public
 * fields and views directly on the handler's thread. Message 1 binds the target user's video and
 * the local camera (-1) to the display surfaces once each one reports a nonzero width. The
 * remoteVideoBound and localVideoBound flags make each binding happen once, so message 1 can be
 * sent many times without harm. Messages 302 and 303 show a text alert and hide it after a
 * timeout. Message 1008 hides the message view, and infoReady decides whether infoLayout comes
 * back after either hide.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import cn.lansatec.libproject.R;

import com.soltetra.evsavel.EvsaVelCoreSDK;

public final class RalvilixVideoHandler extends Handler {

    /**
     * Every message case reads or writes fields on this activity, so those fields must be set up
     * before messages arrive.
     */
    public final RalvilixVideoActivity activity;

    public RalvilixVideoHandler(RalvilixVideoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // 摄像头已打开且视频尺寸可用时绑定显示画面（-1 为本地用户）
                if (!activity.remoteVideoBound
                        && activity.sdk.GetCameraState(activity.targetUserId) == 2
                        && activity.sdk.GetUserVideoWidth(activity.targetUserId) != 0) {
                    // The target user's video is drawn through the holder of localSurface.
                    SurfaceHolder holder = activity.localSurface.getHolder();
                    // 选项 83 为 5 时由 SDK 的 Java 层渲染
                    if(EvsaVelCoreSDK.GetSDKOptionInt(83) != 5){
                        holder.setFormat(PixelFormat.RGB_565);
                        holder.setFixedSize(activity.sdk.GetUserVideoWidth(activity.targetUserId),
                                activity.sdk.GetUserVideoHeight(activity.targetUserId));
                    }
                    Surface surface = holder.getSurface();
                    if(EvsaVelCoreSDK.GetSDKOptionInt(83) == 5){
                        // With option 83 equal to 5, the target user is assigned to the helper at
                        // videoIndex, and the surface is fetched but not passed on.
                        activity.sdk.mVideoHelper.SetVideoUser(activity.videoIndex, activity.targetUserId);
                    }
                    else
                        activity.sdk.SetVideoPos(activity.targetUserId,surface, 0, 0, 0, 0);
                    activity.remoteVideoBound = true;
                }
                if (!activity.localVideoBound
                        && activity.sdk.GetCameraState(-1) == 2
                        && activity.sdk.GetUserVideoWidth(-1) != 0) {
                    // The local camera (-1) is drawn through the holder of remoteSurface and
                    // always goes through SetVideoPos, whatever option 83 holds.
                    SurfaceHolder holder = activity.remoteSurface.getHolder();
                    if(EvsaVelCoreSDK.GetSDKOptionInt(83) != 5){
                        holder.setFormat(PixelFormat.RGB_565);
                        holder.setFixedSize(activity.sdk.GetUserVideoWidth(-1),
                                activity.sdk.GetUserVideoHeight(-1));
                    }
                    Surface surface = holder.getSurface();
                    activity.sdk.SetVideoPos(-1,surface, 0, 0, 0, 0);
                    activity.localVideoBound = true;
                }
                break;
            }
            case 302: {
                RalvilixVideoActivity.AlertInfo info = (RalvilixVideoActivity.AlertInfo) msg.obj;
                // An empty or null title falls back to the default prompt, and content is shown as
                // given.
                String title = TextUtils.isEmpty(info.title) ? "请保持视频并朗读以下文字" : info.title;
                String content = info.content;
                TextView titleField = (TextView) activity.findViewById(R.id.alertTitle);
                titleField.setText(title);
                TextView contentField = (TextView) activity.findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.alertContent);
                contentField.setText(content);
                activity.alertView.setVisibility(View.VISIBLE);
                activity.infoLayout.setVisibility(View.INVISIBLE);
                // Any pending 303 is cancelled first, so the timer of an earlier alert cannot hide
                // this one too soon.
                activity.messageHandler.removeMessages(303);
                if (info.duration > 0) {
                    // duration is in seconds, so 5 schedules the hide after 5000 ms. With zero or
                    // a negative value, the alert stays until another 303 arrives.
                    activity.messageHandler.sendEmptyMessageDelayed(303, info.duration * 1000);
                }
                break;
            }
            case 303: {
                // Hides the alert, and infoLayout is shown again only when infoReady is true.
                activity.alertView.setVisibility(View.GONE);
                if (activity.infoReady) {
                    // infoLayout comes back only when infoReady is set; otherwise it stays
                    // hidden.
                    activity.infoLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1008: {
                // Hides the message view and follows the same infoReady rule as 303 for bringing
                // back infoLayout.
                activity.messageView.setVisibility(View.INVISIBLE);
                if (activity.infoReady) {
                    activity.infoLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}
