/*
 * Single-button confirmation dialog that cannot be cancelled, showing a title image, title,
 * countdown label and message. Values set before the dialog is shown are kept in fields, because
 * the views exist only after onCreate inflates the layout. onCreate then looks up the views,
 * copies the stored values into them and wires the yes button. Setters called after that point
 * update both the field and the view. Pressing yes only reports btnEventType to the listener; the
 * handler does not dismiss the dialog itself.
 */
package com.evsavel.aiselfrecordsdk.view;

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

import com.evsavel.aiselfrecordsdk.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ConfirmDialog extends ComponentDialog {
    private LinearLayout layoutDialog;
    private String message;
    private TextView messageView;
    private String title;
    private TextView titleView;
    private String timeOut;
    private TextView timeOutView;
    private ImageView titleImageView;
    private Button yes;
    /**
     * -1 means no image was given, and both setTitleImage and initData then leave the image view
     * untouched.
     */
    private int drawableResId = -1;

    public ConfirmDialog(Context context) {
        super(context, R.style.aiselfrecord_roundDialogStyle);
    }

    /**
     * Runs once the views are bound. Each null check leaves the layout's default text or image in
     * place when the caller set nothing.
     */
    private void initData() {
        if (null != messageView && message != null) {
            messageView.setText(message);
        }
        if (null != titleView && title != null) {
            titleView.setText(title);
        }
        if (timeOut != null) {
            timeOutView.setText(timeOut);
        }
        if (null != titleImageView && drawableResId != -1) {
            titleImageView.setImageResource(drawableResId);
        }

        // yesStr comes from setOnYesClickListener; without it the button keeps the label from the
        // layout.
        if (null != yesStr) {
            yes.setText(yesStr);
        }
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != onYesClickListener) {
                    // Reports btnEventType, which is EventTypeNone unless setBtnEventType was
                    // called. The dialog stays open after the callback.
                    onYesClickListener.onYesClick(btnEventType);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initView() {
        layoutDialog = findViewById(R.id.layoutDialog);
        yes = findViewById(R.id.yes);
        messageView = findViewById(R.id.messageView);
        titleImageView = findViewById(R.id.titleImageView);
        titleView = findViewById(R.id.titleView);
        timeOutView = findViewById(R.id.timeOutView);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null until then.
        // initView must also run before initData and initEvent, since both use the views it finds.
        setContentView(R.layout.aiselfrecord_dialog_confirm);
        // Neither the back key nor a touch outside closes the dialog, so it only ends through code
        // such as dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void setMessage(String message) {
        // Unlike setTitle, this writes a null message to the view as well.
        this.message = message;
        if (null != messageView) {
            messageView.setText(message);
        }
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (null != titleView && title != null) {
            // The span colours every character black, overriding the layout's text colour. Before
            // onCreate only the field is set, and initData later shows the title as plain text
            // without this span.
            SpannableString spannableString = new SpannableString(title);  //字符串
            // Opaque black, spanning the whole title.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
            spannableString.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);
        }
    }

    @Override
    public void setTitleImage(int res) {
        this.drawableResId = res;
        if (null != titleImageView && res != -1) {
            titleImageView.setImageResource(res);
        }
    }

    @Override
    public void setTitleTimeOut(String timeOut) {
        this.timeOut = timeOut;
        if (null != timeOut) {
            if (null != timeOutView) {
                timeOutView.setText(timeOut);
            }
        }
    }


    @Override
    public void show() {
        super.show();
    }
}
