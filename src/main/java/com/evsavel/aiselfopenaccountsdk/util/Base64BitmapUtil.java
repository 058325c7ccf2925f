/*
 * Converts between Base64 text and bitmaps, shrinks bitmaps, and grabs a video's first frame,
 * handing it to FileUtils.saveBitmap to write beside the video. Every method is static and keeps
 * no state.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Base64 与图片互转、压缩、视频首帧
 */
public class Base64BitmapUtil {

    public static Bitmap base64ToBitmap(String base64) {
        try {
            // A malformed Base64 string throws IllegalArgumentException and yields null; bytes
            // that decode but are not an image also yield null from decodeByteArray.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 缩到长边不超过 640 像素，再以 JPEG 质量 80 重新编码
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Scale is capped at 1 so small images are never enlarged: 1280x720 gives 0.5 and 640x360,
        // while 320x240 keeps its size but is still re-encoded.
        float scale = Math.min(1f, 640f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 取视频首帧存为同目录下的 JPEG，返回其路径；取不到时返回 null
     */
    public static String getVideoPreviewFramePath(String videoPath) {
        if (videoPath == null || !new File(videoPath).exists()) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) return null;
            File file = new File(videoPath);
            // The frame lands next to the video, named after the full file name: /x/a.mp4 gives
            // /x/a.mp4_preview.jpg.
            return FileUtils.saveBitmap(file.getParent(), file.getName() + "_preview", frame);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
