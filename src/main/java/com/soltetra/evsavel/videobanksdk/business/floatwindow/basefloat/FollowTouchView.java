/*
 * The floating video window that the user drags and taps. The constructor sets touchable
 * wrap-content mode with top-start gravity and places the window at screen width minus 160 dp
 * across and 60 dp down. It then inflates the video layout and installs a touch listener. The
 * listener moves the window on every move event. A release within the touch slop counts as a tap
 * that brings the app forward and opens the video screen. Every release then snaps the window to
 * the left or right edge. Add results go to an optional OpenFloatingWindow listener, and a failure
 * also shows a toast.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.FloatWindowConfig;
import com.soltetra.evsavel.videobanksdk.business.imagepicker.utils.CommonUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRResUtil;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRScreenManagerUtils;
import com.soltetra.evsavel.videobanksdk.common.toast.BRToastShow;
import com.soltetra.evsavel.videobanksdk.routing.BRComponentManager;

/**
 * describe：默认触摸处理
 */

public class FollowTouchView extends AbsFloatBase {

    private static final String ACTION_LOGIN_CODE = "com.intent.action.login";
    private OpenFloatingWindow openFloatingWindow;

    @Override
    public void onAddWindowSuccess() {
        Log.e(TAG, "onAddWindowSuccess:111111111 ");
        if (openFloatingWindow != null) {
            openFloatingWindow.onAddWindowSuccess();
        }
    }

    @Override
    public void onAddWindowFailed(Exception e) {
        if (openFloatingWindow != null) {
            openFloatingWindow.onAddWindowFailed();
        }
        BRToastShow.makeToast(mContext, "添加悬浮窗失败！！！！！！请检查悬浮窗权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * The system touch slop in pixels; a down-to-up movement shorter than this counts as a tap.
     */
    private final int mScaledTouchSlop;
    private Context mContext;


    /**
     * Create a floatView
     *
     * @param context Context
     * @param agentId 坐席ID
     */
    public FollowTouchView(Context context, int agentId) {
        super(context);
        // Stored for the remote stream that AbsFloatBase.show attaches.
        this.mAgentId = agentId;
        mContext = context;
        mViewMode = WRAP_CONTENT_TOUCHABLE;
        mGravity = Gravity.TOP | Gravity.START;

        //获取屏幕宽度 - 控件宽度
        int width = BRScreenManagerUtils.getScreenRealWidth(mContext) - BRResUtil.dp2px(mContext, R.dimen.sdk_dp_160);
        int height = BRResUtil.dp2px(mContext, R.dimen.sdk_dp_60);
        // For example, on a 1080-pixel-wide screen at 3x density, 160 dp is 480 px, so the start
        // is x = 600 and y = 180.
        if (width == 0 || height == 0) {
            width = 720;
            height = 270;
        }
        mAddX = width;
        mAddY = height;
        // Must come before setOnTouchListener, because mInflate is null until the layout is
        // inflated.
        inflate(R.layout.br_view_floating_video_display);

        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mInflate.setOnTouchListener(new View.OnTouchListener() {
            private float mLastX;
            private float mLastY;

            //记录手指按下时的坐标
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e(TAG, "onTouch: " + event.getAction());
                final float currentX = event.getRawX();
                final float currentY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The down point is kept for tap detection. Since mLastX and mLastY are
                        // also updated at the end, the first move is measured from this point.
                        mDownX = currentX;
                        mDownY = currentY;
                        break;

                    case MotionEvent.ACTION_MOVE:// 当手指拖动屏幕上的悬浮窗时更新悬浮窗的位置
                        float moveX = currentX - mLastX;
                        float moveY = currentY - mLastY;
                        // The float delta is added to an int field, so each event drops the
                        // fraction: x 100 plus 2.7 becomes 102.
                        mLayoutParams.x += moveX;
                        mLayoutParams.y += moveY;
                        mWindowManager.updateViewLayout(mInflate, mLayoutParams);
                        break;

                    case MotionEvent.ACTION_UP:// 悬浮窗随着手指停留在屏幕左边或右边

                        //判断手指离开屏幕时的坐标与按下时的坐标的位移，如果小于touchslop,
                        // 就认为是点击事件，跳转Activity
                        float differX = currentX - mDownX;
                        float differY = currentY - mDownY;
                        // The distance is Euclidean: a drift of 3 by 4 pixels is 5, which counts
                        // as a tap when the slop is larger than 5.
                        if (Math.sqrt(Math.pow(differX, 2) + Math.pow(differY, 2)) < mScaledTouchSlop) {
                            // Clicks that CommonUtils.isFastClick reports as too quick are
                            // skipped.
                            if (!CommonUtils.isFastClick()) {//避免频繁点击
                                viewPerformClick();
                            }
                        }


                        // On release the view snaps to the nearer side; the threshold is half the
                        // free width. Example: screen 1080, view 480 gives snapThreshold = 300, so x
                        // 250 goes to 0 and x 400 goes to 600.
                        int snapThreshold = (getWidth() - mInflate.getWidth()) / 2;
                        if (mLayoutParams.x < snapThreshold) {
                            mLayoutParams.x = 0;
                            mWindowManager.updateViewLayout(mInflate, mLayoutParams);
                        } else {
                            mLayoutParams.x = getWidth() - mInflate.getWidth();
                            mWindowManager.updateViewLayout(mInflate, mLayoutParams);
                        }
                        break;
                }

                // Updated on every event, so each move delta is taken from the event before it.
                mLastX = currentX;
                mLastY = currentY;

                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
    }

    /**
     * The full real screen width is used as the drag area when snapping.
     */
    private int getWidth() {
        return BRScreenManagerUtils.getScreenRealWidth(mContext);
    }

    //跳转到APP
    private void viewPerformClick() {
        // Once the app is brought forward, the video screen is opened with the context that
        // openFloatWindow stored in FloatWindowConfig.
        SystemHelper.setTopApp(mContext, new SystemHelper.AppTopListener() {
            @Override
            public void appIsTopping() {
                BRComponentManager.getInstance().getUIManager().actionVideoClass(FloatWindowConfig.context);
            }
        });
    }

    //回调方法
    public interface OpenFloatingWindow {
        void onAddWindowSuccess();

        void onAddWindowFailed();
    }

    /**
     * Optional; both callbacks check it for null before calling it.
     */
    public void setOpenFloatingWindow(OpenFloatingWindow openFloatingWindow) {
        this.openFloatingWindow = openFloatingWindow;
    }
}
