/*
 * Shows a CameraX preview with a capture button, saves a shot as a JPEG in the app's external
 * pictures directory, and lets the user retake or confirm it. Confirming shows a blocking dialog
 * and posts a PictureEncoder to a background thread that is started on first use. ResultHandler
 * then dismisses the dialog, sets RESULT_OK or RESULT_CANCELED from the message code, and finishes
 * the activity. The caller reads the image from the static encodeStr, not from the result Intent,
 * which carries no data. The cameraType and type extras choose the lens and the frame overlay.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.view.PhotoFrameView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;

@NBSInstrumented
public class RalvilixCameraPlusActivity extends AppCompatActivity {

	/**
	 * Shared with EUExRalvilixCamera, which reads it when this activity returns RESULT_OK and
	 * sets it back to null after every result.
	 */
	static public String encodeStr;

	public Preview preview;
	public ImageCapture imageCapture;

	public ProcessCameraProvider cameraProvider;
	public PreviewView previewView;
	public File photoFile;

	public RelativeLayout operatorLayout;
	public ImageButton takePictureButton;
	public int cameraType;

	/**
	 * Built with the no-argument Handler constructor during activity construction on the main
	 * thread, so its messages run on the main looper and may touch the dialog and finish the
	 * activity.
	 */
	public final ResultHandler resultHandler = new ResultHandler();
	public final ClickListener clickListener = new ClickListener();

	public AlertDialog progressDialog;

	class ResultHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A what of 1 means success. Any other value sets RESULT_CANCELED, which the plugin
			// reports as "false", and shows a toast.
			if (msg.what == 1) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
				Toast.makeText(getApplicationContext(), "处理图片失败", Toast.LENGTH_LONG).show();
			}
			RalvilixCameraPlusActivity.this.finish();
		}
	}

	/**
	 * Created on the first confirm and reused afterwards, so every encode runs on one thread in
	 * posting order; onDestroy quits its looper.
	 */
	public Handler backgroundHandler;

	class ClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			if (v.getId() == R.id.take_picture) {
				// Named by the current time in milliseconds, so each capture gets its own file;
				// the cancel branch below deletes it.
				photoFile = new File(getExternalFilesDir(
						Environment.DIRECTORY_PICTURES),
						System.currentTimeMillis() + ".jpeg");
				ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
				// The save outcome is delivered on the main thread to a PictureSavedCallback that
				// holds this activity.
				imageCapture.takePicture(
						outputOptions,
						ContextCompat.getMainExecutor(RalvilixCameraPlusActivity.this),
						new PictureSavedCallback(RalvilixCameraPlusActivity.this));

			} else if (v.getId() == R.id.ralvilix_ok) {
				// Not cancelable, so the user cannot dismiss it while encoding runs; ResultHandler
				// dismisses it.
				progressDialog = new AlertDialog.Builder(
						RalvilixCameraPlusActivity.this)
						.setTitle("正在处理图片，请稍后...")
						.setCancelable(false)
						.create();
				progressDialog.show();
				if (null == backgroundHandler) {
					HandlerThread backgroundThread = new HandlerThread(
							"background");
					backgroundThread.start();
					backgroundHandler = new Handler(backgroundThread.getLooper());
				}

				backgroundHandler.post(new PictureEncoder(
						RalvilixCameraPlusActivity.this));

			} else if (v.getId() == R.id.ralvilix_cancel) {
				// Deletes the rejected shot, restores the capture controls and rebinds the camera
				// for a retake.
				if (photoFile != null && photoFile.exists()) {
					photoFile.delete();
				}
				operatorLayout.setVisibility(View.INVISIBLE);
				takePictureButton.setVisibility(View.VISIBLE);
				// startCamera unbinds all use cases first, so this rebind does not add a second
				// binding.
				startCamera();
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Tracing hooks wrap the lifecycle calls here and in onStart, onStop, onResume and
		// onRestart.
		NBSTraceEngine.startTracing(this.getClass().getName());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.uex_ralvilix_camera_layout);

		// Keeps the display awake while the user frames the shot.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// When the extra is missing the default is 1. Only 0 hides the frame overlay and uses the
		// alternate icons. In startCamera, 1 picks the back camera and any other value the front.
		cameraType = getIntent().getIntExtra("cameraType", 1);

		takePictureButton = findViewById(R.id.take_picture);
		ImageButton ok = findViewById(R.id.ralvilix_ok);
		ImageButton cancel = findViewById(R.id.ralvilix_cancel);
		PhotoFrameView frameView = findViewById(R.id.pfv);
		previewView = findViewById(R.id.viewFinder);
		if (cameraType == 0) {
			frameView.setVisibility(View.GONE);
			takePictureButton
					.setImageResource(R.drawable.ralvilix_camera_camera);
			ok.setImageResource(R.drawable.ralvilix_camera_ok);
		} else {
			String type = getIntent().getStringExtra("type");
			PhotoFrameView.PhotoType photoType;
			// Maps the type extra to a frame shape: "positive" picks FRONT and "nagetive" picks
			// BEHIND. Anything else, including null or "bankcard", picks BANKCARD.
			if ("positive".equals(type)) {
				photoType = PhotoFrameView.PhotoType.FRONT;
			} else if ("nagetive".equals(type)) {
				photoType = PhotoFrameView.PhotoType.BEHIND;
			} else {
				photoType = PhotoFrameView.PhotoType.BANKCARD;
			}
			frameView.setOritype(photoType);
		}

		if (takePictureButton != null)
			takePictureButton.setOnClickListener(clickListener);

		if (ok != null)
			ok.setOnClickListener(clickListener);

		if (cancel != null)
			cancel.setOnClickListener(clickListener);
		operatorLayout = findViewById(R.id.rl_opeartor);

		// Binding happens asynchronously, and the preview appears once the provider future
		// completes.
		startCamera();

		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	public void startCamera() {
		// The provider callback runs on the main executor, so the views and Toast are touched
		// there.
		final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
		cameraProviderFuture.addListener(new Runnable() {
			@Override
			public void run() {
				try {
					cameraProvider = cameraProviderFuture.get();
					Preview.Builder previewBuilder = new Preview.Builder();
					// On one device model the target rotation is left unset; on all others it is
					// set to 0. The same rule applies to ImageCapture below.
					if (!Boolean.valueOf("Redmi K30 Pro".equals(Build.MODEL))) {
						previewBuilder.setTargetRotation(Surface.ROTATION_0);
					}
					preview = previewBuilder.build();
					preview.setSurfaceProvider(previewView.getSurfaceProvider());

					// Removes any earlier binding, such as one from a previous call after cancel,
					// before the new preview and capture use cases are bound.
					cameraProvider.unbindAll();


					ImageCapture.Builder captureBuilder = new ImageCapture.Builder();
					if (!Boolean.valueOf("Redmi K30 Pro".equals(Build.MODEL))) {
						captureBuilder.setTargetRotation(Surface.ROTATION_0);
					}
					imageCapture = captureBuilder.build();

					// cameraType 0, which is used for the front request, selects the front camera.
					CameraSelector cameraSelector = (cameraType == 1 ?
							CameraSelector.DEFAULT_BACK_CAMERA : CameraSelector.DEFAULT_FRONT_CAMERA);
					cameraProvider.bindToLifecycle(RalvilixCameraPlusActivity.this,
							cameraSelector, preview, imageCapture);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RalvilixCameraPlusActivity.this,
							"相机初始化异常", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}, ContextCompat.getMainExecutor(this));
	}

	@Override
	protected void onDestroy() {
		if (backgroundHandler != null) {
			// quitSafely still runs messages already due, such as an encoder posted just before,
			// and then stops the thread.
			backgroundHandler.getLooper().quitSafely();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key to the default handling; back therefore finishes with the default
		// RESULT_CANCELED unless a result was already set.
		return super.onKeyDown(keyCode, event);
	}

}
