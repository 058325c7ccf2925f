package com.soltetra.evsavel.video;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelJournal;

/**
 * A local camera: prepare shows its preview in a container, open and close start and stop sending
 * the local video, switchCamera swaps front and back.
 */
public class EvsaVelCamera {

    private final String deviceName;
    private final Context context;
    private int cameraId = 0;

    public EvsaVelCamera(String deviceName, Context context) {
        this.deviceName = deviceName;
        this.context = context;
    }

    /** Puts the local preview surface into the container; the core's camera helper drives it. */
    public void prepare(ViewGroup container, boolean onTop) {
        Context ctx = context != null ? context : container.getContext();
        EvsaVelCoreSDK.mCameraHelper.SetContext(ctx);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        SurfaceView surfaceView = new SurfaceView(container.getContext());
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.setZOrderOnTop(onTop);
        surfaceView.setZOrderMediaOverlay(onTop);
        surfaceView.getHolder().addCallback(EvsaVelCoreSDK.mCameraHelper);
        container.addView(surfaceView);
        EvsaVelCoreSDK.getInstance(null).SelectVideoCapture(deviceName);
    }

    public int open() {
        EvsaVelJournal.info("camera = " + deviceName);
        return EvsaVelCoreSDK.getInstance(null).UserCameraControl(-1, 1);
    }

    /** Opens the camera with the given index (0 back, 1 front) when the device has it. */
    public int open(int cameraId) {
        if (cameraId < EvsaVelCoreSDK.mCameraHelper.GetCameraNumber()) {
            this.cameraId = cameraId;
            EvsaVelCoreSDK.mCameraHelper.SelectVideoCapture(cameraId);
        }
        return open();
    }

    public int close() {
        return EvsaVelCoreSDK.getInstance(null).UserCameraControl(-1, 0);
    }

    /** Swaps to the other camera when there are two or more; returns the index now in use. */
    public int switchCamera() {
        int count = EvsaVelCoreSDK.mCameraHelper.GetCameraNumber();
        if (count > 1) {
            cameraId = (cameraId + 1) % count;
            EvsaVelCoreSDK.mCameraHelper.SelectVideoCapture(cameraId);
        }
        return cameraId;
    }
}
