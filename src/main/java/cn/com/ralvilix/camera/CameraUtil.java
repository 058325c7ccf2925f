/*
 * Scales camera images toward a target size, turns them upright and outputs them as JPEG bytes,
 * JPEG files or Bitmaps; it also crops an image to a circle and searches for a JPEG quality that
 * fits a size limit. Every resize path first reads only the image bounds. It then sets a density
 * ratio so the decoder scales the shorter side onto its target. If that decode runs out of memory,
 * it retries with subsampling and then calls createScaledBitmap. The static inSampleSize and
 * isError fields are shared by all calls, so concurrent resizes can see each other's values. The
 * six-argument file overload asks compressBitmap for the quality it writes with.
 */
package cn.com.ralvilix.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraUtil {

	/**
	 * Default target box; these fields are public and non-final, so a change affects every later
	 * caller that reads them.
	 */
	public static float WIDTH = 640f;
	public static float HEIGHT = 960f;// 设置目标宽高

	public static int COMMUNITY_MAXKB = 160;
	public static int COMMUNITY_DECQUALITY = 5;// 设置社区目标末次压缩
	public static int AUTH_MAXKB = 30;
	public static int AUTH_DECQUALITY = 5;// 设置认证目标末次压缩
	public static int CROPIMG_MAXKB = 10;
	public static int CROPIMG_DECQUALITY = 5;// 设置裁剪图片目标末次压缩

	/**
	 * Sample factor for the out-of-memory retry; 0 means no subsampling. It is overwritten only
	 * when a ratio exceeds 1, so otherwise it keeps the value from an earlier call.
	 */
	private static int inSampleSize;
	/**
	 * Both file-based resizePicture overloads reset this to false and set it true when their first
	 * decode ran out of memory and the subsampled retry built the image; read it right after the
	 * call.
	 */
	public static boolean isError;

	/**
	 * Returns the image decoded at roughly width by height and recompressed as JPEG at Quality (0
	 * to 100), or null on any Exception, including undecodable input that leaves finalBmp null.
	 */
	public static byte[] resizePicture(byte[] bitmapBuf, float width, float height, int Quality) {
		try {
			// calculate size to profit size
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bitmapBuf, 0, bitmapBuf.length, op);

			// Both ratios round up and the smaller one is kept for the retry, e.g. 4000x3000 into
			// 640x960 gives ceil(6.25)=7 and ceil(3.125)=4, so 4.
			int widthRatio = (int) Math.ceil(op.outWidth / width);
			int heightRatio = (int) Math.ceil(op.outHeight / height);
			int scaleWidthRatio;
			if (widthRatio >= heightRatio) {
				scaleWidthRatio = heightRatio;
			} else {
				scaleWidthRatio = widthRatio;
			}

			// Only widthRatio is tested, so an image no wider than the target leaves inSampleSize
			// at its previous value.
			if (widthRatio > 1) {
				inSampleSize = scaleWidthRatio;
			}

			// decode the profited bitmap
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			boolean isZoom = true;
			// Scaling is skipped only when both sides are below the target; if one side is above
			// it, the density ratio below can also enlarge the image.
			if (op.outWidth < width && op.outHeight < height) {
				isZoom = false;
			}
			opts.inScaled = isZoom;
			// The decoder scales by inTargetDensity/inDensity, which maps the shorter side onto
			// its target: for a 1280x1920 portrait image, inDensity is 1280/640*160=320, so
			// 160/320 halves it to about 640x960; a 500x2000 image gives 125 and is enlarged about
			// 1.28 times to 640x2560.
			if (op.outHeight > op.outWidth) {
				opts.inDensity = (int) (op.outWidth / width * 160);
			} else {
				opts.inDensity = (int) (op.outHeight / height * 160);
			}
			opts.inTargetDensity = 160;

			Bitmap finalBmp;
			try {
				finalBmp = BitmapFactory.decodeByteArray(bitmapBuf, 0, bitmapBuf.length, opts);
			} catch (OutOfMemoryError e) {
				// Out-of-memory retry: the decoder rounds inSampleSize down to a power of two, and
				// factors above 4 first get one added. createScaledBitmap then gives landscape
				// results the target height and portrait results the target width. The other side
				// is the decoded aspect ratio times the matching target, e.g. 1000x750 becomes
				// 853x960.
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inJustDecodeBounds = false;

				if (scaleWidthRatio > 1) {
					inSampleSize = scaleWidthRatio;
				}

				if (inSampleSize != 0) {
					opts1.inSampleSize = inSampleSize;

					if (inSampleSize > 4) {
						opts1.inSampleSize = inSampleSize + 1;
					}
				}

				Bitmap temp = BitmapFactory.decodeByteArray(bitmapBuf, 0, bitmapBuf.length, opts1);
				if (opts1.outHeight <= opts1.outWidth) {
					finalBmp = Bitmap.createScaledBitmap(temp, (int) (((float) temp.getWidth()) / temp.getHeight() * width), (int) height, true);
				} else {
					finalBmp = Bitmap.createScaledBitmap(temp, (int) width, (int) (((float) temp.getHeight()) / temp.getWidth() * height), true);

				}
				// createScaledBitmap can return its source when the size already matches, so temp
				// is recycled only when a new bitmap was made.
				if (finalBmp != null) {
					if (!temp.equals(finalBmp)) {
						temp.recycle();
					}
				}
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			finalBmp.compress(Bitmap.CompressFormat.JPEG, Quality, baos);
			return baos.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
			}
		}
		return null;
	}

	/**
	 * Decodes and scales exactly as the byte-array resizePicture does, then rotates by rotation
	 * degrees and returns the Bitmap instead of JPEG bytes; null on any Exception.
	 */
	public static Bitmap resizePictureRotation(byte[] bitmapBuf, float width, float height, int Quality, int rotation) {
		try {
			// calculate size to profit size
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bitmapBuf, 0, bitmapBuf.length, op);

			int widthRatio = (int) Math.ceil(op.outWidth / width);
			int heightRatio = (int) Math.ceil(op.outHeight / height);
			int scaleWidthRatio;
			if (widthRatio >= heightRatio) {
				scaleWidthRatio = heightRatio;
			} else {
				scaleWidthRatio = widthRatio;
			}

			if (widthRatio > 1) {
				inSampleSize = scaleWidthRatio;
			}

			// decode the profited bitmap
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			boolean isZoom = true;
			if (op.outWidth < width && op.outHeight < height) {
				isZoom = false;
			}
			opts.inScaled = isZoom;
			if (op.outHeight > op.outWidth) {
				opts.inDensity = (int) (op.outWidth / width * 160);
			} else {
				opts.inDensity = (int) (op.outHeight / height * 160);
			}
			opts.inTargetDensity = 160;

			Bitmap finalBmp;
			try {
				finalBmp = BitmapFactory.decodeByteArray(bitmapBuf, 0, bitmapBuf.length, opts);
			} catch (OutOfMemoryError e) {
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inJustDecodeBounds = false;

				if (scaleWidthRatio > 1) {
					inSampleSize = scaleWidthRatio;
				}

				if (inSampleSize != 0) {
					opts1.inSampleSize = inSampleSize;

					if (inSampleSize > 4) {
						opts1.inSampleSize = inSampleSize + 1;
					}
				}

				Bitmap temp = BitmapFactory.decodeByteArray(bitmapBuf, 0, bitmapBuf.length, opts1);
				if (opts1.outHeight <= opts1.outWidth) {
					finalBmp = Bitmap.createScaledBitmap(temp, (int) (((float) temp.getWidth()) / temp.getHeight() * width), (int) height, true);
				} else {
					finalBmp = Bitmap.createScaledBitmap(temp, (int) width, (int) (((float) temp.getHeight()) / temp.getWidth() * height), true);

				}
				if (finalBmp != null) {
					if (!temp.equals(finalBmp)) {
						temp.recycle();
					}
				}
			}

			// createBitmap with a matrix yields a new bitmap whose bounds fit the rotated image,
			// so 90 or 270 swaps width and height; the unrotated bitmap is not recycled here.
			Matrix m = new Matrix();
			m.setRotate(rotation);
			finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
			return finalBmp;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
			}
		}
		return null;
	}

	/**
	 * Reads filePath, scales the image as the byte-array version does and turns it upright from
	 * its EXIF orientation. It writes the result as JPEG at Quality to photoPath and returns the
	 * Bitmap, or null on any Exception.
	 */
	public static Bitmap resizePicture(String filePath, String photoPath, float width, float height, int Quality) {
		isError = false;
		File mImageFile = new File(filePath);
		FileOutputStream fos = null;
		try {
			// The old output is deleted and the stream opened before any decoding, so a later
			// failure leaves an empty or partial file at photoPath.
			File photo = new File(photoPath);
			if (photo.exists()) {
				photo.delete();
			}
			fos = new FileOutputStream(photo);
			// calculate size to profit size
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			decodeFile(mImageFile, op);

			ExifInterface exifInterface = new ExifInterface(filePath);
			// The default used when the tag is absent matches no case below, so such images stay
			// unrotated; only the three pure rotations are handled, and flipped or transposed
			// orientations are written as decoded.
			int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_FLIP_VERTICAL);

			int widthRatio = (int) Math.ceil(op.outWidth / width);
			int heightRatio = (int) Math.ceil(op.outHeight / height);
			int scaleWidthRatio;
			if (widthRatio >= heightRatio) {
				scaleWidthRatio = heightRatio;
			} else {
				scaleWidthRatio = widthRatio;
			}

			if (widthRatio > 1) {
				inSampleSize = scaleWidthRatio;
			}

			// decode the profited bitmap
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			boolean isZoom = true;
			if (op.outWidth < width && op.outHeight < height) {
				isZoom = false;
			}
			opts.inScaled = isZoom;

			if (op.outHeight > op.outWidth) {
				opts.inDensity = (int) (op.outWidth / width * 160);
			} else {
				opts.inDensity = (int) (op.outHeight / height * 160);
			}
			opts.inTargetDensity = 160;
			Bitmap finalBmp;
			try {
				finalBmp = decodeFile(mImageFile, opts);
			} catch (OutOfMemoryError e) {
				isError = true;
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inJustDecodeBounds = false;

				if (scaleWidthRatio > 1) {
					inSampleSize = scaleWidthRatio;
				}

				if (inSampleSize != 0) {
					opts1.inSampleSize = inSampleSize;

					if (inSampleSize > 4) {
						opts1.inSampleSize = inSampleSize + 1;
					}
				}

				Bitmap temp = BitmapFactory.decodeStream(new FileInputStream(mImageFile), null, opts1);
				if (opts1.outHeight <= opts1.outWidth) {
					finalBmp = Bitmap.createScaledBitmap(temp, (int) (((float) temp.getWidth()) / temp.getHeight() * width), (int) height, true);
				} else {
					finalBmp = Bitmap.createScaledBitmap(temp, (int) width, (int) (((float) temp.getHeight()) / temp.getWidth() * height), true);

				}
				if (finalBmp != null) {
					if (!temp.equals(finalBmp)) {
						temp.recycle();
					}
				}
			}

			Matrix m = new Matrix();
			switch (tag) {
			case ExifInterface.ORIENTATION_ROTATE_180:// 上下颠倒
				m.setRotate(180);
				finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:// 顺时针旋转90°
				m.setRotate(90);
				finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:// 逆时针旋转90°
				m.setRotate(270);
				finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
				break;
			}

			// fos is closed here and again in finally; closing a FileOutputStream a second time
			// has no effect.
			finalBmp.compress(Bitmap.CompressFormat.JPEG, Quality, fos);
			fos.flush();
			fos.close();
			return finalBmp;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Works like the previous overload, except that compressBitmap picks the JPEG quality so the
	 * written file lands near maxKB.
	 */
	public static Bitmap resizePicture(String filePath, String photoPath, float width, float height, int maxKB, int decQuality) {
		isError = false;
		File mImageFile = new File(filePath);
		FileOutputStream fos = null;
		try {
			File photo = new File(photoPath);
			if (photo.exists()) {
				photo.delete();
			}
			fos = new FileOutputStream(photo);
			// calculate size to profit size
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			decodeFile(mImageFile, op);

			ExifInterface exifInterface = new ExifInterface(filePath);
			int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_FLIP_VERTICAL);

			int widthRatio = (int) Math.ceil(op.outWidth / width);
			int heightRatio = (int) Math.ceil(op.outHeight / height);
			int scaleWidthRatio;
			if (widthRatio >= heightRatio) {
				scaleWidthRatio = heightRatio;
			} else {
				scaleWidthRatio = widthRatio;
			}

			if (widthRatio > 1) {
				inSampleSize = scaleWidthRatio;
			}

			// decode the profited bitmap
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			boolean isZoom = true;
			if (op.outWidth < width && op.outHeight < height) {
				isZoom = false;
			}
			opts.inScaled = isZoom;

			if (op.outHeight > op.outWidth) {
				opts.inDensity = (int) (op.outWidth / width * 160);
			} else {
				opts.inDensity = (int) (op.outHeight / height * 160);
			}
			opts.inTargetDensity = 160;
			Bitmap finalBmp;
			try {
				finalBmp = decodeFile(mImageFile, opts);
			} catch (OutOfMemoryError e) {
				isError = true;
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inJustDecodeBounds = false;

				if (scaleWidthRatio > 1) {
					inSampleSize = scaleWidthRatio;
				}

				if (inSampleSize != 0) {
					opts1.inSampleSize = inSampleSize;

					if (inSampleSize > 4) {
						opts1.inSampleSize = inSampleSize + 1;
					}
				}

				Bitmap temp = BitmapFactory.decodeStream(new FileInputStream(mImageFile), null, opts1);
				if (opts1.outHeight <= opts1.outWidth) {
					finalBmp = Bitmap.createScaledBitmap(temp, (int) (((float) temp.getWidth()) / temp.getHeight() * width), (int) height, true);
				} else {
					finalBmp = Bitmap.createScaledBitmap(temp, (int) width, (int) (((float) temp.getHeight()) / temp.getWidth() * height), true);

				}
				if (finalBmp != null) {
					if (!temp.equals(finalBmp)) {
						temp.recycle();
					}
				}
			}

			Matrix m = new Matrix();
			switch (tag) {
			case ExifInterface.ORIENTATION_ROTATE_180:// 上下颠倒
				m.setRotate(180);
				finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:// 顺时针旋转90°
				m.setRotate(90);
				finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:// 逆时针旋转90°
				m.setRotate(270);
				finalBmp = Bitmap.createBitmap(finalBmp, 0, 0, finalBmp.getWidth(), finalBmp.getHeight(), m, true);
				break;
			}
			// compressBitmap compresses in memory only to find the quality; the image is then
			// compressed once more at that quality into the file.
			int calQuality = compressBitmap(finalBmp, maxKB, decQuality);
			finalBmp.compress(Bitmap.CompressFormat.JPEG, calQuality, fos);
			fos.flush();
			fos.close();
			return finalBmp;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Draws the bitmap into a circle on a transparent ARGB_8888 square and recycles the input, so
	 * callers must not use the argument afterwards. A landscape source is cropped to its centered
	 * square: 300x200 gives clip 50, source rect (50,0,250,200) and a 200x200 output with radius
	 * 100. A portrait source uses its top square, not its center.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// The filled circle acts as a mask: with SRC_IN, the bitmap drawn next keeps pixels only
		// where the circle was painted.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		bitmap.recycle();
		return output;
	}

	/**
	 * Steps the quality down from 100 by decQuality and returns the first value whose output is at
	 * most maxKB. If nothing fits, it returns the last value that was not below 0, e.g. step 30
	 * tries 100, 70, 40 and 10 and returns 10. decQuality must be above 0; with 0 the loop never
	 * ends while the image stays over maxKB.
	 */
	public static int compressBitmap(Bitmap image, int maxKB, int decQuality) {
		int quality = 100;
		int initMB = 0;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// Whole megabytes of the quality-100 output. It is used only to pick a fixed quality
			// if memory runs out, and it stays 0, which gives 100, when the first compress fails.
			initMB = baos.toByteArray().length / (1024 * 1024);
			// 图片大于设定的大小且质量不会降到0以下
			while (baos.toByteArray().length / 1024 > maxKB && quality - decQuality >= 0) {
				baos.reset(); // 重置baos即清空baos
				quality -= decQuality; // 每次减少decQuality
				image.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 将压缩后的图片保存到baos中
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (initMB >= 5) {
				quality = 70;
			} else if (initMB >= 4) {
				quality = 80;
			} else if (initMB >= 3) {
				quality = 90;
			} else if (initMB >= 2) {
				quality = 95;
			} else {
				quality = 100;
			}
		}
		return quality;
	}

	/**
	 * Decodes through a stream that is closed even if decoding throws; with inJustDecodeBounds set
	 * it returns null and only fills opts.outWidth and outHeight.
	 */
	private static Bitmap decodeFile(File file, BitmapFactory.Options opts) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
