/*
 * File and storage helpers: appending a line of text to a file, checking a path's picture
 * extension with an optional toast, taking the name after the last slash, finding the external
 * storage root and a cache directory, and creating or deleting a file in a directory. The create
 * methods make the directory chain first and then the file, and return its absolute path whether
 * or not creation worked. Failures are logged, never thrown. getSDCardRoot feeds both
 * createMkdirsAndFiles and deleteLogFile, so both depend on the external storage state at call
 * time.
 */
package com.soltetra.evsavel.videobanksdk.common.basicutils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.toast.BRToastShow;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * 工具类
 */

public class BRFileUtils {

    /**
     * 写入file文件
     * @param fileName 文件名称
     * @param content 内容
     * @param isAppend 是否追加
     */
    public static void write2File(String fileName,String content, boolean isAppend) {
        // The writer is declared outside the try so that finally can close it even when opening or
        // writing fails part way.
        BufferedWriter writer = null;
        try {
            // With isAppend true the file is extended, and with false it is truncated. Each call
            // writes the content followed by one line separator.
            writer = new BufferedWriter(new FileWriter(fileName, isAppend));
            writer.write(content);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            // I/O errors are only logged, so the caller gets no sign that the write failed.
            Log.d("write2File", e.toString());
        } finally {
            if(writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.d("write2File", e.toString());
                }
            }
        }
    }

    /**
     * 判断文件路径是否为空以及文件类型是否支持
     * @param context
     * @param filePath
     * @param isShow 不支持时是否提示
     * @return
     */
    public static boolean isFileExists(Context context, String filePath, boolean isShow) {
        // A null or empty path counts as unsupported, and both failure branches show the same
        // unsupported-type toast. The context is only read when isShow is true.
        if (BRStringUtils.isNullOrEmpty(filePath)) {
            if (isShow == true) {
                BRToastShow.makeToast(context, context.getString(R.string.sdk_file_type_unsupported),
                        Toast.LENGTH_SHORT).show();
            }

            return false;
        }
        // Only the extension decides the result; whether the file is on disk is never checked.
        if (!isSupportedFileType(filePath)) {
            if (isShow == true) {
                BRToastShow.makeToast(context, context.getString(R.string.sdk_file_type_unsupported),
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * 判断文件路径是否为空以及文件类型是否支持，不提示
     * @param context
     * @param filePath
     * @return
     */
    public static boolean isFileExists(Context context, String filePath) {
        // Passes false, so no toast is shown and the context is not used.
        return isFileExists(context, filePath, false);
    }

    /** True for the picture types the video screens can show (jpg, jpeg, png, gif, bmp, webp). */
    private static boolean isSupportedFileType(String filePath) {
        // Lowercasing with Locale.US makes "IMG.JPG" match ".jpg" whatever the device locale is.
        String lower = filePath.toLowerCase(Locale.US);
        for (String type : new String[]{".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"}) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件名（最后一个"/"之后的部分）
     * @param filePath  文件路径
     * @return
     */
    public static String getFileName(String filePath)
    {
        try {
            // "a/b/c.png" gives "c.png"; with no slash, lastIndexOf returns -1 and the whole
            // string comes back. A null path throws inside the try and null is returned.
            return filePath.substring(filePath.lastIndexOf("/")+1);
        }
        catch(Exception e)
        {
            Log.d("getFileName", e.toString());
        }
        return filePath;
    }

    /**
     * 获得SD卡目录
     * @return     SD卡目录
     */
    public static String getSDCardRoot() {
        String sdDir = null;
        if (isSDCardMounted()) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录
        }

        // Callers get "" rather than null when no card is mounted.
        return (sdDir != null)?sdDir:"";
    }

    /**
     * 获取缓存目录
     * @param context
     * @return
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        // The external cache is used, if available, when the card is mounted or when external
        // storage is not removable. Otherwise the internal cache is used.
        if (isSDCardMounted() || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null, for example when the storage is not ready, and
            // then the internal cache directory is used instead.
            cachePath = (externalCacheDir != null) ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 判断是否挂载SdCard
     * @return
     */
    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 在SD卡目录下创建多级目录以及文件
     * @param dir 文件目录
     * @param name 文件名称
     * @return
     */
    public static String createMkdirsAndFiles(String dir, String name)
    {
        // An empty dir returns "", which BRLogUtils.write takes as a reason to skip writing.
        if (BRStringUtils.isNullOrEmpty(dir)) {
            return "";
        }
        File dirFile = null;
        File logFile = null;
        String filepath = getSDCardRoot();
        // dir is placed under the storage root, so a root of "/storage/emulated/0" with "/EvsaVel"
        // gives "/storage/emulated/0/EvsaVel".
        dirFile = new File(filepath, dir);
        if (!dirFile.exists()) {
            try {
                // The boolean from mkdirs is not checked; if the directory is still missing,
                // createNewFile below throws and that is logged.
                dirFile.mkdirs();
            } catch (Exception e) {
                BRLogUtils.d("createMkdirsAndFiles", e.toString());
            }
        }
        logFile = new File(dirFile, name);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                BRLogUtils.d("createMkdirsAndFiles", e.toString());
            }
        }

        // The path is returned even when the file could not be created, so a later write to it
        // fails and is logged there.
        return logFile.getAbsolutePath();
    }

    /**
     * 创建多级目录以及文件
     * @param dir 文件目录
     * @param name 文件名称
     * @return
     */
    public static String createMkdirsAndFile(String dir, String name)
    {
        if (BRStringUtils.isNullOrEmpty(dir)) {
            return "";
        }

        File dirFile = null;
        File logFile = null;
        // Unlike createMkdirsAndFiles, dir is used exactly as given, with no storage root in front
        // of it.
        dirFile = new File(dir);
        if (!dirFile.exists()) {
            try {
                dirFile.mkdirs();
            } catch (Exception e) {
                BRLogUtils.d("createMkdirsAndFiles", e.toString());
            }
        }
        logFile = new File(dirFile, name);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                BRLogUtils.d("createMkdirsAndFiles", e.toString());
            }
        }

        return logFile.getAbsolutePath();
    }

    /**
     * 删除日志文件
     * @param dir 文件目录
     * @param name 文件名称
     * @return
     */
    public static boolean deleteLogFile(String dir, String name) {
        // The result is true only when an existing file was actually removed; a missing file and a
        // failed delete both give false.
        boolean isDeleted = false;
        try {
            // An empty dir falls back to the SD root plus "/EvsaVel". With no card mounted, that
            // is just "/EvsaVel".
            if (BRStringUtils.isNullOrEmpty(dir)) {
                String filepath = getSDCardRoot();
                dir = filepath + "/EvsaVel";
            }

            if (BRStringUtils.isNullOrEmpty(name)) {

                return false;
            }

            if (BRStringUtils.isNullOrEmpty(dir)) {

                return false;
            }

            File logFile = new File(dir, name);

            // Deleting only after the existence check keeps a missing file from being treated as
            // an error.
            if (logFile.exists()) {

                isDeleted = logFile.delete();
            }
        }
        catch (Exception e) {
            BRLogUtils.d("deleteLogFile", e.toString());
        }
        return isDeleted;
    }
}
