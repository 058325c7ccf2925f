/*
 * Caches TTS audio on disk: the spoken text is hashed into a file name, isExitFile checks for that
 * name and saveFileByType writes decoded Base64 under it, both using the same dir/name.type
 * pattern.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * TTS 音频缓存：Base64 写文件、按文本 MD5 命名
 */
public class Base64ToFileUtils {

    public static String getSDCardRoot() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // An empty string, not null, signals that external storage is not mounted.
        return "";
    }

    public static String getMD5FileName(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, giving a 32-character name; null
            // text is hashed as the string "null".
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the name falls back to the decimal String hashCode.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    public static boolean isExitFile(String dir, String name, String type) {
        return new File(dir, name + "." + type).exists();
    }

    /**
     * 解码 Base64 写为 dir/fileName.type，返回路径，失败返回 null
     */
    public static String saveFileByType(String dir, String fileName, String base64, String type) {
        File file = new File(dir, fileName + "." + type);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (Exception e) {
            SDKLogUtils.log("saveFileByType", e.toString());
            return null;
        }
    }
}
