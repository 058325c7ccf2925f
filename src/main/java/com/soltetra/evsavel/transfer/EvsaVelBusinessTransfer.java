/*
 * Sends business requests to the core SDK, either blocking through syncTransfer or asynchronously
 * through asyncTransfer with a callback keyed by the request's requestId. For an async request the
 * callback goes into mCallBacks and a node goes into the timer task. The request is then wrapped
 * with sync 0 and sent through SDKControl. OnEvsaVelCoreSDKEvent matches a response by requestId,
 * marks the timer node successful and calls onSuccess. When the timer thread reports a node, its
 * result is posted to mHandler; a false result (timeout) fails the callback if it is still
 * registered. cancelBusinessRequest drops all pending callbacks and stops the timer task.
 */
package com.soltetra.evsavel.transfer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.EvsaVelConverterUtils;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;

/**
 * EvsaVel 业务转发机制
 * **/

public class EvsaVelBusinessTransfer {
	
	/**
	 * Callbacks waiting for a response or a timeout. A repeated requestId replaces the earlier
	 * callback.
	 */
	private HashMap<String, BusinessTransferCallBack> mCallBacks;
	private static volatile EvsaVelBusinessTransfer sInstance;
	private int mTimeout;
    private EvsaVelCoreSDK mEvsaVelCoreSDK;
    private EvsaVelBusinessTimerTask mTimeOutTask;
    /**
     * what 1 means a timeout: the still-registered callback gets onFailure with code 1000010 and
     * is dropped. what 0 needs nothing here, because OnEvsaVelCoreSDKEvent has already delivered
     * the success.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object[] pair = (Object[])msg.obj;
            String requestId = (String)pair[0];
            // The identity check keeps an old timeout from failing a newer callback that reuses
            // the same requestId, or a callback already completed or cleared.
            if(msg.what == 1 && mCallBacks.get(requestId) == pair[1]){
                EvsaVelCoreSDK.Log("BusinessTransfer Request timed out without response, requestId:"+requestId);
                mCallBacks.get(requestId).onFailure(new EvsaVelResult(1000010,EvsaVelErrorMsg.getErrorMsg(1000010)));
                mCallBacks.remove(requestId);
            }
        }
    };

	private EvsaVelBusinessTransfer() {
        mCallBacks = new HashMap<>();
        // Seconds. Each node uses it as its deadline, and requests carry it converted to
        // milliseconds.
        mTimeout = 10;
        mEvsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
		mTimeOutTask = new EvsaVelBusinessTimerTask();
		// Started here so nodes added by asyncTransfer are polled from the first request.
		mTimeOutTask.startup();
	}

	public static EvsaVelBusinessTransfer getInstance() {
        if(sInstance == null){
            synchronized (EvsaVelBusinessTransfer.class){
                if(sInstance == null){
                    sInstance = new EvsaVelBusinessTransfer();
                }
            }
        }
        return sInstance;
    }

    private void handleLongRequest(boolean isEnable, String content){
        EvsaVelCoreSDK.Log("BusinessTransfer Request Data: "+ EvsaVelConverterUtils.handleLogPrint(isEnable,content));
    }

    public void OnEvsaVelCoreSDKEvent(int event, String jsonData) {
        EvsaVelCoreSDK.Log("BusinessTransfer Response Data: "+jsonData);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
            // A response without requestId cannot be matched and is dropped. If parsing fails,
            // jsonObject stays null and nothing is dispatched.
            if (!jsonObject.has("requestId")){
                EvsaVelCoreSDK.Log("BusinessTransfer Response Data no requestId");
                return;
            }
        } catch (Exception e) {
            EvsaVelCoreSDK.Log("BusinessTransfer Response Json Exc: "+e.fillInStackTrace());
        }
        if(jsonObject != null){
        	String flag = jsonObject.optString("requestId");
        	if (flag != null && !"".equals(flag)) {
        		// Marked successful first, so the timer removes the node on its next check, within
        		// about a second, and posts what 0, which the handler ignores.
        		mTimeOutTask.notifyResult(flag, true);
        		if(mCallBacks.containsKey(flag)){
                    mCallBacks.get(flag).onSuccess(jsonObject);
        			mCallBacks.remove(flag);
        		}
        	}
        }
	}

	public void asyncTransfer(String syncData, BusinessTransferCallBack callback) {
		asyncTransfer(true,syncData,callback);
	}

	public void asyncTransfer(boolean isLog,String syncData, BusinessTransferCallBack callback) {
		// Null input returns without calling the callback.
		if(syncData == null || callback == null){
			return;
		}
		String flag;
		try {
			JSONObject jsonObject = new JSONObject(syncData);
			flag = jsonObject.optString("requestId");
		} catch (Exception e) {
            callback.onFailure(new EvsaVelResult(1000011,EvsaVelErrorMsg.getErrorMsg(1000011)));
            EvsaVelCoreSDK.Log("BusinessTransfer Request Json Exc:"+e.fillInStackTrace());
			return;
		}
		// A missing or empty requestId gets the same failure 1000011 as malformed JSON, because a
		// response could never be matched to it.
		if (TextUtils.isEmpty(flag)) {
			callback.onFailure(new EvsaVelResult(1000011,EvsaVelErrorMsg.getErrorMsg(1000011)));
			EvsaVelCoreSDK.Log("BusinessTransfer Request requestId is empty");
			return;
		}
        mCallBacks.put(flag, callback);
        EvsaVelBusinessTimerTask.Node node = new EvsaVelBusinessTimerTask.Node();
        node.sendTime = System.currentTimeMillis();
        node.event = mCallBacks;
        node.timeoutSeconds = mTimeout;
        node.flag = flag;
        node.onResultEvent = new EvsaVelBusinessTimerTask.ResultEvent() {
            @Override
            public void handlerMethod(Boolean success) {
    			Message msg = mHandler.obtainMessage();
    			// true becomes 0 and is ignored by the handler; false becomes 1 and is treated as
    			// a timeout.
    			msg.what = success  ? 0 : 1;
    			msg.obj = new Object[]{flag, callback};
    			// An uptime of 0 is already past, so the message goes ahead of later-timed ones.
    			// It runs on the handler's thread, not the timer thread.
    			mHandler.sendMessageAtTime(msg, 0);
            }
        };
        mTimeOutTask.addNode(node);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sync", 0);
		// Sent in milliseconds; for example, mTimeout 10 gives 10000.
		jsonObject.put("timeout", mTimeout*1000);
		jsonObject.put("datatype", 10000);
		jsonObject.put("strparam", syncData);
        String sInfoData =jsonObject.toString();
        handleLongRequest(isLog,sInfoData);
		// The reply arrives later through OnEvsaVelCoreSDKEvent, not as this call's return value.
		mEvsaVelCoreSDK.SDKControl(100, sInfoData);
	}
	
	/**
	  * 取消业务请求
	  * **/
	public void cancelBusinessRequest(){
		// Once the callbacks are cleared, a timeout message that is still delivered finds no
		// matching callback.
		if (mCallBacks != null) {
			mCallBacks.clear();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mTimeOutTask != null) {
			// shutdown leaves the timer's queue null, so the next asyncTransfer's addNode restarts
			// polling.
			mTimeOutTask.shutdown();
		}
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		cancelBusinessRequest();
		mTimeOutTask.shutdown();
	}
	/**
	 * 设置转发超时时间
	 * 
	 * @param timeout
	 *            单位:秒
	 */
    public void setTimeout(int timeout) {
        // A negative value falls back to 10. Zero is kept, so a node expires at the timer's first
        // check, about a second after it is sent.
        mTimeout = timeout < 0 ? 10 : timeout;
    }

	public String syncTransfer(String syncData) {
		return syncTransfer(true,syncData);
	}

    public String syncTransfer(boolean isLog,String syncData){
		if(syncData == null){
			return "";
		}
		if(mEvsaVelCoreSDK == null){
			EvsaVelJournal.error("mEvsaVelCoreSDK = "+mEvsaVelCoreSDK);
			return "";
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sync", 1);
		jsonObject.put("timeout", mTimeout*1000);
		jsonObject.put("datatype", 10000);
		jsonObject.put("strparam", syncData);
		String sInfoData =jsonObject.toString();
        handleLongRequest(isLog,sInfoData);
		// Blocks and returns SDKControl's reply as is. The method returns an empty string instead
		// when syncData is null or the SDK instance is missing.
		return mEvsaVelCoreSDK.SDKControl(100,sInfoData);
	}
}
