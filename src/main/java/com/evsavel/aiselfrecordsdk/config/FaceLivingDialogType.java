/*
 * Keeps a single liveness no-pass dialog configuration in the inherited dialogConfigMap under
 * "faceLivingNoPass". Its defaults are written inline in the getter rather than held in fields.
 * The constructor registers that key through the getter, and the setter replaces the entry.
 */
package com.evsavel.aiselfrecordsdk.config;

import com.evsavel.aiselfrecordsdk.model.DialogConfig;
import com.evsavel.aiselfrecordsdk.model.DialogType;

/**
 * @Description 活体检测弹框信息
 */
public class FaceLivingDialogType extends DialogType {
    public FaceLivingDialogType() {
        dialogConfigMap.put("faceLivingNoPass", getFaceLivingNoPassDialogConfig());
    }

    public DialogConfig getFaceLivingNoPassDialogConfig() {
        DialogConfig notPassDialogConfig = null;
        if (dialogConfigMap.containsKey("faceLivingNoPass")) {
            // The stored entry is read through the inherited getDialogConfig rather than with a
            // direct map lookup.
            notPassDialogConfig = getDialogConfig("faceLivingNoPass");
        } else {
            notPassDialogConfig = new DialogConfig();
            notPassDialogConfig.setTitle("检测不通过");
            notPassDialogConfig.setMessage("请确保是本人录制");
            notPassDialogConfig.setType("faceLivingNoPass");
            notPassDialogConfig.setBtnNum(BusinessDialogBtnNum.SingleBtn);
            notPassDialogConfig.setBtnType(BusinessDialogBtnEventType.EventTypeSure);
            notPassDialogConfig.setLeftBtnType(BusinessDialogBtnEventType.EventTypeRetryRecord);
            notPassDialogConfig.setRightBtnType(BusinessDialogBtnEventType.EventTypeExit);
            notPassDialogConfig.setShow(true);
            notPassDialogConfig.setToastMessage("请确保是本人录制");
            // By default this case is shown as a toast with one EventTypeSure button.
            notPassDialogConfig.setShowModel(BusinessDialogShowModel.ShowToast);
        }
        return notPassDialogConfig;
    }

    public void setFaceLivingNoPassDialogConfig(DialogConfig notPassDialogConfig) {
        dialogConfigMap.put("faceLivingNoPass", notPassDialogConfig);
    }
}
