// Stand-in for the native video core's camera helper (a JNI library not served by any registry): there
// is no camera here, so it keeps the preview surface, the chosen camera and the display orientation
// that the core would use when it opens the device.
package com.soltetra.evsavel;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class EvsaVelCameraHelper implements SurfaceHolder.Callback {
  Context context;
  SurfaceHolder holder;
  int cameraIndex;
  int displayOrientation;

  public void SetContext(Context context) {
    this.context = context;
  }

  public int GetCameraNumber() {
    return Camera.getNumberOfCameras();
  }

  public void SelectVideoCapture(int index) {
    cameraIndex = index;
  }

  /** Preview rotation from the display rotation, as a front (index 1) or back camera needs it. */
  public void setCameraDisplayOrientation() {
    int degrees = 0;
    if (context != null) {
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      int rotation = wm.getDefaultDisplay().getRotation();
      degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
          : rotation == Surface.ROTATION_270 ? 270 : 0;
    }
    displayOrientation = cameraIndex == 1 ? (360 - (270 + degrees) % 360) % 360 : (90 - degrees + 360) % 360;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    this.holder = holder;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    this.holder = holder;
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (this.holder == holder) {
      this.holder = null;
    }
  }
}
