/*
 * Builds the loading dialog and records it in LoadingUtil.current, the single slot that
 * LoadingUtil.dismiss clears; the caller receives the configured builder.
 */
package app.menu;

import android.view.View;
import android.widget.TextView;

import base.AppBaseActivity;

import cn.com.ralvilix.YinHeZhangTing.R;

import dialog.DialogBuilder;

import java.lang.ref.WeakReference;

/** Shows the loading dialog that LoadingUtil dismisses. */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static DialogBuilder showLoading(AppBaseActivity activity, String message) {
        // Any earlier loading dialog is dismissed first, because overwriting the single slot would
        // otherwise lose track of it.
        LoadingUtil.dismiss();
        DialogBuilder loading = new DialogBuilder() {
            @Override
            public void bindView(View view) {
                ((TextView) view.findViewById(R.id.txt_info)).setText(message);
            }
        };
        loading.activityRef = new WeakReference<>(activity);
        loading.layoutId = R.layout.dialog_loading;
        loading.applyStyle(R.style.BaseDialog);
        LoadingUtil.current = loading;
        return loading;
    }
}
