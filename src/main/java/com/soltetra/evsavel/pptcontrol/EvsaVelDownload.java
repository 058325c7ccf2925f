/*
 * Drives file downloads through the core SDK's JSON control calls: code 90 sets the save path, 91
 * starts, cancels or deletes a file, and 92 queries status or document details. After a start, a
 * runnable posted to a Handler polls the status once a second and forwards progress. When progress
 * reaches 100 it fetches the details, caches them in the static pptDetail map by file id and
 * reports finish; errors stop the polling. The runnable and the callbacks share the instance's
 * current bean, listener and handler, so a new start replaces what is being polled. Instances come
 * from the lazy singleton or from the public constructor, and release drops pending posts and the
 * singleton.
 */
package com.soltetra.evsavel.pptcontrol;

import android.os.Handler;

import com.soltetra.evsavel.EvsaVelCoreSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class EvsaVelDownload {
    /**
     * The current target file. The polling runnable and callbackFinish read it when they run, so a
     * later start switches both to the new file.
     */
    private DowloadBean dowloadBean;
    private EvsaVelDownloadEvent downloadEvent;

    /**
     * volatile so that the double-checked lock in getInstance hands out a fully built instance.
     */
    private static volatile EvsaVelDownload main = null;

    /**
     * Static and reassigned by every constructor, so all instances use the handle fetched last.
     */
    private static EvsaVelCoreSDK evsaVelCoreSDK;

    public static final int EVSAVEL_CORESDKEVENT_PPTHELPER = 31;
    public static final int EVSAVEL_SERVERQUERY_PPTFILEINFO = 10;
    // 下载控制
    public static final int BRPPT_FILECTRL_CANCEL = 2;// 停止下载
    public static final int BRPPT_FILECTRL_DELETE = 4;// 删除下载
    public static final int BRPPT_FILECTRL_DOWNLOAD = 1;// 开始下载
    // 信息查询
    public static final int BRPPT_FILEINFO_DOWNLOAD_STATUS = 1;// 获得下载状态
    public static final int BRPPT_FILEINFO_PPTDETAILS = 2;// 获得文档详细信息
    // 目前支持资源文件类型
    public static final int BRPPT_FILETYPE_AUDIO = 3;// 音频
    public static final int BRPPT_FILETYPE_COMMZIP = 4;// 其他压缩包
    public static final int BRPPT_FILETYPE_PPT = 1;// PPT文档，包括PDF
    public static final int BRPPT_FILETYPE_VIDEO = 2;// 视频

    /**
     * Created with new Handler() in the constructors, so it is bound to the constructing thread's
     * Looper, and polls and listener callbacks run on that thread. After release it is null, which
     * silently turns off both.
     */
    private Handler handler;
    private Runnable dowloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String returnString = getStatus(dowloadBean.getFileid());
                JSONObject jo = new JSONObject(returnString);
                // getInt throws when errorcode is missing, which leads to the catch and code -2.
                // progress uses optInt, so a missing value reads as 0 and polling goes on.
                int errorcode = jo.getInt("errorcode");
                if (errorcode == 0) {
                    int progress = jo.optInt("progress");
                    // Only exactly 100 counts as done; any other value, such as 42, is reported
                    // and a new poll is scheduled 1000 ms later.
                    if (100 != progress) {
                        callbackProgress(downloadEvent, progress);
                        if (handler != null) {
                            handler.postDelayed(dowloadRunnable, 1000);
                        }
                    } else {
                        if (handler != null) {
                            handler.removeCallbacks(dowloadRunnable);
                        }
                        // 下载完成
                        String pptDetail = getInfo(dowloadBean.getFileid());
                        callbackFinish(downloadEvent, pptDetail);
                    }
                } else {
                    // 返回错误
                    callbackError(downloadEvent, errorcode);
                    if (handler != null) {
                        handler.removeCallbacks(dowloadRunnable);
                    }
                }
            } catch (Exception e) {
                // -2 is reported for any exception here, including a status string that fails to
                // parse as JSON.
                callbackError(downloadEvent, -2);
                if (handler != null) {
                    handler.removeCallbacks(dowloadRunnable);
                }
                e.printStackTrace();
            }
        }
    };
    /**
     * Static cache of detail strings keyed by file id, filled on finish. It is shared by all
     * instances and release does not clear it.
     */
    public static HashMap<String, String> pptDetail = new HashMap<>();

    public String cancel(String fileid) {
        String jsonData = "{\"ctrlcode\":" + EvsaVelDownload.BRPPT_FILECTRL_CANCEL
                + ",\"fileid\":\"" + fileid + "\"}";
        // Cancel also stops the local polling; delete does not, so a running poll continues after
        // a delete.
        if (handler != null) {
            handler.removeCallbacks(dowloadRunnable);
        }
        return evsaVelCoreSDK.SDKControl(91, jsonData);
    }

    public String delete(String fileid) {
        String jsonData = "{\"ctrlcode\":" + EvsaVelDownload.BRPPT_FILECTRL_DELETE
                + ",\"fileid\":\"" + fileid + "\"}";
        return evsaVelCoreSDK.SDKControl(91, jsonData);
    }

    public interface EvsaVelDownloadEvent {
        void onError(int errorCode);

        void onFinish(String pptDetail);

        void onProgress(int progress);
    }

    public String getInfo(String fileid) {
        String jsonData = "{\"infocode\":" + EvsaVelDownload.BRPPT_FILEINFO_PPTDETAILS
                + ",\"fileid\":\"" + fileid + "\"}";
        return evsaVelCoreSDK.SDKControl(92, jsonData);
    }

    public String getStatus(String fileid) {
        String jsonData = "{\"infocode\":"
                + EvsaVelDownload.BRPPT_FILEINFO_DOWNLOAD_STATUS + ",\"fileid\":\""
                + fileid + "\"}";
        return evsaVelCoreSDK.SDKControl(92, jsonData);
    }

    public void initEvsaVelDownload(String savepath) {
        String jsonData = "{\"savepath\":\"" + savepath + "\"}";
        // Sends the same payload as the public constructor; the private constructor used by the
        // singleton sends no save path.
        evsaVelCoreSDK.SDKControl(90, jsonData);
    }

    public String start(HashMap<String, String> info, EvsaVelDownloadEvent downloadEvent) {
        this.downloadEvent = downloadEvent;
        // The bean is built before the SDK call, so the first poll, one second later, queries this
        // file id.
        this.dowloadBean = new DowloadBean(info.get("fileid"), info.get("fileurl"), info.get("filemd5"), info.get("filetype"), null);
        String jsonData = "{\"ctrlcode\":" + EvsaVelDownload.BRPPT_FILECTRL_DOWNLOAD
                + ",\"fileid\":\"" + info.get("fileid")
                + "\", \"fileurl\":\"" + info.get("fileurl") + "\",\"filemd5\":\""
                + info.get("filemd5") + "\",\"filetype\":\""
                + info.get("filetype") + "\"}";
        String result = evsaVelCoreSDK.SDKControl(91, jsonData);
        if (handler != null) {
            // Removing first keeps a single pending poll when start is called again.
            handler.removeCallbacks(dowloadRunnable);
            handler.postDelayed(dowloadRunnable, 1 * 1000);
        }
        return result;
    }

    private EvsaVelDownload() {
        handler = new Handler();
        evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
    }

    public EvsaVelDownload(DowloadBean dowloadBean, EvsaVelDownloadEvent downloadEvent) {
        this.dowloadBean = dowloadBean;
        this.downloadEvent = downloadEvent;
        handler = new Handler();
        evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        String jsonData = "{\"savepath\":\"" + dowloadBean.getSavepath() + "\"}";
        evsaVelCoreSDK.SDKControl(90,
                jsonData);
    }

    private void callbackError(EvsaVelDownloadEvent downloadEvent, final int errorCode) {
        if (handler != null) {
            // Posts instead of calling directly, so listeners always run on the handler's thread;
            // the listener must be non-null when the post runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadEvent.onError(errorCode);
                }
            });
        }
    }

    private void callbackFinish(EvsaVelDownloadEvent downloadEvent, final String pptDetail) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Caches the details under the bean's file id as it is when this task runs.
                    EvsaVelDownload.pptDetail.put(dowloadBean.getFileid(), pptDetail);
                    downloadEvent.onFinish(pptDetail);
                }
            });
        }
    }

    private void callbackProgress(EvsaVelDownloadEvent downloadEvent, final int progress) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadEvent.onProgress(progress);
                }
            });
        }
    }


    /**
     * Creates the shared instance on the first call; after release, the next call builds a new one
     * with a fresh Handler.
     */
    public static EvsaVelDownload getInstance() {
        if (main == null) {
            synchronized (EvsaVelDownload.class) {
                if (main == null) {
                    main = new EvsaVelDownload();
                }
            }
        }
        return main;
    }

    /**
     * 一定要调用此方法释放资源
     */
    public void release() {
        if (handler != null) {
            // Clears every pending poll and callback. Afterwards start still sends the SDK
            // command, but no polling or callbacks happen on this instance.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Resets the singleton even when called on an instance made with the public constructor.
        main = null;
    }

    public String start() {
        // Uses the stored bean and listener, so it needs them from the public constructor or an
        // earlier start(info, event).
        String jsonData = "{\"ctrlcode\":" + EvsaVelDownload.BRPPT_FILECTRL_DOWNLOAD
                + ",\"fileid\":\"" + dowloadBean.getFileid()
                + "\", \"fileurl\":\"" + dowloadBean.getFileurl() + "\",\"filemd5\":\""
                + dowloadBean.getFilemd5() + "\",\"filetype\":\""
                + dowloadBean.getFiletype() + "\"}";
        String result = evsaVelCoreSDK.SDKControl(91, jsonData);
        if (handler != null) {
            handler.removeCallbacks(dowloadRunnable);
            handler.postDelayed(dowloadRunnable, 1 * 1000);
        }
        return result;
    }
}
