/*
 * Shows a voice-answer indicator: the constructor inflates a layout holding one ImageView and sets
 * a static frame on it. start() builds a looping frame animation from a fixed list of images and
 * plays it in that view. stop() halts the animation and puts the static frame back. Call start()
 * before stop() for stop() to halt anything, though stop() is harmless on its own.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evsavel.aiselfopenaccountsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始回答的Toast view
 */
public class AnswerToastView extends FrameLayout {
    private ImageView toastView;//toast展示 view
    /**
     * Frame resource ids in play order, filled once in initView and read on every start() call.
     */
    private List<Integer> animationVoice;//语音播放动画
    //播放器
    private AnimationDrawable animationDrawable;


    public AnswerToastView(Context context) {
        this(context, null);
    }

    public AnswerToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View mView = LayoutInflater.from(context).inflate(R.layout.aiselfopenaccount_view_answer_toast, this);
        initView(mView);

    }

    private void initView(View view) {
        toastView = (ImageView) view.findViewById(R.id.toastView);
        // This static image shows until start() is first called, and again after each stop().
        toastView.setImageDrawable(getResources().getDrawable(R.mipmap.aiselfopenaccount_ic_yuyin0000));
        animationVoice = new ArrayList<>();
        // The ids climb from yuyin02 to yuyin10 and then fall back to yuyin02, so one pass has 17
        // frames and the looping animation runs up and down without a jump.
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin02);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin03);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin04);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin05);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin06);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin07);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin08);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin09);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin10);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin09);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin08);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin07);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin06);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin05);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin04);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin03);
        animationVoice.add(R.mipmap.aiselfopenaccount_ic_yuyin02);
    }

    //开始回答
    public void start(){
        //设置数据集合.开始回答的动画
        animationDrawable = new AnimationDrawable();
        // A new AnimationDrawable is built on every call. Each frame lasts 30 ms, so one 17-frame
        // cycle takes 510 ms.
        for (int i = 0; i < animationVoice.size(); i++)
            animationDrawable.addFrame(getResources().getDrawable(animationVoice.get(i)), 30);
        // Without this the animation would stop after a single 510 ms pass.
        animationDrawable.setOneShot(false);
        //设置播放动画
        toastView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    //停止回答
    public void stop(){
        //暂停动画
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
        // This runs even when start() was never called, so stop() always leaves the view on the
        // idle image.
        toastView.setImageDrawable(getResources().getDrawable(R.mipmap.aiselfopenaccount_ic_yuyin0000));
    }
}
