/*
 * Runs a repeating screen-capture loop. open gets or requests a MediaProjection, mirrors the
 * screen into an ImageReader through a VirtualDisplay and hands handleCapture to a single-thread
 * executor. Each pass turns the newest frame into a cropped bitmap, gives it to the screenshot
 * listener and/or queues its bytes for the SDK on a cached pool, then posts the next pass 300 ms
 * later through WeakHandler, whose handler resubmits it to the executor. A consent result
 * re-enters through onActivityResult, and a denial shows a retry dialog. closeCapture tears
 * everything down only once both mode flags are cleared.
 */
package com.soltetra.evsavel.whiteboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltetra.evsavel.EvsaVelCoreSDK;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Captures the screen through MediaProjection into an ImageReader and polls frames on a single
 * worker thread. Frames either go to the screenshot event as bitmaps or to EvsaVelCoreSDK as raw
 * RGBA bytes. initScreenHelper must run before open.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class EvsaVelScreenShotHelper {

    /**
     * Request code of the consent screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_PROJECTION = 1024;
    /**
     * 屏幕录制所需参数,主要用于构建VirtualDisplay
     */
    private int mWidth, mHeight; //宽、高等比缩放
    /**
     * Set with setScale before initScreenHelper; its absolute value, capped at 1, multiplies the
     * half-screen size.
     */
    private float mScale; //宽高缩放比例
    /**
     * Saved together with mResultData from an accepted consent result, so startScreenCapture can
     * rebuild the projection without asking the user again.
     */
    private int mResultCode; //录屏结果码
    private Intent mResultData;
    /**
     * Passed to every EvsaVelCoreSDK call. Once initScreenHelper has run, a change affects the
     * frame pushes in PostRunable but not the format that was already set.
     */
    private int mStreamIndex;
    /**
     * 录屏所需对象
     */
    private MediaProjection mMediaProjection;
    private MediaProjectionManager mMediaManager;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private Bitmap mBitmap;
    private EvsaVelScreenShotEvent mScreenShotEvent;
    private Activity mActivity;
    /**
     * executor runs the capture passes one at a time; cachedThreadPool runs the SDK frame pushes
     * off that capture thread.
     */
    private ExecutorService executor, cachedThreadPool;
    private WeakHandler mHandler;
    private AlertDialog mCloseTipDialog;
    /**
     * A single instance is reused for every shared frame, and each run sends whatever array it
     * holds at that moment.
     */
    private PostRunable mPostRunable;
    private String TAG = "===" + EvsaVelScreenShotHelper.class.getName();
    private int bExtVideoInput;
    private int pixFmt;
    private int EVSAVEL_INPUTMEDIAFLAGS_OTHERVIDEO;
    private int MEDIA_CODEC_ID_NONE;
    /**
     * Frame rate declared to the SDK; the polling pace itself comes from the 300 ms handler delay
     * plus the time each pass takes.
     */
    private final int dwFps = 10;
    private int dwFlags;
    private boolean initial;
    private boolean isScreenShare, isScreenShot, isRunning;
    private static final int MSG_SCREEN_CAPTURE = 1;

    /**
     * These values are passed unchanged to the EvsaVelCoreSDK calls; the stream index can be
     * changed with setStreamIndex.
     */
    public EvsaVelScreenShotHelper() {
        mStreamIndex = 1;
        bExtVideoInput = 1;
        pixFmt = 10;
        dwFlags = 0;
        EVSAVEL_INPUTMEDIAFLAGS_OTHERVIDEO = 8;
        MEDIA_CODEC_ID_NONE = 0;
        initial = false;
        isScreenShare = false;
        isScreenShot = false;
        isRunning = false;
    }

    /**
     * 统一处理消息
     *
     * @param msg
     */
    private void handMessage(Message msg) {
        // Copied to a local so that closeCapture nulling the field between the check and the
        // submit cannot cause a null dereference.
        ExecutorService captureExecutor = executor;
        if (msg.what == MSG_SCREEN_CAPTURE && captureExecutor != null) {
            // 工作线程中截屏
            isRunning = true;
            captureExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    handleCapture();
                }
            });
        }
    }

    /**
     * Synchronized on the helper, so a pass cannot interleave with closeCapture tearing down the
     * reader, the projection or the pools.
     */
    private synchronized void handleCapture() {
        // A finishing activity ends the loop: this pass returns without rescheduling, and
        // closeCapture frees resources only if both mode flags are already false.
        if (mActivity != null && mActivity.isFinishing()) {
            closeCapture();
            return;
        }
        if (mImageReader == null) {
            return;
        }
        // Takes the newest queued frame and drops older ones, so a slow pass skips frames rather
        // than falling behind in the reader's five buffers.
        final Image image = mImageReader.acquireLatestImage();
        if (image == null) {
            // With no frame yet, open submits a new pass at once instead of waiting for the 300 ms
            // handler delay.
            open();// 未取到图像，重新开启录屏
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        if (planes == null) {
            image.close();
            return;
        }
        final ByteBuffer buffer = planes[0].getBuffer();
        if (buffer == null) {
            image.close();
            return;
        }
        //每个像素的间距
        int pixelStride = planes[0].getPixelStride();
        //总的间距
        int rowStride = planes[0].getRowStride();
        // Rows can be wider than the image. For a 268-pixel frame with pixelStride 4 and rowStride
        // 1088, rowPadding is 1088 - 1072 = 16 bytes, so the bitmap is made 268 + 16/4 = 272 wide
        // to take the buffer as it is, then cropped back to 268.
        int rowPadding = rowStride - pixelStride * width;
        mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                Bitmap.Config.ARGB_8888);
        mBitmap.copyPixelsFromBuffer(buffer);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
        // The image goes back to the reader only after its pixels are copied; the reader holds at
        // most five images.
        image.close();
        if (mBitmap != null) {
            if (isScreenShot && mScreenShotEvent != null) {
                mScreenShotEvent.onScreenShot(mBitmap);
            }
            if (isScreenShare) {
                try {
                    // A heap buffer of width × height × 4 bytes (268 × 584 gives 626,048) whose
                    // backing array is passed on as the frame bytes.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(mBitmap.getByteCount());
                    mBitmap.copyPixelsToBuffer(byteBuffer);
                    // The bitmap is recycled only when no listener received it, because a listener
                    // may still be using it; its bytes are already copied out.
                    if (!(isScreenShot && mScreenShotEvent != null) && !mBitmap.isRecycled()) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }

                    if (byteBuffer != null) {
                        byte[] datas = byteBuffer.array();
                        if (datas == null || datas.length == 0) {
                            return;
                        }
                        if (mPostRunable == null) {
                            mPostRunable = new PostRunable();
                        }
                        mPostRunable.setDatas(datas);
                        // This is null after closeCapture, and then the frame is dropped.
                        if (cachedThreadPool != null) {
                            cachedThreadPool.submit(mPostRunable);
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "GetScreenShotEx:" + e.toString());
                }
            }
        }
        // Posting here keeps the loop going, and an exception above still reaches this post. The
        // early returns skip it and stop polling, except the path that calls open.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE, 300);
        }
    }

    private void reSizeWithScale(float scale) {
        // Takes the absolute value and caps it at 1, so the capture is never larger than half the
        // screen.
        scale = Math.abs(scale) > 1 ? 1 : Math.abs(scale);
        mWidth = (int) (mWidth * scale);
        mHeight = (int) (mHeight * scale);
        // Both sides are rounded down to multiples of 4. For example, a 1080 × 2400 display halves
        // to 540 × 1200, scale 0.5 gives 270 × 600, and alignment gives 268 × 600.
        mWidth = mWidth - (mWidth % 4); //对齐到4的倍数
        mHeight = mHeight - (mHeight % 4);
    }

    private void releaseScreenVirtual() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    @SuppressLint("NewApi")
    private void setUpMediaProjection() {
        if (mMediaProjection == null) {
            // Built from the stored consent result and reused until closeCapture stops it.
            mMediaProjection = mMediaManager.getMediaProjection(mResultCode, mResultData);
        }
    }

    /**
     * 虚拟化屏幕
     */
    @SuppressLint("NewApi")
    private void setUpVirtualDisplay() {
        if (mVirtualDisplay == null) {
            // Mirrors the screen into the reader's surface at mWidth × mHeight, so frames arrive
            // at the scaled size. The call needs mImageReader to exist already.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                    "EvsaVelScreenHelper",
                    mWidth,
                    mHeight,
                    DisplayMetrics.DENSITY_DEFAULT,
                    16,
                    mImageReader.getSurface(),
                    null,
                    null
            );
        }
    }

    /**
     * 开启录屏服务
     */
    @SuppressLint("NewApi")
    private boolean startScreenCapture() {
        // Reuses an existing projection, or else builds one from a stored consent result, or else
        // asks the user. Only the first two cases return true, so open starts polling only when
        // frames can flow; after consent, control comes back through onActivityResult.
        if (mMediaProjection != null) {
            setUpVirtualDisplay();
            return true;
        } else if (mResultCode != 0 && mResultData != null) {
            setUpMediaProjection();
            setUpVirtualDisplay();
            return true;
        } else {
            Log.i(TAG, "Screen Share Request confirm");
            // 请求用户开启录屏服务，第一次录制时需要开启
            EvsaVelCoreSDK.SetSDKOptionString(135, "ScreenShare Request Confirm");
            // Needs mActivity from initScreenHelper, and the activity must forward its result to
            // onActivityResult.
            mActivity.startActivityForResult(mMediaManager.createScreenCaptureIntent(), REQUEST_CODE_PROJECTION);
        }
        return false;
    }

    /**
     * 销毁那些重复利用的对象，释放空间和资源
     */
    @SuppressLint("NewApi")
    public synchronized void closeCapture() {
        Log.i(TAG, "ScreenShare =" + isScreenShare + " ScreenShot" + isScreenShot);
        // Does nothing while either mode is on, so callers must first call setScreenShare(false)
        // and setScreenShot(false).
        if (!isScreenShare && !isScreenShot) {
            Log.i(TAG, "ScreenShare close");
            if (mCloseTipDialog != null) {
                if (mCloseTipDialog.isShowing()) {
                    mCloseTipDialog.dismiss();
                }
                mCloseTipDialog = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mMediaManager != null) {
                mMediaManager = null;
            }
            mResultData = null;
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (mHandler != null) {
                // Dropping the pending messages stops a 300 ms reschedule from reaching a pool
                // that has already been released.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (executor != null) {
                // shutdown lets a pass that was already queued finish but accepts no new ones.
                executor.shutdown();
                executor = null;

            }
            if (mPostRunable != null) {
                mPostRunable = null;
            }
            if (cachedThreadPool != null) {
                cachedThreadPool.shutdown();
                cachedThreadPool = null;
            }
            // Resetting this lets initScreenHelper run fully again, re-measuring the display and
            // recreating the reader.
            initial = false;
            isRunning = false;
        }
    }

    /**
     * 初始化需要的资源
     *
     * @param activity
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    public void initScreenHelper(Activity activity) {
        // Repeat calls are ignored until closeCapture resets the flag, so setScale and
        // setStreamIndex must be called first to shape the format.
        if (initial) {
            return;
        }
        mActivity = activity;
        WindowManager mWin = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisp = new DisplayMetrics();
        mWin.getDefaultDisplay().getRealMetrics(mDisp);
        // Capture starts at half the display's real size, system bars included, before scaling.
        mWidth = mDisp.widthPixels / 2;
        mHeight = mDisp.heightPixels / 2;
        reSizeWithScale(mScale);
        EvsaVelCoreSDK.getInstance(mActivity).SetUserStreamInfoInt(-1, mStreamIndex, 26, bExtVideoInput);
        // The SDK gets the stream's input format, scaled size and dwFps before any frame is
        // pushed.
        EvsaVelCoreSDK.SetInputVideoFormatEx(mStreamIndex, MEDIA_CODEC_ID_NONE, pixFmt, mWidth, mHeight, dwFps, dwFlags);
        // RGBA_8888 gives four bytes per pixel, the layout the ARGB_8888 bitmap copy in
        // handleCapture reads; up to five images can be held at once.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 5);
        mMediaManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mHandler == null) {
            // A Handler built without a Looper argument binds to the calling thread's Looper, so
            // this must run on a thread that has one, and the reschedules are delivered there.
            mHandler = new WeakHandler(this);
        }
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        initial = true;
    }

    public boolean isInitial() {
        return initial;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isScreenShare() {
        return isScreenShare;
    }

    public boolean isScreenShot() {
        return isScreenShot;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when this request code comes back accepted with data; other codes and
        // denials return false.
        boolean res = requestCode == REQUEST_CODE_PROJECTION;
        if (res) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mResultCode = resultCode;
                mResultData = data;
                open();
                return true;
            } else {
                // A denial shows the retry dialog, whose confirm button calls open again.
                showCloseTipDialog(mActivity);
                return false;
            }
        }
        return false;
    }

    /**
     * 发起录屏请求，需要用户做出主动同意
     */
    public void open() {
        // Polling starts only when a projection and a display exist; otherwise this call has just
        // asked for consent.
        if (startScreenCapture()) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            // The first pass runs at once on the executor; later passes arrive through the
            // handler.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    handleCapture();
                }
            });
        }
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setScreenShare(boolean screenShare) {
        isScreenShare = screenShare;
    }

    public void setScreenShot(boolean screenShot) {
        isScreenShot = screenShot;
    }

    public void setScreenShotEvent(EvsaVelScreenShotEvent mScreenShotEvent) {
        this.mScreenShotEvent = mScreenShotEvent;
    }

    public void setStreamIndex(int streamIndex) {
        this.mStreamIndex = streamIndex;
    }

    /**
     * 弱引用持有，防止Handler导致的内存泄漏
     */
    public static class WeakHandler extends Handler {
        /**
         * The helper is referenced weakly, so delayed messages do not keep a discarded helper
         * reachable; once the reference is cleared, messages are dropped.
         */
        private WeakReference<EvsaVelScreenShotHelper> mWeakReference;

        private WeakHandler(EvsaVelScreenShotHelper screenShotHelper) {
            mWeakReference = new WeakReference<>(screenShotHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference.get() == null) {
                return;
            }
            mWeakReference.get().handMessage(msg);
        }
    }

    /**
     * Pushes one frame's bytes into the SDK stream. run is synchronized on the runnable, so
     * overlapping submissions of the shared instance execute one at a time.
     */
    public class PostRunable implements Runnable {
        private byte[] datas;

        private void setDatas(byte[] datas) {
            this.datas = datas;
        }

        @Override
        public synchronized void run() {
            if (datas == null || datas.length <= 0) {
                return;
            }
            try {
                // Sends the whole array as the frame length, and mStreamIndex is read when the
                // task runs, not when it was queued.
                EvsaVelCoreSDK.InputVideoDataEx(mStreamIndex, datas, datas.length,
                        0, EVSAVEL_INPUTMEDIAFLAGS_OTHERVIDEO);
            } catch (Exception e) {
                Log.i(TAG, "InputVideoDataExc:" + e.toString());
            }
        }
    }

    private void showCloseTipDialog(Activity activity) {
        // Skipped when the activity is missing or finishing. The dialog is built once and reused
        // until a button or closeCapture clears it.
        if (activity != null && !activity.isFinishing()) {
            if (mCloseTipDialog == null) {
                LinearLayout mLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams mltp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mLayout.setLayoutParams(mltp);
                mLayout.setOrientation(LinearLayout.VERTICAL);
                mLayout.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams lltp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(activity);
                textView.setText("权限被拒绝，是否重新开启？");
                textView.setPadding(0, 60, 0, 60);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(lltp);
                mLayout.addView(textView);

                // A 3-pixel grey bar separates the message from the button row.
                LinearLayout lineLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.height = 3;
                lineLayout.setLayoutParams(llp);
                lineLayout.setBackgroundColor(Color.parseColor("#dddddd"));
                mLayout.addView(lineLayout);

                LinearLayout linearLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(lllp);
                mLayout.addView(linearLayout);

                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Both buttons share weight 1, so they split the row evenly on either side of the
                // 3-pixel divider.
                tlp.weight = 1;

                TextView cancelView = new TextView(activity);
                cancelView.setText("取消");
                cancelView.setPadding(0, 30, 0, 30);
                cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                cancelView.setTextColor(Color.parseColor("#333333"));
                cancelView.setGravity(Gravity.CENTER);
                cancelView.setLayoutParams(tlp);
                linearLayout.addView(cancelView);

                LinearLayout headLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                hlp.width = 3;
                headLayout.setLayoutParams(hlp);
                headLayout.setBackgroundColor(Color.parseColor("#dddddd"));
                linearLayout.addView(headLayout);

                TextView okView = new TextView(activity);
                okView.setText("确定");
                okView.setPadding(0, 30, 0, 30);
                okView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                okView.setTextColor(Color.parseColor("#333333"));
                okView.setGravity(Gravity.CENTER);
                okView.setLayoutParams(tlp);
                linearLayout.addView(okView);

                mCloseTipDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                        .setView(mLayout).create();
                mCloseTipDialog.setInverseBackgroundForced(true);
                // Back presses and outside taps do not close it, so the user must pick a button.
                mCloseTipDialog.setCancelable(false);
                mCloseTipDialog.setCanceledOnTouchOutside(false);
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCloseTipDialog.dismiss();
                        mCloseTipDialog = null;
                        // Retrying calls open, which asks for consent again when no accepted
                        // result is stored.
                        open();
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCloseTipDialog.dismiss();
                        mCloseTipDialog = null;
                    }
                });
            }
            // A dialog that is already showing is cancelled first, then shown again.
            if (mCloseTipDialog.isShowing()) {
                mCloseTipDialog.cancel();
            }
            mCloseTipDialog.show();
        }
    }
}
