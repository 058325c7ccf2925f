/*
 * Title bar for the video chat that shows a running call timer and passes clicks on its left image
 * button to a listener. The timer runs on a static handler subclass that holds only a weak
 * reference to the view. Each tick writes the formatted second count and schedules the next tick
 * one second later. Detaching the view clears all queued messages, which stops the ticking. The
 * left button is set visible when the FLOAT_WINDOW check passes; otherwise its layout visibility
 * is left as it is.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRTimeUtils;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRFunctionModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;

/**
 * 描述 视频聊天一级标题的View
 */
public class BRTitleBarView extends RelativeLayout {

    private Context mContext;

    //计时
    private static final int VIDEO_CHAT_TIME_MSG = 1;

    //视频聊天的标题计时
    private TextView mTitleTimeTipView;

    //标题栏监听
    private BRTitleBarListener mBRTitleBarListener;

    //WeakHandler
    private WeakHandler mWeakHandler;


    public BRTitleBarView(Context context) {
        this(context, null, 0);
    }

    public BRTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BRTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(mContext);
    }

    /**
     * The layout is inflated into this view itself, so its children are found with
     * this.findViewById.
     */
    private void initView(Context context) {
        LayoutInflater.from(mContext).inflate(R.layout.br_view_video_title_bar_show, this);
        mTitleTimeTipView = this.findViewById(R.id.sdk_title_bar_text);
        //显示左上方按钮
        int leftImgBtnId = R.id.sdk_title_bar_left_img_btn;
        View leftImgBtn = this.findViewById(leftImgBtnId);
        if (BRStringUtils.checkHasFunction(BRFunctionModel.FLOAT_WINDOW)) {
            leftImgBtn.setVisibility(View.VISIBLE);
        }
        this.findViewById(leftImgBtnId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The listener is called with no null check, so setVideoTitleBarListener has to
                // run before the button can be clicked.
                mBRTitleBarListener.onTitleBarLeftClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 根据具体情况调整标题栏UI样式
     *
     * @param isBigScreen 是否是大屏模式
     */
    public void adjustViewSize(boolean isBigScreen, int topMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // A zero or negative margin falls back to the sdk_dp_15 dimension: passing 0 uses that
        // default, while passing 40 uses 40. The cast requires the parent to supply FrameLayout
        // params.
        topMargin = topMargin <= 0 ? getResources().getDimensionPixelOffset(R.dimen.sdk_dp_15) : topMargin;
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BRLogUtils.e("BRTitleBarView","DetachedFromWindow");
        // Removing all callbacks and messages stops the timer chain, but the handler and its count
        // stay, so a later showVideoTime resumes from the last count.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置标题的监听
     *
     * @param listener 标题的对外提供的Listener
     */
    public void setVideoTitleBarListener(BRTitleBarListener listener) {
        this.mBRTitleBarListener = listener;
    }

    /**
     * 显示视频通话时间
     */
    public void showVideoTime() {
        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler(this);
        }
        // Each call posts another first tick that reschedules itself, so two calls run two chains
        // and advance the count twice per second.
        mWeakHandler.sendEmptyMessageDelayed(VIDEO_CHAT_TIME_MSG, 100);
    }

    /**
     * 标题的监听
     */
    public interface BRTitleBarListener {
        void onTitleBarLeftClick();
    }

    /**
     * WeakHandler
     */
    public static class WeakHandler extends Handler {

        WeakReference<BRTitleBarView> weakReference;
        /**
         * Elapsed seconds; the post-increment shows 0 on the first tick, then 1 a second later,
         * and so on.
         */
        private int mVideoChatTime = 0;

        public WeakHandler(BRTitleBarView view) {
            weakReference = new WeakReference<BRTitleBarView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BRTitleBarView barView = weakReference.get();
            switch (msg.what) {
                case VIDEO_CHAT_TIME_MSG:
                    barView.mTitleTimeTipView.setText(BRTimeUtils.formatTime(mVideoChatTime++));
                    // Rescheduling from inside the handler keeps the timer going until its
                    // messages are removed.
                    sendEmptyMessageDelayed(VIDEO_CHAT_TIME_MSG,1000);
                    break;
                default:
            }
        }
    }
}
