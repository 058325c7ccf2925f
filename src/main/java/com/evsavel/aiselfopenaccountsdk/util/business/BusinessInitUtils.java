/*
 * Copies the two bundled tip sounds from raw resources into the app's disk cache folder when their
 * target files are missing, so later code can use them by path. Each copy is skipped when the file
 * already exists, so repeated calls only cost two existence checks.
 */
package com.evsavel.aiselfopenaccountsdk.util.business;

import android.content.Context;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.config.MediaFilePathConfig;
import com.evsavel.aiselfopenaccountsdk.util.FileUtils;

public class BusinessInitUtils {
    public static void checkTipMediaFile(Context context) {
        //拷贝本地的 嘀一嘀 到指定路径
        String filePath = FileUtils.getDiskCacheDir(context) + MediaFilePathConfig.diPath;
        if (!FileUtils.isFileExists(filePath)){
            FileUtils.copyRawFile2SDCard(context,R.raw.aiselfopenaccount_di, FileUtils.getDiskCacheDir(context) + MediaFilePathConfig.tipPath,MediaFilePathConfig.diPathName);
        }
        String dingPath = FileUtils.getDiskCacheDir(context) + MediaFilePathConfig.dingPath;
        if (!FileUtils.isFileExists(dingPath)){
            FileUtils.copyRawFile2SDCard(context,R.raw.aiselfopenaccount_ding, FileUtils.getDiskCacheDir(context) + MediaFilePathConfig.tipPath,MediaFilePathConfig.dingPathName);
        }
    }
}
