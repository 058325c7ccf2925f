package com.soltetra.evsavel.whiteboard;

import android.graphics.Bitmap;

/**
 * 屏幕截屏回调接口
 */
public interface EvsaVelScreenShotEvent {

    /**
     * 屏幕截屏完成
     *
     * @param bmp 位图数据
     */
    void onScreenShot(Bitmap bmp);

    /**
     * 开启失败的回调接口
     */
    void onOpenFail();
}
