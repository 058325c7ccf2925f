/*
 * Shows a face-position tip by swapping the background of an inflated frame layout. showTip starts
 * a once-per-second toggle between a red and a normal frame-line drawable, and dismissTip stops it
 * and sets the background transparent. The flags are shared between the public calls and the
 * delayed callbacks posted on this view, so a loop that is running stops only at the tick after
 * isFaceTipLoop turns false.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsavel.aiselfrecordsdk.R;

public class FaceDetectView extends LinearLayout {

    private FrameLayout faceDetectLayoutView;
    private ImageView faceDetectImageView;
    private boolean isFaceTipLoop ;
    private boolean isShowing ;
    private boolean isNormal = false;

    public FaceDetectView(Context context) {
        this(context, null);
    }

    public FaceDetectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceDetectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Each call flips the drawable and posts itself again 1000 ms later. Because showTip sets
     * isNormal false first, red shows first, then normal, then red, and so on, until a tick finds
     * isFaceTipLoop cleared and sets the background transparent instead.
     */
    private void loop() {
        if (!isNormal ){
            faceDetectLayoutView.setBackgroundResource(R.drawable.aiselfrecord_bg_face_tip_red_in_frame_line);
            isNormal =true;
        }else {
            faceDetectLayoutView.setBackgroundResource(R.drawable.aiselfrecord_bg_face_tip_normal_frame_line);
            isNormal = false;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFaceTipLoop){
                    loop();
                }else {
                    faceDetectLayoutView.setBackgroundResource(R.color.aiselfrecord_trans);
                }
            }
        },1000);
    }

    public void dismissTip() {
        isFaceTipLoop = false;
        isShowing = false;
        faceDetectLayoutView.setBackgroundResource(R.color.aiselfrecord_trans);

    }

    public void initView(){
        inflate(getContext(), R.layout.aiselfrecord_view_face_detect, this);

        faceDetectLayoutView = (FrameLayout) findViewById(R.id.faceDetectLayoutView);
        faceDetectImageView = (ImageView) findViewById(R.id.faceDetectImageView);
    }

    /**
     * A call made while a tip is showing is ignored. Type 2 schedules dismissTip 3000 ms later, so
     * the frame flashes about three times; other types keep flashing until dismissTip is called.
     */
    public void showTip(int type) {
        if (isShowing){
            return;
        }
        isShowing = true;
        isFaceTipLoop = true;
        isNormal = false;
        loop();
        if (type == 2) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissTip();
                }
            },3000);

        }

    }
}
