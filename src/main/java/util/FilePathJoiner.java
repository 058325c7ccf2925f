package util;

import dialog.DialogBuilder;

/** Position of a dialog style: 0 Material, 1 Kongzue, 2 iOS. */
public final class FilePathJoiner {

    private FilePathJoiner() {
    }

    public static int ordinal(DialogBuilder.StyleType styleType) {
        switch (styleType) {
            case Kongzue:
                return 1;
            case iOS:
                return 2;
            default:
                return 0;
        }
    }
}
