/*
 * Holds the shared state for the plugin's video calls: a lazily built singleton, static handles to
 * the SDK instance and the current activity, and handlers that TestActivity passes its call events
 * to. The constructor hands whatever mContext holds at that moment to EvsaVelCoreSDK.getInstance.
 * The reply and start handlers show toasts, finish and launch through mContext, so
 * TestActivity.onResume must have set it before any call event arrives. realse clears the
 * singleton and every static handle, so the next getBussinessCenter call builds a fresh instance.
 */
package com.ralvilix.evsavel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.soltetra.evsavel.EvsaVelCoreSDK;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.RalvilixVideoActivity;

/**
 * 一些状态处理的实现都放在这个类里，包括一些多媒体处理等等。
 *
 */
public class BussinessCenter {
	/**
	 * Created by getBussinessCenter on first use and set back to null by realse.
	 */
	private static BussinessCenter mBussinessCenter;
	private MediaPlayer mMediaPlayer;
	public static EvsaVelCoreSDK evsavel;
	public static int selfUserId;
	public static String selfUserName;
	public static boolean bBack = false;
	/**
	 * Activity that replies show toasts on, finish and launch from; TestActivity.onResume sets it.
	 */
	public static Activity mContext;

	private BussinessCenter() {
		initParams();
	}

	/**
	 * Building the instance also fills the static evsavel field, so the static VideoCallControl
	 * only sends once this has run at least once after each realse.
	 */
	public static BussinessCenter getBussinessCenter() {
		if (mBussinessCenter == null) {
			mBussinessCenter = new BussinessCenter();
		}
		return mBussinessCenter;
	}

	private void initParams() {
		evsavel = EvsaVelCoreSDK.getInstance(mContext);
	}

	private void playCallReceivedMusic(Context context) {
	}

	/**
	 * Pauses, stops and releases in that order, then nulls the field so a second call does
	 * nothing. If any step throws, only a log line is written and the field keeps its value.
	 */
	public void stopSessionMusic() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.pause();
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {
				Log.i("media-stop", "er");
			}
		}
	}

	/**
	 * Only drops references; it does not stop or release the player. The SDK instance is fetched
	 * again the next time getBussinessCenter builds a new instance.
	 */
	public void realse() {
		evsavel = null;
		mMediaPlayer = null;
		mContext = null;
		mBussinessCenter = null;

	}

	/**
	 * Static so the dialog and other callers can drive a call without an instance. Once realse()
	 * has nulled evsavel, this only prints and sends nothing.
	 */
	public static void VideoCallControl(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
			String szUserStr) {
		if (evsavel == null) {
			System.out.println("evsavel is null");
			return;
		}
		evsavel.VideoCallControl(dwEventType, dwUserId, dwErrorCode, dwFlags, dwParam, szUserStr);
	}

	/**
	 * 网络传输消息处理中，收到请求呼叫信息回调函数
	 */
	public void onVideoCallRequest(int dwUserId, int dwFlags, int dwParam, String szUserStr) {
		playCallReceivedMusic(mContext);
	}

	/**
	 * 网络传输消息处理中，收到回复呼叫信息回调函数
	 */
	public void onVideoCallReply(int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String szUserStr) {
		Bundle bundle;
		String strMessage = "";
		// Codes 100101, 100102 and 100106 stop music and close mContext, and 100106 also sets
		// RESULT_CANCELED first. Codes 100103 to 100105 only show a toast. Any other code, 0
		// included, shows nothing.
		switch (dwErrorCode) {
		case 100101:
			strMessage = "座席取消呼叫";
			BaseMethod.showToast(strMessage, mContext);
			stopSessionMusic();
			// 座席取消,关闭当前界面
			mContext.finish();
			break;
		case 100102:
			strMessage = "呼叫用户不在线";
			BaseMethod.showToast(strMessage, mContext);// 弹出用户不在线的提示
			stopSessionMusic();
			mContext.finish();
			break;
		case 100103:
			strMessage = "呼叫对象正忙，请稍后再试";
			BaseMethod.showToast(strMessage, mContext);// 弹出座席太忙的提示
			break;
		case 100104:
			strMessage = "认证失败，请重试";
			BaseMethod.showToast(strMessage, mContext);

			break;
		case 100105:
			strMessage = "呼叫超时";
			BaseMethod.showToast(strMessage, mContext);
			break;
		case 100106:
			strMessage = "对方网络异常";
			BaseMethod.showToast(strMessage, mContext);
			stopSessionMusic();
			mContext.setResult(Activity.RESULT_CANCELED);
			mContext.finish();
			break;
		default:
			break;
		}
		// When bBack is set, the broadcast goes out for every reply, whatever its code, carrying
		// the caller's id under "USERID".
		if (bBack) {
			bundle = new Bundle();
			bundle.putInt("USERID", dwUserId);
			BaseMethod.sendBroadCast(mContext, "com.soltetra.callcenter.backcancelsession", bundle);
		}
		// Runs for every reply, so for the cases that already stopped the music the null check
		// makes this a no-op.
		stopSessionMusic();
	}

	/**
	 * 网络传输消息处理中，收到开始视频的信息回调函数
	 */
	public void onVideoCallStart(int dwUserId, int dwFlags, int dwParam, String szUserStr, String clientName,
			String clientUrl) {
		// 打开视频界面
		Intent intent = new Intent();
		// roomId carries dwParam from the start event. The activity is started for request code 1
		// from mContext, so its result returns to that activity's onActivityResult.
		intent.putExtra("dwTargetUserId", dwUserId);
		intent.putExtra("roomId", dwParam);
		intent.putExtra("clientName", clientName);
		intent.putExtra("clientUrl", clientUrl);
		intent.setClass(mContext, RalvilixVideoActivity.class);
		mContext.startActivityForResult(intent, 1);
	}

	/**
	 * 网络传输消息处理中，收到结束视频的信息回调函数
	 */
	public void onVideoCallEnd(int dwUserId, int dwFlags, int dwParam, String szUserStr) {

	}
}
