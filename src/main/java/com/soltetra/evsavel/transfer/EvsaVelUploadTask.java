/*
 * Runs one upload of a local file through the core SDK and polls its progress on a Timer. The
 * constructors pack the optional filename, category, encryption key and extra JSON into userstr.
 * start gets a task guid from the SDK, registers the callback in EvsaVelTransfer's shared map,
 * sets the bitrate, starts the transfer and then polls getStatus every intervalTime seconds.
 * Polling reports statuses 1 and 2 as progress and status 7 as a failure, and it stops on any
 * other status or at progress 100. Normal completion is delivered through EvsaVelTransfer instead.
 * start must run before cancel or getStatus, because it sets the guid they use.
 */
package com.soltetra.evsavel.transfer;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelOutParam;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.EvsaVelConverterUtils;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class EvsaVelUploadTask extends EvsaVelTask {

	// 上传任务id
	private String uploadTaskguid;
	// 自定义任务的轮询间隔（默认1s）
	private int intervalTime;
	// 本地文件路径
	private String localPath;
	// 是否覆盖上传（默认否）
	private boolean isOverlayUpload;
	// 上传码率，小于0时按0处理
	private int maxBitrate;
	// 附加数据（文件名、分类等）
	private String userstr = "";
	/**
	 * Both the polling thread and cancel stop the timer, and they clear it while holding this
	 * task's monitor.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Public because EvsaVelTransfer reads it directly to report completion.
	 */
	public EvsaVelFileUploadEvent onFileUploadDone;
	private EvsaVelCoreSDK evsaVelCoreSDK;
	private EvsaVelOutParam mEvsaVelOutParam;

	public EvsaVelUploadTask(EvsaVelFileUploadOpt evsaVelFileUploadOpt,
			EvsaVelFileUploadEvent evsaVelFileUploadEvent) {
		this.localPath = evsaVelFileUploadOpt.getLocalPath();
		this.onFileUploadDone = evsaVelFileUploadEvent;
		this.intervalTime = evsaVelFileUploadOpt.getIntervalTime();
		// Only 0 is replaced by 1 second. A negative value passes through, and Timer.schedule in
		// start rejects a negative period.
		if (this.intervalTime == 0) {
			this.intervalTime = 1;
		}
		this.isOverlayUpload = evsaVelFileUploadOpt.isOverlayUpload();
		this.maxBitrate = evsaVelFileUploadOpt.getMaxBitrate();
		JSONObject userJsonObject = new JSONObject();
		String filename = evsaVelFileUploadOpt.getFilename();
		// Blank values after trimming are left out of the extra data.
		if (filename != null && filename.trim().length() > 0) {
			userJsonObject.put("filename", filename);
		}
		String category = evsaVelFileUploadOpt.getCategory();
		if (category != null && category.trim().length() > 0) {
			userJsonObject.put("category", category);
		}
		// The key is stored trimmed.
		if (evsaVelFileUploadOpt.getEncryptionKey() != null && !"".equals(evsaVelFileUploadOpt.getEncryptionKey().trim())) {
			userJsonObject.put("enckey", evsaVelFileUploadOpt.getEncryptionKey().trim());
		}
		String strJson = evsaVelFileUploadOpt.getStrJson();
		if (strJson != null && strJson.trim().length() > 0) {
			// Valid extra JSON is nested as an object under "strJson". Invalid JSON is printed and
			// left out.
			try {
				JSONObject jsonObject = new JSONObject(strJson);
				userJsonObject.put("strJson", jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// userstr keeps its empty default only when the serialized object trims to nothing.
		if (userJsonObject.toString().trim().length() > 0) {
			this.userstr = userJsonObject.toString();
		}
		evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
	}

	public EvsaVelUploadTask(String localPath, int intervalTime,
			String filename, String category,
			EvsaVelFileUploadEvent evsaVelFileUploadEvent) {
		this.localPath = localPath;
		this.onFileUploadDone = evsaVelFileUploadEvent;
		this.intervalTime = intervalTime;
		if (this.intervalTime == 0) {
			this.intervalTime = 1;
		}
		JSONObject userJsonObject = new JSONObject();
		if (filename != null && filename.trim().length() > 0) {
			userJsonObject.put("filename", filename);
		}
		if (category != null && category.trim().length() > 0) {
			userJsonObject.put("category", category);
		}
		if (userJsonObject.toString().trim().length() > 0) {
			this.userstr = userJsonObject.toString();
		}
		evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
	}

	public String getTaskId() {
		return uploadTaskguid;
	}

	/**
	 * Creates the shared map on first use, under the same class lock that EvsaVelTransfer uses.
	 */
	private void putUploadEvent(String taskGuid,
			EvsaVelFileUploadEvent uploadEvent) {
		synchronized (EvsaVelTransfer.class) {
		if (EvsaVelTransfer.uploadEventHashMap == null) {
			EvsaVelTransfer.uploadEventHashMap = new HashMap<String, EvsaVelFileUploadEvent>();
		}
		EvsaVelTransfer.uploadEventHashMap.put(taskGuid,
				uploadEvent);
		}
	}

	private void removeUploadEvent(String taskGuid) {
		synchronized (EvsaVelTransfer.class) {
		if (EvsaVelTransfer.uploadEventHashMap != null) {
			if (!EvsaVelTransfer.uploadEventHashMap.isEmpty()) {
				if (EvsaVelTransfer.uploadEventHashMap
						.containsKey(taskGuid)) {
					EvsaVelTransfer.uploadEventHashMap.remove(taskGuid);
				}
			}
			// An empty map is dropped, so a null map means no uploads are pending.
			if (EvsaVelTransfer.uploadEventHashMap.isEmpty()) {
				EvsaVelTransfer.uploadEventHashMap = null;
			}
		}
		}
	}

	@Override
	public int start() {
		mEvsaVelOutParam = new EvsaVelOutParam();
		// The guid is registered before the transfer starts, so a fast completion already finds
		// its callback in the map.
		uploadTaskguid = EvsaVelCoreSDK.GetSDKOptionString(29);
		putUploadEvent(uploadTaskguid, onFileUploadDone);
		// A negative bitrate is clamped, for example -5 becomes 0, before it is set as an SDK
		// option.
		if (maxBitrate < 0) {
			maxBitrate = 0;
		}
		EvsaVelCoreSDK.SetSDKOptionInt(46, maxBitrate);
		// The overlay flag becomes 1 << 8 = 256, otherwise 0. userstr carries the packed extra
		// data.
		int startUploadTask = evsaVelCoreSDK.TransFileEx(uploadTaskguid, 0,
				localPath, (isOverlayUpload == true ? (1 << 8) : 0), userstr);
		// On a failed start the SDK code is returned and no timer is created; the map entry added
		// above stays.
		if (startUploadTask != 0) {
			EvsaVelJournal.error(" startUploadTask = " + startUploadTask);
			return startUploadTask;
		}
		this.timer = new Timer();
		this.timerTask = new TimerTask() {
			@Override
			public void run() {
				EvsaVelTaskState status = getStatus();
				// Progress is only filled in while the status is 2. Reaching 100 stops polling
				// without a callback; the final result arrives through
				// EvsaVelTransfer.OnEvsaVelTransFile.
				if (status.process == 100) {
					// Synchronizes on the task itself, the same monitor cancel uses, so only one
					// of them clears the timer.
					synchronized (EvsaVelUploadTask.this) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask == null) {
						return;
					}
					timerTask.cancel();
					timerTask = null;
					}
				} else {
					JSONObject stateJsonObject = new JSONObject();
					stateJsonObject.put("taskId", uploadTaskguid);
					stateJsonObject.put("process", status.process);
					stateJsonObject.put("bitRate", status.bitRate);
					stateJsonObject.put("status", status.status);
					// 1 and 2 are reported as progress; 7 ends the task with a -1 result.
					int evsaVelStatus= status.status;
					if (evsaVelStatus==1||evsaVelStatus==2
							){
						onFileUploadDone.OnTaskStatusChanged(stateJsonObject);
					}else if(evsaVelStatus==7){
						// 任务错误，网络环境较差;
						onFileUploadDone.onFileUploadDone(new EvsaVelResult(-1, "当前网络环境较差"),
								new JSONObject());
						// The mapping is removed so that a later completion through
						// EvsaVelTransfer does not call the callback a second time.
						removeUploadEvent(uploadTaskguid);
						synchronized (EvsaVelUploadTask.this) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask == null) {
							return;
						}
						timerTask.cancel();
						timerTask = null;
						}
						return;
					}else{
						// Any other status stops polling without a callback.
						synchronized (EvsaVelUploadTask.this) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask == null) {
							return;
						}
						timerTask.cancel();
						timerTask = null;
						}
					}
				}
			}
		};
		// The first poll runs at once, then every intervalTime seconds, for example 1 gives a 1000
		// ms period.
		timer.schedule(timerTask, 0, intervalTime * 1000);
		return startUploadTask;
	}

	@Override
	public int cancel() {
		// The map entry is removed whatever the SDK returns. On a nonzero code the method returns
		// before stopping the timer.
		int cancelUploadTask = evsaVelCoreSDK.CancelTransTaskEx(uploadTaskguid,
				0, 0);
		removeUploadEvent(uploadTaskguid);
		if (cancelUploadTask != 0) {
			EvsaVelJournal.error(" cancelUploadTask = "
					+ cancelUploadTask);
			return cancelUploadTask;
		}
		synchronized (this) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask == null) {
			return cancelUploadTask;
		}
		timerTask.cancel();
		timerTask = null;
		}
		return cancelUploadTask;
	}

	@Override
	public EvsaVelTaskState getStatus() {
		EvsaVelTaskState state = new EvsaVelTaskState();
		// A new out-parameter is used for each query.
		mEvsaVelOutParam = new EvsaVelOutParam();
		int queryTransTaskInfoEx = evsaVelCoreSDK.QueryTransTaskInfoEx(
				uploadTaskguid, 6, mEvsaVelOutParam);
		// If the query fails, the state keeps its default field values.
		if (queryTransTaskInfoEx == 0) {
			String infoString = mEvsaVelOutParam.GetStrValue();
			JSONObject jsonObject = new JSONObject(infoString);
			int status = jsonObject.optInt("status");
			state.bitRate = EvsaVelConverterUtils.toFloat(jsonObject
					.optInt("bitrate"));
			state.status = status;
			// status 为 2 时读取进度
			if (status == 2) {
				state.process = EvsaVelConverterUtils.toFloat(jsonObject
						.optInt("progress"));
			}
		} else {
			EvsaVelJournal.error(" getStatusUploadTask = "
					+ queryTransTaskInfoEx);
		}
		return state;
	}

	/**
	 * Returns the text after the last '/', for example "/sdcard/a.txt" gives "a.txt". A path with
	 * no slash, such as "a.txt", gives "".
	 */
	public String getFileNameWithSuffix(String pathAndFileName) {
		if (pathAndFileName == null || pathAndFileName.length() == 0) {
			return "";
		}
		int beginIndex = pathAndFileName.lastIndexOf("/");
		String fileNameWithSuffix = "";
		if (beginIndex == -1) {
			return fileNameWithSuffix;
		}
		fileNameWithSuffix = pathAndFileName.substring(beginIndex + 1);
		return fileNameWithSuffix;
	}

}
