/*
 * Carries the caller's settings for one video session. These cover agent, department and queue
 * routing, agent login details, customer identity and trade number, signing values, room, UI
 * style, font size, enabled features and an opaque business extra string. It is a plain bean:
 * values go in through setters and come out through getters or toJson. BRGlobalConfig can hold one
 * instance for the session.
 */
package com.soltetra.evsavel.videobanksdk.routing.brcontext;

import com.soltetra.evsavel.videobanksdk.common.themestyle.BRStyleModel;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class BRTransferModel {
    private String agentId;//坐席ID
    private String areaId;//部门ID
    /**
     * Stays 0 when never set, since the field has no default of its own.
     */
    private int readTextFontSize;//视频界面字体大小

    private String businessCode;//业务码（视频呼叫码）
    private BRStyleModel styleModel;//风格样式
    private String businessExtra;//SDK 不处理后台数据解析,不做字段解析 业务
    /**
     * Null until setFunctions is called. The getter returns the stored list itself, so later
     * changes a caller makes to that list show up here.
     */
    private List<BRFunctionModel> functions;
    /**
     * Starts true, as does isNeedQueue, so both read true unless a setter changes them.
     */
    private boolean isNeedLogin = true;//是否需要登录  默认  需要  true

    private boolean isNeedQueue = true;//是否有排队流程  默认  有排队  true

    private String loginAppId;// 坐席登录 信息
    private String loginIp;
    private String loginPassword;
    private String loginPort;

    private String queueId;//坐席队列id
    private String userId;// 访问客户信息
    private String tradeNo;// 当前用户此次交易ID
    private String sign;
    private String timeStamp;
    private String roomId;
    /**
     * Defaults to false, unlike the login and queue flags.
     */
    private boolean isShowVirtualAgent;
    private String virtualAgentImagePath;//虚拟坐席图片路径

    private String userName;
    /**
     * Like every other field, both password fields are written out by toJson.
     */
    private String userPassword;

    public String getAgentId() {
        return agentId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getBusinessExtra() {
        return businessExtra;
    }

    public List<BRFunctionModel> getFunctions() {
        return functions;
    }

    public String getLoginAppId() {
        return loginAppId;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public String getLoginPort() {
        return loginPort;
    }

    public String getQueueId() {
        return queueId;
    }

    public int getReadTextFontSize() {
        return readTextFontSize;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSign() {
        return sign;
    }

    public BRStyleModel getStyleModel() {
        return styleModel;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getVirtualAgentImagePath() {
        return virtualAgentImagePath;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public boolean isNeedQueue() {
        return isNeedQueue;
    }

    public boolean isShowVirtualAgent() {
        return isShowVirtualAgent;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setBusinessExtra(String businessExtra) {
        this.businessExtra = businessExtra;
    }

    public void setFunctions(List<BRFunctionModel> functions) {
        this.functions = functions;
    }

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setLoginPort(String loginPort) {
        this.loginPort = loginPort;
    }

    /**
     * Writes isNeedLogin. Gson names JSON keys after fields, so the key is "isNeedLogin", not
     * "needLogin".
     */
    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

    public void setNeedQueue(boolean needQueue) {
        isNeedQueue = needQueue;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public void setReadTextFontSize(int readTextFontSize) {
        this.readTextFontSize = readTextFontSize;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setShowVirtualAgent(boolean showVirtualAgent) {
        isShowVirtualAgent = showVirtualAgent;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStyleModel(BRStyleModel styleModel) {
        this.styleModel = styleModel;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setVirtualAgentImagePath(String virtualAgentImagePath) {
        this.virtualAgentImagePath = virtualAgentImagePath;
    }

    /**
     * Serializes every field with a new Gson each call. On failure it returns the exception's text
     * instead of JSON, whereas BRVideoCallModel.toJson returns "" in that case.
     */
    public String toJson() {
        try {
            Gson gson = new Gson();
            return NBSGsonInstrumentation.toJson(gson, this);
        } catch (Exception e) {
            return e.toString();
        }
    }


}
