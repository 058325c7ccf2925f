/*
 * Drives one file download through the core SDK and reports its progress by polling. The
 * constructor passes the save path to the SDK. start asks the SDK to download the file, then
 * starts a Timer that reads getStatus repeatedly. Each poll below 100 percent is sent to
 * onTaskStatusChanged as a JSON progress record. At exactly 100 the task fetches the file details,
 * calls onDownloadDone and stops its own timer. cancel asks the SDK to stop and shuts the timer
 * down.
 */
package com.soltetra.evsavel.transfer;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.EvsaVelConverterUtils;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class EvsaVelDownloadTask extends EvsaVelTask{
	
	private String fileid;
	private String savepath;
	private String fileurl;
	private int intervalTime;
	private int filetype;
	private String filemd5;
	private Timer timer;
	private TimerTask timerTask;
	private EvsaVelCoreSDK evsaVelCoreSDK;
	
	public EvsaVelTaskStatusChangedEvent onTaskStatusChanged;
	
	public EvsaVelDownloadTask(String savepath, String fileid, String fileurl, String filemd5, int filetype, int intervalTime, EvsaVelTaskStatusChangedEvent onTaskStatusChanged)
	{
		this.savepath = savepath;
		this.fileurl = fileurl;
		this.filetype = filetype;
		this.fileid = fileid;
		this.filemd5 = filemd5;
		this.intervalTime = intervalTime;
		this.onTaskStatusChanged = onTaskStatusChanged;
		
		// The save path is sent once, at construction, before start issues the download.
		evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
		String saveData = "{\"savepath\":\""+savepath+"\"}";
		evsaVelCoreSDK.SDKControl(90, saveData);
	}
	
	@Override
	public int start() {
		String startData = "{\"ctrlcode\":"+BRPPT_FILECTRL_DOWNLOAD+",\"fileid\":\""+fileid+"\", \"fileurl\":\""
							+fileurl+"\",\"filemd5\":\""+filemd5+"\",\"filetype\":\""+filetype+"\"}";
		evsaVelCoreSDK.SDKControl(91, startData);
		
		// Any earlier timer is cancelled, so calling start again does not leave two pollers
		// running.
		Timer oldTimer = timer;
		if (oldTimer != null) {
			oldTimer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				EvsaVelTaskState state = getStatus();
				// Only a progress of exactly 100 ends polling. Any other value is reported with
				// taskId set to fileid.
				if(state.process != 100)
				{
					JSONObject jb = new JSONObject();
					jb.put("taskId", fileid);
					jb.put("process", state.process);
					jb.put("bitRate", state.bitRate);
					jb.put("status", state.status);
					onTaskStatusChanged.OnTaskStatusChanged(jb);
				}
				else 
				{
					String itemData = "{\"infocode\":"+BRPPT_FILEINFO_PPTDETAILS+",\"fileid\":\""+fileid+"\"}";
					String res = evsaVelCoreSDK.SDKControl(92, itemData);
					JSONObject resJb = new JSONObject(res);
					onTaskStatusChanged.onDownloadDone(new EvsaVelResult(0,"下载成功"), resJb);
					
					// 关闭定时器
					synchronized (EvsaVelDownloadTask.this)
					{
						if(timer != null)
						{
							timer.cancel();
							timer = null;
						}
						if(timerTask != null)
						{
							timerTask.cancel();
							timerTask = null;
						}
					}
				}
			}
		};
		// The first poll comes after 1000 ms, then one every intervalTime seconds; for example, 3
		// gives 3000 ms. Timer.schedule rejects a period of 0 or less with
		// IllegalArgumentException, so intervalTime must be positive.
		timer.schedule(timerTask, 1000, intervalTime * 1000);
		
		return 0;
	}

	@Override
	public synchronized int cancel() {
		// The cancel request goes to the SDK even when no timer is running.
		String stopData = "{\"ctrlcode\":"+BRPPT_FILECTRL_CANCEL+",\"fileid\":\""+fileid+"\"}";
		evsaVelCoreSDK.SDKControl(91, stopData);
		
		//关闭定时器
		if(timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
			
			timer.cancel();
			timer = null;
		}
		
		return 0;
	}
	
	@Override
	public EvsaVelTaskState getStatus() {
		EvsaVelTaskState state = new EvsaVelTaskState();
		
		String query = "{\"infocode\":"+BRPPT_FILEINFO_DOWNLOAD_STATUS+",\"fileid\":\""+fileid+"\"}";
		String res = evsaVelCoreSDK.SDKControl(92, query);
		JSONObject jb = new JSONObject(res);
		state.process = EvsaVelConverterUtils.toFloat(jb.opt("progress"));
		state.bitRate = EvsaVelConverterUtils.toFloat(jb.opt("bitRate"));
		// progress and bitRate go through toFloat. optInt yields 0 when status is absent.
		state.status = jb.optInt("status");
		
		return state;
	}
	
	public static final int BRPPT_FILEINFO_DOWNLOAD_STATUS = 1;	///< 查询文件下载状态
	public static final int BRPPT_FILEINFO_PPTDETAILS = 2;		///< 查询文件详细信息
	public static final int BRPPT_FILECTRL_DOWNLOAD = 1;	///< 下载文件
	public static final int BRPPT_FILECTRL_CANCEL = 2;		///< 取消下载文件
	public static final int BRPPT_FILECTRL_DELETE = 4;		///< 删除文件
	
	public static final int EVSAVEL_SERVERQUERY_PPTFILEINFO = 10;	///< 查询文档转换状态及文档信息
	public static final int EVSAVEL_CORESDKEVENT_PPTHELPER = 31;	 ///< 文档处理
}
