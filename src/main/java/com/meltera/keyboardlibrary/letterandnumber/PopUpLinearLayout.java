/*
 * A LinearLayout subclass that adds nothing; its three constructors pass straight to LinearLayout,
 * so it measures, lays out and draws exactly like one.
 */
package com.meltera.keyboardlibrary.letterandnumber;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PopUpLinearLayout extends LinearLayout {

    public PopUpLinearLayout(Context context) {
        super(context);
    }

    public PopUpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopUpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
