/*
 * Starts and stops the floating video window by sending intents to FloatWindowService and by
 * setting the static fields in FloatWindowConfig. openFloatWindow first records the caller's
 * context. It then either starts the service with ACTION_FOLLOW_TOUCH or shows a confirm dialog
 * that leads to the permission page. The dialog path is taken when the permission check fails or
 * the device runs a Vivo ROM. closeFloatingWindow stops the service outright, while
 * closeWindowService sends ACTION_KILL only if the service is running; both clear the shared
 * context and floating flag.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow;

import android.content.Context;
import android.content.Intent;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat.RomUtils;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat.SystemHelper;
import com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog;
import com.soltetra.evsavel.videobanksdk.routing.BRComponentManager;

/**
 * describe：用于处理开启悬浮窗的方式
 */
public class BRFloatWindowController {

    /**
     * Used for strings and the dialog, and through its application context for service intents and
     * the permission check.
     */
    private Context mContext;
    private BRCommonDialog mBRCommonDialog;

    public BRFloatWindowController(Context context) {
        this.mContext = context;
    }

    /**
     * 开启小窗时的权限框
     */
    private void showOpenPermissionDialog() {
        // The dialog is fetched lazily and kept until destroy sets it back to null, so the next
        // call fetches it again.
        if (null == mBRCommonDialog) {
            mBRCommonDialog = BRCommonDialog.getInstance();
        }

        mBRCommonDialog.showDialog(mContext, mContext.getString(R.string.sdk_dialog_title_def_tip), true,
                mContext.getString(R.string.sdk_video_go_to_open_float_ask), new BRCommonDialog.ConfirmListener() {
                    @Override
                    public void OnCancelListener() {
                        destroy();
                    }

                    @Override
                    public void OnConfirmListener() {
                        // Both buttons call destroy first, so the dialog is released whichever one
                        // is pressed before any jump happens.
                        destroy();
                        FloatWindowParamManager.tryJumpToPermissionPage(mContext.getApplicationContext());
                    }
                });
    }

    /**
     * 关闭悬浮窗
     */
    public void closeFloatingWindow() {
        Intent followTouch = new Intent(mContext.getApplicationContext(), FloatWindowService.class);
        mContext.stopService(followTouch);
        // Resets the shared state that the floating view reads, including the context used when
        // the window is tapped.
        FloatWindowConfig.context = null;
        FloatWindowConfig.isFloating = false;
    }

    /**
     * 销毁悬浮窗服务
     */
    public void closeWindowService() {
        // Sends ACTION_KILL only to a running service, since startService would otherwise create
        // the service just to kill it; the shared state is left alone in that case.
        if (SystemHelper.isServiceRunning(mContext, FloatWindowService.class.getName())) {
            Intent intent = new Intent(mContext.getApplicationContext(), FloatWindowService.class);
            intent.setAction(FloatWindowService.ACTION_KILL);
            mContext.startService(intent);
            FloatWindowConfig.context = null;
            FloatWindowConfig.isFloating = false;
        }
    }

    /**
     * 释放权限框
     */
    public void destroy() {
        if (null != mBRCommonDialog) {
            mBRCommonDialog.destroy();
            mBRCommonDialog = null;
        }
    }

    /**
     * 开启悬浮窗
     *
     * @param isShowVirtualAgent 是否显示坐席头像
     */
    public void openFloatWindow(int floatStatus, int agentId, boolean isShowVirtualAgent) {
        // Set before the permission check, so the context is recorded on the dialog path too; the
        // floating view later uses it to open the video screen.
        FloatWindowConfig.context = mContext;
        // On a Vivo ROM the dialog is always shown, even if the permission check passes.
        if (FloatWindowParamManager.checkPermission(mContext.getApplicationContext()) && !RomUtils.isVivoRom()) {
            BRComponentManager.getInstance().getUIManager().actionFloatBackClass(mContext);
            Intent followTouch = new Intent(mContext.getApplicationContext(), FloatWindowService.class);
            followTouch.setAction(FloatWindowService.ACTION_FOLLOW_TOUCH);
            // The status and the virtual-agent flag travel through static config that
            // AbsFloatBase.show reads; agentId travels as an int extra keyed by the string in
            // FloatWindowConfig.agentId.
            FloatWindowConfig.displayStatusInSdk = floatStatus;
            FloatWindowConfig.isShowVirtualAgent = isShowVirtualAgent;
            followTouch.putExtra(FloatWindowConfig.agentId, agentId);
            mContext.startService(followTouch);
        } else {//如果没有权限则弹出对话框提示申请权限
            showOpenPermissionDialog();
        }
    }
}
