/*
 * Sends register, unregister and send-data commands for a detachable service through one shared
 * instance. Every call goes through control, which adds the command, detachable id and server flag
 * to the caller's extra fields, passes the JSON text to the core on channel 104 and reads the
 * answer's errorcode. Only registration hands that code on, to the data object's listener.
 */
package com.soltetra.evsavel.detachableservice;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.detachableservice.bean.EvsaVelDetachableServiceData;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * Talks to a detachable (plug-in) service on the server through the core's control channel 104:
 * register, unregister, and send data; the answer of each call reports its error code.
 */
public class EvsaVelDetachableService {

    private static final int CONTROL_DETACHABLE_SERVICE = 104;
    private static EvsaVelDetachableService instance;

    public interface EvsaVelDetachableServiceReceiveEvent {
        void onEvsaVelDetachableServiceConnect(String detachableId, int resultCode);

        void onEvsaVelDetachableServiceDisConnect(String detachableId, int serverFlag);

        void onEvsaVelDetachableServiceReceiveData(String detachableId, String data);
    }

    public static synchronized EvsaVelDetachableService getInstance() {
        if (instance == null) {
            instance = new EvsaVelDetachableService();
        }
        return instance;
    }

    /**
     * Gives -1 when the answer has no errorcode or fails to parse as JSON.
     */
    private int control(String cmd, EvsaVelDetachableServiceData data, JSONObject extra) {
        JSONObject json = extra.put("cmd", cmd)
                .put("detachableid", data.getDetachableId())
                .put("serverflag", data.getServerFlag());
        String answer = EvsaVelCoreSDK.getInstance(null).SDKControl(CONTROL_DETACHABLE_SERVICE, json.toString());
        try {
            return new JSONObject(answer).optInt("errorcode", -1);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void registerDetachableService(EvsaVelDetachableServiceData data) {
        // firstregister is 1 only while the object's flag is true; the flag is cleared right after
        // the send, so repeat registrations with the same object send 0.
        int result = control("register", data, new JSONObject().put("firstregister", data.isFirstRegister() ? 1 : 0));
        data.setFirstRegister(false);
        if (data.getEvsaVelDetachableServiceReceiveEvent() != null) {
            // Runs on the calling thread right after the core answers; with no listener set, the
            // code is dropped.
            data.getEvsaVelDetachableServiceReceiveEvent().onEvsaVelDetachableServiceConnect(data.getDetachableId(), result);
        }
    }

    public void unRegisterDetachableService(EvsaVelDetachableServiceData data) {
        control("unregister", data, new JSONObject());
    }

    public void sendData(String json, EvsaVelDetachableServiceData data, String userId) {
        control("senddata", data, new JSONObject().put("userid", userId).put("data", json));
    }
}
