/*
 * Static file helpers built on java.io: picking the app cache directory, deleting trees, hashing
 * and saving files, and copying asset or raw resources to disk. copyAssetsByFileName and
 * copyRawFile2SDCard stream through the private copy, which creates parent directories and
 * overwrites the target.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 文件工具：缓存目录、拷贝资源、删除、MD5 与图片保存
 */
public class FileUtils {

    /**
     * 缓存目录（无结尾 "/"）：外部存储已挂载或不可移除时用外部缓存，否则用内部缓存
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        // External cache is tried first; getExternalCacheDir can still return null, in which case
        // the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static void deleteDirectory(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // Children go first because File.delete fails on a non-empty directory; for a plain file
        // listFiles is null and only the file itself is deleted. Failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String getFileMD5(File file) {
        // Reads in 8 KB chunks so a large file is never held in memory whole; any failure, such as
        // a missing file, returns null instead of a hash.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把图片以 JPEG 存为 dir/name.jpg，返回路径，失败返回 null
     */
    public static String saveBitmap(String dir, String name, Bitmap bitmap) {
        File file = new File(dir, name + ".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把 assets 中的文件拷到 destDir 下同名文件，返回目标路径，失败返回 ""
     */
    public static String copyAssetsToFile(Context context, String assetPath, String destDir) {
        // Only the asset's last path part is kept: assetPath a/b.dat with destDir /c gives
        // /c/b.dat.
        String destPath = new File(destDir, new File(assetPath).getName()).getAbsolutePath();
        return copyAssetsByFileName(context, assetPath, destPath) ? destPath : "";
    }

    public static boolean copyAssetsByFileName(Context context, String assetPath, String destPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return copy(in, new File(destPath));
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyRawFile2SDCard(Context context, int rawId, String dir, String fileName) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            copy(in, new File(dir, fileName));
        } catch (Exception e) {
            // Failures are only logged; the caller learns nothing of the outcome.
            SDKLogUtils.log("copyRawFile2SDCard", e.toString());
        }
    }

    private static boolean copy(InputStream in, File dest) throws IOException {
        dest.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // Returns true only after every byte is written; read or write errors reach the callers as
        // IOException.
        return true;
    }
}
