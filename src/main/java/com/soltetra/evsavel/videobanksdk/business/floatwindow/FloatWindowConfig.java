/*
 * Static state shared by the controller, the service and the floating view: the caller's context,
 * whether the window shows, the display mode and the extra key.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow;

import android.content.Context;

import com.soltetra.evsavel.videobanksdk.business.modeswitch.logic.BRVideoChatStatus;

public class FloatWindowConfig {
	public static Context context;
	public static boolean isFloating = false;

	public static String agentId = "AgentId";
	//是否在悬浮窗中显示虚拟坐席头像
	public static boolean isShowVirtualAgent = false;

	/**
	 * 当前保存的是sdk内部的状态
	 */
	public static int displayStatusInSdk = BRVideoChatStatus.Mode.Video;
}
