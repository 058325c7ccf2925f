/*
 * Static helpers that find the shared title-bar views by fixed ids in an activity, or in a given
 * root view, and set their text, colors, icons, background, visibility and click handlers. Most
 * activity-based methods skip their work when the activity is null or the target view is missing,
 * so screens whose layout lacks a given title-bar view can call them without checks. No state is
 * kept between calls: each call looks the views up again, so a later call overrides an earlier one
 * on the same view. Click handlers built from TitleBarClickListener forward to it between
 * NBSActionInstrumentation enter and exit calls.
 */
package com.soltetra.evsavel.videobanksdk.common.titlebar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRResUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class BRTitleBarManager {

    /**
     * Callback for the title bar's side views; setTitleBar routes the left image button to
     * OnLeftClickListener and both the right text and the right image button to
     * OnRightClickListener.
     */
    public interface TitleBarClickListener{
        public void OnLeftClickListener();
        public void OnRightClickListener();
    }
    /**
     * Returns null when the layout has no view with this id; the activity itself is not
     * null-checked here.
     */
    public static View getTitleBarView(Activity activity){
        return activity.findViewById(R.id.sdk_title_bar_view);
    }

    public static View setBackgroundResource(Activity activity, int resid){
        if(activity == null){
            return null;
        }

        View view = activity.findViewById(R.id.sdk_title_bar_view);
        if(view == null){
            return null;
        }

        // Padding is read before the background changes because setting a background resource can
        // apply the drawable's own padding to the view; the saved values are put back afterwards.
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        view.setBackgroundResource(resid);
        // Restores only when some side was non-zero, e.g. a saved (0, 24, 0, 0) is reapplied,
        // while an all-zero padding leaves whatever padding the new drawable brought.
        if(paddingLeft != 0||paddingTop != 0||paddingRight != 0||paddingBottom != 0) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // Returns the title-bar view so callers can keep styling it, or null when the activity or
        // the view is missing.
        return view;
    }

    /**
     * Same background swap and padding restore as setBackgroundResource, but returns nothing.
     */
    public static void setBackgroundResourceSafety(Activity activity, int resid) {
        if (activity == null) {
            return;
        }

        View view = activity.findViewById(R.id.sdk_title_bar_view);
        if (view == null) {
            return;
        }

        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        view.setBackgroundResource(resid);
        if (paddingLeft != 0 || paddingTop != 0 || paddingRight != 0 || paddingBottom != 0) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * 设置是否显示标题栏分割线
     */
    public static void setShowTitleDividerLine(Activity activity, boolean isShow) {
        if(activity == null){
            return;
        }

        View titleDividerLine = activity.findViewById(R.id.sdk_title_bar_line_view);
        if(titleDividerLine == null){
            return;
        }

        // GONE rather than INVISIBLE, so the hidden line takes no layout space.
        if(isShow){
            titleDividerLine.setVisibility(View.VISIBLE);
        }else{
            titleDividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题标签
     */
    public static void setTitle(Activity activity, int resId, int colorId) {
        if(activity == null){
            return;
        }

        TextView tv_title = activity.findViewById(R.id.sdk_title_bar_text);
        if (tv_title == null ){
            return;
        }
        // colorId is a color resource id resolved through the activity's resources, not an ARGB
        // value; an id that does not exist makes getColor throw.
        tv_title.setTextColor(activity.getResources().getColor(colorId));
        tv_title.setText(resId);
    }

    public static void setTitle(Activity activity, int resId, View.OnClickListener onClickListener){
        if(activity == null){
            return;
        }

        TextView tv_title = activity.findViewById(R.id.sdk_title_bar_text);
        if (tv_title == null ){
            return;
        }
        // A null listener leaves any earlier click listener on the title in place instead of
        // clearing it.
        if(onClickListener != null) {
            tv_title.setOnClickListener(onClickListener);
        }
        tv_title.setText(resId);
    }

    public static void setTitle(Activity activity, String title){
        if(activity == null){
            return;
        }

        TextView tv_title = activity.findViewById(R.id.sdk_title_bar_text);
        if (tv_title == null ){
            return;
        }
        tv_title.setText(title);
    }

    /**
     * Sets the title from a string resource and makes the left button, right text and right image
     * button visible, wiring each to listener; nothing is hidden, so all three show whenever they
     * are in the layout. listener is called on click without a null check, so it must be non-null.
     */
    public static void setTitleBar(Activity activity, int resid_title, final TitleBarClickListener listener){
        if(activity == null){
            return;
        }

        TextView titleView = activity.findViewById(R.id.sdk_title_bar_text);
        if(titleView != null){
            titleView.setText(resid_title);
        }

        ImageButton leftImgBtn = activity.findViewById(R.id.sdk_title_bar_left_img_btn);
        if(leftImgBtn != null) {
            leftImgBtn.setVisibility(View.VISIBLE);
            leftImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.OnLeftClickListener();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Both right-side views call OnRightClickListener, so the callback cannot tell which of
        // them was tapped.
        TextView rightText= activity.findViewById(R.id.sdk_title_bar_right_text);
        if(rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.OnRightClickListener();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        View rightImgBtn = activity.findViewById(R.id.sdk_title_bar_right_img_btn);
        if(rightImgBtn != null) {
            rightImgBtn.setVisibility(View.VISIBLE);
            rightImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.OnRightClickListener();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Unlike the resource-id overload, this sets the left icon and the title color and leaves the
     * right-side views untouched; titleColor is a color resource id passed to BRResUtil.getColor.
     */
    public static void setTitleBar(Activity activity, String title, int titleColor, int left_image_res, final TitleBarClickListener listener){
        if(activity == null){
            return;
        }

        TextView titleView = (TextView) activity.findViewById(R.id.sdk_title_bar_text);
        if(titleView != null){
            titleView.setTextColor(BRResUtil.getColor(activity,titleColor));
            titleView.setText(title);
        }

        ImageButton leftImgBtn = (ImageButton) activity.findViewById(R.id.sdk_title_bar_left_img_btn);
        if(leftImgBtn != null) {

            leftImgBtn.setImageResource(left_image_res);
            leftImgBtn.setVisibility(View.VISIBLE);
            leftImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.OnLeftClickListener();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
    /**
     * Same as the previous overload but keeps the title's current text color.
     */
    public static void setTitleBar(Activity activity, String title, int left_image_res, final TitleBarClickListener listener){
        if(activity == null){
            return;
        }

        TextView titleView = (TextView) activity.findViewById(R.id.sdk_title_bar_text);
        if(titleView != null){
            titleView.setText(title);
        }

        ImageButton leftImgBtn = (ImageButton) activity.findViewById(R.id.sdk_title_bar_left_img_btn);
        if(leftImgBtn != null) {

            leftImgBtn.setImageResource(left_image_res);
            leftImgBtn.setVisibility(View.VISIBLE);
            leftImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.OnLeftClickListener();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Looks up in indexView rather than an activity, so it also works on a title bar inside an
     * inflated layout; indexView must be non-null, and the returned button is null when the id is
     * absent.
     */
    public static ImageButton setTitleBarLeftImgBtn(View indexView, int resid, View.OnClickListener onClickListener){

        ImageButton imageButton = (ImageButton) indexView.findViewById(R.id.sdk_title_bar_left_img_btn);
        if(imageButton != null){
            imageButton.setImageResource(resid);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(onClickListener);
        }
        return imageButton;
    }

    /**
     * Right-side counterpart of setTitleBarLeftImgBtn, with the same lookup and null rules.
     */
    public static ImageButton setTitleBarRightImgBtn(View indexView, int resid, View.OnClickListener onClickListener){
        ImageButton imageButton = (ImageButton) indexView.findViewById(R.id.sdk_title_bar_right_img_btn);
        if(imageButton != null){
            imageButton.setImageResource(resid);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(onClickListener);
        }
        return imageButton;
    }


    public static void setTitleLeft(Activity activity, int resId, View.OnClickListener onClickListener) {
        if(activity == null){
            return;
        }

        TextView tv_title = activity.findViewById(R.id.sdk_title_left_text);
        if (tv_title == null ){
            return;
        }

        // Unlike the listener overload of setTitle, a null listener here replaces any earlier one.
        tv_title.setOnClickListener(onClickListener);
        tv_title.setText(resId);
    }

    public static void setTitleRight(Activity activity, String tips, View.OnClickListener onClickListener) {
        if(activity == null){
            return;
        }

        TextView tv_title = activity.findViewById(R.id.sdk_title_bar_right_text);
        if (tv_title == null ){
            return;
        }

        // The right text is revealed here, so this works without an earlier setTitleBar call.
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setOnClickListener(onClickListener);
        tv_title.setText(tips);
    }

    public static void setTitleRightColor(Activity activity, int colorResId) {
        if(activity == null){
            return;
        }

        TextView tv_title = activity.findViewById(R.id.sdk_title_bar_right_text);
        if (tv_title == null ){
            return;
        }

        tv_title.setTextColor(BRResUtil.getColor(activity, colorResId));
    }

    /**
     * drawPostion 0 puts the icon to the left of the right text and 1 to its right; any other
     * value attaches no icon but still sets the padding. The icon is square, with both sides taken
     * from dimenId through BRResUtil.dp2px.
     */
    public static void setTitleRightDrawable(Activity activity, int drawPostion, int dimenId, int resId) {
        if(activity == null){
            return;
        }

        TextView tv_title = activity.findViewById(R.id.sdk_title_bar_right_text);
        if (tv_title == null ){
            return;
        }

        Drawable drawable = BRResUtil.getDrawable(activity,resId);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set before
        // attaching it.
        drawable.setBounds(0, 0, BRResUtil.dp2px(activity,dimenId), BRResUtil.dp2px(activity,dimenId));
        if(drawPostion == 0) {
            tv_title.setCompoundDrawables(drawable, null, null, null);
        }else if(drawPostion == 1) {
            tv_title.setCompoundDrawables(null, null, drawable, null);
        }
        int padding = BRResUtil.dp2px(activity,R.dimen.sdk_dp_3);
        tv_title.setCompoundDrawablePadding(padding);
    }
    /**
     * Takes the TextView directly, sizes the icon with getDimensionPixelSize on dimenId and always
     * places it on the left; tv_title is not null-checked, so the caller must pass a real view.
     */
    public static void setTitleRightDrawable(Activity activity, TextView tv_title, int dimenId, int resId) {
        if (activity == null) {
            return;
        }

        Drawable drawable = activity.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, activity.getResources().getDimensionPixelSize(dimenId), activity.getResources().getDimensionPixelSize(dimenId));
        tv_title.setCompoundDrawables(drawable, null, null, null);
        tv_title.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen.sdk_dp_5));
    }
}
