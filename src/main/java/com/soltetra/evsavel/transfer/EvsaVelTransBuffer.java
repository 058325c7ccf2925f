/*
 * Sends string payloads to other users through the core SDK's buffer calls and reports, for each
 * target, whether the receiver echoed an acknowledgement. Each send prefixes the payload with a
 * fresh flag and '#', records the flag in msgFLags and registers a timer node. The receiving side
 * splits off the flag, replies with just that flag and hands the rest to registered receivers.
 * When the flag comes back, notifyResult marks the node as answered; the timer's outcome is posted
 * to the Handler, which calls transBufferStatus on the listener. Incoming data is ignored when no
 * receiver is registered, so both sides need one.
 */
package com.soltetra.evsavel.transfer;

import android.os.Handler;
import android.os.Message;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelOutParam;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.main.PlatformEnum;
import com.soltetra.evsavel.util.EvsaVelBase64AndString;
import com.soltetra.evsavel.util.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 透明通道
 * 1、调用AnyChatCoreSDK#TransBuffer发送
 * 2、单独线程检查是否发送失败，超时没有收到对方回复，算作发送失败
 */
public class EvsaVelTransBuffer {

    private static volatile EvsaVelTransBuffer mInstance;
    private EvsaVelCoreSDK evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
    /**
     * A CopyOnWriteArraySet ignores a duplicate registration, and delivery iterates over a
     * snapshot while other code registers or unregisters.
     */
    private CopyOnWriteArraySet<EvsaVelReceiveBufferEvent> mTransBufferEvent = new CopyOnWriteArraySet<>();
    /**
     * Flags of sends still waiting for their echo; an incoming message equal to one of these
     * counts as the acknowledgement, not as data.
     */
    private CopyOnWriteArraySet<String> msgFLags = new CopyOnWriteArraySet<String>();
    /**
     * Created with the instance, so it binds to the Looper of the thread that first calls
     * getInstance; status callbacks run there, with what 0 meaning success and 1 failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EvsaVelTransBufferReceivedEvent evsaVelTransBufferEvent = (EvsaVelTransBufferReceivedEvent) msg.obj;
            switch (msg.what) {
                case 0:
                    evsaVelTransBufferEvent.transBufferStatus(true);
                    break;
                case 1:
                    evsaVelTransBufferEvent.transBufferStatus(false);
                    break;
            }
        }
    };
    /**
     * Each node keeps its own copy of this time, so a later send overwrites the field without
     * affecting earlier nodes.
     */
    private long sendTime;
    private EvsaVelMyTimerTask myTimerTask = new EvsaVelMyTimerTask();

    // 无参构造
    private EvsaVelTransBuffer() {
        myTimerTask.startup();
    }

    public static EvsaVelTransBuffer getInstance() {
        if (mInstance == null) {
            synchronized (EvsaVelTransBuffer.class) {
                if (mInstance == null) {
                    mInstance = new EvsaVelTransBuffer();
                }
            }
        }
        return mInstance;
    }

    /**
     * 透明通道的数据对成功与否有重发期望，使用此方法。<br>
     * 要求对方同样调用 EvsaVelTransBuffer.registerTransBufferEvent() 和 EvsaVelTransBuffer.unRegisterTransBufferEvent()
     *
     * @param sendString     发送数据
     * @param targetUsers    发送给谁
     * @param timeoutSeconds 没对方回复，多长时间超时，返回false
     * @param statusListener 回调
     * @return 0 成功，-2 目标用户为空，其他 请看返回值常量类
     */
    public int TransBuffer(String sendString, List<Integer> targetUsers, int timeoutSeconds, final EvsaVelTransBufferReceivedEvent statusListener) {
        if (targetUsers == null || targetUsers.size() == 0) {
            EvsaVelJournal.error("targetUsers = " + targetUsers);
            return -2;
        }

        int ret = -1;
        for (int i = 0; i < targetUsers.size(); i++) {
            int targetUser = targetUsers.get(i);
            // The flag joins the millisecond time and the absolute user id as decimal text. For
            // example, time 1234 and target -56 give "123456", and the payload hello is sent as
            // "123456#hello".
            final String tempFlag = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(Math.abs(targetUser)).toString();
            String sendData = tempFlag + "#" + sendString;

            // 生成一个临时流水号，一起上传过去，当有回调时，再把sendString截掉,放入到被观察者中
            msgFLags.add(tempFlag);

            //PLATFORM_ELSE 平台需要转换一层
            if (EvsaVelSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
                // Base64 wraps the whole flag#payload string, so the receiver has to decode before
                // it splits on '#'.
                sendData = EvsaVelBase64AndString.getBase64(sendData);
            }

            byte[] sendBytes = null;
            try {
                sendBytes = sendData.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                EvsaVelCoreSDK.SetSDKOptionString(135,"TransBuffer getBytes Exception");
            }
            // Stops at the first encoding failure: the remaining targets are not sent, and the
            // return is the previous target's code, or -1 for the first target.
            if (sendBytes == null) {
                EvsaVelCoreSDK.SetSDKOptionString(135, "TransBuffer sendBytes is null");
                return ret;
            }

            ret = evsaVelCoreSDK.TransBuffer(targetUser, sendBytes, sendBytes.length);

            //ret 为0表示成功
            if (ret == 0) {
                sendTime = System.currentTimeMillis();
                EvsaVelMyTimerTask.Node node = new EvsaVelMyTimerTask.Node();
                node.sendTime = sendTime;
                node.event = statusListener;
                node.timeoutSeconds = timeoutSeconds;
                node.flag = tempFlag;

                // Whatever outcome the timer reports is turned into a Message for the Handler,
                // with uptime 0 so it is handled as soon as possible.
                node.onResultEvent = new EvsaVelMyTimerTask.ResultEvent() {
                    @Override
                    public void handlerMethod(Boolean isSuccess) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = isSuccess ? 0 : 1;
                        msg.obj = statusListener;
                        mHandler.sendMessageAtTime(msg, 0);
                    }
                };
                myTimerTask.addNode(node);
            } else {
                // A failed send never gets a node, so the listener hears nothing for that target
                // and only the return code shows the failure.
                msgFLags.remove(tempFlag);
            }

        }

        return ret;
    }

    /**
     * 增加可靠模式的透明通道
     */
    public int TransBufferEx(String sendString, List<Integer> targetUsers, int timeoutSeconds, final EvsaVelTransBufferReceivedEvent statusListener) {
        if (targetUsers == null || targetUsers.size() == 0) {
            EvsaVelJournal.error("targetUsers = " + targetUsers);
            return -2;
        }

        int ret = -1;
        for (int i = 0; i < targetUsers.size(); i++) {
            int targetUser = targetUsers.get(i);
            final String tempFlag = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(Math.abs(targetUser)).toString();
            String sendData = tempFlag + "#" + sendString;

            // 生成一个临时流水号，一起上传过去，当有回调时，再把sendString截掉,放入到被观察者中
            msgFLags.add(tempFlag);


            //PLATFORM_ELSE 平台需要转换一层
            if (EvsaVelSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
                sendData = EvsaVelBase64AndString.getBase64(sendData);
            }

            byte[] sendBytes = null;
            try {
                sendBytes = sendData.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                EvsaVelCoreSDK.SetSDKOptionString(135,"TransBufferEx getBytes Exception");
            }
            if (sendBytes == null) {
                EvsaVelCoreSDK.SetSDKOptionString(135, "TransBufferEx sendBytes is null");
                return ret;
            }

            EvsaVelOutParam outParam=new EvsaVelOutParam();
            ret = evsaVelCoreSDK.TransBufferEx(targetUser, sendBytes, sendBytes.length, 0,0,0,outParam);

            //ret 为0表示成功
            if (ret == 0) {
                sendTime = System.currentTimeMillis();
                EvsaVelMyTimerTask.Node node = new EvsaVelMyTimerTask.Node();
                node.sendTime = sendTime;
                node.event = statusListener;
                node.timeoutSeconds = timeoutSeconds;
                node.flag = tempFlag;

                node.onResultEvent = new EvsaVelMyTimerTask.ResultEvent() {
                    @Override
                    public void handlerMethod(Boolean isSuccess) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = isSuccess ? 0 : 1;
                        msg.obj = statusListener;
                        mHandler.sendMessageAtTime(msg, 0);
                    }
                };
                myTimerTask.addNode(node);
            } else {
                msgFLags.remove(tempFlag);
            }

        }

        return ret;
    }

    /**
     * 对方设备调用
     */
    private void TransBufferExReply(String sendString, List<Integer> targetUsers) {
        if (targetUsers == null || targetUsers.size() == 0) {
            EvsaVelJournal.error("targetUsers = " + targetUsers);
            return;
        }

        //判断是否 PLATFORM_ELSE 平台
        if (EvsaVelSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
            sendString = EvsaVelBase64AndString.getBase64(sendString);
        }

        byte[] sendBytes = null;
        try {
            sendBytes = sendString.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < targetUsers.size(); i++) {
            int targetUser = targetUsers.get(i);

            EvsaVelOutParam outParam=new EvsaVelOutParam();
            evsaVelCoreSDK.TransBufferEx(targetUser, sendBytes, sendBytes.length, 0,0,0,outParam);
        }
    }

    /*
     * 对方设备调用
     */
    private void TransBufferReply(String sendString, List<Integer> targetUsers) {
        if (targetUsers == null || targetUsers.size() == 0) {
            EvsaVelJournal.error("targetUsers = " + targetUsers);
            return;
        }

        //判断是否 PLATFORM_ELSE 平台
        if (EvsaVelSDK.getInstance().getPlatform() == PlatformEnum.PlatformType.PLATFORM_ELSE) {
            sendString = EvsaVelBase64AndString.getBase64(sendString);
        }

        byte[] sendBytes = null;
        try {
            sendBytes = sendString.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < targetUsers.size(); i++) {
            int targetUser = targetUsers.get(i);

            evsaVelCoreSDK.TransBuffer(targetUser, sendBytes, sendBytes.length);
        }
    }

    /*
     * 接收数据的回调
     */
    public void OnEvsaVelTransBuffer(int userid, byte[] buf, int len, boolean isReliable) {

        // This early return also skips acknowledgement matching, so notifyResult is never called
        // for echoes that arrive while no receiver is registered.
        if (mTransBufferEvent.size() == 0) {
            return;
        }

        String receivedMessage = "";
        try {
            receivedMessage = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //接收后Base64解码
        receivedMessage = EvsaVelBase64AndString.getFromBase64(receivedMessage);

        //如果这个数据流水号在之前的发出去的数据中，那么认为数据确实发出去了
        if (msgFLags.contains(receivedMessage)) {
            msgFLags.remove(receivedMessage);
            myTimerTask.notifyResult(receivedMessage, true);
        } else {
            if (receivedMessage.contains("#")) {
                String[] messageArray = receivedMessage.split("#");
                String flag = messageArray[0];
                // Uses substring past the first '#' rather than messageArray[1], so later '#'
                // characters stay in the delivered text.
                receivedMessage = receivedMessage.substring(messageArray[0].length() + 1);
                List<Integer> replyTargets = new ArrayList<>();
                replyTargets.add(userid);
                // The echo goes back over the same kind of channel, reliable or not, as the
                // incoming data.
                if (isReliable) {
                    //可靠模式使用的回复
                    TransBufferExReply(flag, replyTargets);
                } else {
                    TransBufferReply(flag, replyTargets);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userid);
            jsonObject.put("msg", receivedMessage);
            // Every receiver gets the same JSONObject holding userId and msg.
            for (EvsaVelReceiveBufferEvent evsaVelReceiveBufferEvent : mTransBufferEvent) {
                evsaVelReceiveBufferEvent.onReceiveBuffer(jsonObject);
            }
        }
    }

    /*
     * 接收数据的回调，不做Base64解码
     */
    public void OnEvsaVelTransBufferForPingan(int userid, byte[] buf, int len, boolean isReliable) {

        if (mTransBufferEvent.size() == 0) {
            return;
        }

        String receivedMessage = "";
        try {
            receivedMessage = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //如果这个数据流水号在之前的发出去的数据中，那么认为数据确实发出去了
        if (msgFLags.contains(receivedMessage)) {
            msgFLags.remove(receivedMessage);
            myTimerTask.notifyResult(receivedMessage, true);
        } else {
            if (receivedMessage.contains("#")) {
                String[] messageArray = receivedMessage.split("#");
                String flag = messageArray[0];
                receivedMessage = receivedMessage.substring(messageArray[0].length() + 1);
                List<Integer> replyTargets = new ArrayList<>();
                replyTargets.add(userid);

                if (isReliable) {
                    //可靠模式使用的回复
                    TransBufferExReply(flag, replyTargets);
                } else {
                    TransBufferReply(flag, replyTargets);
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userid);
            jsonObject.put("msg", receivedMessage);
            for (EvsaVelReceiveBufferEvent evsaVelReceiveBufferEvent : mTransBufferEvent) {
                evsaVelReceiveBufferEvent.onReceiveBuffer(jsonObject);
            }
        }

    }

    /**
     * myTimerTask is shut down only here, when the instance is collected.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        myTimerTask.shutdown();
    }

    /**
     * A null receiver is reported through EvsaVelJournal.error and ignored; registering the same
     * receiver twice has no effect.
     */
    public void registerTransBufferEvent(EvsaVelReceiveBufferEvent evsaVelReceiveBufferEvent) {
        if (evsaVelReceiveBufferEvent == null) {
            EvsaVelJournal.error("receiveBuffer = " + evsaVelReceiveBufferEvent);
            return;
        }
        mTransBufferEvent.add(evsaVelReceiveBufferEvent);
    }

    public void unRegisterTransBufferEvent(EvsaVelReceiveBufferEvent evsaVelReceiveBufferEvent) {
        if (evsaVelReceiveBufferEvent == null) {
            EvsaVelJournal.error("receiveBuffer = " + evsaVelReceiveBufferEvent);
            return;
        }
        mTransBufferEvent.remove(evsaVelReceiveBufferEvent);
    }

}
