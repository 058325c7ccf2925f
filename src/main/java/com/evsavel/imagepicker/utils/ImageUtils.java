package com.evsavel.imagepicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    private static final int MAX_SIDE = 1920;

    /** The picture at the path, decoded at most 1920 px on its longer side; null when unreadable. */
    public static Bitmap getBitmap(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(path, options);
    }
}
