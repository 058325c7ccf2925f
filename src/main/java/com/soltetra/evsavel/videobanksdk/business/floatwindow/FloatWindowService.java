/*
 * Hosts the floating window as a started, unbound service that returns START_STICKY.
 * onStartCommand dispatches on the intent action. ACTION_FOLLOW_TOUCH creates a single
 * FollowTouchView after a 100 ms delay, and ACTION_KILL removes that view and stops the service.
 * View work is posted to mHandler on the main looper. dismissFollowTouch clears the handler's
 * pending callbacks before removing the view, so a creation still in the queue cannot run after
 * teardown.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat.AbsFloatBase;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat.FollowTouchView;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat.RomUtils;

/**
 * describe：所有功能统一服务
 */
public class FloatWindowService extends Service {
    public static final String ACTION_CHECK_PERMISSION_AND_TRY_ADD = "action_check_permission_and_try_add";
    public static final String ACTION_FOLLOW_TOUCH = "action_follow_touch";
    public static final String ACTION_KILL = "action_kill";
    public static final int HANDLER_DETECT_PERMISSION = 0x2001;
    public static final String TAG = "FloatWindowServices";
    private FollowTouchView mFollowTouchView;

    public FloatWindowService() {

    }

    private void dismissFollowTouch() {
        // Clearing the callbacks first stops a queued showFollowTouch runnable from building the
        // view after it has been dismissed.
        mHandler.removeCallbacksAndMessages(null);
        if (mFollowTouchView != null) {
            mFollowTouchView.remove();
            // Nulling the view lets the next ACTION_FOLLOW_TOUCH build a fresh one, because a
            // removed AbsFloatBase cannot be shown again.
            mFollowTouchView = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "悬浮窗服务onDestroy:====== ");
        dismissFollowTouch();
        super.onDestroy();
    }

    /**
     * Bound to the main looper, so the delayed view creation runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DETECT_PERMISSION:
                    break;

            }
        }
    };

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // 粘性服务被系统重启时intent为null
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        switch (action) {
            case ACTION_FOLLOW_TOUCH:
                // The agent id falls back to -1 when the intent carries no such extra.
                showFollowTouch(intent.getIntExtra(FloatWindowConfig.agentId, -1));
                break;
            case ACTION_CHECK_PERMISSION_AND_TRY_ADD:
                if (RomUtils.isVivoRom()) {
                    // On Vivo ROMs the detect message waits 1000 ms; on others it is sent at once.
                    mHandler.sendEmptyMessageDelayed(HANDLER_DETECT_PERMISSION, 1000L);
                } else {
                    mHandler.sendEmptyMessage(HANDLER_DETECT_PERMISSION);
                }
                break;
            case ACTION_KILL:
                Log.e("TAG", "ACTION_KILL==========");
                dismissFollowTouch();
                // stopSelf leads to onDestroy, which calls dismissFollowTouch again; that second
                // call finds no view and nothing pending.
                stopSelf();
                break;
        }
        // With START_STICKY the system may restart the service with a null intent, which the check
        // at the top returns from.
        return START_STICKY;
    }

    private void showFollowTouch(final int agentId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Repeated follow-touch starts reuse the existing view, and their agentId is
                // ignored while a view exists.
                if (mFollowTouchView == null) {
                    // Built with the application context, so the view does not hold on to the
                    // activity that started the service.
                    mFollowTouchView = new FollowTouchView(getApplication(), agentId);
                    mFollowTouchView.show();
                }
            }
        }, 100);

    }

    public interface OpenFloatingWindow {
        void onAddWindowSuccess();

        void onAddWindowFailed();
    }
}
