/*
 * Turns a camera photo, given as a file path or as encoded bytes, into a bitmap or JPEG bytes near
 * a target size, and finds or creates a MediaStore content Uri for an image path. Each resize
 * first decodes only the bounds, then decodes with density options from getResizeOptions. On
 * OutOfMemoryError it decodes again with a sample size from getOOMOptions and scales the result
 * with getOOMFinalBitmap. The rotation variants decode at quality 100, rotate by the given angle,
 * and compress once at the end through toByteArray.
 */
package cn.com.ralvilix.chinastockopenaccount.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

@NBSInstrumented
public class CameraUtil {

    /**
     * 获取图片的uri
     *
     * @param context  上下文
     * @param filePath 要获取文件的路径
     */
    public static Uri getImageContentUri(Context context, String filePath) {
        // Looks up the row whose DATA column equals the path and fetches only its _ID.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // A new row is inserted only when the path names an existing file. Otherwise
            // the result is null, so callers must handle a null Uri.
            if (filePath != null && new File(filePath).isFile()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Sets the final size after the density-based decode ran out of memory; options holds the
     * dimensions of the sampled decode. When the height does not exceed the width, h is the given
     * height and w is the bitmap's aspect ratio times the given width; otherwise w is fixed and h
     * follows. Example: a 2000x1000 sample with width 300 and height 400 gives w = 2.0 * 300 = 600
     * and h = 400.
     */
    private static Bitmap getOOMFinalBitmap(Bitmap sampleSizeBitmap, BitmapFactory.Options options, float width, float height) {
        Bitmap performanceBitmap;
        int w, h;
        if (options.outHeight <= options.outWidth) {//水平的图片
            w = (int) ((float) sampleSizeBitmap.getWidth() / (float) sampleSizeBitmap.getHeight() * width);
            h = (int) height;
        } else {
            w = (int) width;
            h = (int) ((float) sampleSizeBitmap.getHeight() / (float) sampleSizeBitmap.getWidth() * height);
        }
        performanceBitmap = Bitmap.createScaledBitmap(sampleSizeBitmap, w, h, true);
        // createScaledBitmap can return the same instance when the size already matches, so the
        // source is recycled only when it is a distinct bitmap.
        if (performanceBitmap != sampleSizeBitmap) {
            sampleSizeBitmap.recycle();
        }
        return performanceBitmap;
    }

    /**
     * A sampleSize of 0 keeps the default of 1; this happens when the bounds decode reported a
     * zero dimension. Values above 4 are raised by one, so 4 stays 4 and 6 becomes 7.
     */
    private static BitmapFactory.Options getOOMOptions(int sampleSize) {
        BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
        sampledOptions.inJustDecodeBounds = false;
        if (sampleSize != 0) {
            sampledOptions.inSampleSize = sampleSize;
            if (sampleSize > 4) {
                sampledOptions.inSampleSize += 1;
            }
        }
        return sampledOptions;
    }

    /**
     * 获取修改Bitmap对象配置信息的BitmapFactory.Options对象。
     *
     * @param bounds BitmapFactory.Options，对图片进行等比压缩。
     * @param width  用于修改Bitmap对象的宽度。
     * @param height 用于修改Bitmap对象的高度。
     */
    public static BitmapFactory.Options getResizeOptions(BitmapFactory.Options bounds, float width, float height) {
        // Scales during decoding through inDensity and inTargetDensity instead of subsampling. The
        // short side of bounds is compared with width and the long side with height, so width and
        // height act as short-side and long-side targets for either orientation. bounds must
        // already hold outWidth and outHeight from a bounds-only decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        int min = Math.min(bounds.outWidth, bounds.outHeight);
        int max = Math.max(bounds.outWidth, bounds.outHeight);

        float minRatio = min / width;
        int minRatioCeil = (int) Math.ceil(minRatio);
        float maxRatio = max / height;
        int maxRatioCeil = (int) Math.ceil(maxRatio);

        // Scaling is off when the image is smaller than both targets. Example: 400x600 against
        // width 720 and height 1280 decodes at 400x600.
        options.inScaled = !(min < width && max < height);

        // The side with the larger rounded-up ratio decides the scale. On a tie of the ceilings,
        // minRatio wins even if maxRatio is slightly larger. Example: 1000x4000 gives
        // minRatioCeil = 2 and maxRatioCeil = 5, so maxRatio = 5 is used and the result is 200x800.
        options.inDensity = minRatioCeil >= maxRatioCeil ? (int) (160 * minRatio) : (int) (160 * maxRatio);
        // With 160 as the target, the decode scale is 160 / inDensity, which equals 1 / ratio of
        // the chosen side.
        options.inTargetDensity = 160;

        return options;
    }

    /**
     * Returns a rotated copy only for EXIF rotations of 90, 180 and 270. Any other value,
     * including the flip-vertical default used when the tag is absent, returns the input as is.
     * The input bitmap is not recycled here.
     */
    private static Bitmap processRotate(String fileName, Bitmap bitmap) throws IOException {
        ExifInterface exif = new ExifInterface(fileName);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_FLIP_VERTICAL);
        Matrix matrix = new Matrix();
        float rotation = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270f;
                break;
            default:
                return bitmap;
        }
        matrix.setRotate(rotation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * 获取固定尺寸的图片
     *
     * @param fileName         文件名称
     * @param width            目标宽度
     * @param height           目标高度
     * @param targetSampleSize 目标质量
     */
    public static Bitmap resizePicture(String fileName, float width, float height, int targetSampleSize) {
        // Any Exception, such as an unreadable file or a null bitmap reaching processRotate, gives
        // null. The catch covers only Exception, so an OutOfMemoryError from the sampled fallback
        // decode reaches the caller.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(fileName, options);
            // Each side's ratio is rounded up and the smaller one is kept. Example: 3000x4000 with
            // width 720 and height 1280 gives ceil(4.17) = 5 and ceil(3.13) = 4, so sampleSize is
            // 4.
            int sampleSize = Math.min((int) Math.ceil(options.outWidth / width), (int) Math.ceil(options.outHeight / height));
            BitmapFactory.Options op = getResizeOptions(options, width, height);
            Bitmap performanceBitmap;
            try {
                performanceBitmap = NBSBitmapFactoryInstrumentation.decodeFile(fileName, op);
            } catch (OutOfMemoryError outOfMemoryError) {
                BitmapFactory.Options sampledOptions = getOOMOptions(sampleSize);
                Bitmap sampleSizeBitmap = NBSBitmapFactoryInstrumentation.decodeFile(fileName, sampledOptions);
                performanceBitmap = getOOMFinalBitmap(sampleSizeBitmap, sampledOptions, width, height);
            }

            // 设置图片压缩的质量
            if (targetSampleSize < 100) {
                // Compressing to JPEG and decoding back makes the returned bitmap carry the
                // quality loss. At 100 or more, this round trip is skipped.
                byte[] finalResbuf = toByteArray(performanceBitmap, targetSampleSize);
                performanceBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(
                        finalResbuf, 0, finalResbuf.length);
            }
            // 根据Exif方向信息旋转Bitmap
            return processRotate(fileName, performanceBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Uses the same decode and fallback as the file variant, reading from encoded bytes. It
     * applies no EXIF rotation and returns JPEG at targetSampleSize quality; a null buf or any
     * other Exception gives null.
     */
    public static byte[] resizePicture(byte[] buf, float width, float height, int targetSampleSize) {
        Bitmap performanceBitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeByteArray(buf, 0, buf.length, options);
            int sampleSize = Math.min((int) Math.ceil(options.outWidth / width), (int) Math.ceil(options.outHeight / height));
            BitmapFactory.Options op = getResizeOptions(options, width, height);
            try {
                performanceBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(buf, 0, buf.length, op);
            } catch (OutOfMemoryError outOfMemoryError) {
                BitmapFactory.Options sampledOptions = getOOMOptions(sampleSize);
                Bitmap sampleSizeBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(buf, 0, buf.length, sampledOptions);
                performanceBitmap = getOOMFinalBitmap(sampleSizeBitmap, sampledOptions, width, height);
            }
            return toByteArray(performanceBitmap, targetSampleSize);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file variant has already applied quality and rotation, so encoding at 100 here adds no
     * further quality setting.
     */
    public static byte[] resizePictureForBuf(String fileName, float width, float height, int targetSampleSize) {
        Bitmap performanceBitmap = resizePicture(fileName, width, height, targetSampleSize);
        if (performanceBitmap == null) {
            return null;
        }
        return toByteArray(performanceBitmap, 100);
    }

    /**
     * 将拍照的图片修改成固定尺寸，添加照片旋转角度
     *
     * @param fileName         文件名称
     * @param width            目标宽度
     * @param height           目标高度
     * @param targetSampleSize 目标质量
     * @param rotation         旋转角度
     */
    public static byte[] resizePictureRotation(String fileName, float width, float height, int targetSampleSize, int rotation) {
        // Decoding at 100 leaves the final compress as the only lossy step. The given rotation is
        // added on top of any EXIF rotation that resizePicture already applied.
        Bitmap bmp = resizePicture(fileName, width, height, 100);
        if (bmp != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            bmp.recycle();
            return toByteArray(bitmap, targetSampleSize);
        } else {
            return null;
        }
    }

    /**
     * 将拍照的图片修改成固定尺寸，添加照片旋转角度
     *
     * @param buf              byte数组格式的数据
     * @param width            目标宽度
     * @param height           目标高度
     * @param targetSampleSize 目标质量
     * @param rotation         旋转角度
     */
    public static byte[] resizePictureRotation(byte[] buf, float width, float height, int targetSampleSize, int rotation) {
        // The byte variant returns JPEG at quality 100, which is decoded back, rotated by the
        // given degrees and compressed once at targetSampleSize. Null or empty bytes give null.
        byte[] b = resizePicture(buf, width, height, 100);
        if (b != null && b.length > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            bmp.recycle();
            return toByteArray(bitmap, targetSampleSize);
        } else {
            return null;
        }
    }

    /**
     * @param quality 设置图片的清晰度
     */
    public static byte[] toByteArray(Bitmap bmp, int quality) {
        // Always encodes as JPEG, and quality goes straight to Bitmap.compress, which takes 0 to
        // 100.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

}
