/*
 * Runs a connection sequence against a remote server through the EvsaVel SDK before the user
 * continues. It reads the server address, user and app identifiers from the launching Intent, then
 * connects, logs in, enters a randomly numbered room and starts a resource download. Each step is
 * started by the SDK callback for the step before it, so this order is kept only by the event
 * methods. A failure at any step reveals the content view, shows a toast and finishes. A separate
 * thread fetches a server date into serverDate, and results from a started Activity are passed
 * back to the caller.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.pptcontrol.EvsaVelDownload;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import app.ralrilio.listeners.ReadmeCloseClickListener;
import app.ralrilio.listeners.ReadmeStartClickListener;
import app.ralrilio.listeners.ResourceDownloadListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ReadmeActivity extends Activity implements EvsaVelBaseEvent{

	public EvsaVelCoreSDK evsaVelCore;
	
	public String serverIp;
	public int serverPort;
	
	public String serverDate;

	public String userName;				// 用户名
	
	public String pptDetail;
	
	public String queue;
	public String branch;
	public String appId;
	
	/**
	 * Fixed values sent as fileid, filemd5 and filetype in the download request built after
	 * entering the room.
	 */
	public final String fileId = "20170517";
	public final String fileMd5 = "";
	public final int fileType = 1;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uex_ralrilio_activity_readme);
		
		serverIp = getIntent().getStringExtra("ip");
		// A missing port extra also makes parseInt throw, so a bad or absent port both cancel the
		// Activity; the instrumentation end call is repeated here because the return skips the one
		// at the end.
		try {
			serverPort = Integer.parseInt(getIntent().getStringExtra("port"));
		} catch (NumberFormatException e) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			NBSAppInstrumentation.activityCreateEndIns();
			return;
		}
		userName = getIntent().getStringExtra("userName");
		queue = getIntent().getStringExtra("queue");
		branch = getIntent().getStringExtra("branch");
		appId = getIntent().getStringExtra("appid");
		
		findViewById(R.id.uex_ralrilio_ivGoback).setOnClickListener(new ReadmeCloseClickListener(this));
		findViewById(R.id.uex_ralrilio_btn_start).setOnClickListener(new ReadmeStartClickListener(this));

		// Registers this Activity as the event receiver before InitSDK and Connect, so connection,
		// login and room callbacks arrive here.
		evsaVelCore = EvsaVelCoreSDK.getInstance(this);
		evsaVelCore.SetBaseEvent(this);
		evsaVelCore.InitSDK(Build.VERSION.SDK_INT, 0);

		EvsaVelCoreSDK.SetSDKOptionInt(32, 15);
		EvsaVelCoreSDK.SetSDKOptionInt(33, 15);
		EvsaVelCoreSDK.SetSDKOptionInt(38, 320);
		EvsaVelCoreSDK.SetSDKOptionInt(39, 240);
		
		EvsaVelCoreSDK.SetSDKOptionInt(35, 1);
		
		EvsaVelCoreSDK.SetSDKOptionString(300, appId);
		
		// From API 23 the camera, microphone and audio-settings permissions are checked at
		// runtime; if any is missing, a request is made with code 1 and connecting waits for
		// onRequestPermissionsResult. Older versions connect at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED
				)){
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1);
		}else{
			EvsaVelCoreSDK.SetSDKOptionInt(54, 1);
			evsaVelCore.Connect(serverIp, serverPort);
		}
		
		new Thread(new FetchDateTask(getIntent().getStringExtra("timeUrl"))).start();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// All three must be granted; an empty result array, as when the request is
			// interrupted, is shorter than three and finishes the Activity.
			if (grantResults.length >= 3 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED &&
					grantResults[1] == PackageManager.PERMISSION_GRANTED &&
					grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				EvsaVelCoreSDK.SetSDKOptionInt(54, 1);
				evsaVelCore.Connect(serverIp, serverPort);
			} else {
				finish();
			}
		}
	}
	
	/**
	 * 展示内容
	 */
	public final void showContent() {
		findViewById(R.id.uex_ralrilio_loading).setVisibility(View.GONE);
		findViewById(R.id.uex_ralrilio_content).setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 passes the returned data on to this Activity's caller, other codes pass
		// only the result code; the Activity finishes either way.
		if (requestCode == 1) {
			setResult(resultCode, data);
		} else {
			setResult(resultCode);
		}
		finish();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		showContent();
		// Leaves the room, logs out and unregisters this receiver so the SDK stops sending events
		// to a destroyed Activity.
		if (evsaVelCore != null) {
			evsaVelCore.LeaveRoom(-1);
			evsaVelCore.Logout();
			evsaVelCore.removeEvent(this);
		}
	}

	@Override
	public final void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public final void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public final void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public final void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	@Override
	public final void OnEvsaVelConnectMessage(boolean bSuccess) {
		// A successful connect continues with LoginEx, passing userName twice and appId.
		if (bSuccess){
			evsaVelCore.LoginEx(userName, -1, userName, appId, 0, "", "");
		}else{
			showContent();
			Toast.makeText(getApplicationContext(), "连接服务器失败，请稍后重试", Toast.LENGTH_LONG).show();
			finish();
		}
		
	}

	public int userId;
	public int roomId;
	@Override
	public final void OnEvsaVelLoginMessage(int dwUserId, int dwErrorCode) {
		this.userId = dwUserId;
		if (dwErrorCode == 0) {
			// Math.random() is below 1, so the room id falls in 0 to Integer.MAX_VALUE - 1; for
			// example 0.5 gives 1073741823.5, which the cast truncates to 1073741823.
			this.roomId = (int) (Math.random() * Integer.MAX_VALUE);
			evsaVelCore.EnterRoom(this.roomId, "");
		} else {
			showContent();
			Toast.makeText(getApplicationContext(), "链接失败，请稍后再试", Toast.LENGTH_LONG).show();
			finish();
		}
		
	}

	@Override
	public final void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		if (dwErrorCode == 0) {
			EvsaVelDownload down = EvsaVelDownload.getInstance();
			// Files go under a download folder in the app's external files directory, with zipUrl
			// from the launching Intent as the file URL; ResourceDownloadListener receives the
			// download's events.
			down.initEvsaVelDownload(getExternalFilesDir("download").toString());

			HashMap<String, String> downloadInfo = new HashMap<>();
			downloadInfo.put("fileid", fileId);
			downloadInfo.put("fileurl", getIntent().getStringExtra("zipUrl"));
			downloadInfo.put("filemd5", fileMd5);
			downloadInfo.put("filetype", "" + fileType);
			down.start(downloadInfo, new ResourceDownloadListener(this));
		} else {
			showContent();
			Toast.makeText(getApplicationContext(), "链接失败，请稍后再试", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public final void OnEvsaVelLinkCloseMessage(int dwErrorCode) {
		// A dropped link at any stage ends the screen the same way as a failed step.
		showContent();
		Toast.makeText(getApplicationContext(), "网络断开，请稍后重试", Toast.LENGTH_LONG).show();
		finish();		
	}

	@Override
	public final void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {}
	@Override
	public final void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter) {}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public static final int NONE = 0;

	@NBSInstrumented
	public final class FetchDateTask implements Runnable {

		public final String url;
		
		public FetchDateTask(String url) {
			this.url = url;
		}
		
		@Override
		public final void run() {
			try {
				URL url = new URL(this.url);
				HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
				try {
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
					InputStream in = conn.getInputStream();
					StringBuilder sb = new StringBuilder();
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
						String line;
						while((line=reader.readLine())!=null){
							sb.append(line+"\n");
						}
					} finally {
						in.close();
					}
					
					JSONObject result = new JSONObject(sb.toString());
					JSONArray resultArray = result.getJSONArray("results");
					serverDate = resultArray.getJSONObject(0).getString("date");
				}
				} finally {
					// Disconnect runs even when reading or JSON parsing throws.
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
