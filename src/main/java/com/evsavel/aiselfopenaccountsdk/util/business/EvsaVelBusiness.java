/*
 * Sends named business commands through EvsaVelSDK.asyncTransfer and passes each response straight
 * to the caller's BusinessTransferCallBack. Each public method returns silently on a null
 * callback. Some also reject null or empty map parameters with error 200005, and then hand off to
 * one of three private asyncTransfer overloads. Each overload builds a JSON envelope with
 * requestId, command and params, sets the SDK's transfer timeout, and passes the same data as text
 * to EvsaVelCoreSDK option 135 before sending. Every overload sets the timeout itself, so a longer
 * value from updateTradeBusiness(int, ...) is replaced by 60 on the next default send.
 */
package com.evsavel.aiselfopenaccountsdk.util.business;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;
import java.util.Random;

public class EvsaVelBusiness {
    /**
     * Keys of the JSON envelope each request is sent in.
     */
    public static final String COMMAND = "command";
    public static final String REQUEST_ID = "requestId";
    public static final String PARAMS = "params";

    /**
     * Values placed in the command field to select the operation.
     */
    public static final String ADD_AND_GET_QUALITY_VIDEO = "addAndGetQualityVideo";
    public static final String ADD_AND_GET_QUALITY_RULE = "addAndGetQualityRule";
    public static final String ADD_QUALITY_SCORE = "addQualityScore";
    public static final String GET_PIC_BASE_64 = "getPicBase64";
    public static final String HANDLE_FILES = "handleFiles";
    public static final String GET_QUALITY_DICT_VALUES = "getQualityDictValues";
    //  updateTrade 更新交易单 [加长超时]
    public static final String UPDATE_TRADE = "updateTrade";
    //  addTrade 新增交易单
    public static final String ADD_TRADE = "addTrade";
    //  saveRealTag 实时质检竞态添加附件
    public static final String SAVE_REAL_TAG = "saveRealTag";
    //  getQualityItem 获取质检客态信息
    public static final String GET_QUALITY_ITEM = "getQualityItem";

    /**
     * 实时质检竞态添加附件
     */
    public static void addQualityTag(String params,BusinessTransferCallBack businessTransferCallBack){
        // With no callback nothing is sent, since no one could receive the result.
        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params,businessTransferCallBack,SAVE_REAL_TAG);
    }

    /**
     * 获取质检客态信息
     */
    public static void getQualityItem(HashMap<String, Object> params, BusinessTransferCallBack businessTransferCallBack){
        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params,businessTransferCallBack, GET_QUALITY_ITEM);

    }

    /**
     * 添加并获取质检视频
     */
    public static void addAndGetQualityVideo(HashMap<String, Object> params,BusinessTransferCallBack businessTransferCallBack){
        if (businessTransferCallBack == null){
            return;
        }
        // Map-based calls report a null or empty map through onFailure; String-based calls send
        // their argument without checking it.
        if (params == null || params.isEmpty()){
            businessTransferCallBack.onFailure(new EvsaVelResult(200005, "参数错误"));
            return;
        }
        asyncTransfer(params,businessTransferCallBack,ADD_AND_GET_QUALITY_VIDEO);
    }

    /**
     * 获取质检评分规则
     */
    public static void addAndGetQualityRule(String dictId,BusinessTransferCallBack businessTransferCallBack){
        if (businessTransferCallBack == null){
            return;
        }
        asyncTransfer(dictId,businessTransferCallBack,ADD_AND_GET_QUALITY_RULE);
    }

    /**
     * 上传品质检测打分结果
     */
    public static void addQualityScore(String params,BusinessTransferCallBack businessTransferCallBack){
        if (businessTransferCallBack == null){
            return;
        }
        asyncTransfer(params,businessTransferCallBack,ADD_QUALITY_SCORE);
    }


    public static void handleFiles(String requestId,BusinessTransferCallBack businessTransferCallBack){
        if (businessTransferCallBack == null){
            return;
        }
        asyncTransfer(requestId,businessTransferCallBack,HANDLE_FILES);
    }

    /**
     * 品质检测关键字列表
     * @param dictId  指定字典项
     */
    public static void getQualityDictValues(String dictId,BusinessTransferCallBack businessTransferCallBack){
        if (businessTransferCallBack == null){
            return;
        }
        asyncTransfer(dictId,businessTransferCallBack,GET_QUALITY_DICT_VALUES);
    }

    /**
     * 获取文件的base 64
     */
    public static void getPicBase64(HashMap<String, Object> params, BusinessTransferCallBack businessTransferCallBack) {
        if (businessTransferCallBack == null) {
            return;
        }
        if (params == null || params.isEmpty()){
            businessTransferCallBack.onFailure(new EvsaVelResult(200005, "参数错误"));
            return;
        }
        asyncTransfer(params, businessTransferCallBack, GET_PIC_BASE_64);
    }

    /**
     * timeOut goes to setBusinessTransferTimeout unchanged, replacing the 60 the other overloads
     * use.
     */
    public static void updateTradeBusiness(int timeOut, HashMap<String, Object> params, BusinessTransferCallBack businessTransferCallBack) {
        if (businessTransferCallBack == null) {
            return;
        }
        if (params == null || params.isEmpty()){
            businessTransferCallBack.onFailure(new EvsaVelResult(200005, "参数错误"));
            return;
        }
        asyncTransfer(timeOut, params, businessTransferCallBack, UPDATE_TRADE);
    }

    public static void updateTradeBusiness(HashMap<String, Object> params, BusinessTransferCallBack businessTransferCallBack) {
        if (businessTransferCallBack == null) {
            return;
        }
        if (params == null || params.isEmpty()){
            businessTransferCallBack.onFailure(new EvsaVelResult(200005, "参数错误"));
            return;
        }
        asyncTransfer(params, businessTransferCallBack, UPDATE_TRADE);
    }

    public static void addTradeBusiness(String params, BusinessTransferCallBack businessTransferCallBack) {
        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params, businessTransferCallBack, ADD_TRADE);
    }

    /**
     * String params are stored as a JSON string value, not parsed, so JSON text arrives as one
     * escaped string.
     */
    private static void asyncTransfer(String params, BusinessTransferCallBack businessTransferCallBack,String method){
        EvsaVelSDK evsaVelSDK = EvsaVelSDK.getInstance();
        JSONObject jsonObject = new JSONObject();
        // The id is random in [0, 90000000) and is not checked for uniqueness, so two requests can
        // share one.
        int requestId = new Random().nextInt(90000000);
        jsonObject.put(REQUEST_ID,String.valueOf(requestId));
        jsonObject.put(COMMAND,method);
        jsonObject.put(PARAMS,params);
        evsaVelSDK.setBusinessTransferTimeout(60);
        // No separator comes between the id and the command key; for example, id 1234 with
        // addTrade gives "requestId 1234command addTrade".
        EvsaVelCoreSDK.SetSDKOptionString(135,REQUEST_ID + " " + requestId + COMMAND + " " + method);
        EvsaVelCoreSDK.SetSDKOptionString(135,PARAMS + " " + params);
        evsaVelSDK.asyncTransfer(jsonObject.toString(),businessTransferCallBack);
    }

    private static void asyncTransfer(HashMap<String, Object> paramMap, BusinessTransferCallBack businessTransferCallBack, String method) {
        EvsaVelSDK evsaVelSDK = EvsaVelSDK.getInstance();
        evsaVelSDK.setBusinessTransferTimeout(60);
        JSONObject jsonObject = new JSONObject();
        int requestId = new Random().nextInt(90000000);
        jsonObject.put(REQUEST_ID, String.valueOf(requestId));
        jsonObject.put(COMMAND, method);
        // The map becomes a nested JSON object, so params arrives as an object rather than a
        // string.
        JSONObject params = new JSONObject(paramMap);
        jsonObject.put(PARAMS, params);

        EvsaVelCoreSDK.SetSDKOptionString(135,REQUEST_ID + " " + requestId + COMMAND + " " + method);
        EvsaVelCoreSDK.SetSDKOptionString(135,PARAMS + " " + params);
        evsaVelSDK.asyncTransfer(jsonObject.toString(), businessTransferCallBack);
    }

    private static void asyncTransfer(int timeOut, HashMap<String, Object> paramMap, BusinessTransferCallBack businessTransferCallBack, String method) {
        EvsaVelSDK evsaVelSDK = EvsaVelSDK.getInstance();
        // Unlike the other overloads, this one uses the caller's timeout instead of 60.
        evsaVelSDK.setBusinessTransferTimeout(timeOut);
        JSONObject jsonObject = new JSONObject();
        int requestId = new Random().nextInt(90000000);
        jsonObject.put(REQUEST_ID, String.valueOf(requestId));
        jsonObject.put(COMMAND, method);
        JSONObject params = new JSONObject(paramMap);
        jsonObject.put(PARAMS, params);
        EvsaVelCoreSDK.SetSDKOptionString(135,REQUEST_ID + " " + requestId + COMMAND + " " + method);
        EvsaVelCoreSDK.SetSDKOptionString(135,PARAMS + " " + params);
        evsaVelSDK.asyncTransfer(jsonObject.toString(), businessTransferCallBack);
    }
}
