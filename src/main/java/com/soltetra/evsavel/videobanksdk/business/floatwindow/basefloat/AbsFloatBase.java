/*
 * Base for a WindowManager overlay. A subclass constructor inflates a layout into mInflate and
 * sets the mode, gravity and offsets. show() then builds layout params from the view mode and
 * sizes and places the window according to FloatWindowConfig.displayStatusInSdk. It adds the
 * window through WindowManager and reports the result through the abstract success or failure
 * callback. In video or hang-end status the window is 160x120 dp and shows the local camera and
 * the agent's remote stream; in any other status it shows only the logo near the right edge.
 * mAdded records whether the view has been added, and show and remove check it.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.video.EvsaVelCamera;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.FloatWindowConfig;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.FloatWindowParamManager;
import com.soltetra.evsavel.videobanksdk.business.modeswitch.logic.BRVideoChatStatus;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRFileUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRResUtil;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRScreenManagerUtils;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRGlobalConfig;
import com.bumptech.glide.Glide;

/**
 * describe：用于处理悬浮窗基类
 */
public abstract class AbsFloatBase {
    public static final String TAG = "AbsFloatBase";

    /**
     * The four modes select full-screen or wrap-content, and touchable or not, in
     * FloatWindowParamManager.getFloatLayoutParam.
     */
    static final int FULLSCREEN_TOUCHABLE = 1;
    static final int FULLSCREEN_NOT_TOUCHABLE = 2;
    static final int WRAP_CONTENT_TOUCHABLE = 3;
    static final int WRAP_CONTENT_NOT_TOUCHABLE = 4;

    private boolean mInvisibleNeed = false;                 //不可见时，是否需要占位(需要调用show或者gone接口)设置是否离屏，INVISIABLE表示仍然占位
    private boolean mRequestFocus = false;                  //获取焦点
    int mGravity = Gravity.CENTER;
    /**
     * Default mode; FollowTouchView changes it to WRAP_CONTENT_TOUCHABLE.
     */
    int mViewMode = WRAP_CONTENT_NOT_TOUCHABLE;             //视图的展示模式
    /**
     * The window position that show uses only in the video or hang-end layout.
     */
    protected int mAddX = 0;
    protected int mAddY = 0;

    /**
     * Fetched once and reused on later shows.
     */
    protected EvsaVelCamera mCamera;
    private boolean mAdded;
    Context mContext;
    WindowManager mWindowManager;
    WindowManager.LayoutParams mLayoutParams;
    View mInflate;

    protected int mAgentId;

    public AbsFloatBase(Context context) {
        this.mContext = context;
        // Because create runs in the base constructor, mWindowManager is ready before a subclass
        // constructor body runs.
        create();
    }

    private void openLocalDevice(ViewGroup localVideoView, boolean screenShare, boolean audioEnable) {
        if (mCamera == null){
            // Only the first camera in the SDK's list is used.
            mCamera = EvsaVelSDK.getInstance().getCameras(mContext.getApplicationContext()).get(0);
        }
        mCamera.prepare(localVideoView, screenShare);
        mCamera.open(1);
    }

    public void create() {
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public abstract void onAddWindowSuccess();

    public abstract void onAddWindowFailed(Exception e);

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        if (mInflate != null) {
            return (T) mInflate.findViewById(id);
        }
        return null;
    }

    /**
     * 获取布局参数
     *
     * @param mode 视图模式
     */
    public void getLayoutParam(int mode) {
        // A mode other than the four constants leaves mLayoutParams as it was.
        switch (mode) {
            case FULLSCREEN_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(true, true);
                break;
            case FULLSCREEN_NOT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(true, false);
                break;
            case WRAP_CONTENT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(false, true);
                break;
            case WRAP_CONTENT_NOT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(false, false);
                break;
        }
        if (mRequestFocus) {
            // Clears FLAG_NOT_FOCUSABLE so that the overlay window can take focus.
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        mLayoutParams.gravity = mGravity;
    }

    public boolean getVisibility() {
        // True only once a view is inflated and VISIBLE; INVISIBLE and GONE both count as hidden.
        return (mInflate != null && mInflate.getVisibility() == View.VISIBLE);
    }

    public void gone() {
        if (mInflate != null) {
            mInflate.setVisibility(View.GONE);
        }
    }

    public void hide() {
        if (mInflate != null) {
            mInflate.setVisibility(View.INVISIBLE);
        }
    }

    public View inflate(int resource) {
        // Inflated without a parent; the view joins a window only through addView in show.
        mInflate = View.inflate(mContext, resource, null);
        return mInflate;
    }

    /**
     * removeView is called only when added, but mAdded and mWindowManager are reset regardless.
     * After this, show() on the same instance fails in addView and ends in onAddWindowFailed, so
     * create a new instance instead.
     */
    public void remove() {
        if (mInflate != null && mWindowManager != null) {
            if (mAdded || mInflate.isAttachedToWindow()) {
                Log.e(TAG, "remove: 悬浮窗关闭======");
                mWindowManager.removeView(mInflate);
                FloatWindowConfig.isFloating = false;
            }
            mAdded = false;
            mWindowManager = null;
        }
    }

    public void requestFocus(boolean requestFocus) {
        mRequestFocus = requestFocus;
    }

    public void setInvisibleNeed(boolean invisibleNeed) {
        mInvisibleNeed = invisibleNeed;
    }

    /**
     * synchronized keeps the mAdded check and the addView that follows from interleaving across
     * threads.
     */
    public synchronized void show() {
        Log.e(TAG, "show: floating=============1111");
        if (mInflate == null) {
            // inflate must be called before show.
            throw new IllegalStateException("FloatView can not be null");
        }
        // A view already added is only made visible again; its layout and streams are not rebuilt.
        if (mAdded) {
            mInflate.setVisibility(View.VISIBLE);
            return;
        }
        getLayoutParam(mViewMode);
        mInflate.setVisibility(View.VISIBLE);
        final LinearLayout logo = mInflate.findViewById(R.id.sdk_floating_audio_logo);
        try {
            int status = FloatWindowConfig.displayStatusInSdk;
            // Video and HangEnd share the video layout; every other status gets the logo-only
            // layout.
            if (status == BRVideoChatStatus.Mode.Video || status == BRVideoChatStatus.Mode.HangEnd) {
                mLayoutParams.width = BRResUtil.dp2px(mContext, R.dimen.sdk_dp_160);
                mLayoutParams.height = BRResUtil.dp2px(mContext, R.dimen.sdk_dp_120);
                mLayoutParams.x = mAddX;
                mLayoutParams.y = mAddY;
                logo.setVisibility(View.GONE);

                final LinearLayout remoteVideoView = mInflate.findViewById(R.id.sdk_video_display_surfaceview);
                final LinearLayout localView = mInflate.findViewById(R.id.sdk_local_video_display_surfaceview);
                // Posted to remoteVideoView and run 500 ms later, after the addView below has
                // attached the window in this same call.
                remoteVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openLocalDevice(localView, false, true);
                        EvsaVelSDK.getInstance().getRemoteVideoStream(mContext.getApplicationContext(), mAgentId, remoteVideoView, false);

                    }
                }, 500);

                ImageView virtualAgentView = mInflate.findViewById(R.id.sdk_show_virtual_agent_in_float);
                if (FloatWindowConfig.isShowVirtualAgent) {
                    String imgPath = BRGlobalConfig.getInstance().getTransferModel().getVirtualAgentImagePath();
                    // Without a file at the configured path the default drawable is shown; Glide
                    // also shows that drawable as a placeholder while it loads.
                    if (BRFileUtils.isFileExists(mContext, imgPath)) {
                        Glide.with(mContext).load(imgPath).centerCrop()
                                .placeholder(R.drawable.br_ico_video_virtual_agent_default_bg).into(virtualAgentView);
                    } else {
                        virtualAgentView.setImageResource(R.drawable.br_ico_video_virtual_agent_default_bg);
                    }
                    virtualAgentView.setVisibility(View.VISIBLE);
                } else {
                    virtualAgentView.setVisibility(View.GONE);
                }
            } else {
                //获取屏幕宽度 - 控件宽度
                int width = BRScreenManagerUtils.getScreenRealWidth(mContext) - logo.getLayoutParams().width;
                int height = BRResUtil.dp2px(mContext, R.dimen.sdk_dp_60);
                // x is the screen width minus the logo width, for example 1080 - 200 = 880. If
                // either value comes out zero, the fixed pair 720 and 270 is used instead.
                if (width == 0 || height == 0) {
                    width = 720;
                    height = 270;
                }
                mLayoutParams.x = width;
                mLayoutParams.y = height;
                logo.setVisibility(View.VISIBLE);
            }
            // If addView throws, for example without overlay permission, the catch runs, and
            // isFloating and mAdded stay unset.
            mWindowManager.addView(mInflate, mLayoutParams);
            FloatWindowConfig.isFloating = true;
            mAdded = true;
            onAddWindowSuccess();
        } catch (Exception e) {
            Log.e(TAG, "添加悬浮窗失败！！！！！！请检查悬浮窗权限");
            // Failure is passed to the subclass, which decides how to inform the user.
            onAddWindowFailed(e);
        }
    }


    /**
     * A visible view becomes INVISIBLE when mInvisibleNeed is set and GONE otherwise. A hidden
     * view goes through show, which either re-shows it or adds it.
     */
    public void toggleVisibility() {
        if (mInflate != null) {
            if (getVisibility()) {
                if (mInvisibleNeed) {
                    hide();
                } else {
                    gone();
                }
            } else {
                show();
            }
        }
    }
}
