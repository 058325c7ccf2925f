/*
 * Describes how one business dialog should appear: its text fields, a show flag, a toast-only
 * message, the button count, the event each button fires and the display mode. The defaults give a
 * shown, single-button dialog whose button event is Sure, with a Sure left button and a None right
 * button, so a caller sets only what differs. DialogType stores these objects under string keys.
 */
package com.evsavel.aiselfrecordsdk.model;

import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnNum;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogShowModel;

/**
 * Description：弹框配置  业务
 */
public class DialogConfig {

    private String title;
    private String message;
    private String type;
    /**
     * True by default, so a new config counts as shown until setShow(false) is called.
     */
    private boolean isShow = true;
    /**
     * 仅仅提示  不跳转
     */
    private String toastMessage;
    /**
     * 1个按钮還是2个按钮
     */
    private BusinessDialogBtnNum btnNum = BusinessDialogBtnNum.SingleBtn;
    private BusinessDialogBtnEventType btnType = BusinessDialogBtnEventType.EventTypeSure;
    private BusinessDialogBtnEventType leftBtnType = BusinessDialogBtnEventType.EventTypeSure;
    private BusinessDialogBtnEventType rightBtnType = BusinessDialogBtnEventType.EventTypeNone;
    private BusinessDialogShowModel showModel = BusinessDialogShowModel.ShowDialog;


    public BusinessDialogBtnNum getBtnNum() {
        return btnNum;
    }

    public BusinessDialogBtnEventType getBtnType() {
        return btnType;
    }

    public BusinessDialogBtnEventType getLeftBtnType() {
        return leftBtnType;
    }

    public String getMessage() {
        return message;
    }

    public BusinessDialogBtnEventType getRightBtnType() {
        return rightBtnType;
    }

    public BusinessDialogShowModel getShowModel() {
        return showModel;
    }

    public String getTitle() {
        return title;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The setters do no null checks, so passing null replaces the non-null default and the
     * matching getter then returns null.
     */
    public void setBtnNum(BusinessDialogBtnNum btnNum) {
        this.btnNum = btnNum;
    }

    public void setBtnType(BusinessDialogBtnEventType btnType) {
        this.btnType = btnType;
    }

    public void setLeftBtnType(BusinessDialogBtnEventType leftBtnType) {
        this.leftBtnType = leftBtnType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRightBtnType(BusinessDialogBtnEventType rightBtnType) {
        this.rightBtnType = rightBtnType;
    }

    /**
     * The parameter is named show, so the field can be written without this.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public void setShowModel(BusinessDialogShowModel showModel) {
        this.showModel = showModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public void setType(String type) {
        this.type = type;
    }
}
