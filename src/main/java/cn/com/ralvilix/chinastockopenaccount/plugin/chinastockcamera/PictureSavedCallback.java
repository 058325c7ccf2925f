package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

/**
 * After a shot: the preview stops and the retake/OK controls replace the shutter. A failed
 * shot keeps the preview running.
 */
public final class PictureSavedCallback implements ImageCapture.OnImageSavedCallback {
	public final RalvilixCameraPlusActivity activity;

	public PictureSavedCallback(RalvilixCameraPlusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
		activity.cameraProvider.unbindAll();
		activity.takePictureButton.setVisibility(View.INVISIBLE);
		activity.operatorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(@NonNull ImageCaptureException exception) {
		exception.printStackTrace();
		Toast.makeText(activity, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
	}
}
