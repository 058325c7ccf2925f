/*
 * Holds the options for a VH request as plain mutable values. mode starts as EVSAVEL_VHMODE_RTMP
 * and timeOut as 10000. taskId and request stay null until they are set, and no setter checks its
 * argument.
 */
package com.soltetra.evsavel.ai;

import com.soltetra.evsavel.util.json.JSONObject;

public class NewAIVHOpt {
	//运行模式配置
	private int mode = EvsaVelAIDefine.EVSAVEL_VHMODE_RTMP;
	//超时配置
	private int timeOut = 10000;
	//请求任务的ID
	private String taskId;
	//请求的JSON形式信息
	private JSONObject request;
	public int getMode() {
		return mode;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public String getTaskId() {
		return taskId;
	}
	public JSONObject getRequest() {
		return request;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	/**
	 * Stores the given reference as it is.
	 */
	public void setRequest(JSONObject request) {
		this.request = request;
	}

}
