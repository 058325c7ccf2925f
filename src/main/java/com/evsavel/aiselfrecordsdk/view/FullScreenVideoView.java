/*
 * A VideoView with a helper that sizes the video surface to the full screen width while keeping
 * the video's aspect ratio; measuring itself is left to VideoView.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {


    public FullScreenVideoView(Context context) {
        super(context);
    }


    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Zero or negative sizes skip the resize. Example: a 1280x720 video on a screen 1080 pixels
     * wide gives a ratio of 1.777…, so the height is (int)(1080/1.777…) = 607 and the holder is
     * fixed at 1080x607.
     */
    public void onVideoSizeChanged(int width, int height) {
        measure(width, height);
        WindowManager wm
                = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        //得到视频的宽高比
        if (height > 0 && width > 0) {
            float widthHeightRatio = (float) width / height;
            //按照屏幕的宽度比例来算出高度
            height = (int) (size.x / widthHeightRatio);
            //根据宽高来重新设置界面大小
            getHolder().setFixedSize(size.x, height);
            measure(size.x, height);
            setFocusable(false);
        }
    }


}
