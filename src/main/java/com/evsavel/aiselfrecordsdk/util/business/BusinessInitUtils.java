package com.evsavel.aiselfrecordsdk.util.business;

import android.content.Context;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.common.util.FileUtils;

public class BusinessInitUtils {

    /**
     * Copies three bundled tip sounds into <cache dir>/EvsaVel/Tips/. The target file names differ
     * from the resource names, so readers must look them up under the target names.
     */
    public static void checkTipMediaFile(Context context){
        FileUtils.copyRawFile2SDCard(context, R.raw.aiselfrecord_di, FileUtils.getDiskCacheDir(context) + "/EvsaVel/Tips/", "aiselfopenaccount_di.mp3");
        FileUtils.copyRawFile2SDCard(context, R.raw.aiselfrecord_ding, FileUtils.getDiskCacheDir(context) + "/EvsaVel/Tips/", "aiselfopenaccount_ding.mp3");
        FileUtils.copyRawFile2SDCard(context, R.raw.aiselfrecord_tips, FileUtils.getDiskCacheDir(context) + "/EvsaVel/Tips/", "aiselfopenaccount_number_tips.wav");
    }
}
