/*
 * Converts between bitmaps and Base64 text, shrinks large bitmaps, and saves a video frame as a
 * JPEG file through FileUtils.saveBitmap. Most failures come back as null instead of an exception,
 * so callers must check results.
 */
package com.evsavel.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Base64BitmapUtil {

    private static final int MAX_SIDE = 640;

    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) return null;
        try {
            // Malformed Base64 throws IllegalArgumentException, caught below. Valid Base64 that is
            // not an image makes decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 matters for JPEG. NO_WRAP keeps the encoded text on one line with no newline
        // characters.
        bitmap.compress(format, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Scales the bitmap down so that its longer side is at most 640 px, for upload and face compare. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A bitmap already small enough is returned as the same object, not a copy, so callers
        // must not recycle it as if it were new.
        if (side <= MAX_SIDE) return bitmap;
        float scale = (float) MAX_SIDE / side;
        // Example: 1280×720 gives scale 0.5 and 640×360. Math.max(1, …) keeps a very thin side
        // from rounding to zero, which createScaledBitmap would reject.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Saves the video's first frame as a JPEG beside it; its path, or null when no frame can be read. */
    public static String getVideoPreviewFramePath(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            // A null frame means the retriever could decode no image, so no file is written.
            if (frame == null) return null;
            File video = new File(videoPath);
            // The JPEG is named after the video in the same directory; for example, clip.mp4
            // becomes clip.mp4.jpg.
            String path = FileUtils.saveBitmap(video.getParent(), video.getName() + ".jpg", frame);
            // saveBitmap reports failure with an empty string, which is turned into null here to
            // match this method's contract.
            return path.length() == 0 ? null : path;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release is wrapped on its own so that an exception from it cannot replace the value
            // already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
