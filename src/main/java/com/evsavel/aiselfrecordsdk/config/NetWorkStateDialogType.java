/*
 * Holds the three network-failure dialog configurations under the keys recordingSessionKeep,
 * recordingLinkClose and completeRecordLinkClose in the inherited dialogConfigMap. Each getter
 * returns the entry stored under its key. If there is none, it builds a default with this class's
 * title and message, two buttons (left exits, right cancels), dialog display mode and an empty
 * toast text. The constructor writes each getter's result into the map. Each setter replaces an
 * entry, so later getter calls return the caller's configuration instead of a fresh default.
 */
package com.evsavel.aiselfrecordsdk.config;

import com.evsavel.aiselfrecordsdk.model.DialogConfig;
import com.evsavel.aiselfrecordsdk.model.DialogType;

public class NetWorkStateDialogType extends DialogType {

    /**
     * Default texts for the three dialogs. Instance field initializers run before the constructor
     * body, so these are already set when the constructor calls the getters.
     */
    private String recordingSessionKeepDefaultTitle = "温馨提示";
    private String recordingSessionKeepDefaultMessage = "当前网络状态不好，请确认是否退出业务？";
    private String recordingLinkCloseDefaultTitle = "温馨提示";
    private String recordingLinkCloseDefaultMessage = "当前网络状态不好，请确保网络良好后，重新录制";
    private String completeRecordLinkCloseDefaultTitle = "温馨提示";
    private String completeRecordLinkCloseDefaultMessage = "当前网络状态不好，请确保网络良好后，重新上传";

    public NetWorkStateDialogType() {
        dialogConfigMap.put("recordingSessionKeep", getRecordingSessionKeepDialogConfig());
        dialogConfigMap.put("recordingLinkClose", getRecordingLinkCloseDialogConfig());
        dialogConfigMap.put("completeRecordLinkClose", getCompleteRecordLinkCloseDialogConfig());
    }

    /**
     * Returns the entry already stored under recordingSessionKeep when the map has the key. Only
     * otherwise does it build a default, and it does not store that default itself; the
     * constructor does.
     */
    public DialogConfig getRecordingSessionKeepDialogConfig() {
        DialogConfig config;
        if (dialogConfigMap.containsKey("recordingSessionKeep")) {
            config = dialogConfigMap.get("recordingSessionKeep");
        } else {
            config = new DialogConfig();
            config.setTitle(recordingSessionKeepDefaultTitle);
            config.setMessage(recordingSessionKeepDefaultMessage);
            config.setType("recordingSessionKeep");
            config.setBtnNum(BusinessDialogBtnNum.DoubleBtn);
            config.setLeftBtnType(BusinessDialogBtnEventType.EventTypeExit);
            config.setRightBtnType(BusinessDialogBtnEventType.EventTypeCancel);
            config.setShow(true);
            config.setShowModel(BusinessDialogShowModel.ShowDialog);
            config.setToastMessage("");
        }
        return config;
    }

    /**
     * Overwrites the recordingSessionKeep entry, so the getter then returns this object rather
     * than building the default.
     */
    public void setRecordingSessionKeepDialogConfig(DialogConfig config) {
        dialogConfigMap.put("recordingSessionKeep", config);
    }

    /**
     * Follows the same lookup-or-default rule as the recordingSessionKeep getter; only the key,
     * the type string and the message text differ.
     */
    public DialogConfig getRecordingLinkCloseDialogConfig() {
        DialogConfig config;
        if (dialogConfigMap.containsKey("recordingLinkClose")) {
            config = dialogConfigMap.get("recordingLinkClose");
        } else {
            config = new DialogConfig();
            config.setTitle(recordingLinkCloseDefaultTitle);
            config.setMessage(recordingLinkCloseDefaultMessage);
            config.setType("recordingLinkClose");
            config.setBtnNum(BusinessDialogBtnNum.DoubleBtn);
            config.setLeftBtnType(BusinessDialogBtnEventType.EventTypeExit);
            config.setRightBtnType(BusinessDialogBtnEventType.EventTypeCancel);
            config.setShow(true);
            config.setShowModel(BusinessDialogShowModel.ShowDialog);
            config.setToastMessage("");
        }
        return config;
    }

    public void setRecordingLinkCloseDialogConfig(DialogConfig config) {
        dialogConfigMap.put("recordingLinkClose", config);
    }

    /**
     * Follows the same lookup-or-default rule again, here for the dialog about uploading a
     * finished recording.
     */
    public DialogConfig getCompleteRecordLinkCloseDialogConfig() {
        DialogConfig config;
        if (dialogConfigMap.containsKey("completeRecordLinkClose")) {
            config = dialogConfigMap.get("completeRecordLinkClose");
        } else {
            config = new DialogConfig();
            config.setTitle(completeRecordLinkCloseDefaultTitle);
            config.setMessage(completeRecordLinkCloseDefaultMessage);
            config.setType("completeRecordLinkClose");
            config.setBtnNum(BusinessDialogBtnNum.DoubleBtn);
            config.setLeftBtnType(BusinessDialogBtnEventType.EventTypeExit);
            config.setRightBtnType(BusinessDialogBtnEventType.EventTypeCancel);
            config.setShow(true);
            config.setShowModel(BusinessDialogShowModel.ShowDialog);
            config.setToastMessage("");
        }
        return config;
    }

    public void setCompleteRecordLinkCloseDialogConfig(DialogConfig config) {
        dialogConfigMap.put("completeRecordLinkClose", config);
    }
}
