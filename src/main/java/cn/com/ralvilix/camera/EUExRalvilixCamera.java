/*
 * Exposes two JavaScript-callable methods that open PhotographActivity for the front or rear
 * camera, each with its own request code, and reports the outcome to the page. onActivityResult
 * sends "false" on cancel, or the static PhotographActivity.encodeStr on success, to the matching
 * callback. It then clears encodeStr for the next capture.
 */
package cn.com.ralvilix.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.ralvilix.camera.view.EditPhotoView;

import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class EUExRalvilixCamera extends EUExBase {

	public EUExRalvilixCamera(Context context, EBrowserView eBrowserView) {
		super(context, eBrowserView);
	}

	public void startFrontCamera(String[] params) {
		Intent intent = new Intent(mContext, PhotographActivity.class);
		intent.putExtra("cameraType", EditPhotoView.FRONT_CAMERA);
		startActivityForResult(intent, 1);

	}

	public void startBehindCamera(String[] params) {
		Intent intent = new Intent(mContext, PhotographActivity.class);
		intent.putExtra("cameraType", EditPhotoView.BEHIND_CAMERA);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 1 and 2 must match those used by the start methods; result codes other
		// than OK and CANCELED send no callback.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_CANCELED) {
				callBackPluginJs("uexRalvilixCamera.cbStartFrontCamera", "false");
			} else if (resultCode == Activity.RESULT_OK) {
				callBackPluginJs("uexRalvilixCamera.cbStartFrontCamera", PhotographActivity.encodeStr);
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_CANCELED) {
				callBackPluginJs("uexRalvilixCamera.cbStartBehindCamera", "false");
			} else if (resultCode == Activity.RESULT_OK) {
				callBackPluginJs("uexRalvilixCamera.cbStartBehindCamera", PhotographActivity.encodeStr);
			}
		}
		PhotographActivity.encodeStr = null;
	}

	private void callBackPluginJs(String methodName, String jsonData) {
		// The generated script calls the page function only if it is defined, passing '0', '0' and
		// the data as quoted strings.
		String js = "javascript:" + "if(" + methodName + "){" + methodName + "('" + 0 + "','" + 0 + "','" + jsonData + "');}";
		onCallback(js);
	}

	@Override
	protected boolean clean() {
		return false;
	}

}
