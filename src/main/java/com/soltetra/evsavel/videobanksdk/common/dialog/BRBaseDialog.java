/*
 * Dialog base whose onCreate gives the window a transparent background and a layout that is full
 * width and as tall as its content.
 */
package com.soltetra.evsavel.videobanksdk.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;

public class BRBaseDialog extends Dialog {

  public BRBaseDialog(Context context) {
    super(context);
  }

  public BRBaseDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  public BRBaseDialog(Context context, boolean cancelable,
      DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The window changes follow super.onCreate, so they apply to the window that call created.
    super.onCreate(savedInstanceState);
    try {
      Window window = getWindow();
      // 去背景白色边角
      if(window != null) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width fills the screen and the height wraps the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //Dialog失败重试
        View decorView = window.getDecorView();
        // If the decor view still measures zero in either dimension, the same layout is applied
        // again.
        if(decorView.getHeight() == 0 || decorView.getWidth() == 0) {
          window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
      }
    } catch(Exception e) {
      // Any exception here is logged and not rethrown, so onCreate still completes.
      BRLogUtils.e("DialogSetLayout", e.toString());
    }
  }


}
