package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import app.collections.e_2;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.camera.view.PreviewView;

import c.g_2;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.view.PhotoFrameView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.concurrent.ExecutionException;

import o.g1;

import r.f0_2;
import r.l_2;
import r.n_2;
import r.s_2;
import r.t_2;
import r.x0_2;

import s.j0;

import v.f;

@NBSInstrumented
public class RalvilixCameraPlusActivity extends g_2 {

	/**
	 * Shared with EUExRalvilixCamera, which reads it when this activity returns RESULT_OK and
	 * sets it back to null after every result.
	 */
	static public String encodeStr;

	public x0_2 preview;
	public f0_2 imageCapture;

	public androidx.camera.lifecycle.b cameraProvider;
	public PreviewView previewView;
	public File photoFile;

	public RelativeLayout operatorLayout;
	public ImageButton takePictureButton;
	public int cameraType;

	public final ResultHandler resultHandler = new ResultHandler();
	public final ClickListener clickListener = new ClickListener();

	public AlertDialog progressDialog;

	/**
	 * Ends the activity after background processing. A message with what == 1 means success; any
	 * other value cancels and shows a toast.
	 */
	class ResultHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is only created when OK is pressed, so it can still be null here.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.what == 1) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
				Toast.makeText(getApplicationContext(), "处理图片失败", Toast.LENGTH_LONG).show();
			}
			RalvilixCameraPlusActivity.this.finish();
		}
	}

	public Handler backgroundHandler;

	class ClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			if (v.getId() == R.id.take_picture) {
				// The name comes from the current time in milliseconds, so each capture gets its
				// own file in the app's pictures directory.
				photoFile = new File(getExternalFilesDir(
						Environment.DIRECTORY_PICTURES),
						System.currentTimeMillis() + ".jpeg");
				f0_2.n_2 outputOptions = new f0_2.n_2(photoFile);
				imageCapture.u(
						outputOptions,
						l0.a_2.c(RalvilixCameraPlusActivity.this),
						new g2.a_2(RalvilixCameraPlusActivity.this));

			} else if (v.getId() == R.id.ralvilix_ok) {
				// Not cancelable, so it stays up until ResultHandler dismisses it.
				progressDialog = new AlertDialog.Builder(
						RalvilixCameraPlusActivity.this)
						.setTitle("正在处理图片，请稍后...")
						.setCancelable(false)
						.create();
				progressDialog.show();
				// The thread is created once, on the first OK press, and reused for later presses.
				if (null == backgroundHandler) {
					HandlerThread backgroundThread = new HandlerThread(
							"background");
					backgroundThread.start();
					backgroundHandler = new Handler(backgroundThread.getLooper());
				}

				backgroundHandler.post(new g2.b(
						RalvilixCameraPlusActivity.this));

			} else if (v.getId() == R.id.ralvilix_cancel) {
				// Retake: the file from the last capture is deleted, the confirm controls are
				// hidden and the preview is restarted.
				if (photoFile != null && photoFile.exists()) {
					photoFile.delete();
				}
				operatorLayout.setVisibility(View.INVISIBLE);
				takePictureButton.setVisibility(View.VISIBLE);
				startCamera();
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		NBSTraceEngine.startTracing(this.getClass().getName());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.uex_ralvilix_camera_layout);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// When the extra is missing the default is 1. Only 0 hides the frame overlay and uses the
		// alternate icons. In startCamera, 1 picks l_2.c and any other value picks l_2.b.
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
			// "positive" maps to FRONT and "nagetive" to BEHIND. Any other value, including null
			// or "bankcard", maps to BANKCARD.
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
		// Obtain (configuring it on first use) the CameraX instance, then map it to the camera provider
		n3.a_2<s_2> cameraXFuture;
		// The check, configure and initialize steps all run under s_2.l, so concurrent callers
		// cannot configure twice.
		synchronized (s_2.l) {
			// This is read before d() runs, so a configuration set earlier is not replaced.
			boolean configured = s_2.n != null;
			cameraXFuture = s_2.d();
			if (cameraXFuture.isDone()) {
				try {
					cameraXFuture.get();
				} catch (InterruptedException e) {
					throw new RuntimeException("Unexpected thread interrupt. Should not be possible since future is already complete.",
							e);
				} catch (ExecutionException e) {
					// After a failed initialization the stored instance is dropped, so a fresh one
					// is created below.
					s_2 instance = s_2.m;
					if (instance != null) {
						s_2.m = null;
						s_2.p = b0.b.a(new n_2(instance));
					}
					cameraXFuture = null;
				}
			}
			if (cameraXFuture == null) {
				if (!configured) {
					t_2.b config = s_2.b(this);
					if (config == null) {
						throw new IllegalStateException("CameraX is not configured properly. The most likely cause is you did not include a default implementation in your build such as 'camera-camera2'.");
					}
					e_2.u("CameraX has already been configured. To use a different configuration, shutdown() must be called.",
							s_2.n == null);
					s_2.n = config;
				}
				s_2.e(this);
				cameraXFuture = s_2.d();
			}
		}
		// The provider callback runs on the executor from l0.a_2.c, so the views and Toast are
		// touched from that executor.
		v.b cameraProviderFuture = f.g(cameraXFuture, new org.bouncycastle.asn1.a_2(), e_2.y());
		cameraProviderFuture.a(new Runnable() {
			@Override
			public void run() {
				try {
					cameraProvider = (androidx.camera.lifecycle.b) ((n3.a_2) cameraProviderFuture).get();
					x0_2.b con = new x0_2.b();
					// On one device model the j0.b_3 option is left unset; on all others it is set
					// to 0. The same rule applies to ImageCapture below.
					if (!Boolean.valueOf("Redmi K30 Pro".equals(Build.MODEL))) {
						con.a.A(j0.b_3, 0);
					}
					preview = con.c();
					e_2.q();
					preview.s(new g1(5, previewView));

					cameraProvider.b();


					f0_2.e_2 con1 = new f0_2.e_2();
					if (!Boolean.valueOf("Redmi K30 Pro".equals(Build.MODEL))) {
						con1.a.A(j0.b_3, 0);
					}
					imageCapture = con1.c();

					// cameraType 0, which is used for the front request, selects l_2.b.
					l_2 cameraSelector = (cameraType == 1 ?
							l_2.c : l_2.b);
					cameraProvider.a(RalvilixCameraPlusActivity.this,
							cameraSelector, preview, imageCapture);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RalvilixCameraPlusActivity.this,
							"相机初始化异常", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}, l0.a_2.c(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
