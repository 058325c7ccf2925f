/*
 * Base dialog that holds a business-type tag, yes/no button labels and listeners, and builds
 * ConfirmDialog or SelectDialog instances from its own context. The factory methods record the
 * business type on this dialog, not on the one they return. They then fill the new dialog through
 * the setters, which do nothing here and which ConfirmDialog overrides. The countdown text they
 * pass is always "(30)".
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.app.Dialog;
import android.content.Context;

import com.evsavel.aiselfopenaccountsdk.R;

public abstract class ComponentDialog extends Dialog{

  private int mBusinessType;//信息弹窗业务类型，区分弹窗用于什么业务处理
  protected OnYesClickListener onYesClickListener;
  protected OnNoClickListener onNoClickListener;
  protected String yesStr, noStr;
  /**
   * Nothing here changes this value, so getTimeOutFinish always yields "(30)".
   */
  private int timeOutToFinish = 30;

  public String getTimeOutFinish(){
    return "("+ timeOutToFinish +")";
  }

  public ComponentDialog(Context context) {
    super(context, R.style.aiselfopenaccount_roundDialogStyle);
  }

  public ComponentDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * Returns null when there is no context. Otherwise the dialog is created but not shown, so the
   * caller must call show().
   */
  public ConfirmDialog createConfirmDialog(int businessType, int titleImage, String title, String message, String timeout){

    if (getContext() != null) {
      this.mBusinessType = businessType;
      ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
      confirmDialog.setTitleImage(titleImage);
      confirmDialog.setTitle(title);
      confirmDialog.setTitleTimeOut(this.getTimeOutFinish());
      confirmDialog.setMessage(message);
      return confirmDialog;
    }
    return null;

  }

  public SelectDialog createSelectDialog(int businessType, int titleImage, String title, String message){

    if (getContext() != null) {
      this.mBusinessType = businessType;
      SelectDialog selectDialog = new SelectDialog(getContext());
      selectDialog.setTitleImage(titleImage);
      selectDialog.setTitle(title);
      selectDialog.setTitleTimeOut(this.getTimeOutFinish());
      selectDialog.setMessage(message);
      return selectDialog;
    }
    return null;
  }

  public int getBusinessType() {
    return mBusinessType;
  }

  public void setBusinessType(int businessType) {
    mBusinessType = businessType;
  }

  /**
   * Empty defaults: a subclass that does not override these silently ignores the values.
   */
  public void setMessage(String message){}
  public void setTitle(String title){}
  public void setTitleImage(int titleImageUrl){}
  public void setTitleTimeOut(String timeout){}
  public void showTimeOutView(boolean isShow){}

  /**
   * A null label keeps any earlier label, but the listener is always replaced, even by null.
   */
  public void setOnNoClickListener(String noStr, OnNoClickListener listener) {
    if (noStr != null) {
      this.noStr = noStr;
    }
    this.onNoClickListener = listener;
  }

  public void setOnYesClickListener(String yesStr, OnYesClickListener listener) {
    if (yesStr != null) {
      this.yesStr = yesStr;
    }
    this.onYesClickListener = listener;
  }

  public interface OnYesClickListener {
    public void onYesClick();
  }

  public  interface OnNoClickListener{
    public void onNoClick();
  }

}
