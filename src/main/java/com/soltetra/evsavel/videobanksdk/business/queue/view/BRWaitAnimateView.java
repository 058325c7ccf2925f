/*
 * A compound view that inflates a layout holding a logo image and an animation image, and builds a
 * looping frame animation in code. startAnimate attaches that animation to the animation image and
 * runs it, and stopAnimate halts it and clears the image. The queue screen starts it once the user
 * enters the queue and stops it in onDestroy.
 */
package com.soltetra.evsavel.videobanksdk.business.queue.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltetra.evsavel.videobanksdk.R;

public class BRWaitAnimateView extends RelativeLayout {

    //动画
    private AnimationDrawable mWaitAnimation;

    //视图
    private ImageView mImageLogoView;
    private ImageView mAnimateImageView;

    //上下文环境
    private Context mContext;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public BRWaitAnimateView(Context context) {
        // The shorter constructors chain down to the three-argument one, with no attributes and
        // defStyleAttr 0.
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public BRWaitAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 样式Id
     */
    public BRWaitAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context, attrs);
    }

    /**
     * 初始化视图
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.br_view_wait_animation, this);
        // The animation is built before the image views are looked up. Both are in place once
        // construction ends, and startAnimate needs both.
        initWaitAnimate();

        mAnimateImageView = findViewById(R.id.sdk_animate_view);
        mImageLogoView = findViewById(R.id.sdk_image_logo_view);

    }

    /**
     * 初始化等待动画
     */
    @SuppressWarnings("ConstantConditions")
    private void initWaitAnimate() {
        // Fifteen frames of 150 ms each give a cycle of 2250 ms. AnimationDrawable loops by
        // default unless oneShot is set.
        mWaitAnimation = new AnimationDrawable();
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading000), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0001), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0002), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0003), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0004), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0005), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0006), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0007), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0009), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0011), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0013), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0014), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0016), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0017), 150);
        mWaitAnimation.addFrame(getResources().getDrawable(R.drawable.sdk_ico_wait_loading0019), 150);
    }

    /**
     * 设置Logo资源
     *
     * @param resId 资源Id
     */
    public void setImageLogoResource(int resId) {
        if (mImageLogoView != null) {
            // The call is ignored when the layout has no logo view.
            mImageLogoView.setImageResource(resId);
        }
    }

    /**
     * 开始动画
     */
    public void startAnimate() {
        if (mWaitAnimation != null) {
            // The drawable is reattached on every start, because stopAnimate clears it from the
            // image view.
            mAnimateImageView.setImageDrawable(mWaitAnimation);
            mWaitAnimation.start();
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimate() {
        if (mWaitAnimation != null) {
            // Any exception from stopping or clearing is logged and swallowed, so teardown in the
            // queue screen's onDestroy goes on to reset.
            try {
                mWaitAnimation.stop();
                mAnimateImageView.setImageDrawable(null);
            } catch (Exception e) {
                Log.d("stopAnimate", e.toString());
            }
        }
    }

}
