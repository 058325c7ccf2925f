/*
 * Periodically captures a View as a bitmap and pushes each frame into the EvsaVelCoreSDK as
 * external video on stream mStreamIndex. A Timer fires every 300 ms and posts to the view's queue,
 * where the view is snapshotted on the UI thread. The snapshot goes to a single-thread executor.
 * On the first frame after each start, that executor sets the stream's input format from the
 * frame's size, then hands the bitmap to one shared PostRunable on a cached pool, which copies the
 * pixels into a byte array and sends them. setRecordView must come before startInsertSign, and
 * stopInsertSign releases everything so a later start sets the format again.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.soltetra.evsavel.EvsaVelCoreSDK;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that snapshots recordView every 300 ms and pushes each frame to EvsaVel as external
 * video on stream mStreamIndex.
 */
public class RecordViewUtil {
    /**
     * Lazily created by getInstance and never cleared, so the recorded view and stream state
     * outlive each start/stop cycle.
     */
    static RecordViewUtil recordViewUtil;


    private View recordView;
    private Timer insertTimer;
    private TimerTask insertTimerTask;

    PostRunable mPostRunable;
    private ExecutorService executor;

    private ExecutorService cachedThreadPool;//缓存线程池


    private int EVSAVEL_INPUTMEDIAFLAGS_OTHERVIDEO = 8;
    private int mStreamIndex = 1;
    private int bExtVideoInput = 1;
    private int MEDIA_CODEC_ID_NONE = 0;
    private final int pixFmt = 10;
    private final int dwFps = 10;
    private int dwFlags = 0;
    private int mWidth;
    private int mHeight;
    /**
     * True only until the first frame after start or stop has set the stream format;
     * stopInsertSign sets it back to true.
     */
    private boolean flag = true;




    private RecordViewUtil() {

    }


    /**
     * Returns null when the view is null or has no drawing cache. Otherwise it returns a copy
     * stretched 1.2x horizontally: a 500x800 cache becomes about 600x800. Because the scale is not
     * identity, the copy is a separate bitmap, so destroying the cache afterwards leaves it
     * intact.
     */
    private Bitmap createBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(false);
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache != null) {
            int width = drawingCache.getWidth();
            int height = drawingCache.getHeight();

            LogUtils.e("AgreementView", "view.getWidth()  " + width + "  view.getHeight()" + height);
            Matrix matrix = new Matrix();
            matrix.postScale(1.2f, 1.0f);
            drawingCache = Bitmap.createBitmap(drawingCache, 0, 0, width, height, matrix, true);
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return drawingCache;
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized RecordViewUtil getInstance() {
        if (recordViewUtil == null) {
            recordViewUtil = new RecordViewUtil();
        }
        return recordViewUtil;
    }

    //截屏推流
    private void insertSign() {
        if (recordView == null) {
            Log.e("record view","view is null");
            return;
        }
        // Timer ticks hop to the view's queue, where the view is captured on the UI thread, then the
        // frame is handed to the single-thread executor. After stopInsertSign the executor is null
        // and late ticks are dropped.
        recordView.post(new Runnable() {
            @Override
            public void run() {
                if (executor == null) {
                    return;
                }
                final Bitmap captured = createBitmap(recordView);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap(captured);
                    }
                });
            }
        });
    }

    /**
     * Runs on the single-thread executor, so the flag check and format setup happen on one thread.
     * Width and height are fixed from the first frame, and later frames are sent under that
     * format.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        if (flag) {
            flag = false;

            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
            LogUtils.e("yaojf", "协议bitmap宽：" + mWidth + ",高：" + mHeight);
            EvsaVelCoreSDK.getInstance(null).SetUserStreamInfoInt(-1, mStreamIndex, 26, bExtVideoInput);
            // 设置外部采集线程的视频源数据格式
            EvsaVelCoreSDK.SetInputVideoFormatEx(mStreamIndex, MEDIA_CODEC_ID_NONE, pixFmt, mWidth, mHeight,
                    dwFps, dwFlags);
        }

        // One PostRunable is reused for every frame, so there is at most one pending bitmap. If a
        // newer frame arrives before the pool has run, setBitmap recycles the older one and only
        // the newest is sent.
        if (mPostRunable==null)
        {
            mPostRunable=new PostRunable();
        }
        mPostRunable.setBitmap(bitmap);

        // Null after stopInsertSign, in which case the frame stays in mPostRunable until the next
        // setBitmap recycles it.
        if (cachedThreadPool!=null)
        {
            cachedThreadPool.submit(mPostRunable);
        }

    }

    public void setRecordView(View recordView) {
        this.recordView = recordView;
    }

    //启动定时截屏推流
    public void startInsertSign() {
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (insertTimerTask == null) {
            insertTimerTask = new TimerTask() {
                @Override
                public void run() {
                    insertSign();
                }
            };
        }
        if (insertTimer == null) {
            insertTimer = new Timer();
            insertTimer.schedule(insertTimerTask, 0, 300);
        }
    }

    /**
     * Cancels the timer first so no new ticks fire. The shutdown calls let tasks that were already
     * submitted finish, while new submissions are dropped because the fields are null-checked.
     */
    public void stopInsertSign() {
        if (null != insertTimerTask) {
            insertTimerTask.cancel();
            insertTimerTask = null;
        }
        if (null != insertTimer) {
            insertTimer.cancel();
            insertTimer = null;
        }
        if (null != executor) {
            executor.shutdown();
            executor = null;
        }
        if (null != mPostRunable) {
            mPostRunable = null;
        }
        flag = true;

        if (cachedThreadPool!=null)
        {
            cachedThreadPool.shutdown();
            cachedThreadPool = null;
        }

    }



    /**
     * Shared between the capture path and the pool. run and setBitmap are synchronized on the same
     * instance, so a send and a bitmap swap never overlap, and repeated submissions run one at a
     * time.
     */
    public class PostRunable implements Runnable {
        private Bitmap bitmap;
        private byte[] datas;

        @Override
        public synchronized void run() {
            Log.e("TAG", "协议保存视频 ");
            if (bitmap != null) {
                // The buffer is sized to the bitmap's byte count. A 600x800 bitmap at 4 bytes per
                // pixel needs 1,920,000 bytes, and array() then returns that backing array.
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buffer);
                // Recycling right after the copy is possible because the pixels now live in the
                // buffer. Nulling the field makes later runs skip until setBitmap supplies a new
                // frame.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                if (buffer==null)
                {
                    return;
                }
                byte[] bytes = buffer.array();
                if (bytes == null || bytes.length==0) {
                    return;
                }

                if (bytes.length > 0) {
                    try {
                        EvsaVelCoreSDK.InputVideoDataEx(mStreamIndex, bytes, bytes.length, 0, EVSAVEL_INPUTMEDIAFLAGS_OTHERVIDEO);
                    }catch (Exception e){
                        Log.e("TAG","Exception ", e.fillInStackTrace());
                    }
                }
            }else{
                SDKLogUtils.log("协议bitmap为空");
            }

        }

        /**
         * Recycles the replaced bitmap unless it is the same object or is already recycled, so
         * frames that are overwritten before being sent do not hold their pixel memory.
         */
        public synchronized void setBitmap(Bitmap bitmap) {
            if (this.bitmap != null && this.bitmap != bitmap && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = bitmap;
        }
    }
}
