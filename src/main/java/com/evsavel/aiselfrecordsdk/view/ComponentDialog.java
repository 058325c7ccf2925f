/*
 * Base dialog holding the state shared by the SDK's business dialogs: the yes/no button labels and
 * click listeners, the button event types reported back, and an integer business type. Each create
 * method stores the business type on this instance, builds a ConfirmDialog or SelectDialog on the
 * same context, and passes it the title image, title, a fixed countdown label and the message. The
 * setters that receive those values are empty here so that subclasses can override them, as
 * ConfirmDialog does.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.app.Dialog;
import android.content.Context;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;

public abstract class ComponentDialog extends Dialog {

    protected String noStr;
    protected OnYesClickListener onYesClickListener;
    protected OnNoClickListener onNoClickListener;
    /**
     * Event type handed to the yes listener when ConfirmDialog's button is pressed; it stays
     * EventTypeNone until setBtnEventType is called.
     */
    protected BusinessDialogBtnEventType btnEventType = BusinessDialogBtnEventType.EventTypeNone;
    protected String yesStr;

    private int mBusinessType;
    protected BusinessDialogBtnEventType yesBusinessDialogBtnEventType = BusinessDialogBtnEventType.EventTypeNone;
    protected BusinessDialogBtnEventType noBusinessDialogBtnEventType = BusinessDialogBtnEventType.EventTypeNone;
    /**
     * Countdown seconds shown in the title area; getTimeOutFinish formats the value as "(30)".
     */
    private final int timeOutToFinish = 30;

    public ComponentDialog(Context context) {
        super(context, R.style.aiselfrecord_roundDialogStyle);
    }

    public ComponentDialog(Context context, int theme) {
        super(context, theme);
    }

    public ConfirmDialog createConfirmDialog(int businessType, int titleImg, String title, String message, String timeOut) {
        // Without a context this returns null instead of a dialog, so callers must check. The
        // business type is stored on this dialog, not on the returned one.
        if (getContext() == null) return null;
        mBusinessType = businessType;
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitleImage(titleImg);
        confirmDialog.setTitle(title);
        confirmDialog.setTitleTimeOut(getTimeOutFinish());
        confirmDialog.setMessage(message);
        return confirmDialog;
    }

    public SelectDialog createSelectDialog(int businessType, int titleImg, String title, String message) {
        if (getContext() == null) return null;
        mBusinessType = businessType;
        SelectDialog selectDialog = new SelectDialog(getContext());
        selectDialog.setTitleImage(titleImg);
        selectDialog.setTitle(title);
        selectDialog.setTitleTimeOut(getTimeOutFinish());
        selectDialog.setMessage(message);
        return selectDialog;
    }

    public int getBusinessType() {
        return mBusinessType;
    }

    public BusinessDialogBtnEventType getNoBtnEventType() {
        return noBusinessDialogBtnEventType;
    }

    /**
     * Builds the label from the fixed field, so 30 becomes "(30)".
     */
    public String getTimeOutFinish() {
        return "(" + timeOutToFinish + ")";
    }

    public BusinessDialogBtnEventType getYesBtnEventType() {
        return yesBusinessDialogBtnEventType;
    }

    public void setBtnEventType(BusinessDialogBtnEventType btnEventType) {
        this.btnEventType = btnEventType;
    }

    public void setBusinessType(int businessType) {
        this.mBusinessType = businessType;
    }

    /**
     * Empty hook. Subclasses override it, along with setTitle, setTitleImage and setTitleTimeOut,
     * to show the value.
     */
    public void setMessage(String message) {

    }

    public void setNoBtnEventType(BusinessDialogBtnEventType noBusinessDialogBtnEventType) {
        this.noBusinessDialogBtnEventType = noBusinessDialogBtnEventType;
    }

    public void setOnNoClickListener(String noStr, OnNoClickListener onNoClickListener) {
        // A null label keeps the text set earlier, but the listener is always replaced, so passing
        // null clears it.
        if (noStr != null) {
            this.noStr = noStr;
        }
        this.onNoClickListener = onNoClickListener;
    }

    public void setOnYesClickListener(String yesStr, OnYesClickListener onYesClickListener) {
        if (yesStr != null) {
            this.yesStr = yesStr;
        }
        this.onYesClickListener = onYesClickListener;
    }

    public void setTitle(String title) {

    }

    public void setTitleImage(int titleImg) {

    }

    public void setTitleTimeOut(String timeOut) {

    }

    public void setYesBtnEventType(BusinessDialogBtnEventType yesBusinessDialogBtnEventType) {
        this.yesBusinessDialogBtnEventType = yesBusinessDialogBtnEventType;
    }

    /**
     * Both callbacks receive the event type that the subclass chooses when its button is pressed.
     */
    public interface OnNoClickListener {
        void onNoClick(BusinessDialogBtnEventType eventType);
    }

    public interface OnYesClickListener {
        void onYesClick(BusinessDialogBtnEventType eventType);
    }

}
