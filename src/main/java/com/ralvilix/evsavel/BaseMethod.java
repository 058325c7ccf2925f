package com.ralvilix.evsavel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Small helpers of the video-call screens: toasts, broadcasts and the queue clock.
 */
public class BaseMethod {

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void sendBroadCast(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.sendBroadcast(intent);
	}

	/** Seconds as mm:ss, or hh:mm:ss from one hour on. */
	public static String getTimeShowStringTwo(int seconds) {
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format("%02d:%02d:%02d", hours, minutes, secs);
		}
		return String.format("%02d:%02d", minutes, secs);
	}
}
