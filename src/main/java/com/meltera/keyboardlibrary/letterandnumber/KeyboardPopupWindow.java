/*
 * Holds one shared popup that carries the keyboard grid. getInstance creates the shared window.
 * addNumAndLetterBoardView fills it with a new LetterGridView wired to the given click receiver,
 * at full width and content height. setClean drops the grid, context and shared reference, so the
 * next getInstance builds a fresh window.
 */
package com.meltera.keyboardlibrary.letterandnumber;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.meltera.keyboardlibrary.keyboard.KeyboardParams;

public class KeyboardPopupWindow extends PopupWindow {
	private static KeyboardPopupWindow keyboardPopupWindow;
	private Activity mContext;
	private LetterGridView letterGridView;
	private LineAdapter keyboardAdapter;

	private KeyboardPopupWindow() {
	}

	public static KeyboardPopupWindow getInstance() {
		if (keyboardPopupWindow == null) {
			keyboardPopupWindow = new KeyboardPopupWindow();
		}
		return keyboardPopupWindow;
	}

	/**
	 * Configures the shared static instance rather than this object, so getInstance must be called
	 * first. Each call replaces the content with a new layout and grid.
	 */
	public KeyboardPopupWindow addNumAndLetterBoardView(Activity context,
			LetterItemOnClick letterItemOnClick,
			KeyboardParams keyboardParams) {
		mContext = context;
		PopUpLinearLayout linearLayout = new PopUpLinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.removeAllViews();
		letterGridView = new LetterGridView(mContext,keyboardParams);
		letterGridView.setLetterItemOnClick(letterItemOnClick);
		linearLayout.addView(letterGridView);
		keyboardPopupWindow.setContentView(linearLayout);
		keyboardPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		keyboardPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// The popup does not take focus from the window below, and outside touches do not dismiss
		// it.
		keyboardPopupWindow.setFocusable(false);
		keyboardPopupWindow.setOutsideTouchable(false);
		keyboardPopupWindow.update();
		keyboardPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#616162")));// Default background color
		return keyboardPopupWindow;
	}
	public void setClean(){
		letterGridView = null;
		keyboardAdapter = null;
		mContext = null;
		// Clearing the static reference makes the next getInstance call create a new window.
		keyboardPopupWindow = null;
	}
}
