package app.menu;

import dialog.DialogBuilder;

/** Dismisses the loading dialog that DialogFactory shows; nothing happens when none is up. */
public final class LoadingUtil {
    static DialogBuilder current;

    private LoadingUtil() {
    }

    public static void dismiss() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
