/*
 * Exposes camera entry points to page JavaScript and records the lens and frame type each call
 * asks for in fields. It then checks the camera permission and launches RalvilixCameraPlusActivity
 * for a result. Front requests use request code 1 and back requests use code 2. onActivityResult
 * maps each code to its callback event and passes either the shared static encodeStr on RESULT_OK
 * or "false" on cancel. The fields must be set before checkPermission, because openCamera and
 * onPermissionRequestFail read them later, possibly after a permission dialog.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.BasePluginActivity;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * Bridges JavaScript calls to RalvilixCameraPlusActivity. Results go back through
 * callBackPluginJs as the image string, or as "false".
 */
public class EUExRalvilixCamera extends Plugin {

	/**
	 * Chooses both the lens the activity opens and the callback event name, and stays as set until
	 * the next start call.
	 */
	private boolean isFront;
	/**
	 * Sent as the "type" extra only for back camera requests; the activity draws the bank card
	 * frame for null or any unrecognised value.
	 */
	private String type;
	private boolean isAutoOcr;

	public EUExRalvilixCamera(Context context, WebView inParent) {
		super(context, inParent);
	}

	@JavascriptInterface
	public void startFrontCamera() {
		isFront = true;
		isAutoOcr = false;
		type = null;
		checkPermission();
	}

	@JavascriptInterface
	public void startBehindCamera() {
		isFront = false;
		isAutoOcr = false;
		type = null;
		checkPermission();
	}

	@JavascriptInterface
	public void startBehindCamera(String type, String isAutoOcr) {
		isFront = false;
		this.type = type;
		this.isAutoOcr = false;
		checkPermission();

	}

	@JavascriptInterface
	public void startCameraForBankCard() {
		isFront = false;
		this.type = "bankcard";
		this.isAutoOcr = false;
		checkPermission();
	}

	/**
	 * On API 23 and later a missing CAMERA grant only triggers the request and returns without
	 * opening the camera. mContext must be an Activity or the cast throws.
	 */
	private void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int cameraPermission = ContextCompat.checkSelfPermission(
					mContext, Manifest.permission.CAMERA);
			if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, BasePluginActivity.REQUEST_PERMISIION_CAMERA);
			} else {
				openCamera();
			}
		} else {
			openCamera();
		}
	}

	/**
	 * 权限请求回调
	 */
	public void onPermissionRequestFail() {
		// Reports failure on the same event the camera result would have used; for example, a
		// front request gets uexRalvilixCameracbStartFrontCamera with "false".
		String eventName = isFront ? "uexRalvilixCameracbStartFrontCamera" : "uexRalvilixCameracbStartBehindCamera";
		callBackPluginJs(eventName, "false");
	}

	public void openCamera() {
		Intent intent;
		if (isFront) {
			intent = new Intent(mContext, RalvilixCameraPlusActivity.class);
			// 0 makes the activity hide its frame overlay and select the front lens; request code
			// 1 ties the result to the front callback.
			intent.putExtra("cameraType", 0);
			startActivityForResult(intent, 1);
		} else {
			intent = new Intent(mContext, RalvilixCameraPlusActivity.class);
			intent.putExtra("cameraType", 1);
			intent.putExtra("type", type);
			startActivityForResult(intent, 2);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes other than RESULT_OK and RESULT_CANCELED send no callback at all.
		if (requestCode == 1) {
			String eventName = "uexRalvilixCameracbStartFrontCamera";
			if (resultCode == Activity.RESULT_OK) {
				callBackPluginJs(eventName, RalvilixCameraPlusActivity.encodeStr);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				callBackPluginJs(eventName, "false");
			}
		} else if (requestCode == 2) {
			String eventName = "uexRalvilixCameracbStartBehindCamera";
			if (resultCode == Activity.RESULT_OK) {
				callBackPluginJs(eventName, RalvilixCameraPlusActivity.encodeStr);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				callBackPluginJs(eventName, "false");
			}
		}

		// Cleared after every result, whatever the request code, so a value from one capture is
		// not sent for a later request.
		if (RalvilixCameraPlusActivity.encodeStr != null) {
			RalvilixCameraPlusActivity.encodeStr = null;
		}

	}
}
