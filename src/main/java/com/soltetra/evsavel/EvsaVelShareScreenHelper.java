/*
 * Streams screen images into EvsaVelCoreSDK video streams in two modes: a system-wide capture
 * through MediaProjection, which needs the user's consent, and an in-app capture that draws the
 * app's own windows. The outer singleton parses JSON options, configures one of two inner helpers
 * and routes activity results back to the consent step. Each helper runs a loop: a single-thread
 * executor grabs a frame and copies its pixels to a byte array, a cached pool passes that array to
 * InputVideoDataEx, and a weak Handler posts a delayed message that submits the next grab. Closing
 * removes pending messages and shuts the executors down, which ends the loop.
 */
package com.soltetra.evsavel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class EvsaVelShareScreenHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile EvsaVelShareScreenHelper evsaVelShareScreenHelper;


    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static EvsaVelShareScreenHelper getInstance() {
        if (evsaVelShareScreenHelper == null) {
            synchronized (EvsaVelShareScreenHelper.class) {
                if (evsaVelShareScreenHelper == null)
                    evsaVelShareScreenHelper = new EvsaVelShareScreenHelper();
            }
        }
        return evsaVelShareScreenHelper;
    }

    //for app
    private EvsaVelScreenHelperInApp mInAppScreenHelper;
    /**
     * Created eagerly, unlike the in-app helper, which is made lazily on the first in-app call;
     * both are reused across open and close calls, so values set earlier (stream index, width,
     * scale) carry over to later shares.
     */
    public EvsaVelScreenHelper mScreenHelper = new EvsaVelScreenHelper();

    /**
     * activity切换时调用,更新页面
     */
    public void UpdateViewScreenShareInApp(Activity activity) {
        // Before any in-app share has been requested there is no helper, so activity switches are
        // ignored.
        if (mInAppScreenHelper == null)
            return;
        mInAppScreenHelper.updateViewScreenShareInApp(activity);
    }

    /**
     * 系统页面分享接口
     */
    public void UserScreenCameraControl(int optType, Activity activity) {
        // Passes null options, so the stream index 1, scale 1 and no-hold defaults apply.
        UserScreenCameraControl(optType, null, activity);
    }

    /**
     * 当前应用页面共享接口
     */
    public void UserScreenShareInApp(int optType, Activity activity) {
        // Passes null options, so stream index 1, width 380 and activity-only capture apply.
        UserScreenShareInApp(optType, null, activity);
    }

    /**
     * 系统页面分享接口
     */
    public void UserScreenCameraControl(int optType, String jsonStr, Activity activity) {
        // optType 0 closes and 1 opens; any other value does nothing.
        if (optType == 0) {
            EvsaVelCoreSDK.Log("UserScreenShare close " + activity.getClass().getName());
            mScreenHelper.closeCapture();
        } else if (optType == 1) {
            // Defaults used when a key is absent or the JSON cannot be parsed. A malformed string
            // throws in the JSONObject constructor, so none of the keys are read and all three
            // defaults stay.
            int streamIndex = 1, flag = 0;
            double scale = 1;
            if (jsonStr != null) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    // The lowercase key wins when both spellings are present; the camel-case one
                    // is read only if the lowercase one is missing.
                    if (obj.has("streamindex")) {
                        streamIndex = obj.optInt("streamindex", 1);
                    } else if (obj.has("streamIndex")) {
                        streamIndex = obj.optInt("streamIndex", 1);
                    }
                    // For example, {"scale":0.5} on a 1080x2340 display later gives a 268x584
                    // capture (see reSizeWithScale).
                    scale = obj.optDouble("scale", 1);
                    if (obj.has("screensharehold")) {
                        // Only the value 1 turns hold on; any other number, or a non-numeric value
                        // (optInt gives 0), turns it off.
                        flag = obj.optInt("screensharehold") == 1 ? 1 : 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            EvsaVelCoreSDK.Log("UserScreenShare open " + activity.getClass().getName() + " streamIndex:" + streamIndex + " json:" + jsonStr + "  ");
            // Setters must run before initScreenHelper, because that method reads the scale and
            // the stream index when it sizes the capture and configures the stream.
            mScreenHelper.setStreamIndex(streamIndex);
            mScreenHelper.setScreenShareHold(flag != 0);
            mScreenHelper.setScale((float) scale);
            mScreenHelper.initScreenHelper(activity);
            // On the first share this launches the consent screen and returns at once; the capture
            // really starts later, when the host activity forwards the result through
            // onRequestResult.
            mScreenHelper.open();
        }
    }


    /**
     * 当前应用页面共享接口
     */
    public void UserScreenShareInApp(int optType, String jsonStr, Activity activity) {
        // Made on first use and then kept, so a later call reuses the same helper and the width it
        // was last given.
        if (mInAppScreenHelper == null)
            mInAppScreenHelper = new EvsaVelScreenHelperInApp();
        if (optType == 0) {
            EvsaVelCoreSDK.Log("UserScreenShareInApp close " + activity.getClass().getName());
            mInAppScreenHelper.close();
        } else if (optType == 1) {
            int streamIndex = 1;
            // Default output width in pixels; the height is derived from the captured window's
            // aspect ratio in the screenshot methods.
            int videoWith = 380;
            boolean isContainOtherWindow = false;
            // The null check is already covered by TextUtils.isEmpty, which treats null as empty.
            if (!TextUtils.isEmpty(jsonStr) && jsonStr != null) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    if (obj.has("streamindex")) {
                        streamIndex = obj.optInt("streamindex", 1);
                    } else if (obj.has("streamIndex")) {
                        streamIndex = obj.optInt("streamIndex", 1);
                    }
                    if (obj.has("capturewindow")) {
                        // Only the value 1 picks the multi-window capture through
                        // EvsaVelScreenShotUtils; otherwise only the activity's decor view is
                        // drawn.
                        isContainOtherWindow = obj.optInt("capturewindow") == 1;
                    } else if (obj.has("isCaptureWindow")) {
                        isContainOtherWindow = obj.optInt("isCaptureWindow") == 1;
                    }
                    if (obj.has("width")) {
                        // optInt gives 0 for a non-numeric value, which the positive check below
                        // then ignores.
                        videoWith = obj.optInt("width");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            EvsaVelCoreSDK.Log("UserScreenShareInApp open " + activity.getClass().getName() + " streamIndex:" + streamIndex + " json:" + jsonStr + "  ");
            mInAppScreenHelper.setStreamIndex(streamIndex);
            // A zero or negative width leaves the helper's previous width in place, which is 0
            // (half-size output) if it was never set.
            if (videoWith > 0) {
                mInAppScreenHelper.setVideoWidth(videoWith);
            }
            // Must come before open, because it creates the Handler and the pool that the capture
            // loop uses.
            mInAppScreenHelper.initScreenHelper(activity, isContainOtherWindow);
            mInAppScreenHelper.open();
        }
    }

    /**
     * The host activity must call this from its onActivityResult so the projection consent reaches
     * the system helper; it returns true only when the consent request was granted and capture
     * restarted.
     */
    public boolean onRequestResult(int requestCode, int resultCode, Intent data) {
        if (mScreenHelper != null) {
            return mScreenHelper.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Holds the numbers 1 for in-app and 2 for system sharing; nothing in this class reads them.
     */
    public enum ScreenShareType {
        InApp(1),
        InSystem(2);

        private int value;

        private ScreenShareType(int value) {
            this.value = value;
        }
    }

    //for system
    @TargetApi(19)
    public class EvsaVelScreenHelper {

        /**
         * Checked in handleCapture: with hold off, capture closes itself once the activity that
         * started it is finishing.
         */
        private boolean mScreenShareHold; //当activity退出后,是否继续共享video,true:继续共享,false:停止
        /**
         * Capture size in pixels, set in initScreenHelper from half the display size after
         * scaling.
         */
        private int mWidth, mHeight, mStreamIndex = 1;
        private float mScale;
        /**
         * Passed unchanged to SetInputVideoFormatEx as the pixel format code.
         */
        private int pixFmt = 10;
        private MediaProjectionManager mMediaManager;
        private MediaProjection mMediaProjection;
        private ImageReader mImageReader;
        private VirtualDisplay mVirtualDisplay;
        private Bitmap mBitmap;
        private WeakHandler mHandler;
        /**
         * Request code for the consent activity; onActivityResult ignores any other code.
         */
        public static final int REQUEST_CODE_PROJECTION = 2;
        /**
         * Kept from a granted consent so the projection can be created later; 0 with null data
         * means no consent is held.
         */
        private int mResultCode;
        private Intent mResultData;
        private Activity mActivity;
        /**
         * Single thread that runs handleCapture, so frames are grabbed one at a time.
         */
        private ExecutorService executor;
        /**
         * Runs PostRunable, so handing frames to the SDK does not hold up the next grab.
         */
        private ExecutorService cachedThreadPool;
        private PostRunable mPostRunable;
        /**
         * The only message the WeakHandler acts on; each one submits one more capture.
         */
        private static final int MSG_SCREEN_CAPTURE = 0x01;
        private String TAG = "=== EvsaVelScreenHelper";
        /**
         * Flag passed to InputVideoDataEx with every frame; the in-app helper passes the same
         * value.
         */
        private int EVSAVEL_INPUTMEDIAFLAGS_OTHERVIDEO = 0x00000008;
        /**
         * Built once and cached; both buttons clear it, so the next denial builds a new dialog.
         */
        private AlertDialog mCloseTipDialog;

        /**
         * Shown when the consent screen is declined, asking whether to try again. The view is a
         * vertical layout: a title, a 3 px horizontal divider, then a row of two equally weighted
         * buttons split by a 3 px vertical divider.
         */
        private void showCloseTipDialog(final Activity activity) {
            if (activity == null || activity.isFinishing())
                return;
            if (mCloseTipDialog == null) {
                LinearLayout view = new LinearLayout(activity);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                view.setOrientation(LinearLayout.VERTICAL);
                view.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView titleText = new TextView(activity);
                titleText.setText("权限被拒绝，是否重新开启？");
                titleText.setPadding(0, 60, 0, 60);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                titleText.setTextColor(Color.parseColor("#333333"));
                titleText.setGravity(android.view.Gravity.CENTER);
                titleText.setLayoutParams(params);
                view.addView(titleText);
                LinearLayout divider = new LinearLayout(activity);
                LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lineLayoutParam.height = 3;
                divider.setLayoutParams(lineLayoutParam);
                divider.setBackgroundColor(Color.parseColor("#dddddd"));
                view.addView(divider);
                LinearLayout bLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams lineLayout1Param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bLayout.setLayoutParams(lineLayout1Param);
                view.addView(bLayout);
                LinearLayout.LayoutParams tLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tLayoutParam.weight = 1;
                TextView msgText1 = new TextView(activity);
                msgText1.setText("取消");
                msgText1.setPadding(0, 30, 0, 30);
                msgText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                msgText1.setTextColor(Color.parseColor("#333333"));
                msgText1.setGravity(android.view.Gravity.CENTER);
                msgText1.setLayoutParams(tLayoutParam);
                bLayout.addView(msgText1);
                LinearLayout dnLine = new LinearLayout(activity);
                LinearLayout.LayoutParams lineLayout11Param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lineLayout11Param.width = 3;
                dnLine.setLayoutParams(lineLayout11Param);
                dnLine.setBackgroundColor(Color.parseColor("#dddddd"));
                bLayout.addView(dnLine);
                TextView msgText2 = new TextView(activity);
                msgText2.setText("确定");
                msgText2.setPadding(0, 30, 0, 30);
                msgText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                msgText2.setTextColor(Color.parseColor("#333333"));
                msgText2.setGravity(android.view.Gravity.CENTER);
                msgText2.setLayoutParams(tLayoutParam);
                bLayout.addView(msgText2);
                mCloseTipDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                        .setView(view)
                        .create();
                mCloseTipDialog.setInverseBackgroundForced(true);
                // Neither back nor an outside touch closes it, so the user has to pick one of the
                // two buttons.
                mCloseTipDialog.setCancelable(false);
                mCloseTipDialog.setCanceledOnTouchOutside(false);
                msgText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        mCloseTipDialog.dismiss();
                        mCloseTipDialog = null;
                        // Consent was cleared, so open launches the consent screen again instead
                        // of starting capture.
                        open();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                msgText1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        mCloseTipDialog.dismiss();
                        mCloseTipDialog = null;
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            // Cancelling first means a dialog that is already visible is shown again rather than
            // left as is.
            if (mCloseTipDialog.isShowing()) {
                mCloseTipDialog.cancel();
            }
            mCloseTipDialog.show();
        }

        public void setStreamIndex(int streamIndex) {
            mStreamIndex = streamIndex;
        }

        /**
         * Runs on the Handler's looper and only moves the work to the capture executor, so the
         * looper thread never does the pixel copy. After closeCapture the executor is null and the
         * tick is dropped.
         */
        private void handMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCREEN_CAPTURE:
                    ExecutorService captureExecutor = executor;
                    if (captureExecutor == null) {
                        break;
                    }
                    captureExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            handleCapture();
                        }
                    });
                    break;
            }
        }

        /**
         * 重置宽高
         *
         * @param scale
         */
        private void reSizeWithScale(float scale) {
            // Negative scales are turned positive and scales above 1 are clamped, so the capture
            // is never larger than half the display. Both sides are then rounded down to a
            // multiple of 4. Example: 540x1170 at scale 0.5 becomes 270x585, then 268x584; a scale
            // of 0 gives 0x0.
            scale = Math.abs(scale);
            if (scale > 1) {
                scale = 1;
            }
            mWidth *= scale;
            mHeight *= scale;
            mWidth = mWidth - mWidth % 4;
            mHeight = mHeight - mHeight % 4;
        }

        /**
         * 释放屏幕截屏资源
         */
        private void releaseScreenVirtual() {
            // Releases only the virtual display and leaves the projection and the reader in place.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
        }

        /**
         * Creates the projection once from the stored consent; later calls keep the existing one.
         */
        @SuppressLint("NewApi")
        private void setUpMediaProjection() {
            if (mMediaProjection == null) {
                mMediaProjection = mMediaManager.getMediaProjection(mResultCode, mResultData);
            }
        }

        /**
         * Mirrors the display into the ImageReader surface at the current capture size with a
         * density of 160. A display that already exists is reused; initScreenHelper resizes it
         * instead.
         */
        @SuppressLint("NewApi")
        private void setUpVirtualDisplay() {
            if (mVirtualDisplay == null) {
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("EvsaVelScreenHelper",
                        mWidth, mHeight, 160, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mImageReader.getSurface(), null, null);
            }
        }

        /**
         * Returns true when frames can be read: either a projection already exists, or a stored
         * consent lets one be made. With neither, it asks the activity to show the consent screen
         * and returns false, so open schedules no capture.
         */
        @SuppressLint("NewApi")
        private boolean startScreenCapture() {
            if (mMediaProjection != null) {
                setUpVirtualDisplay();
                return true;
            } else if (mResultCode != 0 && mResultData != null) {
                setUpMediaProjection();
                setUpVirtualDisplay();
                return true;
            } else {
                Log.e(TAG, "Screen Share Request confirm");
                EvsaVelCoreSDK.Log("ScreenShare Request Confirm");
                mActivity.startActivityForResult(mMediaManager.createScreenCaptureIntent(), REQUEST_CODE_PROJECTION);
                return false;
            }
        }

        /**
         * Synchronized with handleCapture, so a frame in progress finishes before its reader and
         * bitmap are torn down. The executors get shutdown rather than shutdownNow, so a queued
         * capture may still run; it then finds the reader null and returns.
         */
        @SuppressLint("NewApi")
        public synchronized void closeCapture() {
            mScreenShareHold = false;
            // A consent result serves one projection only; the next share asks again.
            mResultCode = 0;
            mResultData = null;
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
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (executor != null) {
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
        }

        //初始化
        @SuppressLint("NewApi")
        public synchronized void initScreenHelper(Activity activity) {
            mActivity = activity;
            WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            // Half the display size before scaling; for example, 1080x2340 gives 540x1170.
            mWidth = manager.getDefaultDisplay().getWidth() / 2;
            mHeight = manager.getDefaultDisplay().getHeight() / 2;
            reSizeWithScale(mScale);
            EvsaVelCoreSDK.getInstance(mActivity).SetUserStreamInfoInt(-1, mStreamIndex, 26, 1);
            EvsaVelCoreSDK.SetInputVideoFormatEx(mStreamIndex, 0, pixFmt, mWidth, mHeight, 10, 0);
            ImageReader oldReader = mImageReader;
            // A new reader is made on every call so its size matches the new capture size; up to 5
            // images can be held.
            mImageReader = ImageReader.newInstance(mWidth, mHeight, 1, 5);
            // An existing display is pointed at the new surface before the old reader is closed,
            // so the display never writes to a closed surface.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.resize(mWidth, mHeight, 160);
                mVirtualDisplay.setSurface(mImageReader.getSurface());
            }
            if (oldReader != null) {
                oldReader.close();
            }
            mMediaManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Handler and pool are kept across calls so a repeated init does not start a second
            // loop.
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }

            if (cachedThreadPool == null) {
                cachedThreadPool = Executors.newCachedThreadPool();
            }
        }

        //用户权限
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // A result counts only if it is RESULT_OK and has data; any other result with this
            // code shows the retry dialog and returns false.
            if (requestCode == REQUEST_CODE_PROJECTION) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mResultCode = resultCode;
                    mResultData = data;
                    open();
                    return true;
                } else {
                    showCloseTipDialog(mActivity);
                }
            }
            return false;
        }

        /**
         * Grabs the newest frame, turns it into a tightly packed byte array, queues it for the
         * SDK, then schedules the next grab 300 ms later through the Handler. Synchronized with
         * closeCapture so teardown cannot happen in the middle of a frame.
         */
        private synchronized void handleCapture() {
            // With hold on, sharing goes on after the starting activity finishes; with hold off it
            // stops here.
            if (!mScreenShareHold && mActivity != null && mActivity.isFinishing()) {
                EvsaVelCoreSDK.Log("ScreenShare close when finish");
                closeCapture();
                return;
            }
            if (null == mImageReader)
                return;
            Image image = mImageReader.acquireLatestImage();
            // No frame is ready yet; open submits another grab to the executor at once instead of
            // waiting for the next tick.
            if (image == null) {
                open();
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
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Each row in the buffer may be longer than the image. Example: width 540, pixel
            // stride 4, row stride 2176 gives 16 padding bytes, so the bitmap below is 540 + 16/4
            // = 544 pixels wide.
            int rowPadding = rowStride - pixelStride * width;
            // create bitmap
            mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            mBitmap.copyPixelsFromBuffer(buffer);
            // Crops the padded bitmap back to the real image width so the bytes sent match the
            // size given to SetInputVideoFormatEx.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
            image.close();
            //发送数据
            if (mBitmap != null) {
                try {
                    // getByteCount is width times height times 4 for ARGB_8888, so the array has
                    // no row padding.
                    ByteBuffer buf = ByteBuffer.allocate(mBitmap.getByteCount());
                    mBitmap.copyPixelsToBuffer(buf);
                    if (!mBitmap.isRecycled()) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                    if (buf != null) {
                        byte[] datas = buf.array();
                        if (datas == null || datas.length == 0) {
                            // Returning here also skips the reschedule at the end.
                            return;
                        }
                        // One PostRunable is reused, so a queued run sends whatever frame was set
                        // last when it actually runs, not necessarily the one set when it was
                        // submitted.
                        if (mPostRunable == null) {
                            mPostRunable = new PostRunable();
                        }
                        mPostRunable.setDatas(datas);
                        if (cachedThreadPool != null) {
                            cachedThreadPool.submit(mPostRunable);
                        }
                    }
                } catch (Exception ex) {
                    Log.i(TAG, "GetScreenShotEx:" + ex.toString());
                }
            }
            // Null after closeCapture, which stops the loop.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE, 300);
            }
        }

        public void setScale(float scale) {
            mScale = scale;
        }

        public void setScreenShareHold(boolean flag) {
            mScreenShareHold = flag;
        }

        /**
         * Called from the open request, from a granted consent and from the retry dialog. Capture
         * starts only once startScreenCapture reports a usable projection.
         */
        public void open() {
            if (startScreenCapture()) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handleCapture();
                    }
                });
            }
        }

        /**
         * 弱引用Handler
         */
        public class WeakHandler extends Handler {
            /**
             * Weak so pending messages do not keep the helper reachable; a message that arrives
             * after the helper is gone is dropped.
             */
            private WeakReference<EvsaVelScreenHelper> mWeakReference;

            private WeakHandler(EvsaVelScreenHelper screenHelper) {
                mWeakReference = new WeakReference<EvsaVelScreenHelper>(screenHelper);
            }

            @Override
            public void handleMessage(Message msg) {
                if (mWeakReference.get() == null)
                    return;
                mWeakReference.get().handMessage(msg);
            }
        }

        /**
         * Sends the byte array last given to setDatas; synchronized so two pool threads never run
         * the same instance at once.
         */
        public class PostRunable implements Runnable {
            private byte[] datas;

            private void setDatas(byte[] datas) {
                this.datas = datas;
            }

            @Override
            public synchronized void run() {
                if (datas != null && datas.length > 0) {
                    try {
                        EvsaVelCoreSDK.InputVideoDataEx(mStreamIndex, datas, datas.length, 0, EVSAVEL_INPUTMEDIAFLAGS_OTHERVIDEO);
                    } catch (Exception ex) {
                        Log.e(TAG, "InputVideoDataExc ", ex.fillInStackTrace());
                    }
                }
            }
        }

    }

    //for app
    public class EvsaVelScreenHelperInApp {
        /**
         * Created in initScreenHelper on the calling thread's looper; null after close, which
         * stops the loop.
         */
        private WeakHandler mHandler;
        private String TAG = "=== EvsaVelScreenHelperInApp";
        /**
         * Single thread that runs handleScreenShot, so only one screenshot is in progress at a
         * time.
         */
        private ExecutorService executor;
        private int MSG_SCREEN_CAPTURE = 0x01;
        private Activity mActivity;
        private int mStreamIndex = 1;
        private int pixFmt = 10;
        private ExecutorService cachedThreadPool;
        private PostRunnable mPostRunnable;
        private int EvsaVelInputMediaFlagsOtherVideo = 0x00000008;//视频通道数据
        private boolean mIsContainOtherWindow = false;
        /**
         * Output width asked for by the caller; 0 or less means half the window width.
         */
        private int mInputVideoWidth;
        /**
         * Size last given to SetInputVideoFormatEx; the stream is set up again only when a new
         * frame needs a different size.
         */
        private int mInputWidth, mInputHeight;

        /**
         * Draws every visible window of the app (the activity plus dialogs and pop-ups) through
         * EvsaVelScreenShotUtils and scales it to the output size. It returns null while the
         * activity is finishing or not at the top. A failed capture returns null; a failure while
         * scaling returns the unscaled bitmap.
         */
        private Bitmap getMultiScreenShot() {
            if (mActivity == null || mActivity.isFinishing()) {
                return null;
            }

            if (!isForeground(mActivity, mActivity.getClass().getName())) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                bitmap = EvsaVelScreenShotUtils.takeScreenshotBitmap(mActivity);

                if (bitmap == null) {
                    return null;
                }
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int newWidth;
                int newHeight;
                //处理分享屏幕宽高和设置的是否一致
                if (mInputVideoWidth > 0) {
                    newWidth = mInputVideoWidth;
                    // Height follows the window's aspect ratio. Example: width 380 and a 1080x2340
                    // capture give 823, which the step below rounds down to 820.
                    newHeight = (int) ((float) newWidth / bitmapWidth * bitmapHeight);
                } else {
                    newWidth = bitmapWidth / 2;
                    newHeight = bitmapHeight / 2;
                }
                // Both sides are rounded down to a multiple of 4, matching the system helper.
                if (newWidth % 4 != 0 || newHeight % 4 != 0) {
                    newWidth = newWidth - newWidth % 4;
                    newHeight = newHeight - newHeight % 4;
                }
                // Only a size change reconfigures the stream, for example after the activity
                // changes or the window is resized.
                if (mInputWidth != newWidth || mInputHeight != newHeight) {
                    mInputWidth = newWidth;
                    mInputHeight = newHeight;
                    EvsaVelCoreSDK.SetInputVideoFormatEx(mStreamIndex, 0, pixFmt, mInputWidth, mInputHeight, 10, 0);
                    EvsaVelCoreSDK.Log("ScreenShareInAppReSet inputWidth:" + mInputWidth + " inputHeight:" + mInputHeight);
                }
                // The two factors can differ slightly after rounding, so the output is exactly the
                // configured size. Example: 380/1080 and 820/2340.
                float scaleWidth = ((float) mInputWidth / bitmapWidth);
                float scaleHeight = ((float) mInputHeight / bitmapHeight);
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmapWidth, bitmapHeight, matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG + " GetMulScreenShotExc" + ":", e.toString());
            }
            return bitmap;
        }

        /**
         * Draws only the current activity's decor view through its drawing cache, then scales it
         * as getMultiScreenShot does. The view methods here touch the UI, so this is reached
         * through getScreenShotBitmapOnUiThread.
         */
        private Bitmap getScreenShotBitmap() {
            if (mActivity == null || mActivity.isFinishing())
                return null;
            if (!isForeground(mActivity, mActivity.getClass().getName())) {
                return null;
            }

            Bitmap bitmap = null;
            try {
                View view = mActivity.getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                bitmap = view.getDrawingCache();
                if (bitmap != null) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    int newWidth;
                    int newHeight;
                    //处理分享屏幕宽高和设置的是否一致
                    if (mInputVideoWidth > 0) {
                        newWidth = mInputVideoWidth;
                        newHeight = (int) ((float) newWidth / bitmapWidth * bitmapHeight);
                    } else {
                        newWidth = bitmapWidth / 2;
                        newHeight = bitmapHeight / 2;
                    }
                    if (newWidth % 4 != 0 || newHeight % 4 != 0) {
                        newWidth = newWidth - newWidth % 4;
                        newHeight = newHeight - newHeight % 4;
                    }
                    if (mInputWidth != newWidth || mInputHeight != newHeight) {
                        mInputWidth = newWidth;
                        mInputHeight = newHeight;
                        EvsaVelCoreSDK.SetInputVideoFormatEx(mStreamIndex, 0, pixFmt, mInputWidth, mInputHeight, 10, 0);
                        EvsaVelCoreSDK.Log("ScreenShareInAppReSet inputWidth:" + mInputWidth + " inputHeight:" + mInputHeight);
                    }
                    float scaleWidth = ((float) mInputWidth / bitmapWidth);
                    float scaleHeight = ((float) mInputHeight / bitmapHeight);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmapWidth, bitmapHeight, matrix, true);
                }
                // The cache is torn down after each frame so the next frame draws the view again.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d(TAG + " GetScreenShotEx" + ":", ex.toString());
            }

            return bitmap;
        }

        /**
         * Like the system helper, this only moves the work to the capture executor; ticks that
         * arrive after close are dropped.
         */
        private void handMessage(Message msg) {
            if (msg.what == MSG_SCREEN_CAPTURE && executor != null) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handleScreenShot();
                    }
                });
            }
        }

        /**
         * Runs getScreenShotBitmap on the main thread and blocks the capture thread until it
         * returns. On the main thread already, it calls straight through to avoid waiting on
         * itself. If the wait is interrupted, for example by shutdownNow in close, it returns null
         * and restores the interrupt flag.
         */
        private Bitmap getScreenShotBitmapOnUiThread() {
            final Activity activity = mActivity;
            if (activity == null || Looper.myLooper() == Looper.getMainLooper()) {
                return getScreenShotBitmap();
            }
            final AtomicReference<Bitmap> result = new AtomicReference<Bitmap>();
            final CountDownLatch latch = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result.set(getScreenShotBitmap());
                    } finally {
                        latch.countDown();
                    }
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            return result.get();
        }

        /**
         * Grabs one frame, queues its bytes for the SDK and schedules the next grab 200 ms later.
         * A null frame (activity in the background or finishing) still reschedules, so capture
         * resumes when the activity comes back.
         */
        private void handleScreenShot() {
            Bitmap bitmap = null;
            if (!mIsContainOtherWindow) {
                bitmap = getScreenShotBitmapOnUiThread();
            } else {
                bitmap = getMultiScreenShot();
            }
            if (bitmap != null) {
                try {
                    ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
                    bitmap.copyPixelsToBuffer(buf);
                    if (buf != null) {
                        byte[] datas = buf.array();
                        if (datas == null || datas.length == 0) {
                            // Returning here also skips the reschedule below.
                            return;
                        }
                        // One PostRunnable is reused, so a queued run sends the most recent frame
                        // set, not necessarily the one set when it was submitted.
                        if (mPostRunnable == null) {
                            mPostRunnable = new PostRunnable();
                        }
                        mPostRunnable.setDatas(datas);
                        if (cachedThreadPool != null) {
                            cachedThreadPool.submit(mPostRunnable);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE, 200);
            }
        }

        /**
         * Clears the remembered size so the next open sends the stream format again. shutdownNow
         * interrupts a capture thread that is waiting on the UI thread.
         */
        public void close() {
            mInputWidth = 0;
            mInputHeight = 0;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            if (mPostRunnable != null) {
                mPostRunnable = null;
            }
            if (cachedThreadPool != null) {
                cachedThreadPool.shutdownNow();
                cachedThreadPool = null;
            }
        }

        public void setStreamIndex(int streamIndex) {
            mStreamIndex = streamIndex;
        }

        public void setVideoWidth(int width) {
            mInputVideoWidth = width;
        }

        /**
         * Must run on a thread with a Looper, because the WeakHandler takes the looper of the
         * calling thread. Repeated calls keep the existing Handler and pool.
         */
        public void initScreenHelper(Activity activity, boolean isMultiWindow) {
            mActivity = activity;
            mIsContainOtherWindow = isMultiWindow;
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            if (cachedThreadPool == null) {
                cachedThreadPool = Executors.newCachedThreadPool();
            }
        }

        /**
         * Sets up the stream and submits the first grab; the loop then goes on through the Handler
         * until close.
         */
        public void open() {
            EvsaVelCoreSDK.getInstance(null).SetUserStreamInfoInt(-1, mStreamIndex, 26, 1);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    handleScreenShot();
                }
            });
        }

        /**
         * The next frame is taken from this activity; the capture loop is not restarted.
         */
        public void updateViewScreenShareInApp(Activity activity) {
            mActivity = activity;
            EvsaVelCoreSDK.Log("updateViewScreenShareInApp " + activity.getClass().getName());
        }

        /**
         * True only when the first task's top activity has exactly this class name. Any failure,
         * or no task info, gives false.
         */
        private boolean isForeground(Context context, String className) {
            try {
                if (context == null || TextUtils.isEmpty(className)) {
                    return false;
                }
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                if (list != null && list.size() > 0) {
                    ComponentName cpn = list.get(0).topActivity;
                    if (className.equals(cpn.getClassName())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Foreground Exc " + e.toString());
            }
            return false;
        }

        /**
         * 弱引用Handler
         */
        public class WeakHandler extends Handler {
            /**
             * Weak so queued messages do not keep the helper reachable; messages for a collected
             * helper are dropped.
             */
            private WeakReference<EvsaVelScreenHelperInApp> mWeakReference;

            private WeakHandler(EvsaVelScreenHelperInApp helper) {
                mWeakReference = new WeakReference<EvsaVelScreenHelperInApp>(helper);
            }

            @Override
            public void handleMessage(Message msg) {
                if (mWeakReference.get() == null)
                    return;
                mWeakReference.get().handMessage(msg);
            }
        }

        /**
         * Sends the last frame given to setDatas, with the same flag the system helper uses.
         */
        public class PostRunnable implements Runnable {
            private byte[] datas;

            private void setDatas(byte[] datas) {
                this.datas = datas;
            }

            @Override
            public synchronized void run() {
                if (datas != null && datas.length > 0) {
                    try {
                        EvsaVelCoreSDK.InputVideoDataEx(mStreamIndex, datas, datas.length, 0, EvsaVelInputMediaFlagsOtherVideo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "InputVideoDataExc:" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Static helpers that read the app's window list through reflection on the WindowManager's
     * internal fields and draw every visible window into one bitmap.
     */
    public static final class EvsaVelScreenShotUtils {

        private static final String TAG = "EvsaVelScreenShotUtils";

        private EvsaVelScreenShotUtils() {
        }

        /**
         * Close errors are swallowed so the caller's own exception, if any, is the one that
         * propagates.
         */
        private void closeQuietly(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
            }
        }

        /**
         * Draws in list order, so later roots paint over earlier ones;
         * ensureDialogsAreAfterItsParentActivities sets that order.
         */
        private static void drawRootsToBitmap(List<ViewRootData> viewRoots,
                                              Bitmap bitmap) {
            for (ViewRootData viewRootData : viewRoots) {
                drawRootToBitmap(viewRootData, bitmap);
            }
        }

        /**
         * For a window that dims what is behind it, the whole bitmap is first filled with black at
         * alpha dimAmount times 255 (0.6 gives 153), so roots drawn earlier appear dimmed. The
         * view is then drawn at its own offset.
         */
        private static void drawRootToBitmap(ViewRootData viewRootData,
                                             Bitmap bitmap) {
            if ((viewRootData._layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
                Canvas dimCanvas = new Canvas(bitmap);
                int alpha = (int) (viewRootData._layoutParams.dimAmount * 255);
                dimCanvas.drawARGB(alpha, 0, 0, 0);
            }

            Canvas canvas = new Canvas(bitmap);
            canvas.translate(viewRootData._winFrame.left, viewRootData._winFrame.top);
            viewRootData._view.draw(canvas);
        }

        /**
         * Views must be drawn on the main thread, so this posts the drawing there and waits. An
         * exception thrown there is carried back and rethrown on the calling thread as
         * UnableToTakeScreenshotException.
         */
        private static void drawRootsToBitmapOtherThread(Activity activity,
                                                         final List<ViewRootData> viewRoots, final Bitmap bitmap)
                throws InterruptedException {
            final AtomicReference<Exception> errorInMainThread = new AtomicReference<Exception>();
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        drawRootsToBitmap(viewRoots, bitmap);
                    } catch (Exception e) {
                        errorInMainThread.set(e);
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            });

            countDownLatch.await();

            Exception errorFromMainThread = errorInMainThread.get();
            if (errorFromMainThread != null) {
                throw new UnableToTakeScreenshotException(errorFromMainThread);
            }
        }

        /**
         * When a dialog comes before the activity that owns it (same window token), the activity
         * is moved to the dialog's index so it is drawn first. Example: [dialog, other, activity]
         * becomes [activity, dialog, other]. A dialog with a null token ends the whole pass.
         */
        private static void ensureDialogsAreAfterItsParentActivities(List<ViewRootData> viewRoots) {
            if (viewRoots.size() <= 1) {
                return;
            }

            for (int viewRootIndex = 0; viewRootIndex < viewRoots.size() - 1; viewRootIndex++) {
                ViewRootData viewRoot = viewRoots.get(viewRootIndex);
                if (viewRoot.isDialogType()) {
                    IBinder dialogParentToken = viewRoot.getWindowToken();
                    if (dialogParentToken == null) {
                        return;
                    }

                    for (int parentActivityViewRootIndex = viewRootIndex + 1; parentActivityViewRootIndex < viewRoots
                            .size(); parentActivityViewRootIndex++) {
                        ViewRootData parentActivityViewRoot = viewRoots
                                .get(parentActivityViewRootIndex);
                        if (parentActivityViewRoot.isActivityType()
                                && parentActivityViewRoot.getWindowToken() == dialogParentToken) {
                            viewRoots.remove(parentActivityViewRoot);
                            viewRoots.add(viewRootIndex, parentActivityViewRoot);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Searches the class and its superclasses, stopping before Object, so fields declared in a
         * parent class are found too.
         */
        private static Field findField(String name, Class searchedType)
                throws NoSuchFieldException {
            Class type = searchedType;
            while (type != Object.class) {
                for (Field field : type.getDeclaredFields()) {
                    if (name.equals(field.getName())) {
                        return field;
                    }
                }
                type = type.getSuperclass();
            }
            throw new NoSuchFieldException("Field " + name + " not found for class "
                    + searchedType);
        }

        /**
         * Wraps any reflection failure in UnableToTakeScreenshotException so callers deal with one
         * unchecked type.
         */
        private static Object getFieldValue(String name, Object object) {
            try {
                return getFieldValueUnchecked(name, object);
            } catch (Exception e) {
                throw new UnableToTakeScreenshotException(e);
            }
        }

        private static Object getFieldValueUnchecked(String name, Object object)
                throws NoSuchFieldException, IllegalAccessException {
            // The lookup starts from the object's runtime class.
            Field field = findField(name, object.getClass());
            field.setAccessible(true);
            return field.get(object);
        }

        /**
         * Reads the root views and their layout parameters from the WindowManager's internal
         * lists. The two lists are paired by index, so root i is taken to have params i. Frames
         * are moved so the top-left window starts at 0,0. An empty result is returned as an
         * immutable empty list.
         */
        public static List<ViewRootData> getRootViews(Activity activity) {
            Object globalWindowManager = getFieldValue("mGlobal",
                    activity.getWindowManager());
            Object rootObjects = getFieldValue("mRoots", globalWindowManager);
            Object paramsObject = getFieldValue("mParams", globalWindowManager);

            Object[] rootObjectsArray = ((List) rootObjects).toArray();
            List paramsList = (List) paramsObject;
            WindowManager.LayoutParams[] paramsArray = (WindowManager.LayoutParams[]) paramsList
                    .toArray(new WindowManager.LayoutParams[paramsList.size()]);
            List<ViewRootData> viewRoots = viewRootData(rootObjectsArray, paramsArray);

            if (viewRoots.isEmpty()) {
                return Collections.emptyList();
            }

            offsetRootsTopLeft(viewRoots);
            ensureDialogsAreAfterItsParentActivities(viewRoots);

            return viewRoots;
        }

        /**
         * Subtracts the smallest left and top from every frame. Example: frames at (0,63) and
         * (100,500) move to (0,0) and (100,437).
         */
        private static void offsetRootsTopLeft(List<ViewRootData> viewRoots) {
            int leftMost = Integer.MAX_VALUE;
            int topMost = Integer.MAX_VALUE;

            for (ViewRootData viewRoot : viewRoots) {
                if (viewRoot._winFrame.top < topMost) {
                    topMost = viewRoot._winFrame.top;
                }
                if (viewRoot._winFrame.left < leftMost) {
                    leftMost = viewRoot._winFrame.left;
                }
            }

            for (ViewRootData viewRoot : viewRoots) {
                viewRoot._winFrame.offset(-leftMost, -topMost);
            }
        }

        /**
         * Sizes the bitmap to the largest right and bottom edges of the offset frames, so it just
         * covers all windows, then draws on the main thread, directly or by waiting on it.
         */
        private static Bitmap takeBitmapUnchecked(final Activity activity)
                throws InterruptedException {
            List<ViewRootData> viewRoots = getRootViews(activity);
            if (viewRoots.isEmpty()) {
                throw new UnableToTakeScreenshotException(
                        "Unable to capture any view data in " + activity);
            }

            int bitmapWidth = Integer.MIN_VALUE;
            int bitmapHeight = Integer.MIN_VALUE;
            for (ViewRootData viewRoot : viewRoots) {
                if (viewRoot._winFrame.right > bitmapWidth) {
                    bitmapWidth = viewRoot._winFrame.right;
                }
                if (viewRoot._winFrame.bottom > bitmapHeight) {
                    bitmapHeight = viewRoot._winFrame.bottom;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);

            Looper myLooper = Looper.myLooper();
            if (myLooper == Looper.getMainLooper()) {
                drawRootsToBitmap(viewRoots, bitmap);
            } else {
                drawRootsToBitmapOtherThread(activity, viewRoots, bitmap);
            }
            return bitmap;
        }

        /**
         * Null activity is rejected at once; any capture failure is logged and rethrown, so
         * callers get a bitmap or an exception and never null.
         */
        public static Bitmap takeScreenshotBitmap(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException(
                        "Parameter activity cannot be null.");
            }

            try {
                return takeBitmapUnchecked(activity);
            } catch (Exception e) {
                String errorMessage = "Unable to take screenshot to bitmap of activity "
                        + activity.getClass().getName();
                Log.d(TAG, errorMessage, e);
                throw new UnableToTakeScreenshotException(errorMessage, e);
            }
        }

        /**
         * Skips roots whose view is null or not shown. The others keep their params from the same
         * index, so skipping does not shift the pairing.
         */
        private static List<ViewRootData> viewRootData(Object[] roots,
                                                       WindowManager.LayoutParams[] params) {
            List<ViewRootData> viewRoots = new ArrayList<ViewRootData>();
            for (int index = 0; index < roots.length; index++) {
                Object viewRoot = roots[index];
                View view = (View) getFieldValue("mView", viewRoot);

                if (view == null) {
                    Log.d(TAG,
                            "null View stored as root in Global window manager, skipping");
                } else if (view.isShown()) {
                    int[] locationOnScreen = new int[2];
                    view.getLocationOnScreen(locationOnScreen);
                    int left = locationOnScreen[0];
                    int top = locationOnScreen[1];
                    Rect viewRect = new Rect(left, top, left + view.getWidth(), top
                            + view.getHeight());
                    viewRoots.add(new ViewRootData(view, viewRect, params[index]));
                }
            }

            return viewRoots;
        }

        /**
         * Writes a PNG; the quality argument is ignored for PNG, which is lossless.
         */
        private void writeBitmap(Bitmap bitmap, File toFile) throws IOException {
            BufferedOutputStream fos = null;
            try {
                fos = new BufferedOutputStream(new FileOutputStream(toFile));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                closeQuietly(fos);
            }
        }

        /**
         * Captures the windows to a PNG file and always recycles the bitmap, even on failure.
         */
        public void takeScreenshot(Activity activity, File toFile) {
            if (activity == null) {
                throw new IllegalArgumentException(
                        "Parameter activity cannot be null.");
            }
            if (toFile == null) {
                throw new IllegalArgumentException(
                        "Parameter toFile cannot be null.");
            }

            Bitmap bitmap = null;
            try {
                bitmap = takeBitmapUnchecked(activity);
                writeBitmap(bitmap, toFile);
                Log.d(TAG, "Screenshot captured to " + toFile.getAbsolutePath());
            } catch (Exception e) {
                String errorMessage = "Unable to take screenshot to file " + toFile.getAbsolutePath()
                        + " of activity " + activity.getClass().getName();
                Log.d(TAG, errorMessage, e);
                throw new UnableToTakeScreenshotException(errorMessage, e);
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        public static class UnableToTakeScreenshotException extends
                RuntimeException {

            /**
             * Unwraps one level so wrapping this type again does not nest it inside itself.
             */
            private static Throwable extractException(Exception exception) {
                if (exception instanceof UnableToTakeScreenshotException) {
                    return exception.getCause();
                }
                return exception;
            }

            private UnableToTakeScreenshotException(Exception e) {
                super(extractException(e));
            }

            private UnableToTakeScreenshotException(String message) {
                super(message);
            }

            private UnableToTakeScreenshotException(String message, Exception e) {
                super(message, extractException(e));
            }
        }

        /**
         * One window root: its view, its frame in screen coordinates (offset later by
         * offsetRootsTopLeft) and its layout parameters.
         */
        public static class ViewRootData {

            final View _view;
            private final WindowManager.LayoutParams _layoutParams;
            private final Rect _winFrame;

            public ViewRootData(View view, Rect winFrame, WindowManager.LayoutParams layoutParams) {
                this._view = view;
                this._winFrame = winFrame;
                this._layoutParams = layoutParams;
            }

            public Context context() {
                return _view.getContext();
            }

            /**
             * The layout token; for a dialog this matches the token of the activity window it
             * belongs to.
             */
            public IBinder getWindowToken() {
                return _layoutParams.token;
            }

            /**
             * The base application window type marks an activity window; the plain application
             * type marks a dialog.
             */
            public boolean isActivityType() {
                return _layoutParams.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            }

            public boolean isDialogType() {
                return _layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION;
            }

        }

    }
}
