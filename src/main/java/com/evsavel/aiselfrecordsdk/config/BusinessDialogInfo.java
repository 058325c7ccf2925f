/*
 * Mutable holder for one business dialog's settings: its type key, title, message, toast text,
 * show mode, visibility flag, button count and button events. BusinessDialogMessageConfig builds
 * one instance per default DialogConfig, stores it in a map keyed by type, and then overwrites
 * some fields in place with values from the component parameters. Readers get the merged result
 * through the getters.
 */
package com.evsavel.aiselfrecordsdk.config;

public class BusinessDialogInfo {
    /**
     * Event for the one-button layout. The parser sets it only when showType holds a single item.
     * The left and right events below serve the two-button layout.
     */
    BusinessDialogBtnEventType btnEventType;
    BusinessDialogBtnEventType leftBtnEventType;
    BusinessDialogBtnEventType RightBtnEventType;
    BusinessDialogBtnNum btnNum;
    BusinessDialogShowModel showModel;
    /**
     * Copied from DialogConfig.isShow() when the defaults are built. The parameter parser never
     * changes it, so it always keeps its default value.
     */
    boolean isShow;
    String message;
    String type;
    String title;
    String toastMessage;

    /**
     * Every field starts as null or false and stays that way until the config builder copies a
     * DialogConfig into it.
     */
    public BusinessDialogInfo() {    }


    public void setShowModel(BusinessDialogShowModel showModel) {
        this.showModel = showModel;
    }

    public void setBtnEventType(BusinessDialogBtnEventType btnEventType) {
        this.btnEventType = btnEventType;
    }

    public void setLeftBtnEventType(BusinessDialogBtnEventType leftBtnEventType) {
        this.leftBtnEventType = leftBtnEventType;
    }

    public void setRightBtnEventType(BusinessDialogBtnEventType rightBtnEventType) {
        RightBtnEventType = rightBtnEventType;
    }

    public BusinessDialogShowModel getShowModel() {
        return showModel;
    }

    public BusinessDialogBtnEventType getBtnEventType() {
        return btnEventType;
    }

    public BusinessDialogBtnEventType getLeftBtnEventType() {
        return leftBtnEventType;
    }

    public BusinessDialogBtnEventType getRightBtnEventType() {
        return RightBtnEventType;
    }

    public BusinessDialogBtnNum getBtnNum() {
        return btnNum;
    }

    public void setBtnNum(BusinessDialogBtnNum btnNum) {
        this.btnNum = btnNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }
}
