/*
 * Manages at most one common dialog for the video chat screen, holding it in one field that every
 * show and destroy method shares. The exit-confirm dialog reuses whatever dialog is already held.
 * The desktop-share request first destroys the held dialog and takes a new instance, so a share
 * prompt always starts fresh. Both public destroy methods end in the same private teardown.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.controller;

import android.content.Context;

import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog;

/**
 * 描述 音视频对话框的控制器
 */
public class BRVideoDialogController {

    private Context mContext;

    //视频聊天的控制器
    private BRVideoChatController mController;

    //通用的Dialog
    private BRCommonDialog mBRCommonDialog;

    public BRVideoDialogController(Context context, BRVideoChatController controller) {
        this.mContext = context;
        this.mController = controller;
    }

    /**
     * 销毁Dialog
     */
    public void destroyDialog() {
        destroyCommonDialog();
    }

    /**
     * 销毁申请共享的dialog
     */
    public void destroyShareRequestDialog() {
        destroyCommonDialog();
    }

    /**
     * 销毁公共的dialog 一些简单的dialog
     */
    private void destroyCommonDialog() {
        // Nulling the field after destroy makes the next show call fetch a new instance rather
        // than reuse a destroyed one; with no dialog held this does nothing.
        if (mBRCommonDialog != null) {
            mBRCommonDialog.destroy();
            mBRCommonDialog = null;
        }
    }

    /**
     * 弹出中断视频通话确定框
     */
    public void showAlertDialog(final BRCommonDialog.ConfirmListener listener) {
        // Unlike showShareRequestDialog, this does not destroy a dialog already held before
        // showing.
        if (mBRCommonDialog == null) {
            mBRCommonDialog = BRCommonDialog.getInstance();
        }
        mBRCommonDialog.showDialog(mContext, mContext.getString(R.string.sdk_dialog_title_def_tip), true, mContext.getString(R.string.sdk_confirm_exit_video), listener);
    }

    /**
     * 显示是否同意桌面共享的dialog提示
     */
    public void showShareRequestDialog(final BRCommonDialog.ConfirmListener listener) {
        showShareRequestDialog(mContext.getString(R.string.sdk_share_desktop_request_tip), listener);
    }

    /**
     * 显示是否同意桌面共享的dialog提示
     */
    public void showShareRequestDialog(String tip, final BRCommonDialog.ConfirmListener listener) {
        destroyCommonDialog();
        if (mBRCommonDialog == null) {
            mBRCommonDialog = BRCommonDialog.getInstance();
        }
        mBRCommonDialog.showDialog(mContext, mContext.getString(R.string.sdk_dialog_title_def_tip), true, tip, mContext.getString(R.string.sdk_disagree), mContext.getString(R.string.sdk_agree), listener);
    }

    /**
     * 调用发送透传数据的代码
     *
     * @param cmd  指令
     * @param data json数据
     */
    private void sendTransBuffer(String cmd, JSONObject data) {
        // Passes cmd and data unchanged to the chat controller given at construction.
        mController.sendTransBuffer(cmd, data);
    }

}
