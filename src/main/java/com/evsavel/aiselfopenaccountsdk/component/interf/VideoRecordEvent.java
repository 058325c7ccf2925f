/*
 * Callback for a video recording's outcome: one method for completion and one for errors, each
 * receiving a BusinessResult.
 */
package com.evsavel.aiselfopenaccountsdk.component.interf;

import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;

public interface VideoRecordEvent {

    void onRecordCompleted(BusinessResult businessResult);
    void onError(BusinessResult businessResult);
}
