/*
 * FileProvider subclass whose getFileProviderName appends ".recordProvider" to the app package
 * name.
 */
package com.evsavel.common.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

public class RecordProvider extends FileProvider {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".recordProvider";
    }
}
