/*
 * Builds a bottom-anchored list dialog of tappable text rows, with a cancel row and an optional
 * title. Callers chain builder() first, which inflates the layout and creates the dialog, then
 * addSheetItem and the setters, then show(). show() turns the collected SheetItem list into rows
 * and displays them. Tapping a row calls that item's listener with the row's 1-based position and
 * name, then dismisses the dialog. destroy() dismisses the dialog and drops both it and the items.
 */
package com.soltetra.evsavel.videobanksdk.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出对话框
 */
public class BRActionSheetDialog {

    private Dialog mDialog;//底部弹出Dialog
    private TextView mSheetTitleView;//标题
    private LinearLayout mContentView;//内容
    /**
     * Filled by addSheetItem in call order; that order sets each row's position.
     */
    private List<SheetItem> mSheetItemList;
    private ScrollView mContentRootView;

    /**
     * The default display, used for the full-width minimum and for the one-third height cap.
     */
    private Display mDisplay;
    private Context mContext;

    public BRActionSheetDialog(Context context) {
        mContext = context;
        //获取窗口
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取显示屏
        mDisplay = wm.getDefaultDisplay();
    }

    //设置列表项
    private void setSheetItems() {
        //判断是否为空
        if (mSheetItemList == null || mSheetItemList.size() <= 0) {
            // With no items this returns before clearing the content view, so any rows already
            // there stay.
            return;
        }
        // Rows from an earlier show() are removed so each item appears once.
        mContentView.removeAllViews();
        //判断长度
        int size = mSheetItemList.size();
        // At seven or more items the scroll area height is fixed to a third of the display height;
        // for example, a display 1920 px high gives 640 px. With fewer items the height is left as
        // it is.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentRootView.getLayoutParams();
            params.height = mDisplay.getHeight() / 3;
            mContentRootView.setLayoutParams(params);
        }

        // i runs from 1 to size, so index, passed as which to the listener, is 1-based; the item
        // is read from position i - 1.
        for (int i = 1; i <= size; i++) {
            // A final copy is needed because the anonymous click listener captures it.
            final int index = i;
            SheetItem item = mSheetItemList.get(i - 1);
            final String strItem = item.name;
            SheetItemColor color = item.color;
            final OnSheetItemClickListener listener = item.itemClickListener;

            TextView textView = new TextView(mContext);
            textView.setText(strItem);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);

            textView.setBackgroundResource(R.drawable.br_bg_action_dialog_item_selector);
            // Items added without a color are shown in Blue, #037BFF.
            if (color == null) {
                color = SheetItemColor.Blue;
            }
            textView.setTextColor(Color.parseColor(color.getName()));

            // Converts 45 dp to pixels with rounding: a density of 3.0 gives 45*3+0.5 = 135.5,
            // which the cast truncates to 135.
            int height = (int) (45 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            textView.setLayoutParams(params);
            //点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The item's listener runs before the dialog is dismissed.
                    listener.onClick(index, strItem);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            //添加
            mContentView.addView(textView);
        }
    }

    /**
     * 添加列表项
     */
    public BRActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        if (mSheetItemList == null) {
            //数组
            mSheetItemList = new ArrayList<SheetItem>();
        }
        //添加
        mSheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    //根据字符串集合副本添加
    public BRActionSheetDialog addSheetItem(List<String> items, SheetItemColor color, OnSheetItemClickListener listener) {
        if (mSheetItemList == null) {
            mSheetItemList = new ArrayList<SheetItem>();
        }
        for (String item : items) {
            mSheetItemList.add(new SheetItem(item, color, listener));
        }
        return this;
    }

    public BRActionSheetDialog builder() {
        //获取布局
        View root = LayoutInflater.from(mContext).inflate(R.layout.br_view_action_sheet_dialog, null);
        // The minimum width is set to the display width so that the sheet spans the screen.
        root.setMinimumWidth(mDisplay.getWidth());
        //内容
        mContentRootView = (ScrollView) root.findViewById(R.id.content_root_view);
        mContentView = (LinearLayout) root.findViewById(R.id.lLayout_content);
        mSheetTitleView = (TextView) root.findViewById(R.id.sheet_title_view);
        //设置取消
        root.findViewById(R.id.sheet_cancel_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //设置对话框位置
        mDialog = new BRBaseDialog(mContext, R.style.action_sheet_dialog_style);
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        if(dialogWindow != null) {
            // Anchored bottom-left with zero offsets, so the sheet sits on the screen's bottom
            // edge.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }

        return this;
    }

    /**
     * After destroy, show() displays nothing until builder() creates a new dialog, and items must
     * be added again.
     */
    public void destroy() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if (mSheetItemList != null) {
            mSheetItemList.clear();
            mSheetItemList = null;
        }
    }

    /**
     * Calls straight into mDialog, so this must follow builder().
     */
    public BRActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public BRActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置头部标题
     */
    public BRActionSheetDialog setTitle(String title) {
        // Makes the title view visible; this needs builder() to have found the view first.
        mSheetTitleView.setVisibility(View.VISIBLE);
        mSheetTitleView.setText(title);
        return this;
    }

    public void show() {
        // Rows are rebuilt on every show, so items added between shows appear.
        setSheetItems();
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * which is the 1-based position of the tapped item.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which, String itemName);
    }

    public static class SheetItem {
        String name;//项目
        OnSheetItemClickListener itemClickListener;//项目点击事件
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color,
                         OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;

        }

    }

    public enum SheetItemColor {
        /**
         * Each constant holds a #RRGGBB string that Color.parseColor reads.
         */
        Blue("#037BFF"), Red("#FD4A2E"), Black("#000000");
        private String name;

        private SheetItemColor(String name) {
            this.name = name;

        }

        public String getName() {
            return name;
        }
    }

}
