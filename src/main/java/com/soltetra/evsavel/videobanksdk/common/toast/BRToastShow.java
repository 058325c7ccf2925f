/*
 * Builds, but does not show, a centered toast whose content is the custom br_view_custom_toast
 * layout holding the given text; callers call show() on the result. The two overloads differ only
 * in taking a string resource id or a CharSequence.
 */
package com.soltetra.evsavel.videobanksdk.common.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetra.evsavel.videobanksdk.R;

public class BRToastShow {
    /**
     * 设置/获取 toast 视图
     * @param resId 资源id
     * @param duration 显示时长
     * @return Toast
     */
    public static Toast makeToast(Context context, int resId, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root gets no layout parameters from a container;
        // the toast supplies its own window.
        View rootView = inflater.inflate(R.layout.br_view_custom_toast, null);
        TextView contentTV = rootView.findViewById(R.id.sdk_toast_content_view);
        contentTV.setText(resId);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // duration goes straight to Toast, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setView(rootView);
        return toast;
    }

    public static Toast makeToast(Context context, CharSequence msg, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.br_view_custom_toast, null);
        TextView contentTV = rootView.findViewById(R.id.sdk_toast_content_view);
        contentTV.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(rootView);
        return toast;
    }
}
