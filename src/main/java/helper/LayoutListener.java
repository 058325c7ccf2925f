package helper;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.soltetra.evsavel.EvsaVelCoreSDK;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.RalvilixVideoActivity;

/**
 * Sizes the local preview to a quarter of the screen width, at the aspect ratio of the video
 * options 38 (width) and 39 (height), turned for portrait, with 4:3 when they are unset.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RalvilixVideoActivity activity;

    public LayoutListener(RalvilixVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        float size = activity.getResources().getDisplayMetrics().widthPixels / 4f;
        int videoWidth = EvsaVelCoreSDK.GetSDKOptionInt(38);
        int videoHeight = EvsaVelCoreSDK.GetSDKOptionInt(39);
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        float height;
        if (videoWidth == 0 || videoHeight == 0) {
            height = landscape ? 0.75f * size : 1.3333334f * size;
        } else {
            height = landscape ? videoHeight * size / videoWidth : videoWidth * size / videoHeight;
        }
        ViewGroup.LayoutParams params = activity.localSurface.getLayoutParams();
        if (params.width != (int) size || params.height != (int) height) {
            params.width = (int) size;
            params.height = (int) height;
            activity.localSurface.setLayoutParams(params);
        }
    }
}
