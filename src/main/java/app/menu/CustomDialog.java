package app.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.ralvilix.YinHeZhangTing.R;

import dialog.DialogBuilder;

public final class CustomDialog extends DialogBuilder {

    public RelativeLayout customBox;
    /** The content shown in the custom box. */
    public View customView;

    public CustomDialog() {
        toString();
    }

    @Override
    public final String toString() {
        return CustomDialog.class.getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    @Override
    public final void bindView(View v) {
        toString();

        // Empties the box from an earlier bind first, because the field is about to point at the
        // new layout's box.
        ViewGroup oldBox = customBox;
        if (oldBox != null) {
            oldBox.removeAllViews();
        }

        // 初始化
        customBox = (RelativeLayout) v.findViewById(R.id.box_custom);

        // box_custom may be absent from the layout, or no view set; then nothing is added.
        if (customBox != null) {
            customBox.removeAllViews();
            if (customView != null) {
                customBox.addView(customView);
            }
        }
    }
}
