/*
 * Callback pair that reports whether a permission flow finished or was cancelled.
 */
package com.evsavel.aiselfrecordsdk.util.permission;

public interface IPermissionWarning {
    void onFinished();

    void onCanceled();
}
