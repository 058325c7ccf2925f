/*
 * Builds an intent that lets another app show a local file. The MIME type comes from the file
 * extension, and access goes through a content URI with a temporary read grant.
 */
package com.soltetra.evsavel.videobanksdk.common.basicutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.soltetra.evsavel.videobanksdk.support.provider.BRFileProvider;

import java.io.File;

/**
 * 打开文件工具类
 */
public class EvsaVelOpenFileUtil {

    /**
     * A VIEW intent for the file through BRFileProvider, or null when the file is missing.
     */
    public static Intent openFile(Context context, String filePath) {
        if (BRStringUtils.isNullOrEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Uri uri = FileProvider.getUriForFile(context, BRFileProvider.getFileProviderName(context), new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a context that is not an Activity, and the read grant lets
        // the viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        return intent;
    }
}
