/*
 * Builds and stores three answer-related dialog configurations in the inherited dialogConfigMap,
 * under the keys "answerNoPass", "answerTimeOut" and "answerNoPassMaxCount". Field initializers
 * and the constructor fix the defaults first. The constructor then calls each getter, which builds
 * a fresh DialogConfig from those defaults when its key is absent, and stores the result. Later,
 * each getter returns whatever the map holds for its key, and the setters replace that entry, so a
 * config supplied by a caller takes precedence over the defaults from then on.
 */
package com.evsavel.aiselfrecordsdk.config;

import com.evsavel.aiselfrecordsdk.model.DialogConfig;
import com.evsavel.aiselfrecordsdk.model.DialogType;

public class AnswerDialogType extends DialogType {
    /**
     * These are the default title and message text. The timeout pair repeats the no-pass strings,
     * and the max-count pair shares the title but has its own message.
     */
    private String answerNoPassDefaultTitle = "回答错误";
    private String answerNoPassDefaultMessage = "尊敬的客户您好！请您再次确认一下您的回答，重新提问请点击相应按钮";
    private String answerTimeoutDefaultTitle = "回答错误";
    private String answerTimeoutDefaultMessage = "尊敬的客户您好！请您再次确认一下您的回答，重新提问请点击相应按钮";
    private String answerNoPassMaxCountDefaultTitle = "回答错误";
    private String answerNoPassMaxCountDefaultMessage = "您好！检测到您多次未正确回答问题，本次录制失效，请重新录制";
    /**
     * The three toast messages are never assigned here, so the default configs carry null toast
     * text.
     */
    private String answerNoPassDefaultToastMessage;
    private String answerTimeoutDefaultToastMessage;
    private String answerNoPassMaxCountDefaultToastMessage;
    /**
     * All three dialogs default to shown.
     */
    private boolean answerNoPassDefaultShow = true;
    private boolean answerTimeoutDefaultShow = true;
    private boolean answerNoPassMaxCountDefaultShow = true;
    private BusinessDialogBtnNum answerNoPassDefaultBtnNum = BusinessDialogBtnNum.DoubleBtn;
    private BusinessDialogBtnEventType answerNoPassDefaultBtnType = BusinessDialogBtnEventType.EventTypeRetryAnswer;
    /**
     * Java runs field initializers in textual order, so this copies the value set just above,
     * EventTypeRetryAnswer. Declaring it before the btnType field would leave it null.
     */
    private BusinessDialogBtnEventType answerNoPassDefaultLeftBtnType = this.answerNoPassDefaultBtnType;
    /**
     * Fields without initializers are filled in the constructor, mostly by copying from the
     * no-pass defaults.
     */
    private BusinessDialogBtnEventType answerNoPassDefaultRightBtnType;
    private BusinessDialogShowModel answerNoPassDefaultShowModel;
    private BusinessDialogBtnNum answerTimeoutDefaultBtnNum;
    private BusinessDialogBtnEventType answerTimeoutDefaultBtnType;
    private BusinessDialogBtnEventType answerTimeoutDefaultLeftBtnType;
    private BusinessDialogBtnEventType answerTimeoutDefaultRightBtnType;
    private BusinessDialogShowModel answerTimeoutDefaultShowModel;
    private BusinessDialogBtnNum answerNoPassMaxCountDefaultBtnNum;
    private BusinessDialogBtnEventType answerNoPassMaxCountDefaultBtnType;
    private BusinessDialogBtnEventType answerNoPassMaxCountDefaultLeftBtnType;
    private BusinessDialogBtnEventType answerNoPassMaxCountDefaultRightBtnType;
    private BusinessDialogShowModel answerNoPassMaxCountDefaultShowModel;

    /**
     * Field initializers have already run when this body starts, so the copies below see the
     * no-pass values.
     */
    public AnswerDialogType() {
        this.answerNoPassDefaultRightBtnType = BusinessDialogBtnEventType.EventTypeNext;
        this.answerNoPassDefaultShowModel = BusinessDialogShowModel.ShowDialog;
        // The timeout defaults mirror the no-pass ones: DoubleBtn, RetryAnswer on the main and
        // left buttons, EventTypeNext on the right, and ShowDialog.
        this.answerTimeoutDefaultBtnNum = this.answerNoPassDefaultBtnNum;
        this.answerTimeoutDefaultBtnType = this.answerNoPassDefaultLeftBtnType;
        this.answerTimeoutDefaultLeftBtnType = this.answerTimeoutDefaultBtnType;
        this.answerTimeoutDefaultRightBtnType = this.answerNoPassDefaultRightBtnType;
        this.answerTimeoutDefaultShowModel = this.answerNoPassDefaultShowModel;
        // Max-count switches to a single RetryRecord button but keeps the left and right types
        // copied from timeout, so they end up as RetryAnswer and EventTypeNext.
        this.answerNoPassMaxCountDefaultBtnNum = BusinessDialogBtnNum.SingleBtn;
        this.answerNoPassMaxCountDefaultBtnType = BusinessDialogBtnEventType.EventTypeRetryRecord;
        this.answerNoPassMaxCountDefaultLeftBtnType = this.answerTimeoutDefaultLeftBtnType;
        this.answerNoPassMaxCountDefaultRightBtnType = this.answerTimeoutDefaultRightBtnType;
        this.answerNoPassMaxCountDefaultShowModel = this.answerTimeoutDefaultShowModel;
        // These puts must follow all the default assignments above. Each getter reads the default
        // fields, so running them earlier would store configs with null button types and a null
        // show model.
        this.dialogConfigMap.put("answerNoPass", this.getAnswerNoPassDialogConfig());
        this.dialogConfigMap.put("answerTimeOut", this.getAnswerTimeOutDialogConfig());
        this.dialogConfigMap.put("answerNoPassMaxCount", this.getAnswerNoPassMaxCountDialogConfig());
    }

    /**
     * Returns the object held under "answerNoPass" if the key is present, so changes made to it
     * affect later reads. Otherwise it returns a new config built from the defaults, which is not
     * stored.
     */
    public DialogConfig getAnswerNoPassDialogConfig() {
        DialogConfig config;
        if (this.dialogConfigMap.containsKey("answerNoPass")) {
            config = this.dialogConfigMap.get("answerNoPass");
        } else {
            config = new DialogConfig();
            config.setTitle(this.answerNoPassDefaultTitle);
            config.setMessage(this.answerNoPassDefaultMessage);
            // The type string matches the map key.
            config.setType("answerNoPass");
            config.setBtnNum(this.answerNoPassDefaultBtnNum);
            config.setBtnType(this.answerNoPassDefaultBtnType);
            config.setLeftBtnType(this.answerNoPassDefaultLeftBtnType);
            config.setRightBtnType(this.answerNoPassDefaultRightBtnType);
            config.setShow(this.answerNoPassDefaultShow);
            config.setShowModel(this.answerNoPassDefaultShowModel);
            config.setToastMessage(this.answerNoPassDefaultToastMessage);
        }

        return config;
    }

    /**
     * Uses the same lookup-or-build pattern as the no-pass getter, with the max-count defaults and
     * key.
     */
    public DialogConfig getAnswerNoPassMaxCountDialogConfig() {
        DialogConfig config;
        if (this.dialogConfigMap.containsKey("answerNoPassMaxCount")) {
            config = this.dialogConfigMap.get("answerNoPassMaxCount");
        } else {
            config = new DialogConfig();
            config.setTitle(this.answerNoPassMaxCountDefaultTitle);
            config.setMessage(this.answerNoPassMaxCountDefaultMessage);
            config.setType("answerNoPassMaxCount");
            config.setBtnNum(this.answerNoPassMaxCountDefaultBtnNum);
            config.setBtnType(this.answerNoPassMaxCountDefaultBtnType);
            config.setLeftBtnType(this.answerNoPassMaxCountDefaultLeftBtnType);
            config.setRightBtnType(this.answerNoPassMaxCountDefaultRightBtnType);
            config.setShow(this.answerNoPassMaxCountDefaultShow);
            config.setShowModel(this.answerNoPassMaxCountDefaultShowModel);
            config.setToastMessage(this.answerNoPassMaxCountDefaultToastMessage);
        }

        return config;
    }

    /**
     * The key and type are spelled "answerTimeOut", while the field names use "Timeout". Code that
     * reads the map must use this exact spelling.
     */
    public DialogConfig getAnswerTimeOutDialogConfig() {
        DialogConfig config;
        if (this.dialogConfigMap.containsKey("answerTimeOut")) {
            config = this.dialogConfigMap.get("answerTimeOut");
        } else {
            config = new DialogConfig();
            config.setTitle(this.answerTimeoutDefaultTitle);
            config.setMessage(this.answerTimeoutDefaultMessage);
            config.setType("answerTimeOut");
            config.setBtnNum(this.answerTimeoutDefaultBtnNum);
            config.setBtnType(this.answerTimeoutDefaultBtnType);
            config.setLeftBtnType(this.answerTimeoutDefaultLeftBtnType);
            config.setRightBtnType(this.answerTimeoutDefaultRightBtnType);
            config.setShow(this.answerTimeoutDefaultShow);
            config.setShowModel(this.answerTimeoutDefaultShowModel);
            config.setToastMessage(this.answerTimeoutDefaultToastMessage);
        }

        return config;
    }

    /**
     * Replaces the stored entry. Afterwards the getter returns this object, and the defaults are
     * no longer consulted for this key.
     */
    public void setAnswerNoPassDialogConfig(DialogConfig config) {
        this.dialogConfigMap.put("answerNoPass", config);
    }

    /**
     * Does the same replacement for the max-count key.
     */
    public void setAnswerNoPassMaxCountDialogConfig(DialogConfig config) {
        this.dialogConfigMap.put("answerNoPassMaxCount", config);
    }

    /**
     * Does the same for the timeout key. The stored config is returned as given, without unset
     * fields being filled in from the defaults.
     */
    public void setAnswerTimeOutDialogConfig(DialogConfig config) {
        this.dialogConfigMap.put("answerTimeOut", config);
    }
}
