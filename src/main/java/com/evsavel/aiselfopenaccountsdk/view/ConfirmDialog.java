/*
 * Single-button confirmation dialog whose content can be set before or after it is shown. Each
 * setter caches its value and also writes it to the view once the view exists. onCreate inflates
 * the layout, finds the views, replays the cached values in initData and then wires the yes
 * button. The dialog cannot be dismissed with back or by touching outside it.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ConfirmDialog extends ComponentDialog {

  private Button yes;
  private TextView messageView;
  private TextView titleView;
  private TextView timeOutView;
  private ImageView titleImageView;
  private String message;
  private String title;
  private String timeOut;
  private LinearLayout layoutDialog;
  /**
   * -1 means no title image; any other id is applied to the image view.
   */
  private int drawableResId;

  public ConfirmDialog(Context context) {
    super(context, R.style.aiselfopenaccount_roundDialogStyle);
  }

  /**
   * Runs after initView so the views exist, and replays values that setters cached before
   * onCreate. The title is set here as plain text, while setTitle after creation wraps it in a
   * black span. The yes label is applied only here, so a label set after creation does not reach
   * the button through this class.
   */
  private void initData() {
    if (messageView != null && message != null) {
      messageView.setText(message);
    }
    if (titleView != null && title != null) {
      titleView.setText(title);
    }

    if (timeOut != null) {
      timeOutView.setText(timeOut);
    }

    if (titleImageView != null && drawableResId != -1) {
      titleImageView.setImageResource(drawableResId);
    }

    if (yesStr != null) {
      yes.setText(yesStr);
    }
  }

  /**
   * The listener field is read at click time, so a listener set after showing still takes effect.
   * The instrumentation enter/exit calls bracket the callback.
   */
  private void initEvent() {
    yes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (onYesClickListener != null) {
          onYesClickListener.onYesClick();
        }
        NBSActionInstrumentation.onClickEventExit();
      }
    });

  }

  private void initView() {
    layoutDialog = (LinearLayout) findViewById(R.id.layoutDialog);
    yes = (Button) findViewById(R.id.yes);
    messageView = findViewById(R.id.messageView);
    titleImageView = findViewById(R.id.titleImageView);
    titleView = findViewById(R.id.titleView);
    timeOutView = findViewById(R.id.timeOutView);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public String getTitle(){
    return title;
  }

  @Override
  public boolean isShowing() {
    return super.isShowing();
  }

  /**
   * setContentView must come before initView, because findViewById needs the inflated layout.
   * initView must come before initData, or the cached values would find null views.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aiselfopenaccount_dialog_confirm);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    initView();
    initData();
    initEvent();
  }

  public void setMessage(String message) {
    this.message = message;
    if (messageView != null) {
      messageView.setText(message);
    }
  }

  /**
   * The black span is applied only when the view exists. Before onCreate, the title is only
   * cached.
   */
  public void setTitle(String title) {
    this.title = title;
    if (titleView != null && title != null) {
      SpannableString spannableString = new SpannableString(title);
      ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
      spannableString.setSpan(foregroundColorSpan,0,title.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      titleView.setText(spannableString);
    }
  }

  public void setTitleImage(int drawableResId) {
    this.drawableResId = drawableResId;
    if (titleImageView != null && drawableResId != -1) {
      titleImageView.setImageResource(drawableResId);
    }
  }

  public void setTitleTimeOut(String timeOut){
    this.timeOut = timeOut;
    if (timeOut != null && timeOutView != null) {
      timeOutView.setText(timeOut);
    }
  }

  @Override
  public void show() {
      super.show();
  }

  @Override
  public void showTimeOutView(boolean isShow) {
    // INVISIBLE keeps the view's layout space. timeOutView is found only in onCreate, so this must
    // be called after the dialog is created.
    timeOutView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
  }


}
