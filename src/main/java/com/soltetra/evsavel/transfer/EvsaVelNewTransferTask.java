/*
 * Starts one file transfer through the core SDK, then polls its state on a java.util.Timer and
 * reports progress and the final result to an EvsaVelFileTransferEvent. start must run first,
 * because it fetches the task guid that getStatus, cancel, pause and resume all use. A userId of
 * -1 selects mass mode: start also stores the task list the SDK reports, and cancel, pause and
 * resume are then applied to each listed sub-task through handleMassTransfer. The timer and its
 * task are shared fields that only getTransferStatus and stopTimer replace or clear, both under
 * the object's lock.
 */
package com.soltetra.evsavel.transfer;

import android.text.TextUtils;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelOutParam;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.EvsaVelConverterUtils;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SDK内部类<br>
 * 大文件、小文件传输任务类<br>
 */
public class EvsaVelNewTransferTask extends EvsaVelTask {

	/**
	 * Gets OnTaskStatusChanged with the status JSON while the task waits or runs, and one
	 * onFileTransferDone call with code 0 or -1 when polling ends on its own.
	 */
	public EvsaVelFileTransferEvent onFileTransferDone;
	private int BRAC_SO_CORESDK_BUSINESSBUFDATA = 235;
	/**
	 * pause and resume pass 7 and 8 as the code argument of QueryTransTaskInfoEx, and
	 * handleMassTransfer compares its ctrlCode against these same two values.
	 */
	private int BRAC_TRANSTASK_PAUSE = 7;
	private int BRAC_TRANSTASK_RESUME = 8;

	/**
	 * A value of -1 switches cancel, pause and resume to mass mode.
	 */
	private int userId;
	private String localPath;
	/**
	 * Null until start reads it from option 29; every later SDK call for the single task uses it.
	 */
	private String mTransTaskGuid;
	/**
	 * Seconds between polls; the timer period is this value times 1000 ms.
	 */
	private int intervalTime;
	private Timer timer;
	private TimerTask timerTask;
	private EvsaVelOutParam mEvsaVelOutParam;
	private EvsaVelCoreSDK evsaVelCoreSDK;

	/**
	 * Set only when mass mode gets a non-empty tasklist; while null, handleMassTransfer only logs
	 * and returns its default code.
	 */
	private JSONArray mMassTransTaskLists;
	/**
	 * 创建大文件传输
	 */
	public EvsaVelNewTransferTask(
			int userId,
			String localPath,
			int intervalTime,
			EvsaVelFileTransferEvent onFileTransferDone) {

		this.userId = userId;
		this.localPath = localPath;
		this.intervalTime = intervalTime;
		this.onFileTransferDone = onFileTransferDone;
		evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
	}

	@Override
	public int start() {
		int status;
		mEvsaVelOutParam = new EvsaVelOutParam();
		// The guid is fetched first so the transfer and every later query or control call name the
		// same task.
		mTransTaskGuid = EvsaVelCoreSDK.GetSDKOptionString(29);
		status = evsaVelCoreSDK.TransFileEx(
				mTransTaskGuid,
				userId,
				localPath,
				0,
				"");
		EvsaVelCoreSDK.Log("StartTransTaskEx userId:" + userId
					    + " TransTaskGuid:" + mTransTaskGuid
					    + " status:" + status);

		//多任务传输操作
		if(userId == -1) {
			String taskListJson = EvsaVelCoreSDK.GetSDKOptionString(BRAC_SO_CORESDK_BUSINESSBUFDATA);
			EvsaVelCoreSDK.Log("StartMassTransTaskEx getTaskList:" + taskListJson);
			if(!TextUtils.isEmpty(taskListJson)) {
				JSONObject json = new JSONObject(taskListJson);
				JSONArray jsonArray = json.optJSONArray("tasklist");
				// Each entry is later read for its taskguid, userid and errorcode fields.
				if(jsonArray != null && jsonArray.length() > 0) {
					mMassTransTaskLists = jsonArray;
				}
			}
		}

		// Polling starts only when TransFileEx returned 0; any other code goes back to the caller
		// as is.
		if (status == 0) {
			getTransferStatus();
		} else {
			EvsaVelJournal.error(" startTransferTask = " + status);
		}
		return status;
	}

	/**
	 * Each call stops any previous Timer and TimerTask, then creates a new pair in the fields.
	 */
	private synchronized void getTransferStatus() {
		stopTimer();
		timer = new Timer();
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				/**
				 * 需要传递的参数 process bitRate status
				 */
					EvsaVelTaskState taskState = getStatus();

				// getStatus fills process only while status is 2, so a progress of 100 ends
				// polling as a success before the switch is consulted.
				if (taskState.process != 100) {
					JSONObject transferJson = new JSONObject();
					transferJson.put("taskId", mTransTaskGuid);
					transferJson.put("process", taskState.process);
					transferJson.put("bitRate", taskState.bitRate);
					transferJson.put("status", taskState.status);
					// Statuses 1 and 2 forward the JSON and keep polling, and 3 reports success.
					// Any other value, including the default left by a failed query, stops polling
					// and reports the failure.
					switch (taskState.status) {
						case 1:// 等待网络传输
						case 2:// 开始传输
							onFileTransferDone.OnTaskStatusChanged(transferJson);
							break;
						case 3:// 传输成功
							onFileTransferDone.onFileTransferDone(new EvsaVelResult(0, "发送成功"), null);
							// stopTimer runs here on the timer thread; cancelling a Timer from
							// inside its own task lets this run finish and prevents any further
							// runs.
							stopTimer();
							break;
						default:
							onFileTransferDone.onFileTransferDone(new EvsaVelResult(-1, "发送失败"), null);
							stopTimer();
							break;
					}
				} else {
					onFileTransferDone.onFileTransferDone(new EvsaVelResult(0, "发送成功"), null);
					stopTimer();
				}

			}
		};
		// Delay 0 runs the first check at once; with intervalTime 2 the following checks come
		// every 2000 ms.
		timer.schedule(timerTask, 0, intervalTime * 1000);
	}

	@Override
	public int cancel() {
		// Mass mode cancels each listed sub-task instead of the main guid.
		if(userId == -1){
			return handleMassTransfer(0);
		} else {
			int status;
			status = evsaVelCoreSDK.CancelTransTaskEx(mTransTaskGuid, 0, 0);
			EvsaVelCoreSDK.Log("CancelTransTaskEx userId:" + userId
							+ " TransTaskGuid:" + mTransTaskGuid
							+ " status:" + status);
			// On success polling stops without a final onFileTransferDone call; on failure the
			// timer keeps running.
			if (status == 0) {
				stopTimer();
			} else {
				EvsaVelJournal.error(" cancelTransferTask = " + status);
			}
			return status;
		}
	}

	public int resume() {
		if(userId == -1){
			return handleMassTransfer(BRAC_TRANSTASK_RESUME);
		} else {
			int status = 0;
			mEvsaVelOutParam = new EvsaVelOutParam();
			// Resume and pause are sent through QueryTransTaskInfoEx with the control code in the
			// code argument, writing into a fresh out-param.
			status = evsaVelCoreSDK.QueryTransTaskInfoEx(mTransTaskGuid, BRAC_TRANSTASK_RESUME, mEvsaVelOutParam);
			EvsaVelCoreSDK.Log("ResumeTransTaskEx userId:" + userId
							+ " TransTaskGuid:" + mTransTaskGuid
							+ " status:" + status);
			if(status == 0) {
				// getTransferStatus stops any old timer before creating a new one, so repeated
				// resumes leave only one poller.
				getTransferStatus();
			} else {
				EvsaVelJournal.error(" resumeTransferTask = " + status);
			}
			return status;
		}
	}
	
	public int pause() {
		if(userId == -1){
			return handleMassTransfer(BRAC_TRANSTASK_PAUSE);
		} else {
			int status = 0;
			mEvsaVelOutParam = new EvsaVelOutParam();
			status = evsaVelCoreSDK.QueryTransTaskInfoEx(mTransTaskGuid, BRAC_TRANSTASK_PAUSE, mEvsaVelOutParam);
			EvsaVelCoreSDK.Log("PauseTransTaskEx userId:" + userId
							+ " TransTaskGuid:" + mTransTaskGuid
							+ " status:" + status);
			if(status == 0){
				// Only the polling is stopped here; a later resume starts it again.
				stopTimer();
			} else {
				EvsaVelJournal.error(" pauseTransferTask = " + status);
			}
			return status;
		}
	}

	/***************************************************************
	 * 大规模多文件传输操作
	 ***************************************************************/

	private int handleMassTransfer(int ctrlCode){
		// Returned as is when there is no list or no entry qualifies; otherwise the result of the
		// last sub-task call wins. Example: three valid entries returning 0, 5 and 0 yield 0.
		int status = 101114;
		if(mMassTransTaskLists != null){
			if(ctrlCode == 0){
				EvsaVelCoreSDK.Log("prepareCancelMassTransfer userId:" + userId
						+ " TransTaskGuid:" + mTransTaskGuid + " taskList:" + mMassTransTaskLists.toString());
			} else if(ctrlCode == BRAC_TRANSTASK_RESUME){
				EvsaVelCoreSDK.Log("prepareResumeMassTransfer userId:" + userId
						+ " TransTaskGuid:" + mTransTaskGuid + " taskList:" + mMassTransTaskLists.toString());
			} else if(ctrlCode == BRAC_TRANSTASK_PAUSE){
				EvsaVelCoreSDK.Log("preparePauseMassTransfer userId:" + userId
						+ " TransTaskGuid:" + mTransTaskGuid + " taskList:" + mMassTransTaskLists.toString());
			}
			for(int i = 0; i < mMassTransTaskLists.length(); i++){
				JSONObject subJson = mMassTransTaskLists.optJSONObject(i);
				// Entries that are not objects, carry a non-zero errorcode, or lack a taskguid are
				// skipped.
				if(subJson != null && subJson.optInt("errorcode") == 0){
					String taskguid = subJson.optString("taskguid");
					int subUserId = subJson.optInt("userid");
					if(!TextUtils.isEmpty(taskguid)){
						if(ctrlCode == 0){
							status = evsaVelCoreSDK.CancelTransTaskEx(taskguid, 0, 0);
							EvsaVelCoreSDK.Log("CancelMassSubTransTaskEx userId:" + subUserId
									+ " TransTaskGuid:" + taskguid
									+ " status:" + status);

							if (status == 0) {
								// Each successful sub-task cancel stops the shared timer; later
								// calls find it already null.
								stopTimer();
							} else {
								EvsaVelJournal.error(" cancelMassSubTransferTask = " + status);
							}
						} else if(ctrlCode == BRAC_TRANSTASK_RESUME){
							mEvsaVelOutParam = new EvsaVelOutParam();
							status = evsaVelCoreSDK.QueryTransTaskInfoEx(taskguid, BRAC_TRANSTASK_RESUME, mEvsaVelOutParam);
							EvsaVelCoreSDK.Log("ResumeMassSubTransTaskEx userId:" + subUserId
									+ " TransTaskGuid:" + taskguid
									+ " status:" + status);

							if(status == 0) {
								// Each successful sub-task resume restarts the poller, which still
								// queries mTransTaskGuid rather than this sub-task's guid.
								getTransferStatus();
							} else {
								EvsaVelJournal.error(" resumeMassSubTransferTask = " + status);
							}
						} else if(ctrlCode == BRAC_TRANSTASK_PAUSE){
							mEvsaVelOutParam = new EvsaVelOutParam();
							status = evsaVelCoreSDK.QueryTransTaskInfoEx(taskguid, BRAC_TRANSTASK_PAUSE, mEvsaVelOutParam);
							EvsaVelCoreSDK.Log("PauseMassTransSubTaskEx userId:" + subUserId
									+ " TransTaskGuid:" + taskguid
									+ " status:" + status);

							if(status == 0){
								stopTimer();
							} else {
								EvsaVelJournal.error(" pauseMassSubTransferTask = " + status);
							}
						}
					}
				}
			}
		} else {
			EvsaVelCoreSDK.Log("handleMassTransfer taskList is null");
		}
		return status;
	}

	@Override
	public EvsaVelTaskState getStatus() {
		// A fresh out-param per call keeps an earlier query's string from being read back.
		mEvsaVelOutParam = new EvsaVelOutParam();
		EvsaVelTaskState taskState = new EvsaVelTaskState();
		// Query code 6 returns JSON with status, bitrate and progress. On a non-zero result, the
		// state keeps the values EvsaVelTaskState starts with.
		int status = evsaVelCoreSDK.QueryTransTaskInfoEx(mTransTaskGuid, 6, mEvsaVelOutParam);
		if (status == 0) {
			String transData = mEvsaVelOutParam.GetStrValue();
			JSONObject dataJson = new JSONObject(transData);
			int taskStatus = dataJson.optInt("status");
			taskState.bitRate = EvsaVelConverterUtils.toFloat(dataJson.optInt("bitrate"));
			taskState.status = taskStatus;
			// Progress is read only while status is 2; in any other status process keeps its
			// starting value.
			if (taskStatus == 2) {
				taskState.process = EvsaVelConverterUtils.toFloat(dataJson.optInt("progress"));
			}
		}
		return taskState;
	}

	/**
	 * Fields are cleared after cancelling so a second call does nothing and getTransferStatus can
	 * install a fresh pair; it shares the object lock with getTransferStatus.
	 */
	private synchronized void stopTimer() {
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
