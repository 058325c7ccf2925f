/*
 * A hidden-by-default overlay that shows an audio-only state or a pending (hang) state over a
 * video call, and hides itself again for normal video. Each public switch method sets the
 * overlay's visibility, the root background and the tip text. Each one routes animation control
 * through controlAudioAnimation, which drives both the frame animation on the audio image and the
 * wait animation of the hang view. Both animations are stopped again when the view leaves the
 * window.
 */
package com.soltetra.evsavel.videobanksdk.business.modeswitch.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.queue.view.BRWaitAnimateView;

/***
 * 视频音频切换控件:默认是不显示
 */
public class BRVideoModeSwitchView extends RelativeLayout {
    private Context mContext;

    //整个控件的根容器
    private View mVideoModeRootView;
    //音频模式提示文字
    private TextView mVideoStatusTipView;
    //音频模式动画view
    private ImageView mVideoAudioModeView;
    //音频模式动画
    private AnimationDrawable mAnimationAudioMode;
    //挂起模式动画
    private BRWaitAnimateView mVideoHangModeView;

    public BRVideoModeSwitchView(Context context) {
        this(context, null);
    }

    public BRVideoModeSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BRVideoModeSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Starts hidden, so nothing shows until a switch method makes it visible.
        setVisibility(GONE);

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.br_view_video_mode_switch, this);

        mVideoModeRootView = findViewById(R.id.sdk_video_mode_root_view);
        mVideoAudioModeView = (ImageView) findViewById(R.id.sdk_audio_mode_anim_view);
        mVideoHangModeView = (BRWaitAnimateView) findViewById(R.id.sdk_video_hang_anim_view);
        mVideoStatusTipView = (TextView) findViewById(R.id.sdk_video_mode_tip_view);

        // The audio image's background in the inflated layout must be an AnimationDrawable or this
        // cast fails. The reference is kept so the frame animation can be started and stopped
        // later.
        mAnimationAudioMode = (AnimationDrawable) mVideoAudioModeView.getBackground();
    }

    /**
     * 切换到音频模式
     */
    public void switchAudioMode() {
        setVisibility(VISIBLE);
        // 显示音频
        mVideoHangModeView.setVisibility(GONE);
        // The hang animation is stopped directly here, because controlAudioAnimation(false) below
        // only starts the audio animation.
        mVideoHangModeView.stopAnimate();

        mVideoModeRootView.setBackgroundResource(R.drawable.br_ico_wait_bg_logo);
        //动画显示
        mVideoAudioModeView.setVisibility(VISIBLE);
        mVideoStatusTipView.setText(R.string.sdk_video_call_status);
        controlAudioAnimation(false);
    }

    /**
     * 切换到挂起模式
     */
    public void switchHangMode() {
        setVisibility(VISIBLE);

        // 显示挂起logo
        mVideoModeRootView.setBackgroundResource(R.drawable.br_ico_wait_bg_logo);
        //动画隐藏
        mVideoAudioModeView.setVisibility(GONE);
        // This call also stops the hang view's animation, which is why startAnimate comes only
        // afterwards; reversing the order would leave the hang animation stopped.
        controlAudioAnimation(true);

        mVideoHangModeView.setVisibility(VISIBLE);
        mVideoHangModeView.startAnimate();
        mVideoHangModeView.setImageLogoResource(R.drawable.br_ico_mascot_logo);
        mVideoStatusTipView.setText(R.string.sdk_video_pending_status);
    }

    /**
     * 切换到视频状态
     */
    public void switchVideoMode() {
        // Hiding the overlay reveals the video underneath, and both animations are stopped so they
        // do not keep running while invisible.
        setVisibility(GONE);
        // 隐藏挂起logo
        controlAudioAnimation(true);
        mVideoModeRootView.setBackgroundResource(R.drawable.br_bg_video_record_gradient);
    }

    /**
     * 控制音频动画
     */
    private void controlAudioAnimation(boolean isStop) {
        // With no audio drawable this returns before anything is touched, so neither the audio nor
        // the hang animation is stopped or started.
        if (mAnimationAudioMode == null) {
            return;
        }
        if (isStop) {
            mVideoHangModeView.stopAnimate();
            if (mAnimationAudioMode.isRunning()) {
                mAnimationAudioMode.stop();
            }
        } else {
            // The isRunning checks make repeated switches harmless: starting a running animation
            // or stopping a stopped one is skipped.
            if (!mAnimationAudioMode.isRunning()) {
                mAnimationAudioMode.start();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops both animations before detaching so they do not keep running after the view is
        // gone.
        controlAudioAnimation(true);
        super.onDetachedFromWindow();
    }
}
