/*
 * Runs a recorded video verification session: it reads the user, room, queue, branch and a slide
 * playlist from the launching Intent, configures the SDK singleton, and registers itself for every
 * SDK callback interface it implements. Object events then move through the `step` phases: collect
 * branch names, join the named branch, then join the named queue. An object event of type 604
 * supplies the remote user id, which is stored and called with the room id. Core event 10 with
 * status 2 starts stream recording and slide playback, and commands from the remote user arrive as
 * buffers that show chat toasts, timed alerts, or stop recording. SDK callbacks hand UI work to
 * `messageHandler`, and every exit path goes through `stopRecording` and `releaseServerObjects`
 * before `finish`.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.lansatec.libproject.R;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelCoreSDKEvent;
import com.soltetra.evsavel.EvsaVelObjectEvent;
import com.soltetra.evsavel.EvsaVelRecordEvent;
import com.soltetra.evsavel.EvsaVelTransDataEvent;
import com.soltetra.evsavel.EvsaVelVideoCallEvent;
import com.soltetra.evsavel.pptcontrol.EvsaVelPlayer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import app.ralrilio.listeners.VideoExConfirmClickListener;
import app.ralrilio.listeners.VideoExExitClickListener;
import app.ralrilio.listeners.VideoExRetryClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双录认证(可以录制)
 * 
 */
@NBSInstrumented
public class RalriLioCertificationActivityEx extends Activity implements
		EvsaVelRecordEvent, EvsaVelVideoCallEvent, EvsaVelCoreSDKEvent,
		EvsaVelObjectEvent, EvsaVelTransDataEvent, EvsaVelBaseEvent {

	/**
	 * Base flags for `StreamRecordCtrlEx`. `startRecording` adds 4100 when `produceType` is 0,
	 * giving 2867 + 4100 = 6967. `playerIsNull` limits that to one addition per instance, and
	 * `stopRecording` reuses the same value.
	 */
	public int recordFlags = 2867;

	/**
	 * Container for the remote video; `showRemoteVideo` makes it visible in place of the slide
	 * pager.
	 */
	public View remoteWrapper;
	public EvsaVelCoreSDK sdk;
	/**
	 * Comes from the "userId" extra (default -1) and is written as "userid" in the record file
	 * name option.
	 */
	public int userId;

	static {
		Objects.toString(Environment.getExternalStorageDirectory());
	}

	/**
	 * Local camera preview; `fixLocalPreviewDisplay` resizes it on configuration changes.
	 */
	public SurfaceView recordSurface;
	public SurfaceView remoteSurface;
	public String branch;
	public String queue;
	/**
	 * Set by `startRecording` and cleared by `stopRecording`, so only one stop command is sent
	 * even when several exit paths run.
	 */
	public boolean isRecording;
	/**
	 * Static, so it is shared by all instances. `startRecording` replaces it so the local stream
	 * (-1) records to index 0, and `stopRecording` passes the same string. `WATERMARK_CONFIG` is
	 * spliced in as a nested JSON object, not as a quoted string.
	 */
	public static String recordConfig = "{\"recordlayout\":2,\"watermark\":"+RalriLioCertificationActivityEx.WATERMARK_CONFIG+",\"streamlist\":[{\"userid\":-1,\"streamindex\":0,\"recordindex\":1}]}";
	/**
	 * Zero means the queue (or, for `branchObjectId`, the branch) was never matched, and
	 * `releaseServerObjects` skips it.
	 */
	public int queueObjectId;
	public int branchObjectId;
	/**
	 * Holds the file name from each successful record callback when `produceType` is 0.
	 */
	public final ArrayList<String> recordedFileNames = new ArrayList<>();
	/**
	 * Object-event phase: 1 collects branch names, 2 follows the branch join request, 3 follows
	 * the queue join request. Each handler checks the current value, so every transition happens
	 * once.
	 */
	public int step = 1;
	/**
	 * Only when true do successful record callbacks return the file name as "data" and finish the
	 * activity.
	 */
	public boolean returnDataOnFinish;

	/**
	 * Zero until an object event of type 604 stores the called user's id. The id is then used for
	 * the call, the record stream list, remote playback, and outgoing buffers.
	 */
	public int remoteUserId;
	public static final String WATERMARK_CONFIG = "{\"alpha\":50,\"posx\":5,\"posy\":5,\"overlayimgwidth\":75,"
			+ "\"overlayimgheight\":35,\"imagepath\":\"\"}";
	/**
	 * Seconds counter advanced by each 291 message, which `tickRunnable` sends once per second.
	 */
	public int elapsedTime;

	public ViewPager pptViewPager;
	public final ArrayList<HashMap<String, String>> pptList = new ArrayList<>();

	/**
	 * Prevents core event 10 from starting recording and creating a second player when status 2 is
	 * reported more than once.
	 */
	public boolean playerIsNull = true;
	public int produceType;

	public EvsaVelPlayer pptPlayer;
	public View alertLayout;
	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the activity.
	 * Code 291 is the timer tick, 301 shows a chat toast, 302 shows an `AlertMessage`, and 303
	 * hides the alert.
	 */
	public final Handler messageHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 291) {
				// Post-increment formats the old value. For example, 3725 gives hours 1, minutes
				// 3725/60%60 = 2 and secs 5, which are padded to "02" and "05".
				int seconds = elapsedTime++;
				int hours = seconds / 3600;
				int minutes = seconds / 60 % 60;
				int secs = seconds % 60;
				String minuteText = (minutes >= 10 ? "" : "0") + minutes;
				String secondText = (secs >= 10 ? "" : "0") + secs;
				// no view is bound to show the elapsed time
				throw new NullPointerException();
			} else if(msg.what == 301){
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
			} else if(302 == msg.what){
				AlertMessage alertMessage = (AlertMessage) msg.obj;
				String title = "请保持视频并朗读以下文字";
				// An empty or missing title falls back to the default read-aloud prompt.
				if (!TextUtils.isEmpty(alertMessage.title)) {
					title = alertMessage.title;
				}
				((TextView)findViewById(R.id.alertTitle)).setText(title);
				((TextView)findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.alertContent)).setText(alertMessage.content);
				alertLayout.setVisibility(View.VISIBLE);
				// Cancels a pending hide from an earlier alert so the new alert is not cut short.
				// A duration of 5 schedules the hide after 5000 ms. A duration of zero or less
				// leaves the alert shown until a later 303 message.
				removeMessages(303);
				if(alertMessage.duration > 0){
					sendEmptyMessageDelayed(303, alertMessage.duration * 1000);
				}
			} else if(303 == msg.what){
				alertLayout.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Sends one tick, then reposts itself every second. `removeCallbacksAndMessages(null)` in
	 * `onDestroy` or on video call event 3 is what stops it.
	 */
	public final Runnable tickRunnable = new Runnable() {
		@Override
		public final void run() {
			messageHandler.sendEmptyMessage(291);
			messageHandler.postDelayed(tickRunnable, 1000L);
		}
	};
	public int roomId;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		// Must run before `setContentView`, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Any setup exception is only printed, so the activity stays open with whatever state was
		// set before the failure.
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			WindowManager windowManager = this.getWindowManager();
			windowManager.getDefaultDisplay().getWidth();
			windowManager.getDefaultDisplay().getHeight();

			setContentView(cn.com.ralvilix.YinHeZhangTing.R.layout.uex_ralrilio_activity_certification);

			// Order matters: `pptList` must be filled before playback, and `sdk` must exist before
			// `bindViews` calls `UserCameraControl` on it.
			readIntentExtras();
			initSdk();
			bindViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	public final void readIntentExtras(){
		userId = getIntent().getIntExtra("userId", -1);
		roomId = getIntent().getIntExtra("roomId", -1);
		queue = getIntent().getStringExtra("queue");
		branch = getIntent().getStringExtra("branch");
		Bundle extras = getIntent().getExtras();
		// Expected shape: "filepath", then "details" holding "audio_address" and a "pptlist" array
		// of objects with "audio_start", "audio_end" and "ppt_address". For example, filepath
		// "/a/" plus "1.png" gives "/a/1.png". A parse failure keeps the items already added.
		String pptDetail = extras.getString("pptDetail");
		produceType = getIntent().getIntExtra("produceType", 0);

		try {
			JSONObject jsonObject = new JSONObject(pptDetail);
			String filepath = jsonObject.getString("filepath");
			JSONObject details = jsonObject.getJSONObject("details");
			String audioAddress = filepath + details.getString("audio_address");
			JSONArray jsonArray = details.getJSONArray("pptlist");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject pptItem = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<>();
				map.put("audio_start", pptItem.getString("audio_start"));
				map.put("audio_end", pptItem.getString("audio_end"));
				map.put("ppt_address", filepath + pptItem.getString("ppt_address"));
				map.put("audio_address", audioAddress);
				pptList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定初始化UI界面
	 */
	public final void bindViews() {
		// The local preview surface feeds its holder callbacks to the shared camera helper.
		recordSurface = findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_sv_REC);
		recordSurface.getHolder().addCallback(
				EvsaVelCoreSDK.mCameraHelper);

		remoteWrapper = findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.remote_wrapper);
		remoteSurface = findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_sv_remote);

		alertLayout = findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.llAlert);

		recordSurface.getHolder().addCallback(EvsaVelCoreSDK.mCameraHelper);
		// -1 is the id this file also uses for the local stream. Local camera and microphone are
		// opened here and closed again in `onDestroy`.
		sdk.UserCameraControl(-1, 1);
		sdk.UserSpeakControl(-1, 1);

		pptViewPager = findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_vp_ppt);

	}

	/**
	 * 初始化SDK
	 */
	public final void initSdk() {
		// 初始化SDK-EvsaVel
		sdk = EvsaVelCoreSDK.getInstance(this);
		// Registers this activity for every SDK event interface it implements. The SDK instance is
		// the one all other methods use through `sdk`.
		sdk.SetRecordSnapShotEvent(this);
		sdk.SetVideoCallEvent(this);
		sdk.SetCoreSDKEvent(this);
		sdk.SetObjectEvent(this);
		sdk.SetTransDataEvent(this);
		sdk.SetBaseEvent(this);
		sdk.mSensorHelper.InitSensor(this);
		EvsaVelCoreSDK.mCameraHelper.SetContext(this);
		EvsaVelCoreSDK.mCameraHelper.SelectVideoCapture(1);

		// Record files go to the app-specific external "record" directory.
		EvsaVelCoreSDK.SetSDKOptionString(12, getExternalFilesDir("record").getAbsolutePath());
		EvsaVelCoreSDK.SetSDKOptionInt(54, 1);
		EvsaVelCoreSDK.SetSDKOptionInt(140, 0);
		EvsaVelCoreSDK.SetSDKOptionInt(144, 2);
		EvsaVelCoreSDK.SetSDKOptionInt(32, 15);
		EvsaVelCoreSDK.SetSDKOptionInt(33, 15);
		// `fixLocalPreviewDisplay` reads options 38 and 39 back to size the preview. With 320 and
		// 240 read back unchanged, a landscape width w gets height 240*w/320 = 0.75w.
		EvsaVelCoreSDK.SetSDKOptionInt(38, 320);
		EvsaVelCoreSDK.SetSDKOptionInt(39, 240);
		EvsaVelCoreSDK.SetSDKOptionInt(35, 1);
		EvsaVelCoreSDK.SetSDKOptionInt(98, 1);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed, so the session can only end through the call, link, or dialog
		// paths.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	@Override
	public final void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public final void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public final void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public final void onDestroy() {
		// AnyChat核心资源释放
		if (null != sdk) {
			sdk.UserCameraControl(-1, 0);
			sdk.UserSpeakControl(-1, 0);

			sdk.UserCameraControl(remoteUserId, 0);
			sdk.UserSpeakControl(remoteUserId, 0);
		}

		messageHandler.removeCallbacksAndMessages(null);

		// AnyChat播放器资源释放
		if(pptPlayer != null){
			pptPlayer.destroy();
			pptPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	}

	/**
	 * Only error code 0 is handled. With `produceType` 0 the file is recorded, reported to the
	 * remote user, and optionally returned. With `produceType` 1 it is only optionally returned.
	 * Other codes and types do nothing.
	 */
	@Override
	public final void OnEvsaVelRecordEvent(int dwUserId, int dwErrorCode,
			String lpFileName, int dwElapse, int dwFlags, int dwParam,
			String lpUserStr) {
		Log.e("CMD", "录像回调lpFileName=" + lpFileName);
		if(dwErrorCode == 0 && produceType == 0){
			recordedFileNames.add(lpFileName);
			try {
				JSONObject buildRecordFinish = new JSONObject();
				// The message carries "recordFilePath", "dwErrorCode", "duration" and, when the
				// "serverTime" extra is non-empty, "time". It is sent to `remoteUserId`.
				buildRecordFinish.put("cmd", "CMD_Video_Record_Result");

				JSONObject data = new JSONObject();
				data.put("recordFilePath", lpFileName);
				data.put("dwErrorCode", dwErrorCode);
				data.put("duration", dwElapse);
				String serverTime = getIntent().getStringExtra("serverTime");
				if(serverTime != null && serverTime.length() > 0){
					data.put("time", serverTime);
				}
				buildRecordFinish.put("data", data);
				// getBytes uses the platform default charset, UTF-8 on Android, which matches how
				// OnEvsaVelTransBuffer decodes incoming buffers.
				byte[] bytes = NBSJSONObjectInstrumentation.toString(buildRecordFinish).getBytes();
				sdk.TransBuffer(remoteUserId, bytes, bytes.length);

				if(returnDataOnFinish){
					Intent result = new Intent();
					result.putExtra("data", lpFileName);
					setResult(RESULT_OK, result);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(dwErrorCode == 0 && produceType == 1){
			if(returnDataOnFinish){
				Intent result = new Intent();
				result.putExtra("data", lpFileName);
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	@Override
	public final void OnEvsaVelCoreSDKEvent(int dwEventType, String lpJsonValue) {
		// Only core event type 10 is handled. Status 2 starts the session once, guarded by
		// `playerIsNull`.
		if (dwEventType == 10) {
			try {
				JSONObject jsonObject = new JSONObject(lpJsonValue);
				if(jsonObject.has("status") && jsonObject.getInt("status") == 2 && playerIsNull){
					// Recording starts before the player exists. `startRecording` names the file
					// after the first slide, and `onScrollToIndex` renames it for each later
					// slide.
					startRecording();
					pptPlayer = new EvsaVelPlayer(this);
					pptPlayer.initEvsaVelPlayer(pptViewPager, pptList, new EvsaVelPlayer.EvsaVelPlayerEvent() {
						@Override
						public final void onScrollToIndex(int index, String fileName) {
							setRecordFileName(fileName);
						}

						@Override
						public final void onPlayStatus(int status) {
							// 4: playback finished
							if(status == EvsaVelPlayer.STATUS_FINISHED){
								// Two seconds after playback finishes, a non-cancelable dialog
								// asks the "title" extra's question (or a default). Its buttons
								// hand the activity to the confirm or exit listener.
								messageHandler.postDelayed(new Runnable() {
									@Override
									public final void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(RalriLioCertificationActivityEx.this, AlertDialog.THEME_HOLO_DARK);
										builder.setCancelable(false);
										String title = getIntent().getStringExtra("title");
										if(title == null){
											title = "您是否已认真观看并理解创业板风险揭示视频内容";
										}
										builder.setMessage(title)
												.setPositiveButton("是", new VideoExConfirmClickListener(RalriLioCertificationActivityEx.this))
												.setNegativeButton("否", new VideoExExitClickListener(RalriLioCertificationActivityEx.this))
												.create().show();
									}
								}, 2000);
							}
						}
					}, 1);
					pptPlayer.play();
					playerIsNull = false;

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public final void startRecording(){
		// The local stream now records to index 0. `stopRecording` later sends this same string.
		recordConfig = "{\"recordlayout\":2,\"watermark\":"+WATERMARK_CONFIG+",\"streamlist\":[{\"userid\":-1,\"streamindex\":0,\"recordindex\":0}]}";
		if(produceType == 0){
			recordFlags += 4100;
		}
		// The "userName" extra must be a decimal integer string, or `Integer.parseInt` throws
		// `NumberFormatException`. `pptList` must also be non-empty for the `get(0)` below.
		int serial = Integer.parseInt(getIntent().getStringExtra("userName"));
		sdk.StreamRecordCtrlEx(-1, 1, recordFlags, serial, recordConfig);
		setRecordFileName(pptList.get(0).get("ppt_address"));
		isRecording = true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from request code 2, the local camera and microphone are reopened while remote
		// speech stays off.
		if (requestCode == 2) {
			sdk.UserCameraControl(-1, 1);
			sdk.UserSpeakControl(-1, 1);

			sdk.UserSpeakControl(remoteUserId, 0);

			sdk.UserSpeakControl(remoteUserId, 0);
		}
	}

	@Override
	public final void OnEvsaVelTransBuffer(final int dwUserId, byte[] lpBuf, int dwLen) {
		JSONObject json = null;
		MsgType msgType = null;
		try {
			// The buffer is decoded as UTF-8 and then URL-decoded, so senders must URL-encode it.
			// A literal '+' becomes a space.
			json = new JSONObject(URLDecoder.decode(new String(lpBuf, "UTF-8"), "UTF-8"));
			String cmd = json.optString("cmd");
			// `optString` returns "" for a missing "cmd", which matches no case. Unknown commands
			// leave `msgType` null and are ignored.
			switch (cmd) {
				case CMD_Video_Finish:
					msgType = MsgType.VIDEO_FINISH;
					break;
				case messageChat:
					msgType = MsgType.MESSAGE_CHAT;
					break;
				case messageAlert:
					msgType = MsgType.MESSAGE_ALERT;
					break;
			}
			if (msgType == null) {
				return;
			}
			switch (msgType) {
				case MESSAGE_CHAT:
					String content = json.optString("content");
					// UI work is posted to `messageHandler` so the toast and alert views are
					// touched on its thread.
					messageHandler.obtainMessage(301, content).sendToTarget();
					break;
				case VIDEO_FINISH:
					stopRecording();
					break;
				case MESSAGE_ALERT:
					String title = json.optString("title");
					content = json.optString("content");
					// `optInt` yields 0 when "duration" is missing, which leaves the alert on
					// screen with no timed hide.
					int duration = json.optInt("duration");
					AlertMessage alertMessage = new AlertMessage(title, content, duration);
					messageHandler.obtainMessage(302, alertMessage).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void OnEvsaVelTransFile(int dwUserId, String lpFileName,
			String lpTempFilePath, int dwFileLength, int wParam, int lParam,
			int dwTaskId) {

	}

	@Override
	public final void OnEvsaVelSDKFilterData(byte[] lpBuf, int dwLen) {
	}

	@Override
	public final void OnEvsaVelVideoCallEvent(int dwEventType, int dwUserId,
			int dwErrorCode, int dwFlags, int dwParam, String userStr) {
		// Any nonzero error code skips the switch and exits with a network error. So does event 4
		// with a `dwParam` other than 1 or 2, because it breaks out to the same exit.
		if(dwErrorCode == 0){
			switch (dwEventType) {
			case 4:
				if (dwParam == 1) {
					Toast.makeText(getApplicationContext(), "业务办理成功", Toast.LENGTH_LONG).show();
					stopRecording();
					releaseServerObjects();
					setResult(RESULT_OK);
					finish();
					return;
				}
				if (dwParam == 2) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
					builder.setCancelable(false);
					builder.setMessage("您的业务办理不通过，已经被驳回")
							.setPositiveButton("确定", new VideoExRetryClickListener(this));
					builder.create().show();
					return;
				}
				break;
			case 3:
				// Clears the tick runnable and any pending alert hide. Remote video is then shown
				// only if `remoteUserId` is already in the online list.
				messageHandler.removeCallbacksAndMessages(null);
				int[] users = sdk.GetOnlineUser();
				boolean inRoom = false;
				for (int i : users) {
					if (remoteUserId == i) {
						inRoom = true;
						break;
					}
				}
				// Remote video is shown only if the remote user is online now; otherwise
				// OnEvsaVelUserAtRoomMessage shows it when that user enters.
				if (inRoom) {
					showRemoteVideo();
				}
				return;
			default:
				return;
			}
		}
		exitWithMessage("网络错误,请稍后重试");
	}

	/**
	 * Maps branch object ids to their names, as collected while `step` is 1. Case 2 then matches
	 * these names against the "branch" extra.
	 */
	public final HashMap<Integer, String> branchNames = new HashMap<>();

	@Override
	public final void OnEvsaVelObjectEvent(int dwObjectType, int dwObjectId,
			int dwEventType, int dwParam1, int dwParam2, int dwParam3,
			int dwParam4, String strParam) {

			boolean found = false;
			switch (dwEventType) {
				case 1:
					if (step == 1) {
						branchNames.put(dwObjectId, EvsaVelCoreSDK.ObjectGetStringValue(4, dwObjectId, 8));
					}
					break;
				case 2:
					if (1 == step) {
						step = 2;
						for (Map.Entry<Integer, String> item : branchNames.entrySet()) {
							// Every branch whose name equals `branch` gets a join request, and the
							// last match's id is kept in `branchObjectId`.
							if (item.getValue().equals(branch)) {
								branchObjectId = item.getKey();
								EvsaVelCoreSDK.ObjectControl(4, branchObjectId, 401, 0, 0, 0, 0, "");
								found = true;
							}
						}
						if (!found) {
							exitWithMessage("服务器配置失败，请稍后再试");
						}
					}
					break;
				case 402:
					if (2 == step) {
						step = 3;
						// Scans queue objects for the first name equal to `queue`. It sends one
						// join request and returns, and exits only if no name matches.
						int[] ids = EvsaVelCoreSDK.ObjectGetIdList(5);
						for (int id : ids) {
							String queueName = EvsaVelCoreSDK.ObjectGetStringValue(5, id, 8);
							if (queueName.equals(queue)) {
								queueObjectId = id;
								EvsaVelCoreSDK.ObjectControl(5, queueObjectId, 501, 0, 0, 0, 0, "");
								EvsaVelCoreSDK.ObjectGetIntValue(5, queueObjectId, 502);
								// no view is bound to show the queue position
								return;
							}
						}
						exitWithMessage("服务器配置失败，请稍后再试");
					}
					break;
				case 501:
					// Reacts only for the joined queue. The values read here are discarded.
					if (dwObjectId == queueObjectId) {
						EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 504);
						EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 502);
					}
					break;
				case 604:
					JSONObject json = new JSONObject();
					try {
						json.put("roomId", roomId);
						// Stored before the call request so later callbacks can recognise this
						// user. The request carries {"roomId": roomId}.
						remoteUserId = dwObjectId;
						sdk.VideoCallControl(1, dwObjectId, 0, 0, 0, NBSJSONObjectInstrumentation.toString(json));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
	}

	public final void fixLocalPreviewDisplay(boolean isLandscape) {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Example: widthPixels 1080 gives width 270. In portrait with options 320 and 240 the
			// height is 320*270/240 = 360, plus 5 = 365. In landscape with 2340 pixels the width
			// is 585 and the height is 240*585/320 + 5 = 443.75, truncated to 443.
			float width = dm.widthPixels / 4F;
			// The cast requires the preview's parent to be a `FrameLayout`. A `ClassCastException`
			// is caught and printed, leaving the size unchanged.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordSurface.getLayoutParams();
			float height;
			if (isLandscape){
				if (EvsaVelCoreSDK.GetSDKOptionInt(38) == 0){
					// These fallbacks are a 4:3 ratio (0.75, or 1.3333334 in portrait), used when
					// an option reads 0 so the division never uses a zero divisor.
					height = 0.75F * width;
				}else {
					height = EvsaVelCoreSDK.GetSDKOptionInt(39) * width / EvsaVelCoreSDK.GetSDKOptionInt(38);
				}
			}else {
				if (EvsaVelCoreSDK.GetSDKOptionInt(39) == 0) {
					height = 1.3333334F * width;
				} else {
					height = EvsaVelCoreSDK.GetSDKOptionInt(38) * width / EvsaVelCoreSDK.GetSDKOptionInt(39);
				}
			}
			//小窗口预览宽度占屏幕宽度的4分之一
			height = height + 5;
			layoutParams.width = (int) width;
			layoutParams.height = (int) height;
			recordSurface.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		fixLocalPreviewDisplay(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		EvsaVelCoreSDK.mCameraHelper.setCameraDisplayOrientation();
	}

	@Override
	public final void OnEvsaVelConnectMessage(boolean bSuccess) {
	}

	@Override
	public final void OnEvsaVelLoginMessage(int dwUserId, int dwErrorCode) {
	}

	@Override
	public final void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {
	}

	@Override
	public final void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {
	}

	@Override
	public final void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter) {
		// Remote video starts when the called user enters after the call event has already run.
		// Leave events are ignored.
		if (bEnter) {
			if (dwUserId == remoteUserId) {
				showRemoteVideo();
			}
		}
	}

	@Override
	public final void OnEvsaVelLinkCloseMessage(int dwErrorCode) {
		// Any link close ends the session with `RESULT_CANCELED`.
		exitWithMessage("连接断开，请稍后重试");
	}

	@Override
	public final void OnEvsaVelTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen,
			int wParam, int lParam, int dwTaskId) {
	}

	@Override
	public final void OnEvsaVelSnapShotEvent(int dwUserId, int dwErrorCode,
			String lpFileName, int dwFileSize, int dwFlags, String userStr) {

	}

	/**
	 * Switches recording to two streams (local to index 0, remote to index 1), hides the slides,
	 * binds the remote surface to a video helper slot, then opens remote camera and microphone.
	 */
	public final void showRemoteVideo(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", -1);

			JSONObject strparam = new JSONObject();
			strparam.put("recordlayout", 2);
			// `put` with a String stores the watermark as a quoted JSON string value here, unlike
			// its nested-object form in `recordConfig`.
			strparam.put("watermark", WATERMARK_CONFIG);

			JSONArray streamlist = new JSONArray();
			JSONObject local = new JSONObject();
			local.put("userid", -1);
			local.put("streamindex", 0);
			local.put("recordindex", 0);
			JSONObject remote = new JSONObject();
			remote.put("userid", remoteUserId);
			remote.put("streamindex", 0);
			remote.put("recordindex", 1);
			streamlist.put(local);
			streamlist.put(remote);
			strparam.put("streamlist", streamlist);

			jsonObject.put("strparam", strparam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EvsaVelCoreSDK.getInstance(this).SDKControl(98, NBSJSONObjectInstrumentation.toString(jsonObject));

		pptViewPager.setVisibility(View.GONE);
		remoteWrapper.setVisibility(View.VISIBLE);

		int index;
		index = sdk.mVideoHelper.bindVideo(remoteSurface.getHolder());
		sdk.mVideoHelper.SetVideoUser(index, remoteUserId);
		sdk.UserCameraControl(remoteUserId, 1);
		sdk.UserSpeakControl(remoteUserId, 1);
	}

	/**
	 * Names record index 1 for `userId` with the given file name. Called once from
	 * `startRecording` and on each slide change, it returns the SDK's option result code.
	 */
	public final int setRecordFileName(String fileName){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("recordindex", 1);
			jsonObject.put("filename", fileName);
			jsonObject.put("userid", userId);
			jsonObject.put("streamindex", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return EvsaVelCoreSDK.SetSDKOptionString(146, NBSJSONObjectInstrumentation.toString(jsonObject));
	}

	/**
	 * A null `msg` skips only the toast. Recording is stopped and server objects are released
	 * before `RESULT_CANCELED` and `finish`.
	 */
	public final void exitWithMessage(String msg){
		if (msg != null) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
		stopRecording();
		releaseServerObjects();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Sends 502 to the queue and 402 to the branch, the counterparts of the 501 and 401 join
	 * requests. It releases them in reverse join order and skips any id still 0.
	 */
	public final void releaseServerObjects(){
		if(queueObjectId != 0){
			EvsaVelCoreSDK.ObjectControl(5,
					queueObjectId, 502, 0, 0, 0, 0, "");
		}
		if(branchObjectId != 0){
			EvsaVelCoreSDK.ObjectControl(4,
					branchObjectId, 402, 0, 0, 0, 0, "");
		}
	}

	/**
	 * Compile-time constants, as Java requires for string `switch` case labels in
	 * `OnEvsaVelTransBuffer`.
	 */
	private static final String CMD_Video_Finish = "CMD_Video_Finish";
	private static final String messageChat = "messageChat";
	private static final String messageAlert = "messageAlert";
	private enum MsgType{
		VIDEO_FINISH, MESSAGE_CHAT, MESSAGE_ALERT
	}

	/**
	 * The guard makes repeated calls harmless. For example, `CMD_Video_Finish` followed by
	 * `exitWithMessage` sends only one stop, with serial 0 and the current `recordFlags`.
	 */
	public final void stopRecording(){
		if (isRecording) {
			sdk.StreamRecordCtrlEx(-1, 0, recordFlags, 0, recordConfig);
			isRecording = false;
		}
	}

	/**
	 * Immutable payload carried in `msg.obj` for handler code 302.
	 */
	public static final class AlertMessage{
		public final String title;
		public final String content;
		public final int duration;

		public AlertMessage(String title, String content, int duration) {
			this.title = title;
			this.content = content;
			this.duration = duration;
		}
	}
}
