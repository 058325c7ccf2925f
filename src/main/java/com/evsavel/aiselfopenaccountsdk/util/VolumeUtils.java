/*
 * Watches system volume changes with a broadcast receiver registered on an Activity. The caller
 * must keep the returned receiver and pass it to unRegisterVolumeReceiver to stop the callbacks.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听系统音量变化
 */
public class VolumeUtils {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public interface VolumeCallback {
        void volumeChanged();
    }

    public static BroadcastReceiver registerVolumeReceiver(Activity activity, final VolumeCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) callback.volumeChanged();
            }
        };
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    public static void unRegisterVolumeReceiver(Activity activity, BroadcastReceiver receiver) {
        if (receiver == null) return;
        try {
            // Swallowing the exception lets this be called more than once for the same receiver.
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
    }
}
