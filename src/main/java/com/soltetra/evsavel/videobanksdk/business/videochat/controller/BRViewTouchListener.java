/*
 * Drags the attached view by the finger's raw screen movement. On each down and move event it lays
 * the view out again, clamped inside the display's pixel bounds. lastX and lastY carry the
 * previous raw position between events, so one listener instance tracks one drag at a time.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * 描述 拖动视图的触摸监听
 */

public class BRViewTouchListener implements View.OnTouchListener {


	// 保存上次手指触摸的屏幕位置
	private int lastX;
	private int lastY;

	private Context mContext;

	public BRViewTouchListener(Context context){
		this.mContext = context;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v,MotionEvent event) {
		int action = event.getAction();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				// No break here: DOWN falls into the MOVE branch with dx and dy of zero, so a
				// touch alone pulls an out-of-bounds view back on screen.
				lastY = (int) event.getRawY();
				// 按下时同样执行一次位置校正
			case MotionEvent.ACTION_MOVE:
				// 移动
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;
				// 超出左边界
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}

				// 超出右边界
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}

				// 超出上边界
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}

				// 超出下边界
				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}
				v.layout(left, top, right, bottom);

				// 记录位置
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:

				break;
			default:
				break;
		}
		return true;
	}



}
