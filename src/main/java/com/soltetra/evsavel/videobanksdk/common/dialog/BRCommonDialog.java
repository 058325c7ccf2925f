/*
 * Shows a modal confirm dialog with either two buttons or one, reused through a shared instance
 * from getInstance. Every public showDialog and showSingleDialog overload supplies a style and
 * empty strings for unused labels, then calls the private showDialog. That method replaces any
 * dialog it is showing, builds a non-cancelable BRBaseDialog from the layout and stores the
 * listener. The instance handles the clicks itself: the confirm or single button destroys the
 * dialog and calls OnConfirmListener, and the cancel button destroys it and calls
 * OnCancelListener.
 */
package com.soltetra.evsavel.videobanksdk.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 公共确认对话框接口
 */
@NBSInstrumented
public class BRCommonDialog implements View.OnClickListener {

  /**
   * 默认样式
   */
  public final static int DIALOG_STYLE_DEFAULT = 1;

  /**
   * 单按钮样式
   */
  public final static int DIALOG_STYLE_SINGLE = 2;

  /**
   * Set on each show, so a later show replaces the listener of an earlier one on the same
   * instance.
   */
  private com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog.ConfirmListener mConfirmListener;
  private Dialog                                                                            mDialog;
  /**
   * Created lazily by getInstance and cleared by destroy, so the next getInstance after a button
   * click returns a new object.
   */
  private static BRCommonDialog                                                             mInstance;

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized BRCommonDialog getInstance() {
    if(mInstance == null) {
      mInstance = new BRCommonDialog();
    }
    return mInstance;
  }

  public BRCommonDialog() {
    super();
  }

  /**
   * 显示对话框
   *
   * @param title            标题内容
   * @param content          内容
   * @param cancelBtnName    取消按钮名称
   * @param confirmBtnName   确认按钮名称
   * @param singleBtnName    单按钮名称
   * @param confirmListener  对话框点击启示的事件
   */
  private void showDialog(Context context, int style, String title, boolean isShowIcon, String content,
      String cancelBtnName, String confirmBtnName, String singleBtnName,
      com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog.ConfirmListener confirmListener) {
    // A null context returns at once, without storing the listener or touching a current dialog.
    if(context == null) {
      return;
    }
    this.mConfirmListener = confirmListener;
    //如果正在显示,则取消
    if(mDialog != null && mDialog.isShowing()) {
      mDialog.cancel();
    }
    mDialog = new BRBaseDialog(context, R.style.sdk_common_dialog_style);
    //设置不能取消
    mDialog.setCancelable(false);
    // Back presses and outside touches do nothing, so the dialog closes only through a button,
    // another showDialog call or destroy().
    mDialog.setCanceledOnTouchOutside(false);
    //显示布局
    View root = LayoutInflater.from(context).inflate(R.layout.br_view_common_dialog, null);
    //标题
    TextView titleView = root.findViewById(R.id.sdk_dialog_title_view);
    if (isShowIcon) {
      // The tip icon is drawn 18 dp square to the left of the title, with 5 dp of padding between
      // them.
      Drawable drawable = context.getResources().getDrawable(R.drawable.br_ico_tip_symbol);
      drawable.setBounds(0, 0,
          context.getResources().getDimensionPixelSize(R.dimen.sdk_dp_18),
          context.getResources().getDimensionPixelSize(R.dimen.sdk_dp_18));
      titleView.setCompoundDrawables(drawable, null, null, null);
      titleView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.sdk_dp_5));
    }
    //内容
    TextView contentTipView = root.findViewById(R.id.sdk_dialog_content_tip_view);
    //分割线
    View levelView = root.findViewById(R.id.sdk_dialog_level_view);
    //底部单按钮
    View bottomView = root.findViewById(R.id.sdk_dialog_bottom_view);
    //双按钮还是单按钮的布局处理
    if(style == DIALOG_STYLE_SINGLE) {
      // The single style hides the view commented as the divider and shows the bottom
      // single-button area; the default style leaves both views as the layout sets them.
      levelView.setVisibility(View.GONE);
      bottomView.setVisibility(View.VISIBLE);
    }
    //确认按钮
    TextView confirmBtn = root.findViewById(R.id.sdk_dialog_btn_ok);
    //取消按钮
    TextView cancelBtn = root.findViewById(R.id.sdk_dialog_btn_cancel);
    //单按钮
    TextView singleBtn = root.findViewById(R.id.sdk_dialog_single_confirm);
    //绑定事件
    confirmBtn.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);
    singleBtn.setOnClickListener(this);
    //标题内容处理
    if(BRStringUtils.isNullOrEmpty(title)) {
      titleView.setVisibility(View.GONE);
    } else {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(BRStringUtils.getNotNullString(title));
    }
    //内容处理
    if(BRStringUtils.isNullOrEmpty(content)) {
      contentTipView.setVisibility(View.GONE);
      // With no content but a title, the title gets 20 dp of top padding and 30 dp of bottom
      // padding.
      if (!BRStringUtils.isNullOrEmpty(title)) {
        titleView.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.sdk_dp_20),
                0,context.getResources().getDimensionPixelOffset(R.dimen.sdk_dp_30));
      }
    } else {
      contentTipView.setVisibility(View.VISIBLE);
      contentTipView.setText(BRStringUtils.getNotNullString(content));
    }
    //按钮
    if(!BRStringUtils.isNullOrEmpty(cancelBtnName)) {
      cancelBtn.setText(BRStringUtils.getNotNullString(cancelBtnName));
    }
    if(!BRStringUtils.isNullOrEmpty(confirmBtnName)) {
      confirmBtn.setText(BRStringUtils.getNotNullString(confirmBtnName));
    }
    if(!BRStringUtils.isNullOrEmpty(singleBtnName)) {
      singleBtn.setText(singleBtnName);
    }
    // The content is attached after all view setup, and only then is the dialog shown.
    mDialog.setContentView(root);
    mDialog.show();
  }

  //显示拓展
  public void showDialog(Context context, String title, String content,
      com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog.ConfirmListener confirmListener) {
    showDialog(context, DIALOG_STYLE_DEFAULT, title, false, content, "", "", "", confirmListener);
  }


  //显示拓展
  public void showDialog(Context context, String title, boolean haveIcon, String content,
      com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog.ConfirmListener confirmListener) {
    showDialog(context, DIALOG_STYLE_DEFAULT, title, haveIcon, content, "", "", "", confirmListener);
  }

  //显示拓展
  public void showDialog(Context context, String title, boolean haveIcon, String content,
      String cancelBtnName, String confirmBtnName,
      com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog.ConfirmListener confirmListener) {
    showDialog(context, DIALOG_STYLE_DEFAULT, title, haveIcon, content, cancelBtnName, confirmBtnName, "", confirmListener);
  }

  /**
   * 供其它类调用的初始化对话框样式
   *
   * @param context         	上下文
   * @param title            	标题
   * @param singleBtnName    	单一按钮名称
   * @param confirmListener  	确认事件接口
   */
  public void showSingleDialog(Context context, String title, String singleBtnName,
      com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog.ConfirmListener confirmListener) {
    // Content is passed empty, so the content view is hidden and a non-empty title gets the padded
    // layout.
    showDialog(context, DIALOG_STYLE_SINGLE, title, false, "", "", "", singleBtnName, confirmListener);
  }

  public void showSingleDialog(Context context, String title, boolean isShowSymbol, String singleBtnName,
      com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog.ConfirmListener confirmListener) {
    showDialog(context, DIALOG_STYLE_SINGLE, title, isShowSymbol, "", "", "", singleBtnName, confirmListener);
  }

  /**
   * 供其它类调用的初始化对话框样式
   *
   * @param context         	上下文
   * @param title            	标题
   * @param content          	内容
   * @param singleBtnName    	单一按钮名称
   * @param confirmListener  	确认事件接口
   */
  public void showSingleDialog(Context context, String title, boolean isShowSymbol, String content, String singleBtnName,
      com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog.ConfirmListener confirmListener) {
    showDialog(context, DIALOG_STYLE_SINGLE, title, isShowSymbol, content, "", "", singleBtnName, confirmListener);
  }

  /**
   * 消除资源
   */
  public void destroy() {
    // Also clears the shared instance, so getInstance afterwards returns a new object; this object
    // keeps its listener.
    if(mDialog != null) {
      if(mDialog.isShowing()) {
        mDialog.dismiss();
      }
      mDialog = null;
    }
    if(mInstance != null) {
      mInstance = null;
    }
  }

  @Override
  public void onClick(View v) {
    NBSActionInstrumentation.onClickEventEnter(v, this);
    int id = v.getId();
    // destroy() runs before the callback, so a listener that opens a new dialog through
    // getInstance gets a fresh instance, and this dismissal does not close that dialog.
    if(id == R.id.sdk_dialog_btn_ok || id == R.id.sdk_dialog_single_confirm) {
      destroy();
      mConfirmListener.OnConfirmListener();
    } else if(id == R.id.sdk_dialog_btn_cancel) {
      //销毁对话框
      destroy();
      mConfirmListener.OnCancelListener();
    }
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * OnConfirmListener fires for the confirm and single buttons, OnCancelListener for the cancel
   * button.
   */
  public interface ConfirmListener {
    void OnConfirmListener();

    void OnCancelListener();
  }

}
