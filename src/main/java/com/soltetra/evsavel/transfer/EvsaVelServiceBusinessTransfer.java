/*
 * Routes JSON requests to a detachable service and matches each response back to its caller by the
 * request's requestId. sendData stores the caller's callback in mCallBacks and registers a timeout
 * node with the timer task. It then either sends the text at once or queues it in cacheData until
 * the connect event flushes it. A response arrives through onEvsaVelDetachableServiceReceiveData
 * and runs OnEvsaVelCoreSDKEvent, which fires onSuccess and tells the timer the request finished;
 * a timeout instead reaches the Handler and fires onFailure. A connect failure or a disconnect
 * fails every pending callback at once, and release tears down the registration, the timer and the
 * shared instance.
 */
package com.soltetra.evsavel.transfer;

import android.os.Handler;
import android.os.Message;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.detachableservice.EvsaVelDetachableService;
import com.soltetra.evsavel.detachableservice.bean.EvsaVelDetachableServiceData;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvsaVelServiceBusinessTransfer implements EvsaVelDetachableService.EvsaVelDetachableServiceReceiveEvent {

    /**
     * release() sets this back to null, so the next getInstance builds and registers a fresh
     * transfer.
     */
    private static volatile EvsaVelServiceBusinessTransfer sInstance;
    /**
     * Pending callbacks keyed by requestId; a second request with the same requestId replaces the
     * earlier callback.
     */
    private HashMap<String, BusinessTransferCallBack> mCallBacks = new HashMap<>();
    private ServiceBusinessEvent serviceBusinessEvent;
    private EvsaVelDetachableServiceData serviceData;
    private int mTimeout = 10;
    private Handler mHandler;
    /**
     * Set only by the connect and disconnect callbacks; while false, sendData queues its text in
     * cacheData instead of sending it.
     */
    private boolean onConnectSuccess = false;
    private EvsaVelServiceBusinessTimerTask mTimeOutTask;
    private boolean isRelease = false;

    /**
     * serverFlag is used only when the instance is created, so a later call with a different flag
     * gets the existing instance.
     */
    public static EvsaVelServiceBusinessTransfer getInstance(long serverFlag) {
        if (sInstance == null) {
            synchronized (EvsaVelServiceBusinessTransfer.class) {
                if (sInstance == null) {
                    sInstance = new EvsaVelServiceBusinessTransfer(serverFlag);
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers this object with the detachable service, then builds the Handler and the timer.
     * new Handler() binds to the calling thread's Looper, so construction needs a thread that has
     * one, and every timeout callback later runs on that thread.
     */
    public EvsaVelServiceBusinessTransfer(long serverFlag) {

        if (serviceData == null)
            serviceData = new EvsaVelDetachableServiceData();
        serviceData.setServerFlag(serverFlag);
        serviceData.setFirstRegister(true);
        serviceData.setEvsaVelDetachableServiceReceiveEvent(this);
        serviceData.setDetachableId(getNewTaskId());
        EvsaVelDetachableService.getInstance().registerDetachableService(serviceData);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] pair = (Object[]) msg.obj;
                String requestId = (String) pair[0];
                switch (msg.what) {
                    // what 0 comes from a true result. The success callback has already run in
                    // OnEvsaVelCoreSDKEvent, so nothing is left to do here.
                    case 0:
                        break;
                    case 1:
                        // Compares the callback captured when the node was made with the one
                        // stored now. If the request already succeeded, was cancelled, or its
                        // requestId was reused by a newer sendData, the entry is gone or differs
                        // and the stale timeout is ignored.
                        if (mCallBacks.get(requestId) == pair[1]) {
                            //超时时回调
                            EvsaVelCoreSDK.SetSDKOptionString(135, "ServiceBusinessTransfer Request timed out without response, requestId:" + requestId);
                            mCallBacks.get(requestId).onFailure(new EvsaVelResult(1000010, EvsaVelErrorMsg.getErrorMsg(1000010)));
                            mCallBacks.remove(requestId);
                        }
                        break;
                }
            }
        };

        mTimeOutTask = new EvsaVelServiceBusinessTimerTask();
        mTimeOutTask.startup();
    }

    private String getNewTaskId() {
        return EvsaVelCoreSDK.GetSDKOptionString(29);
    }

    /**
     * A parse failure leaves jsonObject null, so nothing is completed here. The success callback
     * runs on the thread that delivers the data, not on the Handler's thread.
     */
    public void OnEvsaVelCoreSDKEvent(String data) {
        EvsaVelCoreSDK.SetSDKOptionString(135, "ServiceBusinessTransfer Response Data: " + data);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);

            if (!jsonObject.has("requestId")) {
                EvsaVelCoreSDK.SetSDKOptionString(135, "ServiceBusinessTransfer Response Data not has requestId");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvsaVelCoreSDK.SetSDKOptionString(135, "ServiceBusinessTransfer Response Data Json Analysis Exception: " + e.fillInStackTrace());
        }
        if (jsonObject != null) {
            String requestId = jsonObject.getString("requestId");
            // Tells the timer the request was answered even when no callback is stored for this
            // requestId.
            mTimeOutTask.notifyResult(requestId, true);
            if (mCallBacks.containsKey(requestId)) {
                mCallBacks.get(requestId).onSuccess(jsonObject);
                mCallBacks.remove(requestId);
            }
        }
    }

    /**
     * 如果业务回调还没确定，可取消请求
     */
    public void cancelBusinessRequest() {
        if (mCallBacks != null)
            mCallBacks.clear();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mTimeOutTask != null)
            mTimeOutTask.shutdown();
        if (!isRelease) {
            mTimeOutTask = new EvsaVelServiceBusinessTimerTask();
            mTimeOutTask.startup();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release();
    }

    @Override
    public void onEvsaVelDetachableServiceConnect(String detachableId, int resultCode) {
        if (resultCode == 0) {
            EvsaVelCoreSDK.SetSDKOptionString(135, "插拔式服务连接成功 resultCode:" + resultCode);
            onConnectSuccess = true;
            if (serviceBusinessEvent != null)
                serviceBusinessEvent.onConnectSuccess();
            if (cacheData.size() > 0) {
                for (String data : cacheData) {
                    if (serviceData != null) {
                        EvsaVelDetachableService.getInstance().sendData(data, serviceData, String.valueOf(EvsaVelSDK.getInstance().myUserid));
                    }
                }
                cacheData.clear();
            }
        } else {
            onConnectSuccess = false;
            EvsaVelCoreSDK.SetSDKOptionString(135, "插拔式服务连接失败 resultCode:" + resultCode);
            if (mCallBacks.size() > 0) {
                for (BusinessTransferCallBack businessTransferCallBack : mCallBacks.values()) {
                    businessTransferCallBack.onFailure(new EvsaVelResult(resultCode, "连接失败"));
                }
                mCallBacks.clear();
            }
            cacheData.clear();
            if (serviceBusinessEvent != null)
                serviceBusinessEvent.onConnectError(resultCode, "连接失败");
        }
    }

    @Override
    public void onEvsaVelDetachableServiceDisConnect(String detachableId, int serverFlag) {
        EvsaVelCoreSDK.SetSDKOptionString(135, "插拔式服务断开连接 resultCode:" + serverFlag);
        onConnectSuccess = false;
        if (mCallBacks.size() > 0) {
            for (BusinessTransferCallBack businessTransferCallBack : mCallBacks.values()) {
                businessTransferCallBack.onFailure(new EvsaVelResult(serverFlag, "断开连接"));
            }
            mCallBacks.clear();
        }
    }


    @Override
    public void onEvsaVelDetachableServiceReceiveData(String detachableId, String data) {
        OnEvsaVelCoreSDKEvent(data);
    }

    public interface ServiceBusinessEvent {
        void onConnectSuccess();

        void onConnectError(int resultCode, String message);
    }

    private List<String> cacheData = new ArrayList<>();

    /**
     * Runs once. isRelease is set before cancelBusinessRequest so that call does not start a new
     * timer.
     */
    public void release() {
        if (!isRelease) {
            isRelease = true;
            EvsaVelDetachableService.getInstance().unRegisterDetachableService(serviceData);
            cancelBusinessRequest();
            sInstance = null;
            EvsaVelCoreSDK.SetSDKOptionString(135, "EvsaVelServiceBusinessTransfer release()");
        }
    }


    /**
     * 发送信息给插拔式服务，未连接时先缓存，连接成功后再发送
     *
     * @param jsonData                 发送信息，需包含requestId
     * @param businessTransferCallBack 回调
     */
    public void sendData(String jsonData, BusinessTransferCallBack businessTransferCallBack) {
        // A null argument returns with no callback at all; a missing requestId fails at once and
        // nothing is stored or sent.
        if (null == jsonData || null == businessTransferCallBack)
            return;
        JSONObject jsonObject = new JSONObject(jsonData);
        if (!jsonObject.has("requestId")) {
            businessTransferCallBack.onFailure(new EvsaVelResult(1000011, EvsaVelErrorMsg.getErrorMsg(1000011)));
            EvsaVelCoreSDK.SetSDKOptionString(135, "ServiceBusinessTransfer Request Data requestId = null");
            return;
        }
        String requestId = jsonObject.getString("requestId");

        mCallBacks.put(requestId, businessTransferCallBack);

        EvsaVelServiceBusinessTimerTask.Node node = new EvsaVelServiceBusinessTimerTask.Node();
        node.sendTime = System.currentTimeMillis();
        node.event = mCallBacks;
        node.timeoutSeconds = mTimeout;
        node.flag = requestId;
        // The Message carries the callback instance as well as requestId, so the Handler can tell
        // whether that callback still owns the requestId. An uptime of 0 is already past, so the
        // message is handled as soon as the Handler's thread is free.
        node.onResultEvent = new EvsaVelServiceBusinessTimerTask.ResultEvent() {
            @Override
            public void handlerMethod(Boolean isSuccess) {
                Message msg = mHandler.obtainMessage();
                msg.what = isSuccess ? 0 : 1;
                msg.obj = new Object[]{requestId, businessTransferCallBack};
                mHandler.sendMessageAtTime(msg, 0);
            }
        };
        mTimeOutTask.addNode(node);

        EvsaVelCoreSDK.SetSDKOptionString(135, "ServiceBusinessTransfer Request Data: " + jsonData);

        EvsaVelCoreSDK.SetSDKOptionString(135, "sendData onConnectSuccess:" + onConnectSuccess);
        // node.sendTime above records when the request was queued, not when it is actually sent
        // after a later connect.
        if (onConnectSuccess) {
            if (serviceData != null) {
                EvsaVelDetachableService.getInstance().sendData(jsonData, serviceData, String.valueOf(EvsaVelSDK.getInstance().myUserid));
            }
        } else {
            EvsaVelCoreSDK.SetSDKOptionString(135, "sendData add cacheData");
            cacheData.add(jsonData);
        }
    }

    public void setServiceBusinessEvent(ServiceBusinessEvent serviceBusinessEvent) {
        this.serviceBusinessEvent = serviceBusinessEvent;
    }

    public void setTimeout(int timeout) {
        // Zero falls back to 10 seconds; any other value, negative included, is stored as given
        // and used only by later sendData calls.
        this.mTimeout = timeout == 0 ? 10 : timeout;
    }
}
