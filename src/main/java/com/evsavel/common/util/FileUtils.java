/*
 * File helpers shared by the SDK: choosing a cache directory, deleting, testing and hashing files,
 * decoding a file into a bitmap, and saving a bitmap as JPEG. Assets and raw resources are copied
 * through one private copy routine, which creates the missing parent folders. Most failures come
 * back as null, false or an empty string instead of exceptions.
 */
package com.evsavel.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {

    /** The external cache when the card is mounted or not removable, else the internal cache (no trailing slash). */
    public static String getDiskCacheDir(Context context) {
        File external = null;
        // External cache is chosen when storage is mounted or built in. getExternalCacheDir can
        // still return null, and then the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            external = context.getExternalCacheDir();
        }
        return (external != null ? external : context.getCacheDir()).getPath();
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries. A path
     * to a plain file has no listing and is deleted directly at the end.
     */
    public static void deleteDirectory(String path) {
        if (path == null) return;
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) deleteDirectory(file.getPath());
                else file.delete();
            }
        }
        dir.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean isFileExists(String path) {
        // A null or empty path counts as absent instead of resolving to the working directory.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static Bitmap fileToBitmap(String path) {
        // A missing file gives null without trying to decode; an undecodable file also gives null
        // from BitmapFactory.
        return isFileExists(path) ? BitmapFactory.decodeFile(path) : null;
    }

    /** Saves the bitmap as dir/name (JPEG); the saved path, or "" when it could not be written. */
    public static String saveBitmap(String dir, String name, Bitmap bitmap) {
        if (bitmap == null) return "";
        File file = new File(dir, name);
        // Missing parent folders are created. If that fails, the stream throws an IOException and
        // the method returns an empty string.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Always JPEG at quality 90, whatever extension the name carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return "";
        }
    }

    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB blocks until read returns no more bytes, so large files are hashed
            // without loading them whole.
            for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            // Lowercase hex with two digits per byte gives 32 characters for an MD5 digest.
            return Base64ToFileUtils.toHex(digest.digest());
        } catch (Exception e) {
            // Any failure, including a missing file, yields null rather than a partial hash.
            return null;
        }
    }

    /** Copies the asset into destDir (keeping its file name) and returns the copy's path, or null. */
    public static String copyAssetsToFile(Context context, String assetPath, String destDir) {
        // Only the asset's last path segment is kept, so fonts/a.ttf lands at destDir/a.ttf.
        File dest = new File(destDir, new File(assetPath).getName());
        try (InputStream in = context.getAssets().open(assetPath)) {
            copy(in, dest);
            return dest.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a raw resource to dir/fileName unless it is already there. */
    public static void copyRawFile2SDCard(Context context, int rawId, String dir, String fileName) {
        File dest = new File(dir, fileName);
        // An existing file is never overwritten, even if its content differs from the resource.
        if (dest.exists()) return;
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            copy(in, dest);
        } catch (IOException e) {
            // Failures are only logged; the method returns nothing the caller can check.
            SDKLogUtils.log("copyRawFile2SDCard", e.toString());
        }
    }

    private static void copy(InputStream in, File dest) throws IOException {
        // Parent folders are created so the target may sit in a directory that does not exist yet.
        dest.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }
}
