/*
 * Starts an upload by sending a JSON request to the core SDK, registers the caller's
 * EvsaVelFileUploadEvent in the shared EvsaVelTransfer.uploadEventHashMap under the returned task
 * guid, and polls the task state on a java.util.Timer. The constructor builds the request once
 * from the upload options; start sends it and sets up polling, and cancel and getStatus need the
 * guid that start stores. Timer and timer task are cleared under the object's lock wherever
 * polling ends, and the shared map is guarded by the EvsaVelTransfer class lock.
 */
package com.soltetra.evsavel.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelOutParam;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.EvsaVelConverterUtils;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SDK内部类<br>
 * 文件上传任务类<br>
 */
public class EvsaVelNewUploadTask extends EvsaVelTask {

	public EvsaVelFileUploadEvent onFileUploadDone;

	private String mUploadTaskGuid;
	private String mUploadJson;

	private Timer timer;
	private TimerTask timerTask;
	private int intervalTime;
	private EvsaVelOutParam mEvsaVelOutParam;
	private EvsaVelCoreSDK evsaVelCoreSDK;

	public EvsaVelNewUploadTask(Context context,
								EvsaVelFileUploadOpt evsaVelFileUploadOpt,
								EvsaVelFileUploadEvent onFileUploadDone) {
		this.onFileUploadDone = onFileUploadDone;
		intervalTime = evsaVelFileUploadOpt.getIntervalTime();
		// A zero interval becomes 1 second, giving a 1000 ms timer period instead of 0.
		intervalTime = (intervalTime == 0) ? 1 : intervalTime;
		JSONObject uploadJson = new JSONObject();

		String localPath = evsaVelFileUploadOpt.getLocalPath();
		if(!TextUtils.isEmpty(localPath)) {
			uploadJson.put("pathname", localPath);
			// Option 14 is set to the external cache dir (the internal one while no external
			// storage is available) plus "/EvsaVel/", but only when a local path and a context
			// are both given.
			if (context != null) {
				java.io.File cacheDir = context.getExternalCacheDir();
				EvsaVelCoreSDK.SetSDKOptionString(14, (cacheDir != null ? cacheDir : context.getCacheDir()).getPath() + "/EvsaVel/");
			}
		}

		String strJson = evsaVelFileUploadOpt.getStrJson();
		// The options string is parsed, wrapped in an object under the key strJson, and that
		// wrapper is stored as a string under strparam; if parsing fails the stack trace is
		// printed and the request goes out without strparam.
		if(!TextUtils.isEmpty(strJson)) {
			try {
				JSONObject json = new JSONObject(strJson);
				JSONObject strParamJson = new JSONObject();
				strParamJson.put("strJson", json);
				uploadJson.put("strparam",strParamJson.toString());
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		// The request is fixed here; start sends this same string each time.
		mUploadJson = uploadJson.toString();
		evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
	}

	@Override
	public int start() {
		int status = 0;
		// The reply is a JSON string whose errorcode decides the result: a missing errorcode
		// counts as -1 and an empty reply as 101114.
		String sdkCtrlUploadImage = evsaVelCoreSDK.SDKControl(88, mUploadJson);

		// Option 135 receives both the request and the raw reply as one text line.
		EvsaVelCoreSDK.SetSDKOptionString(135, "sdkCtrlUploadImage:" + mUploadJson + "  returnData:" + sdkCtrlUploadImage);
		if(!TextUtils.isEmpty(sdkCtrlUploadImage)){
			JSONObject resultJson = new JSONObject(sdkCtrlUploadImage);
			status = resultJson.optInt("errorcode", -1);
			if(status == 0){
				mUploadTaskGuid = resultJson.optString("taskguid");
				// The listener is registered before polling starts, keyed by the new guid.
				putUploadEvent(mUploadTaskGuid, onFileUploadDone);

				timer = new Timer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						/**
						 * 需要传递的参数 process bitRate status
						 */
						EvsaVelTaskState taskState = getStatus();
						if (taskState.process != 100) {
							JSONObject transferJson = new JSONObject();
							transferJson.put("taskId", mUploadTaskGuid);
							transferJson.put("process", taskState.process);
							transferJson.put("bitRate", taskState.bitRate);
							transferJson.put("status", taskState.status);
							switch (taskState.status) {
								case 1:// 等待网络传输
								case 2:// 开始传输
									onFileUploadDone.OnTaskStatusChanged(transferJson);
									break;
								// Status 7 is the only case that reports a failure to the listener
								// here, and it also drops the listener from the shared map.
								case 7:
									onFileUploadDone.onFileUploadDone(new EvsaVelResult(-1, "当前网络环境较差"), new JSONObject());
									removeUploadEvent(mUploadTaskGuid);
									synchronized (EvsaVelNewUploadTask.this) {
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
									if(timerTask != null){
										timerTask.cancel();
										timerTask = null;
									}
									}
									break;
								// Any other status ends polling without a listener call and leaves
								// the map entry in place.
								default:
									synchronized (EvsaVelNewUploadTask.this) {
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
									if(timerTask != null){
										timerTask.cancel();
										timerTask = null;
									}
									}
									break;
							}
						} else {
							// Progress 100 ends polling without a listener call in this run.
							synchronized (EvsaVelNewUploadTask.this) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							if (timerTask != null) {
								timerTask.cancel();
								timerTask = null;
							}
							}
						}
					}
				};
				// First check at once, then one every intervalTime seconds.
				timer.schedule(timerTask, 0, intervalTime * 1000);
			}
		} else {
			status = 101114;
		}
		return status;
	}

	@Override
	public int cancel() {
		int status;
		status = evsaVelCoreSDK.CancelTransTaskEx(mUploadTaskGuid, 0, 0);
		// The listener is removed whatever CancelTransTaskEx returns, while the timer is stopped
		// only on 0.
		removeUploadEvent(mUploadTaskGuid);

		if (status == 0) {
			synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if(timerTask != null){
				timerTask.cancel();
				timerTask = null;
			}
			}
		} else {
			EvsaVelJournal.error(" cancelUploadTask = " + status);
		}
		return status;
	}

	@Override
	public EvsaVelTaskState getStatus() {
		EvsaVelTaskState taskState = new EvsaVelTaskState();
		mEvsaVelOutParam = new EvsaVelOutParam();
		// A failed query is logged and the returned state keeps its starting values; progress is
		// read only while status is 2.
		int status = evsaVelCoreSDK.QueryTransTaskInfoEx(mUploadTaskGuid, 6, mEvsaVelOutParam);
		if (status == 0) {
			String transData = mEvsaVelOutParam.GetStrValue();
			JSONObject dataJson = new JSONObject(transData);	
			int taskStatus = dataJson.optInt("status");
			taskState.bitRate = EvsaVelConverterUtils.toFloat(dataJson.optInt("bitrate"));
			taskState.status = taskStatus;
			if (taskStatus == 2) {
				taskState.process = EvsaVelConverterUtils.toFloat(dataJson.optInt("progress"));
			}
		} else {
			EvsaVelJournal.error(" getStatusUploadTask = " + status);
		}
		
		return taskState;
	}

	/**
	 * Null until start gets a zero errorcode.
	 */
	public String getTaskId() {
		return mUploadTaskGuid;
	}

	private void putUploadEvent(String taskId, EvsaVelFileUploadEvent onFileUploadDone){
		synchronized (EvsaVelTransfer.class) {
		// The map is created on first use and set back to null by removeUploadEvent once empty, so
		// both methods check for null under the same class lock.
		if(EvsaVelTransfer.uploadEventHashMap == null){
			EvsaVelTransfer.uploadEventHashMap = new HashMap<>();
		}
		EvsaVelTransfer.uploadEventHashMap.put(taskId, onFileUploadDone);
		}

	}

	private void removeUploadEvent(String taskId){
		synchronized (EvsaVelTransfer.class) {
		if(EvsaVelTransfer.uploadEventHashMap != null){
			if(!EvsaVelTransfer.uploadEventHashMap.isEmpty()){
				if(EvsaVelTransfer.uploadEventHashMap.containsKey(taskId)){
					EvsaVelTransfer.uploadEventHashMap.remove(taskId);
				}
			}
			// Setting the emptied map to null means the next putUploadEvent builds a new one.
			if(EvsaVelTransfer.uploadEventHashMap.isEmpty()){
				EvsaVelTransfer.uploadEventHashMap = null;
			}
		}
		}
	}
}
