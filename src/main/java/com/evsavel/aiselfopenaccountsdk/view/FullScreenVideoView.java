/*
 * VideoView that, when told the video size, fixes its surface to the screen width, with a height
 * that keeps the video's aspect ratio.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
  public FullScreenVideoView(Context context) {
    super(context);
  }

  public FullScreenVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }


  public void onVideoSizeChanged(int mVideoWidth, int mVideoHeight) {

    measure(mVideoWidth, mVideoHeight);

    //获取屏幕高宽
    Display mdisp = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point point = new Point();
    mdisp.getSize(point);
    // Only the screen width is used; the height comes from the video's ratio.
    int width = point.x;

      /*
      保持视频的宽高比，按屏幕宽度缩放
       */
      if (mVideoHeight <= 0 || mVideoWidth <= 0) return;

      // For example, a 1920x1080 video gives a proportion of 1.777…; on a 1080 px wide screen the
      // height becomes 607.
      float videoProportion = (float)mVideoWidth / (float)mVideoHeight;
      int height = (int) (width / videoProportion);
      SurfaceHolder holder = getHolder();
      // Fixes the surface buffer at the computed size rather than letting it follow the layout.
      holder.setFixedSize(width, height);
      measure(width, height);

      setFocusable(false);

  }
}
