/*
 * Builds file upload, transfer and download tasks and routes transfer completions from the native
 * layer to the right listener. Each factory method checks its arguments, builds a task, keeps the
 * newest one of each kind in a field and returns it without starting it. When a completion
 * arrives, the single-argument JSON overload of OnEvsaVelTransFile looks up the task guid in the
 * static uploadEventHashMap, which EvsaVelUploadTask.start fills. A match fires that upload's
 * callback; otherwise the file is treated as received and handed to every registered receiver. The
 * static map is shared by all instances and is locked on the EvsaVelTransfer class;
 * OnEvsaVelLinkCloseMessage fails every pending upload and drops the map.
 */
package com.soltetra.evsavel.transfer;

import android.content.Context;

import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 文件传输辅助类
 */
public class EvsaVelTransfer {

	private EvsaVelUploadTask uploadTask;
	private EvsaVelDownloadTask downloadTask;
	private EvsaVelNewTransferTask transferTask;
	private EvsaVelNewTransferTask transferNewTask;
	private EvsaVelFileOpt fileOpt;
	/**
	 * A copy-on-write set, so listeners can register or unregister while a callback loop is
	 * iterating, and registering the same listener twice keeps one entry.
	 */
	private CopyOnWriteArraySet<EvsaVelFileReceivedEvent> mfileReceivedEvent;
	private EvsaVelFileUploadEvent onFileUploadDone;
	private EvsaVelNewUploadTask newUploadTask;

	// 上传事件集合
	public static HashMap<String, EvsaVelFileUploadEvent> uploadEventHashMap = null;

	/**
	 * A null option is logged and leaves both the receiver set and fileOpt unset.
	 */
	public EvsaVelTransfer(EvsaVelFileOpt evsaVelFileOpt) {
		if (evsaVelFileOpt == null) {
			EvsaVelJournal.error("fileOpt = " + evsaVelFileOpt);
			return;
		}
		mfileReceivedEvent = new CopyOnWriteArraySet<EvsaVelFileReceivedEvent>();
		fileOpt = evsaVelFileOpt;
	}

	public void OnEvsaVelLinkCloseMessage(int errorCode) {
		// Lock on the class because the map is static and EvsaVelUploadTask's put and remove lock
		// on the same class.
		synchronized (EvsaVelTransfer.class) {
		if (uploadEventHashMap != null) {
			for (Map.Entry<String, EvsaVelFileUploadEvent> entry : uploadEventHashMap
					.entrySet()) {
				// Each pending upload gets a result carrying only the link error code and no file
				// data.
				entry.getValue().onFileUploadDone(
						new EvsaVelResult(errorCode), null);
			}
			// The map is dropped rather than cleared; putUploadEvent creates a new one on the next
			// start.
			uploadEventHashMap = null;
		}
		}
	}

	// 文件传输完成
	public void OnEvsaVelTransFile(int userId, String szFileName,
			String szTmpFilePath, int dwFileLength, int wParam, int lParam,
			int dwTaskId) {
		JSONObject userJsonObject = new JSONObject();
		userJsonObject.put("dwUserid", userId);
		userJsonObject.put("FileName", szFileName);
		userJsonObject.put("TempFilePath", szTmpFilePath);
		userJsonObject.put("dwFileLength", dwFileLength);
		userJsonObject.put("dwTaskId", dwTaskId);
		// Only the task last returned by createFileUploadTask is tracked here. It is always
		// reported as code 0 and then cleared, so a second completion does not notify it again.
		if (uploadTask != null) {
			EvsaVelFileUploadEvent evsaVelFileUploadEvent = this.uploadTask.onFileUploadDone;
			if (evsaVelFileUploadEvent != null) {
				evsaVelFileUploadEvent.onFileUploadDone(new EvsaVelResult(0,
						"上传成功"), userJsonObject);
				uploadTask = null;
			}
		}
		if (mfileReceivedEvent.size() == 0) {
			return;
		}
		// A user id of 0 skips receivers, even after an upload callback has already run in this
		// same call.
		if (userId != 0) {
			for (EvsaVelFileReceivedEvent fileReceivedEvent : mfileReceivedEvent) {
				fileReceivedEvent.onFileReceived(userJsonObject);
			}
		}
	}

	public void OnEvsaVelTransFile(String szJsonStr) {
		int userId = 0;
		int taskId = 0;
		String fileName = null;
		String tempFilePath = null;
		String taskGuid = null;
		int fileLength = 0;
		int errorCode = 0;
		// If parsing fails, the defaults remain: user id 0 and null strings. Receivers are then
		// skipped and the lookup uses a null guid.
		try {
			JSONObject jsonObject = new JSONObject(szJsonStr);
			errorCode = jsonObject.optInt("errorcode");
			userId = jsonObject.optInt("userid");
			tempFilePath = jsonObject.optString("pathname");
			fileLength = jsonObject.optInt("length");
			fileName = jsonObject.optString("filename");
			taskId = jsonObject.optInt("taskid");
			taskGuid = jsonObject.optString("taskguid");
		} catch (Exception e) {
			EvsaVelJournal.error("szJsonStr = " + szJsonStr);
		}

		JSONObject userJsonObject = new JSONObject();
		userJsonObject.put("dwUserid", userId);
		userJsonObject.put("FileName", fileName);
		userJsonObject.put("TempFilePath", tempFilePath);
		userJsonObject.put("dwFileLength", fileLength);
		userJsonObject.put("dwTaskId", taskId);
		// Both the numeric task id and the guid string are passed on, under different keys.
		userJsonObject.put("taskId", taskGuid);
		synchronized (EvsaVelTransfer.class) {
		if (uploadEventHashMap != null) {
			// A guid that belongs to a pending upload counts as that upload's completion and
			// returns before any receiver is notified.
			if (uploadEventHashMap.containsKey(taskGuid)) {
				EvsaVelResult result;
				// Error code 0 means success; any other code is turned into a message by
				// EvsaVelErrorMsg.
				if (errorCode == 0) {
					result = new EvsaVelResult(errorCode, "上传成功");
				} else {
					result = new EvsaVelResult(errorCode,
							EvsaVelErrorMsg.getErrorMsg(errorCode));
				}
				// For example, errorcode 0 gives "上传成功". Any other code takes its message from
				// EvsaVelErrorMsg. The entry is removed afterwards so each upload is reported
				// once.
				uploadEventHashMap.get(taskGuid).onFileUploadDone(result,
						userJsonObject);
				uploadEventHashMap.remove(taskGuid);
				return;
			} else {
				// No match and an empty map: the map is dropped, the same way removeUploadEvent
				// does.
				if (uploadEventHashMap.isEmpty()) {
					uploadEventHashMap = null;
				}
			}
		}
		}
		if (mfileReceivedEvent.size() == 0) {
			return;
		}
		if (userId != 0) {
			for (EvsaVelFileReceivedEvent fileReceivedEvent : mfileReceivedEvent) {
				fileReceivedEvent.onFileReceived(userJsonObject);
			}
		}
	}

	/**
	 * Needs a non-null option, local path and callback, or it returns null. The new task replaces
	 * uploadTask, so the older overload of OnEvsaVelTransFile only reports the latest one.
	 */
	public EvsaVelUploadTask createFileUploadTask(
			EvsaVelFileUploadOpt evsaVelFileUploadOpt,
			EvsaVelFileUploadEvent evsaVelFileUploadEvent) {
		if (evsaVelFileUploadOpt == null) {
			EvsaVelJournal.error("evsaVelFileUploadOpt = "
					+ evsaVelFileUploadOpt);
			return null;
		}
		String localPath = evsaVelFileUploadOpt.getLocalPath();
		if (localPath == null) {
			EvsaVelJournal.error("localPath = " + localPath);
			return null;
		}
		if (evsaVelFileUploadEvent == null) {
			EvsaVelJournal.error("onFileUploadDone = " + evsaVelFileUploadEvent);
			return null;
		}
		uploadTask = new EvsaVelUploadTask(evsaVelFileUploadOpt,
				evsaVelFileUploadEvent);
		return uploadTask;
	}

	/**
	 * The same checks with loose parameters. An interval of 0 is turned into 1 second by the task.
	 */
	public EvsaVelUploadTask createFileUploadTask(String localPath,
			int intervalTime, String filename, String category,
			EvsaVelFileUploadEvent evsaVelFileUploadEvent) {
		if (localPath == null) {
			EvsaVelJournal.error("localPath = " + localPath);
			return null;
		}
		if (evsaVelFileUploadEvent == null) {
			EvsaVelJournal.error("onFileUploadDone = " + evsaVelFileUploadEvent);
			return null;
		}
		uploadTask = new EvsaVelUploadTask(localPath, intervalTime, filename,
				category, evsaVelFileUploadEvent);
		return uploadTask;
	}

	/**
	 * Builds the Context-based upload task with the same three checks and keeps it in
	 * newUploadTask.
	 */
	public EvsaVelNewUploadTask createNewFileUploadTask(Context context,
			EvsaVelFileUploadOpt evsaVelFileUploadOpt,
			EvsaVelFileUploadEvent evsaVelFileUploadEvent) {
		if (evsaVelFileUploadOpt == null) {
			EvsaVelJournal.error("evsaVelFileUploadOpt = "
					+ evsaVelFileUploadOpt);
			return null;
		}
		String localPath = evsaVelFileUploadOpt.getLocalPath();
		if (localPath == null) {
			EvsaVelJournal.error("localPath = " + localPath);
			return null;
		}
		if (evsaVelFileUploadEvent == null) {
			EvsaVelJournal.error("onFileUploadDone = " + evsaVelFileUploadEvent);
			return null;
		}
		newUploadTask = new EvsaVelNewUploadTask(context, evsaVelFileUploadOpt,
				evsaVelFileUploadEvent);
		return newUploadTask;
	}

	public void registerFileReceivedEvent(
			EvsaVelFileReceivedEvent evsaVelFileReceivedEvent) {
		if (evsaVelFileReceivedEvent == null) {
			EvsaVelJournal.error("fileReceived = " + evsaVelFileReceivedEvent);
			return;
		}
		mfileReceivedEvent.add(evsaVelFileReceivedEvent);
	}

	public void unRegisterFileReceivedEvent(
			EvsaVelFileReceivedEvent evsaVelFileReceivedEvent) {
		if (evsaVelFileReceivedEvent == null) {
			EvsaVelJournal.error("fileReceived = " + evsaVelFileReceivedEvent);
			return;
		}
		mfileReceivedEvent.remove(evsaVelFileReceivedEvent);
	}

	/**
	 * fileName and the callback must be non-null. The task is kept in transferTask.
	 */
	public EvsaVelNewTransferTask createFileTransferTask(int roomId, String fileName,
			int flags, EvsaVelFileTransferEvent evsaVelFileTransferEvent) {
		if (fileName == null) {
			EvsaVelJournal.error("localPath = " + fileName);
			return null;
		}
		if (evsaVelFileTransferEvent == null) {
			EvsaVelJournal.error("onFileTransferDone = "
					+ evsaVelFileTransferEvent);
			return null;
		}
		transferTask = new EvsaVelNewTransferTask(roomId, fileName, flags, evsaVelFileTransferEvent);
		return transferTask;
	}

	/**
	 * The same checks and task type as createFileTransferTask, but the result is stored in
	 * transferNewTask.
	 */
	public EvsaVelNewTransferTask createFileNewTransferTask(int roomId, String fileName,
			int flags, EvsaVelFileTransferEvent evsaVelFileTransferEvent) {
		if (fileName == null) {
			EvsaVelJournal.error("localPath = " + fileName);
			return null;
		}
		if (evsaVelFileTransferEvent == null) {
			EvsaVelJournal.error("onFileTransferDone = "
					+ evsaVelFileTransferEvent);
			return null;
		}
		transferNewTask = new EvsaVelNewTransferTask(roomId, fileName, flags, evsaVelFileTransferEvent);
		return transferNewTask;
	}

	/**
	 * Only the callback, account and fileName are checked, so userDefiniedPath and fileUrl may be
	 * null.
	 */
	public EvsaVelDownloadTask createFileDownloadTask(String account,
			String userDefiniedPath, String fileName, String fileUrl, int roomId,
			int flags, EvsaVelTaskStatusChangedEvent onTaskStatusChanged) {
		if (onTaskStatusChanged == null) {
			EvsaVelJournal.error("onTaskStatusChanged = "
					+ onTaskStatusChanged);
			return null;
		}
		if (account == null) {
			EvsaVelJournal.error("savepath = " + account);
			return null;
		}
		if (fileName == null) {
			EvsaVelJournal.error("fileurl = " + fileName);
			return null;
		}
		downloadTask = new EvsaVelDownloadTask(account, userDefiniedPath,
				fileName, fileUrl, roomId, flags, onTaskStatusChanged);
		return downloadTask;
	}
}
