/*
 * Keeps four face-detection dialog configurations in the inherited dialogConfigMap: face out of
 * frame, more than one face, detection error, and out of frame after the maximum count. Private
 * fields supply defaults for text, visibility, buttons and display model. Each later group of
 * fields copies values from the group declared before it. The constructor registers every key
 * through its getter. A getter returns the stored entry for its key, and falls back to a newly
 * built default only when the key is absent. Setters replace an entry by key, after which the
 * matching getter returns that replacement instead of defaults.
 */
package com.evsavel.aiselfrecordsdk.config;

import com.evsavel.aiselfrecordsdk.model.DialogConfig;
import com.evsavel.aiselfrecordsdk.model.DialogType;

public class FaceDetectDialogType extends DialogType{
    /**
     * Each case has a title, a message and a toast text. In every case the default toast text is
     * the same string as its message.
     */
    private String faceDetectOutDefaultTitle = "人脸不在框";
    private String faceDetectOutDefaultMessage = "请保持人脸在框";
    private String faceDetectOutDefaultToastMessage = "请保持人脸在框";
    private String faceDetectMoreFaceDefaultTitle = "人脸在框数量检测";
    private String faceDetectMoreFaceDefaultMessage = "检测到多个人脸在框";
    private String faceDetectMoreFaceDefaultToastMessage = "检测到多个人脸在框";
    private String faceDetectErrorDefaultTitle = "人脸不在框";
    private String faceDetectErrorDefaultMessage = "检测到人脸不在框";
    private String faceDetectErrorDefaultToastMessage = "检测到人脸不在框";
    private String faceDetectOutMaxCountDefaultTitle = "人脸不在框";
    private String faceDetectOutMaxCountDefaultMessage = "由于手机长时间未对准面部，本次视频录制失败，请重新录制";
    private String faceDetectOutMaxCountDefaultToastMessage = "由于手机长时间未对准面部，本次视频录制失败，请重新录制";


    /**
     * All four cases are shown by default.
     */
    private boolean faceDetectOutDefaultShow = true;
    private boolean faceDetectMoreFaceDefaultShow = true;
    private boolean faceDetectErrorDefaultShow = true;
    private boolean faceDetectOutMaxCountDefaultShow = true;

    /**
     * The out-of-frame case defaults to one EventTypeSure button and is the only case shown as a
     * toast rather than a dialog.
     */
    private BusinessDialogBtnNum faceDetectOutDefaultBtnNum = BusinessDialogBtnNum.SingleBtn;
    private BusinessDialogBtnEventType faceDetectOutDefaultBtnType = BusinessDialogBtnEventType.EventTypeSure;
    private BusinessDialogBtnEventType faceDetectOutDefaultLeftBtnType = BusinessDialogBtnEventType.EventTypeRetryRecord;
    private BusinessDialogBtnEventType faceDetectOutDefaultRightBtnType = BusinessDialogBtnEventType.EventTypeExit;
    private BusinessDialogShowModel faceDetectOutDefaultShowModel = BusinessDialogShowModel.ShowToast;

    /**
     * The more-face defaults copy the out-of-frame buttons but switch the display model to
     * ShowDialog. Because these fields read earlier fields, their declaration order must be kept.
     */
    private BusinessDialogBtnNum faceDetectMoreFaceDefaultBtnNum = faceDetectOutDefaultBtnNum;
    private BusinessDialogBtnEventType faceDetectMoreFaceDefaultBtnType = faceDetectOutDefaultBtnType;
    private BusinessDialogBtnEventType faceDetectMoreFaceDefaultLeftBtnType = faceDetectOutDefaultLeftBtnType;
    private BusinessDialogBtnEventType faceDetectMoreFaceDefaultRightBtnType = faceDetectOutDefaultRightBtnType;
    private BusinessDialogShowModel faceDetectMoreFaceDefaultShowModel = BusinessDialogShowModel.ShowDialog;

    /**
     * The error defaults copy the more-face values, so they also display as a dialog.
     */
    private BusinessDialogBtnNum faceDetectErrorDefaultBtnNum = faceDetectMoreFaceDefaultBtnNum;
    private BusinessDialogBtnEventType faceDetectErrorDefaultBtnType = faceDetectMoreFaceDefaultBtnType;
    private BusinessDialogBtnEventType faceDetectErrorDefaultLeftBtnType = faceDetectMoreFaceDefaultLeftBtnType;
    private BusinessDialogBtnEventType faceDetectErrorDefaultRightBtnType = faceDetectMoreFaceDefaultRightBtnType;
    private BusinessDialogShowModel faceDetectErrorDefaultShowModel = faceDetectMoreFaceDefaultShowModel;

    private BusinessDialogBtnNum faceDetectOutMaxCountDefaultBtnNum = faceDetectErrorDefaultBtnNum;
    /**
     * Trace: faceDetectErrorDefaultLeftBtnType comes from the more-face left type, which comes
     * from the out-of-frame left type, EventTypeRetryRecord. So the max-count main button retries
     * the recording, and the next line makes the left button RetryRecord too.
     */
    private BusinessDialogBtnEventType faceDetectOutMaxCountDefaultBtnType = faceDetectErrorDefaultLeftBtnType;
    private BusinessDialogBtnEventType faceDetectOutMaxCountDefaultLeftBtnType = faceDetectOutMaxCountDefaultBtnType;
    private BusinessDialogBtnEventType faceDetectOutMaxCountDefaultRightBtnType = faceDetectErrorDefaultRightBtnType;
    /**
     * This resolves through the error and more-face fields to ShowDialog.
     */
    private BusinessDialogShowModel faceDetectOutMaxCountDefaultShowModel = faceDetectErrorDefaultShowModel;


    /**
     * The field initializers have run before this body executes, so each getter can build its
     * default. A key already present keeps its stored entry.
     */
    public FaceDetectDialogType() {
        dialogConfigMap.put("faceDetectOut",getFaceDetectOutDialogConfig());
        dialogConfigMap.put("faceDetectMoreFace",getFaceDetectMoreFaceDialogConfig());
        dialogConfigMap.put("faceDetectError",getFaceDetectErrorDialogConfig());
        dialogConfigMap.put("faceDetectOutMaxCount",getFaceDetectOutMaxCountDialogConfig());
    }

    /**
     * Returns the entry under "faceDetectError" if present. Otherwise it assembles a default that
     * is not stored, so each such call returns a new instance.
     */
    public DialogConfig getFaceDetectErrorDialogConfig() {
        DialogConfig errorDialogConfig = null;
        if (dialogConfigMap.containsKey("faceDetectError")) {
            errorDialogConfig = dialogConfigMap.get("faceDetectError");
        } else {
            errorDialogConfig = new DialogConfig();
            errorDialogConfig.setTitle(faceDetectErrorDefaultTitle);
            errorDialogConfig.setMessage(faceDetectErrorDefaultMessage);
            // The type string is the same as the map key.
            errorDialogConfig.setType("faceDetectError");
            errorDialogConfig.setBtnNum(faceDetectErrorDefaultBtnNum);
            errorDialogConfig.setBtnType(faceDetectErrorDefaultBtnType);
            errorDialogConfig.setLeftBtnType(faceDetectErrorDefaultLeftBtnType);
            errorDialogConfig.setRightBtnType(faceDetectErrorDefaultRightBtnType);
            errorDialogConfig.setShow(faceDetectErrorDefaultShow);
            errorDialogConfig.setShowModel(faceDetectErrorDefaultShowModel);
            errorDialogConfig.setToastMessage(faceDetectErrorDefaultToastMessage);
        }
        return errorDialogConfig;
    }

    /**
     * This is the same lookup-or-default scheme under "faceDetectMoreFace".
     */
    public DialogConfig getFaceDetectMoreFaceDialogConfig() {
        DialogConfig moreFaceDialogConfig = null;
        if (dialogConfigMap.containsKey("faceDetectMoreFace")) {
            moreFaceDialogConfig = dialogConfigMap.get("faceDetectMoreFace");
        } else {
            moreFaceDialogConfig = new DialogConfig();
            moreFaceDialogConfig.setTitle(faceDetectMoreFaceDefaultTitle);
            moreFaceDialogConfig.setMessage(faceDetectMoreFaceDefaultMessage);
            moreFaceDialogConfig.setType("faceDetectMoreFace");
            moreFaceDialogConfig.setBtnNum(faceDetectMoreFaceDefaultBtnNum);
            moreFaceDialogConfig.setBtnType(faceDetectMoreFaceDefaultBtnType);
            moreFaceDialogConfig.setLeftBtnType(faceDetectMoreFaceDefaultLeftBtnType);
            moreFaceDialogConfig.setRightBtnType(faceDetectMoreFaceDefaultRightBtnType);
            moreFaceDialogConfig.setShow(faceDetectMoreFaceDefaultShow);
            moreFaceDialogConfig.setShowModel(faceDetectMoreFaceDefaultShowModel);
            moreFaceDialogConfig.setToastMessage(faceDetectMoreFaceDefaultToastMessage);
        }
        return moreFaceDialogConfig;
    }

    /**
     * This is the same scheme under "faceDetectOut". Its default differs from the other three in
     * using ShowToast.
     */
    public DialogConfig getFaceDetectOutDialogConfig() {
        DialogConfig outDialogConfig = null;
        if (dialogConfigMap.containsKey("faceDetectOut")) {
            outDialogConfig = dialogConfigMap.get("faceDetectOut");
        } else {
            outDialogConfig = new DialogConfig();
            outDialogConfig.setTitle(faceDetectOutDefaultTitle);
            outDialogConfig.setMessage(faceDetectOutDefaultMessage);
            outDialogConfig.setType("faceDetectOut");
            outDialogConfig.setBtnNum(faceDetectOutDefaultBtnNum);
            outDialogConfig.setBtnType(faceDetectOutDefaultBtnType);
            outDialogConfig.setLeftBtnType(faceDetectOutDefaultLeftBtnType);
            outDialogConfig.setRightBtnType(faceDetectOutDefaultRightBtnType);
            outDialogConfig.setShow(faceDetectOutDefaultShow);
            outDialogConfig.setShowModel(faceDetectOutDefaultShowModel);
            outDialogConfig.setToastMessage(faceDetectOutDefaultToastMessage);
        }
        return outDialogConfig;
    }

    /**
     * This is the same scheme under "faceDetectOutMaxCount". Compared with the error defaults,
     * only the main and left button types and the text differ.
     */
    public DialogConfig getFaceDetectOutMaxCountDialogConfig() {
        DialogConfig outMaxCountDialogConfig = null;
        if (dialogConfigMap.containsKey("faceDetectOutMaxCount")) {
            outMaxCountDialogConfig = dialogConfigMap.get("faceDetectOutMaxCount");
        } else {
            outMaxCountDialogConfig = new DialogConfig();
            outMaxCountDialogConfig.setTitle(faceDetectOutMaxCountDefaultTitle);
            outMaxCountDialogConfig.setMessage(faceDetectOutMaxCountDefaultMessage);
            outMaxCountDialogConfig.setType("faceDetectOutMaxCount");
            outMaxCountDialogConfig.setBtnNum(faceDetectOutMaxCountDefaultBtnNum);
            outMaxCountDialogConfig.setBtnType(faceDetectOutMaxCountDefaultBtnType);
            outMaxCountDialogConfig.setLeftBtnType(faceDetectOutMaxCountDefaultLeftBtnType);
            outMaxCountDialogConfig.setRightBtnType(faceDetectOutMaxCountDefaultRightBtnType);
            outMaxCountDialogConfig.setShow(faceDetectOutMaxCountDefaultShow);
            outMaxCountDialogConfig.setShowModel(faceDetectOutMaxCountDefaultShowModel);
            outMaxCountDialogConfig.setToastMessage(faceDetectOutMaxCountDefaultToastMessage);
        }
        return outMaxCountDialogConfig;
    }

    /**
     * This replaces the stored entry, so later lookups of this key return the given object instead
     * of defaults.
     */
    public void setFaceDetectErrorDialogConfig(DialogConfig errorDialogConfig) {
        dialogConfigMap.put("faceDetectError", errorDialogConfig);
    }

    public void setFaceDetectMoreFaceDialogConfig(DialogConfig moreFaceDialogConfig) {
        dialogConfigMap.put("faceDetectMoreFace", moreFaceDialogConfig);
    }

    /**
     * This overrides the out-of-frame entry, including its toast display model.
     */
    public void setFaceDetectOutDialogConfig(DialogConfig outDialogConfig) {
        dialogConfigMap.put("faceDetectOut", outDialogConfig);
    }

    public void setFaceDetectOutMaxCountDialogConfig(DialogConfig outMaxCountDialogConfig) {
        dialogConfigMap.put("faceDetectOutMaxCount", outMaxCountDialogConfig);
    }
}
