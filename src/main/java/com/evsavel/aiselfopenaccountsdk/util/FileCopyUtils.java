/*
 * Copies a file or a whole directory tree from the app's assets into the external cache directory
 * on a background thread, then reports the outcome on the main thread. getInstance hands out one
 * shared instance. A caller sets a callback, then calls copyAssetsToSD, which starts a worker
 * thread. Under the instance lock, the worker clears errorStr, recurses through copyAssetsToDst,
 * and posts SUCCESS or FAILED to a main-looper Handler. The Handler calls whichever callback is
 * set at that moment. isSuccess and errorStr are shared by the worker and every level of the
 * recursion.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件复制操作工具类
 */

public class FileCopyUtils {

    /**
     * Taken from the first getInstance call; contexts passed to later calls are not used.
     */
    private Context mContext;
    private static FileCopyUtils mInstance;
    /**
     * Rewritten at the end of each recursion level as errorStr == null. Once any level has stored
     * an error, every later level and the top call leave it false.
     */
    private volatile boolean isSuccess;
    private String errorStr;
    private static final int SUCCESS = 1;
    private static final int FAILED = 0;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private FileCopyUtils(Context context) {
        mContext = context;
    }

    public interface FileOperateCallback {
        /**
         * 成功拷贝文件
         */
        void onSuccess();

        /**
         * 拷贝失败
         *
         * @param error 错误信息
         */
        void onFailed(String error);
    }

    /**
     * Read when the result message is handled, not when the copy starts. If it is null then, the
     * result is dropped.
     */
    private FileOperateCallback mCallback;

    public void setFileOperateCallback(FileOperateCallback callback) {
        mCallback = callback;
    }

    public static FileCopyUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FileCopyUtils(context);
        }
        return mInstance;
    }

    /**
     * Bound to the main looper, so onSuccess and onFailed run on the main thread even though the
     * copy runs on a worker.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mCallback != null) {
                if (msg.what == SUCCESS) {
                    mCallback.onSuccess();
                }
                if (msg.what == FAILED) {
                    // errorStr is set in the catch whenever isSuccess becomes false, so msg.obj is
                    // non-null here.
                    mCallback.onFailed(msg.obj.toString());
                }
            }
        }
    };

    /**
     * Returns immediately with this instance for chaining; the copy finishes later on its own
     * thread.
     */
    public FileCopyUtils copyAssetsToSD(final String srcPath, final String sdPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the instance lock makes overlapping calls run one after another, so one
                // run's errorStr and isSuccess are not mixed with another's.
                synchronized (FileCopyUtils.this) {
                    // Must be reset, because isSuccess is derived from errorStr being null.
                    errorStr = null;
                    copyAssetsToDst(mContext, srcPath, sdPath);
                    Message message = isSuccess ? handler.obtainMessage(SUCCESS) :
                            handler.obtainMessage(FAILED, errorStr);
                    message.sendToTarget();
                }
            }
        }).start();
        return this;
    }

    /**
     * 将assets中的文件或目录拷贝至外部缓存目录中
     *
     * @param context 上下文
     * @param srcPath   原路径
     * @param dstPath     现路径
     */
    private void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            // list returns the children of a directory and an empty array for a file, so the array
            // length picks the branch.
            String[] fileNames = context.getAssets().list(srcPath);
            if (fileNames.length > 0) {
                //如果是目录
                File file = new File(context.getExternalCacheDir(), dstPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    // For the assets root (""), no separator is prefixed. For example, "models"
                    // plus "a.bin" gives "models/a.bin", while "" plus "a.bin" gives "a.bin".
                    if (!srcPath.equals("")) {
                        copyAssetsToDst(context, srcPath + File.separator + fileName, dstPath + File.separator + fileName);
                    } else {// srcPath为""时为assets目录
                        copyAssetsToDst(context, fileName, dstPath + File.separator + fileName);
                    }
                }
            } else {
                File file = new File(context.getExternalCacheDir(), dstPath);
                InputStream is = context.getAssets().open(srcPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                } finally {
                    try {
                        is.close();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
            }
            // Trace: if the first of two files fails, errorStr is set. The second file's level
            // then computes false, and so does the directory level.
            isSuccess = errorStr == null;
        } catch (Exception e) {
            e.printStackTrace();
            errorStr = e.toString();
            isSuccess = false;
        }
    }
}
