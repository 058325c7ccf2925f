/*
 * Request envelope serialized to JSON with Gson, through the instrumentation wrapper, for the
 * transfer channel. Each private field becomes a JSON key of the same name. Setters fill the
 * fields before toJson is called, and each subclass pairs the envelope with its own ParamsEntity
 * subtype for params.
 */
package com.soltetra.evsavel.videobanksdk.common.businessrequest.requestmodel;

import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.google.gson.Gson;

@NBSInstrumented
public class BRBaseModel {

    /**
     * Defaults to "Android" unless setFrom replaces it.
     */
    private String from = "Android";
    private String requestId;
    private String command;
    private int userId;
    private String strUserId;
    private String appId;
    private long timestamp;
    private ParamsEntity params;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setParams(ParamsEntity params) {
        this.params = params;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String toJson() {
        try {
            // By default Gson leaves null fields out, so an unset strUserId or params is absent
            // from the output.
            return NBSGsonInstrumentation.toJson(new Gson(), this);
        } catch (Exception e) {
            BRLogUtils.e("BaseModelToJsonExc", e.toString());

        }
        // On any serialization exception the error is logged and an empty string is returned, so
        // callers get a payload rather than an exception.
        return "";
    }

    /**
     * Empty base for per-command parameters; a subclass adds the fields that go under params.
     */
    public static class ParamsEntity {

    }
}
