/*
 * Extends the androidx FileProvider and builds a provider authority name from the app's package
 * name.
 */
package com.soltetra.evsavel.videobanksdk.support.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 类描述：FileProvider的扩展
 */

public class BRFileProvider extends FileProvider {

    /** 获取FileProvider的名字 **/
    public static String getFileProviderName(Context context) {
        // For a package "a.b", this returns "a.b.provider".
        return context.getPackageName() + ".provider";
    }

}
