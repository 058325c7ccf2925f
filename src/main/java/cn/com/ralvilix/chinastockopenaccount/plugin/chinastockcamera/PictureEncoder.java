package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import android.util.Base64;

import cn.com.ralvilix.chinastockopenaccount.utils.CameraUtil;

/**
 * Runs on the background thread after OK: scales the shot (500x500 for the face, 800x600 for
 * cards, quality 70), puts it in RalvilixCameraPlusActivity.encodeStr as a JPEG data URI, and
 * tells the result handler whether that worked.
 */
public final class PictureEncoder implements Runnable {
	public final RalvilixCameraPlusActivity activity;

	public PictureEncoder(RalvilixCameraPlusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		byte[] buf = null;
		if (activity.photoFile != null && activity.photoFile.exists()) {
			String path = activity.photoFile.getAbsolutePath();
			buf = activity.cameraType == 0
					? CameraUtil.resizePictureForBuf(path, 500, 500, 70)
					: CameraUtil.resizePictureForBuf(path, 800, 600, 70);
		}
		if (buf != null) {
			RalvilixCameraPlusActivity.encodeStr = "data:image/jpg;base64," + Base64.encodeToString(buf, Base64.NO_WRAP);
		}
		activity.resultHandler.sendEmptyMessage(buf != null ? 1 : 0);
	}
}
