/*
 * Callback pair for a permission request: onFinished on grant, onCanceled otherwise.
 */
package com.soltetra.evsavel.videobanksdk.common.permission;

/**
 * 系统隐私权限返回接口
 */
public interface IPermissionWarning {

    void onFinished();

    void onCanceled();
}
