/*
 * A modal dialog with two buttons that shows a title, a message, a timeout text and a title image,
 * and passes button taps to yes/no listeners. Each setter stores its value in a field and, once
 * the views exist, writes it to the view straight away. onCreate inflates the layout, looks up the
 * views, replays the stored values and then attaches the click handlers. A caller can therefore
 * set texts before or after show(). The back key and outside touches cannot close the dialog.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SelectDialog extends ComponentDialog {
    private String title;
    private String message;

    private int titleImageResId;
    private Button yes;
    private Button no;
    private TextView messageView;
    private ImageView titleImageView;
    private TextView titleView;
    private TextView timeOutView;
    private String timeOut;

    public SelectDialog(Context context) {
        super(context, R.style.aiselfrecord_roundDialogStyle);
    }

    /**
     * Applies values that setters stored before onCreate ran; a null field keeps the text from the
     * layout. The title is set here as plain text, without the black colour span that setTitle
     * applies.
     */
    private void initData() {
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (timeOut != null) {
            timeOutView.setText(timeOut);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
        if (titleImageResId != -1) {
            titleImageView.setImageResource(titleImageResId);
        }
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // With no listener set, a tap does nothing; the handler never dismisses the
                // dialog, so the listener must do that if it should close.
                if (onYesClickListener != null) {
                    onYesClickListener.onYesClick(yesBusinessDialogBtnEventType);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The no button passes noBusinessDialogBtnEventType, so a single listener type can
                // tell which button was tapped.
                if (onNoClickListener != null) {
                    onNoClickListener.onNoClick(noBusinessDialogBtnEventType);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        messageView = (TextView) findViewById(R.id.messageView);
        titleImageView = (ImageView) findViewById(R.id.titleImageView);
        titleView = (TextView) findViewById(R.id.titleView);
        timeOutView = (TextView) findViewById(R.id.timeOutView);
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
        setContentView(R.layout.aiselfrecord_dialog_select);
        // 设置Dialog不可取消
        setCancelable(false);
        // 设置点击屏幕Dialog不消失
        setCanceledOnTouchOutside(false);
        // initView must come first because initData and initEvent use the view fields, which stay
        // null until they are looked up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view is still null, so only the field is set, and initData shows it
        // later.
        if (messageView != null) {
            messageView.setText(message);
        }

    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (title != null && titleView != null) {
            SpannableString spannableString = new SpannableString(title);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
            // The span covers the whole title, from 0 to title.length(), so every character is
            // drawn black.
            spannableString.setSpan(colorSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);
        }
    }

    @Override
    public void setTitleImage(int resId) {
        titleImageResId = resId;
        if (titleImageView != null) {
            titleImageView.setImageResource(resId);
        }
    }

    @Override
    public void setTitleTimeOut(String timeOut) {
        this.timeOut = timeOut;
        // A null timeOut still overwrites the field but leaves the text already shown.
        if (timeOut != null && timeOutView != null) {
            timeOutView.setText(timeOut);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
