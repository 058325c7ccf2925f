/*
 * A ConstraintLayout action bar that builds its children in code: a centered title, a back button
 * at the left edge, and a right image button and right text both anchored 10dp from the right
 * edge. The constructor reads styled attributes by index from DisplayUtil.ACTION_BAR_ATTRS and
 * applies them through the public setters, which show or hide each child. Clicks from the children
 * come to onClick, which forwards them to the one ActionButtonListener set with
 * setOnActionButtonClickListener.
 */
package cn.com.ralvilix.YinHeZhangTing.widget;

import app.collections.DisplayUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CustomActionBar extends ConstraintLayout implements View.OnClickListener {
    public ImageButton backButton;
    public ImageButton rightButton;
    public TextView rightTextView;
    public TextView titleView;
    public ActionButtonListener listener;

    /**
     * This two-argument constructor is the only one, so the view is created with an AttributeSet,
     * as in XML inflation; the default style attribute passed on is 0.
     */
    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final int dp10 = DisplayUtil.dpToPx(context, 10);
        backButton = new ImageButton(context);
        backButton.setImageDrawable(context.getDrawable(R.drawable.navigation_back_icon));
        backButton.setBackground(null);
        backButton.setPadding(dp10, 0, dp10, 0);
        // Height 0 with top and bottom tied to the parent is ConstraintLayout's match-constraint
        // size, so the button fills the bar's height; with no horizontal constraint it sits at the
        // left edge.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        backButton.setLayoutParams(layoutParams);
        backButton.setOnClickListener(this);
        rightButton = new ImageButton(context);
        // The right button gets 15dp of padding on its left side only, and its 10dp right margin
        // below keeps the icon off the edge.
        rightButton.setPadding(DisplayUtil.dpToPx(getContext(), 15), 0, 0, 0);
        layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
        rightButton.setBackground(null);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightMargin = DisplayUtil.dpToPx(getContext(), 10);
        rightButton.setLayoutParams(layoutParams);
        rightButton.setOnClickListener(this);
        rightTextView = new TextView(context);
        rightTextView.setTextSize(16);
        rightTextView.setTextColor(Color.WHITE);
        rightTextView.setGravity(Gravity.CENTER);
        // The right text uses the same constraints and margin as the right button, so both occupy
        // the same spot; setRightIcon and setRightTxt show or hide each one independently.
        layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightMargin = DisplayUtil.dpToPx(getContext(), 10);
        rightTextView.setLayoutParams(layoutParams);
        rightTextView.setOnClickListener(this);
        titleView = new TextView(context);
        titleView.getPaint().setFakeBoldText(true);
        layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // Bias 0.5 against both parent edges centers the title over the whole bar, whichever
        // buttons are showing.
        layoutParams.horizontalBias = .5f;
        layoutParams.verticalBias = .5f;
        titleView.setLayoutParams(layoutParams);
        // Children added later draw on top, so the buttons draw over the title where they overlap.
        addView(titleView);
        addView(backButton);
        addView(rightButton);
        addView(rightTextView);
        // The index numbers below are positions in DisplayUtil.ACTION_BAR_ATTRS and must match
        // that array's order.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, DisplayUtil.ACTION_BAR_ATTRS, 0, 0);
        setTitle(typedArray.getText(4));
        setHideBackButton(typedArray.getBoolean(1, false));
        // An absent icon gives null, which hides the right button; an absent text gives null,
        // which hides the right text.
        setRightIcon(typedArray.getDrawable(2));
        setRightTxt(typedArray.getString(3));
        setTitleColor(typedArray.getColor(5, Color.WHITE));
        setTitleSize(typedArray.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.actionBarTitleSize)));
        // Recycled only after the last read; the array must not be used afterwards.
        typedArray.recycle();
    }


    public void setHideBackButton(boolean hide) {
        backButton.setVisibility(hide ? GONE : VISIBLE);
    }

    /**
     * Also makes the back button visible, undoing setHideBackButton(true).
     */
    public void setLeftIcon(Drawable drawable) {
        backButton.setImageDrawable(drawable);
        backButton.setVisibility(VISIBLE);
    }

    public void setRightIcon(Drawable drawable) {
        if (drawable == null) {
            rightButton.setVisibility(GONE);
        } else {
            rightButton.setVisibility(VISIBLE);
            rightButton.setImageDrawable(drawable);
        }
    }

    public void setRightTxt(String rightTxt){
        if (!TextUtils.isEmpty(rightTxt)){
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightTxt);
        } else {
            rightTextView.setVisibility(GONE);
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * The size is in pixels, not sp: setTitleSize(48) gives a 48-pixel title at every density, so
     * the constructor's getDimensionPixelSize value fits directly.
     */
    public void setTitleSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleColor(@ColorInt int textColor) {
        titleView.setTextColor(textColor);
    }

    public void setOnActionButtonClickListener(ActionButtonListener listener) {
        this.listener = listener;
    }


    @Override
    public final void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // Without a listener, clicks are ignored; any view other than the back button, meaning the
        // right button or the right text, counts as a right click.
        if (listener != null) {
            if (v == backButton ) {
                listener.onBackClick();
            }else {
                listener.onRightClick();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface ActionButtonListener {
        void onBackClick();
        void onRightClick();
    }
}
