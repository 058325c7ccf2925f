/*
 * Overlay for a video call screen that combines a chat message list and text input with a row of
 * call controls: send file, switch camera, screen share, hang up, and show or hide chat. onClick
 * decodes each tap and forwards it to one BRVideoChatMenuListener, which must be set through
 * setBRVideoChatMenuListener before any control is tapped. The host pushes state in through the
 * public methods: message lists, orientation, screen share icon, keyboard hiding and overall
 * visibility, with controlVideoMenuView fading the whole overlay in and out.
 */
package com.soltetra.evsavel.videobanksdk.business.chatmsgcontrol.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.videochat.model.ChatModel;
import com.soltetra.evsavel.videobanksdk.business.videochat.view.BRChatAdapter;
import com.soltetra.evsavel.videobanksdk.business.videochat.view.FrameImageView;
import com.soltetra.evsavel.videobanksdk.common.basicutils.EvsaVelOpenFileUtil;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRScreenManagerUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.toast.BRToastShow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 聊天消息控制布局
 */
@NBSInstrumented
public class BRVideoChatMsgControlView extends RelativeLayout implements View.OnClickListener {

    /**
     * Implemented by the host screen; sendChatMsg gets trimmed, non-empty text, and chatMsgIsShow
     * gets the message area's new visibility together with the input field.
     */
    public interface BRVideoChatMenuListener {
        /**
         * 发送消息
         */
        void sendChatMsg(String sendMsg);

        /**
         * 消息是否显示
         */
        void chatMsgIsShow(boolean isShow, EditText view);

        /**
         * 挂断视频
         */
        void hangupVideo();

        /**
         * 转换摄像头
         */
        void switchCamera();

        /**
         * 屏幕共享
         */
        void screenShare();

        /**
         * 选择发送的文件
         */
        void selectSendFile();
    }

    private Context mContext;

    private BRVideoChatMenuListener mBRVideoChatMenuListener;

    /**
     * Two 600 ms fades, built once in initAlphaAnimation and reused by every controlVideoMenuView
     * call.
     */
    private AlphaAnimation mAlphaShow;
    private AlphaAnimation mAlphaHide;

    private View mChatShowRootView, mChatLineView, mSendRootView, mMenuControlRootView;

    private ListView mChatListView;
    private BRChatAdapter mBRChatAdapter;
    private NullMenuEditText mChatInputView;

    /**
     * Toggles the message area; its icon and frame are switched to match whether chat is open.
     */
    private FrameImageView mChatControlView;

    private FrameImageView mSwitchCameraView, mScreenShareView;


    public BRVideoChatMsgControlView(Context context) {
        this(context, null);
    }

    public BRVideoChatMsgControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the listeners attached however
     * the view is created.
     */
    public BRVideoChatMsgControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    private void initAlphaAnimation() {
        mAlphaShow = new AlphaAnimation(0.0f, 1.0f);
        mAlphaShow.setDuration(600);

        mAlphaHide = new AlphaAnimation(1.0f, 0.0f);
        mAlphaHide.setDuration(600);
    }

    private void initView(Context context) {
        this.mContext = context;

        // Inflates into this view itself, so the findViewById calls below find the children of
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.br_view_video_chat_control, this);

        mChatShowRootView = findViewById(R.id.sdk_chat_show_root_view);
        mChatLineView = findViewById(R.id.sdk_chat_line_view);

        // 发送文件
        findViewById(R.id.sdk_select_picture_view).setOnClickListener(this);

        // 消息发送布局
        mSendRootView = findViewById(R.id.sdk_chat_send_root_view);

        // 消息列表
        mChatListView = findViewById(R.id.sdk_list_view);

        mChatInputView = findViewById(R.id.sdk_edit_view);
        // 发送文字消息
        findViewById(R.id.sdk_send_view).setOnClickListener(this);

        // 控制布局
        mMenuControlRootView = findViewById(R.id.sdk_control_root_view);

        // 消息显示隐藏
        mChatControlView = findViewById(R.id.sdk_chat_control_view);
        mChatControlView.setOnClickListener(this);

        // 切换摄像头
        mSwitchCameraView = findViewById(R.id.sdk_switch_camera_view);
        mSwitchCameraView.setOnClickListener(this);

        // 屏幕共享
        findViewById(R.id.sdk_screen_share_root_view);
        mScreenShareView = findViewById(R.id.sdk_screen_share_view);
        mScreenShareView.setOnClickListener(this);

        // 挂断
        findViewById(R.id.sdk_hangup_view).setOnClickListener(this);

        // 初始化动画
        initAlphaAnimation();

    }

    /**
     * 适配横屏
     */
    public void adjustViewLocation(boolean isLand) {
        // 消息的控制位置
        int realHeight = BRScreenManagerUtils.getScreenRealHeight(mContext);

        // The layout params are cast to FrameLayout's, so the parent must be a FrameLayout; the
        // bottom margin uses the sdk_dp_5 dimension in landscape and sdk_dp_55 in portrait.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.bottomMargin = getResources().getDimensionPixelOffset(isLand ? R.dimen.sdk_dp_5 : R.dimen.sdk_dp_55);
        setLayoutParams(lp);

        LinearLayout.LayoutParams chatShowParam = (LinearLayout.LayoutParams) mChatShowRootView.getLayoutParams();
        // The message area height is the screen's real height divided by 2.2, so 1920 px gives
        // 872; only a height of 0 falls back to the fixed 230 or 300 dimensions.
        chatShowParam.height = (realHeight != 0) ? (int) (realHeight / 2.2) : getResources().getDimensionPixelOffset(isLand ? R.dimen.sdk_dp_230 : R.dimen.sdk_dp_300);
        chatShowParam.bottomMargin = getResources().getDimensionPixelOffset(isLand ? R.dimen.sdk_dp_15 : R.dimen.sdk_dp_25);

        mChatShowRootView.setLayoutParams(chatShowParam);
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket every path, including the early return
        // for empty text.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.sdk_select_picture_view) {
            mBRVideoChatMenuListener.selectSendFile();

            // 发送文字消息
        } else if (id == R.id.sdk_send_view) {

            // The text is trimmed, so input of only spaces counts as empty and just shows a toast.
            String sendMsg = mChatInputView.getText().toString().trim();
            if (BRStringUtils.isNullOrEmpty(sendMsg)) {
                // 输入框为空
                BRToastShow.makeToast(mContext, R.string.sdk_video_send_content_is_empty, Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            mBRVideoChatMenuListener.sendChatMsg(sendMsg);

            // 清空输入框
            mChatInputView.setText("");

        } else if (id == R.id.sdk_chat_control_view) {
            // The icon and frame switch together with the visibility, and the listener then learns
            // the resulting state.
            if (mChatShowRootView.getVisibility() == View.VISIBLE) {
                mChatShowRootView.setVisibility(View.GONE);
                mChatControlView.setImageResource(R.drawable.br_ico_menu_video_chat_close);
                mChatControlView.addImageFrame(true);
            } else {
                mChatShowRootView.setVisibility(View.VISIBLE);
                mChatControlView.setImageResource(R.drawable.br_ico_menu_video_chat_open);
                mChatControlView.addImageFrame(false);
            }
            mBRVideoChatMenuListener.chatMsgIsShow((mChatShowRootView.getVisibility() == View.VISIBLE), mChatInputView);

            // 切换摄像头
        } else if (id == R.id.sdk_switch_camera_view) {
            mBRVideoChatMenuListener.switchCamera();

            // 挂断
        } else if (id == R.id.sdk_hangup_view) {
            mBRVideoChatMenuListener.hangupVideo();

            // 屏幕共享
        } else if (id == R.id.sdk_screen_share_view) {
            mBRVideoChatMenuListener.screenShare();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 切换显示与隐藏
     */
    public void controlVideoMenuView() {
        // Fading in shows the view at once; fading out keeps it visible until the animation ends.
        if (getVisibility() != View.VISIBLE) {
            startAnimation(mAlphaShow);
            setVisibility(View.VISIBLE);
        } else {
            startAnimation(mAlphaHide);
            mAlphaHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE keeps the overlay's layout space, unlike the GONE used by
                    // controlVideoChatMsgView.
                    setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    /**
     * 显示消息
     */
    public void showChatMsgList(final Context context, List<ChatModel> normalList) {
        // The adapter is built once from the first list; later calls ignore normalList and only
        // refresh the existing adapter.
        if (null == mBRChatAdapter) {
            mBRChatAdapter = new BRChatAdapter(context, normalList);
            mChatListView.setAdapter(mBRChatAdapter);

            mBRChatAdapter.setOnItemClickListener(new BRChatAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ChatModel chatModel) {
                    if (null != chatModel) {
                        // Only file messages react to taps; their content is used as a file path
                        // and opened through EvsaVelOpenFileUtil, and nothing happens when that
                        // returns null.
                        if (chatModel.getContentType() == ChatModel.ContentType.File) {
                            String filePath = chatModel.getChatContent();
                            Intent intent = EvsaVelOpenFileUtil.openFile(mContext, filePath);
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
        // A new message forces the message area open and syncs the toggle icon as onClick does,
        // but chatMsgIsShow is not called.
        if (null != mChatShowRootView && mChatShowRootView.getVisibility() != View.VISIBLE) {
            mChatShowRootView.setVisibility(View.VISIBLE);
            mChatControlView.setImageResource(R.drawable.br_ico_menu_video_chat_open);
            mChatControlView.addImageFrame(false);
        }

        // Posted to the view's message queue, so the refresh and scroll run on the UI thread;
        // setSelection(count - 1) scrolls to the latest message.
        post(new Runnable() {
            @Override
            public void run() {
                mBRChatAdapter.notifyDataSetChanged();
                mChatListView.setSelection(mBRChatAdapter.getCount() - 1);
            }
        });

    }


    public void setBRVideoChatMenuListener(BRVideoChatMenuListener videoChatMenuListener) {
        this.mBRVideoChatMenuListener = videoChatMenuListener;
    }

    /**
     * 切换屏幕共享
     */
    public void controlScreenShareView(boolean isScreenShare) {
        // Only swaps the icon; whether sharing is active is decided by the caller.
        mScreenShareView.setImageResource(isScreenShare ? R.drawable.br_ico_menu_video_screen_share_open : R.drawable.br_ico_menu_video_screen_share_close);
    }

    /**
     * 发送消息的控制
     */
    public void controlSendMsgView(Activity activity, boolean isSendEnabled) {
        // The keyboard is hidden only when sending is disabled. Otherwise it is left as it is.
        if (!isSendEnabled) {
            // 隐藏键盘
            BRScreenManagerUtils.hideSoftKeyboard(activity, mChatInputView);
        }
    }

    /**
     * 视频聊天页面的所有消息控制
     */
    public void controlVideoChatMsgView(boolean isVisible) {
        // GONE drops the overlay from layout entirely, unlike the INVISIBLE used by the fade-out.
        setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
