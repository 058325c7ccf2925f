/*
 * Shows one tip message at a time under a priority rule: a tip replaces the shown one only if its
 * type is equal or higher. currentType returns to -1 when the tip is hidden, so any type can then
 * be shown. Type 2 tips hide themselves after three seconds through a posted runnable, which a
 * newer tip cancels. dismissTip(int) hides the tip only when the given type is at least the shown
 * type, while type 124 hides it unconditionally.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;

/**
 * 提示信息view
 */
public class RecordTipView extends LinearLayout {
    //最后显示的类型
    private int currentType = -1;
    //提示布局视图
    private LinearLayout tipLayoutView;
    //提示内容视图
    private TextView tipContentView;
    //提示图片视图
    private ImageView tipLogoImageView;
    //类型2提示的延时消失任务
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTip();
        }
    };

    public RecordTipView(Context context) {
        this(context, null);
    }

    public RecordTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 展示提示视图
     */
    private void showTip(){
        tipLayoutView.setVisibility(VISIBLE);
        // A newer tip cancels the earlier tip's pending dismiss.
        removeCallbacks(dismissRunnable);
        //类型为2时3秒后自动消失
        if (currentType == 2){
            this.postDelayed(dismissRunnable,3000L);
        }
    }

    /**
     * 消失提示视图
     */
    public void dismissTip(){
        tipLayoutView.setVisibility(GONE);
        currentType = -1;
    }

    /**
     * 消失提示视图
     * @param type 类型
     */
    public void dismissTip(int type){
        //类型为124时无条件消失
        if (type == 124){
            dismissTip();
        }else {
            // For example, with type 3 shown, dismissTip(2) leaves it visible and dismissTip(3)
            // hides it.
            if (currentType <= type) {
                currentType = -1;
                tipLayoutView.setVisibility(GONE);
            }
        }
    }

    /**
     * 加载视图
     */
    public void initView(){
        View.inflate(getContext(), R.layout.aiselfrecord_view_record_tip, this);
        tipLayoutView = (LinearLayout) findViewById(R.id.tipLayoutView);
        // The tip stays hidden until the first showTip call.
        tipLayoutView.setVisibility(GONE);
        tipContentView = (TextView) findViewById(R.id.tipContentView);
        tipLogoImageView = (ImageView) findViewById(R.id.tipLogoImageView);
    }

    /**
     * 展示提示视图
     * @param type 类型
     * @param text 内容
     */
    public void showTip(int type, String text){
        // For example, with type 2 shown, showTip(1, text) is ignored, while showTip(2, text)
        // replaces the text and restarts the three-second timer.
        if (currentType <= type){
            currentType = type;

            tipContentView.setText(text);
            showTip();
        }
    }
}
