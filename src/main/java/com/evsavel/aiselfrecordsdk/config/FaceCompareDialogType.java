/*
 * Keeps three face-comparison dialog configurations (no-pass, error, and no-pass after the maximum
 * count) in the inherited dialogConfigMap under fixed string keys. Private fields hold the default
 * title, message, toast text, visibility, button count, button event types and display model for
 * each case. The constructor registers each key by calling its getter. A getter returns the entry
 * stored under its key, and builds a fresh DialogConfig from the defaults only when that key is
 * absent. A setter replaces an entry by key, and from then on the matching getter returns the
 * replacement.
 */
package com.evsavel.aiselfrecordsdk.config;

import com.evsavel.aiselfrecordsdk.model.DialogConfig;
import com.evsavel.aiselfrecordsdk.model.DialogType;

public class FaceCompareDialogType extends DialogType{
    /**
     * All three default titles are the same string, and the three messages differ.
     */
    private String faceCompareNoPassDefaultTitle = "人脸比对不通过";
    private String faceCompareNoPassDefaultMessage = "人脸相似度太低，请确保是本人";
    private String faceCompareErrorDefaultTitle = "人脸比对不通过";
    private String faceCompareErrorDefaultMessage = "相似度低，请确保是本人";
    private String faceCompareNoPassMaxCountDefaultTitle = "人脸比对不通过";
    private String faceCompareNoPassMaxCountDefaultMessage = "多次检测人脸相似度太低，本次录制失败，请重新录制";

    /**
     * Every case is shown by default.
     */
    private boolean faceCompareNoPassDefaultShow = true;
    private boolean faceCompareErrorDefaultShow = true;
    private boolean faceCompareNoPassMaxCountDefaultShow = true;

    /**
     * The no-pass case defaults to one button that fires EventTypeSure and is displayed as a
     * dialog. The left and right types (retry record and exit) are still stored, even though the
     * count is SingleBtn.
     */
    private BusinessDialogBtnNum faceCompareNoPassDefaultBtnNum = BusinessDialogBtnNum.SingleBtn;
    private BusinessDialogBtnEventType faceCompareNoPassDefaultBtnType = BusinessDialogBtnEventType.EventTypeSure;
    private BusinessDialogBtnEventType faceCompareNoPassDefaultLeftBtnType = BusinessDialogBtnEventType.EventTypeRetryRecord;
    private BusinessDialogBtnEventType faceCompareNoPassDefaultRightBtnType = BusinessDialogBtnEventType.EventTypeExit;
    private String faceCompareNoPassDefaultToastMessage = "人脸相似度太低，请确保是本人";
    private BusinessDialogShowModel faceCompareNoPassDefaultShowModel = BusinessDialogShowModel.ShowDialog;

    /**
     * The error defaults copy the no-pass values. Java runs field initializers from top to bottom,
     * so these lines must stay below the fields they read.
     */
    private BusinessDialogBtnNum faceCompareErrorDefaultBtnNum = faceCompareNoPassDefaultBtnNum;
    private BusinessDialogBtnEventType faceCompareErrorDefaultBtnType = faceCompareNoPassDefaultBtnType;
    private BusinessDialogBtnEventType faceCompareErrorDefaultLeftBtnType = faceCompareNoPassDefaultLeftBtnType;
    private BusinessDialogBtnEventType faceCompareErrorDefaultRightBtnType = faceCompareNoPassDefaultRightBtnType;
    /**
     * This toast text is the no-pass toast string, not the error message above.
     */
    private String faceCompareErrorDefaultToastMessage = "人脸相似度太低，请确保是本人";
    private BusinessDialogShowModel faceCompareErrorDefaultShowModel = faceCompareNoPassDefaultShowModel;

    private BusinessDialogBtnNum faceCompareNoPassMaxCountDefaultBtnNum = faceCompareErrorDefaultBtnNum;
    /**
     * Trace: faceCompareErrorDefaultLeftBtnType holds faceCompareNoPassDefaultLeftBtnType, which
     * is EventTypeRetryRecord. So the max-count single button retries the recording instead of
     * confirming, and the next line gives the left button the same type.
     */
    private BusinessDialogBtnEventType faceCompareNoPassMaxCountDefaultBtnType = faceCompareErrorDefaultLeftBtnType;
    private BusinessDialogBtnEventType faceCompareNoPassMaxCountDefaultLeftBtnType = faceCompareNoPassMaxCountDefaultBtnType;
    private BusinessDialogBtnEventType faceCompareNoPassMaxCountDefaultRightBtnType = faceCompareErrorDefaultRightBtnType;
    private String faceCompareNoPassMaxCountDefaultToastMessage = "检测相似度低，本次录制失败，请重新录制";
    private BusinessDialogShowModel faceCompareNoPassMaxCountDefaultShowModel = faceCompareErrorDefaultShowModel;



    /**
     * The field initializers have already run, so the getters can read the defaults. Each put
     * stores whatever the getter returns: either an entry already under that key or a new default.
     */
    public FaceCompareDialogType() {
        dialogConfigMap.put("faceCompareNoPass",getFaceCompareNoPassDialogConfig());
        dialogConfigMap.put("faceCompareError",getFaceCompareErrorDialogConfig());
        dialogConfigMap.put("faceCompareNoPassMaxCount",getFaceCompareNoPassMaxCountDialogConfig());
    }

    /**
     * Returns the entry stored under "faceCompareError" when one exists. Otherwise it builds a
     * default that is not put into the map, so each such call yields a new instance.
     */
    public DialogConfig getFaceCompareErrorDialogConfig() {
        DialogConfig errorDialogConfig = null;
        if (dialogConfigMap.containsKey("faceCompareError")) {
            errorDialogConfig = dialogConfigMap.get("faceCompareError");
        } else {
            errorDialogConfig = new DialogConfig();
            errorDialogConfig.setTitle(faceCompareErrorDefaultTitle);
            errorDialogConfig.setMessage(faceCompareErrorDefaultMessage);
            // The type string matches the map key.
            errorDialogConfig.setType("faceCompareError");
            errorDialogConfig.setBtnNum(faceCompareErrorDefaultBtnNum);
            errorDialogConfig.setBtnType(faceCompareErrorDefaultBtnType);
            errorDialogConfig.setLeftBtnType(faceCompareErrorDefaultLeftBtnType);
            errorDialogConfig.setRightBtnType(faceCompareErrorDefaultRightBtnType);
            errorDialogConfig.setShow(faceCompareErrorDefaultShow);
            errorDialogConfig.setShowModel(faceCompareErrorDefaultShowModel);
            errorDialogConfig.setToastMessage(faceCompareErrorDefaultToastMessage);
        }
        return errorDialogConfig;
    }

    public DialogConfig getFaceCompareNoPassDialogConfig() {
        DialogConfig notPassDialogConfig = null;
        if (dialogConfigMap.containsKey("faceCompareNoPass")) {
            notPassDialogConfig = dialogConfigMap.get("faceCompareNoPass");
        } else {
            notPassDialogConfig = new DialogConfig();
            notPassDialogConfig.setTitle(faceCompareNoPassDefaultTitle);
            notPassDialogConfig.setMessage(faceCompareNoPassDefaultMessage);
            notPassDialogConfig.setType("faceCompareNoPass");
            notPassDialogConfig.setBtnNum(faceCompareNoPassDefaultBtnNum);
            notPassDialogConfig.setBtnType(faceCompareNoPassDefaultBtnType);
            notPassDialogConfig.setLeftBtnType(faceCompareNoPassDefaultLeftBtnType);
            notPassDialogConfig.setRightBtnType(faceCompareNoPassDefaultRightBtnType);
            notPassDialogConfig.setShow(faceCompareNoPassDefaultShow);
            notPassDialogConfig.setShowModel(faceCompareNoPassDefaultShowModel);
            notPassDialogConfig.setToastMessage(faceCompareNoPassDefaultToastMessage);
        }
        return notPassDialogConfig;
    }

    /**
     * This is the same lookup-or-default scheme. Compared with the no-pass defaults, only the main
     * button type, the message and the toast text differ.
     */
    public DialogConfig getFaceCompareNoPassMaxCountDialogConfig() {
        DialogConfig noPassMaxCountDialog = null;
        if (dialogConfigMap.containsKey("faceCompareNoPassMaxCount")) {
            noPassMaxCountDialog = dialogConfigMap.get("faceCompareNoPassMaxCount");
        } else {
            noPassMaxCountDialog = new DialogConfig();
            noPassMaxCountDialog.setTitle(faceCompareNoPassMaxCountDefaultTitle);
            noPassMaxCountDialog.setMessage(faceCompareNoPassMaxCountDefaultMessage);
            noPassMaxCountDialog.setType("faceCompareNoPassMaxCount");
            noPassMaxCountDialog.setBtnNum(faceCompareNoPassMaxCountDefaultBtnNum);
            noPassMaxCountDialog.setBtnType(faceCompareNoPassMaxCountDefaultBtnType);
            noPassMaxCountDialog.setLeftBtnType(faceCompareNoPassMaxCountDefaultLeftBtnType);
            noPassMaxCountDialog.setRightBtnType(faceCompareNoPassMaxCountDefaultRightBtnType);
            noPassMaxCountDialog.setShow(faceCompareNoPassMaxCountDefaultShow);
            noPassMaxCountDialog.setShowModel(faceCompareNoPassMaxCountDefaultShowModel);
            noPassMaxCountDialog.setToastMessage(faceCompareNoPassMaxCountDefaultToastMessage);
        }
        return noPassMaxCountDialog;
    }

    /**
     * This overwrites the registered entry, and the defaults are no longer used for this key.
     */
    public void setFaceCompareErrorDialogConfig(DialogConfig errorDialogConfig) {
        dialogConfigMap.put("faceCompareError", errorDialogConfig);
    }

    public void setFaceCompareNoPassDialogConfig(DialogConfig notPassDialogConfig) {
        dialogConfigMap.put("faceCompareNoPass", notPassDialogConfig);
    }

    public void setFaceCompareNoPassMaxCountDialogConfig(DialogConfig noPassMaxCountDialog) {
        dialogConfigMap.put("faceCompareNoPassMaxCount", noPassMaxCountDialog);
    }

}
