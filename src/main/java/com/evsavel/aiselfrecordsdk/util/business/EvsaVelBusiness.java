/*
 * Builds a JSON envelope of a random request id, a command name and its params, and sends it
 * through the shared EvsaVelSDK instance's asynchronous transfer. Each public method passes one
 * fixed command to one of three private asyncTransfer overloads. The overloads differ only in how
 * params are stored and how the transfer timeout is chosen. A call with a null callback is dropped
 * without sending, and some map-based calls also refuse null or empty maps by calling onFailure at
 * once. Results arrive only through the callback.
 */
package com.evsavel.aiselfrecordsdk.util.business;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;
import java.util.Random;

/**
 * Static entry points that wrap a business command and its params into one JSON message and send
 * it through the EvsaVel SDK's async transfer. Results come back only through the callback passed
 * in.
 */
public class EvsaVelBusiness {

    //流水处理以及质检项查询
    public static final String GET_QUALITY_ITEM = "getQualityItem";
    //获取证件 base64 照片
    public static final String GET_PIC_BASE_64 = "getPicBase64";
    //质检等信息进行业务中台的插入和更新
    public static final String ADD_AND_GET_QUALITY_VIDEO = "addAndGetQualityVideo";
    //添加打分项
    public static final String ADD_QUALITY_SCORE = "addQualityScore";

    //获取适应质检规则
    public final static String ADD_AND_GET_QUALITY_RULE = "addAndGetQualityRule";

    //获取质检数据信息
    public final static String GET_QUALITY_DICT_VALUES = "getQualityDictValues";

    //质检打标存储接口
    public final static String SAVE_REAL_TAG = "saveRealTag";

    //质检PDF保存
    public final static String ADD_QUALITY_PDF = "addQualityPDF";
    //流水信息 添加
    public final static String ADD_TRADE = "addTrade";
    //流水信息 修改
    public final static String UPDATE_TRADE = "updateTrade";
    //流水信息 获取客户img
    public final static String GET_CUSTOMER_PIC = "getCustomerPic";
    //流水信息 获取扩展信息
    public final static String GET_BUSINESS_INFO_BY_NO = "getBusinessInfoByNo";
    //文件上传 绑定
    public final static String BIND_TRADE_FILE = "bindTradeFile";
    //文件组处理
    public final static String HANDLE_FILES = "handleFiles";


    /**
     * Keys of the outer envelope, which every overload writes, e.g.
     * {"requestId":"4821907","command":"addTrade","params":...}.
     */
    public final static String REQUEST_ID = "requestId";
    public final static String COMMAND = "command";
    public final static String PARAMS = "params";

    /**
     * 业务参数 ：requestId command （params 根据不同业务传参）
     *
     * @param businessTransferCallBack 业务回调函数
     */
    public static void addAndGetQualityRule(String params, BusinessTransferCallBack businessTransferCallBack) {

        // A null callback leaves nobody to receive the result, so the call returns without sending
        // anything; every public method here starts with this check.
        if (businessTransferCallBack == null) {
            return;
        }
        // The params string is not checked: null or empty text is sent as is, with the fixed
        // timeout of 60 set by the String overload.
        asyncTransfer(params, businessTransferCallBack, ADD_AND_GET_QUALITY_RULE);
    }

    /**
     * 业务参数 ：requestId command （params 根据不同业务传参）
     *
     * @param businessTransferCallBack 业务回调函数
     */
    public static void addAndGetQualityVideo(HashMap<String, Object> param, BusinessTransferCallBack businessTransferCallBack) {

        if (businessTransferCallBack == null) {
            return;
        }
        // Null or empty maps are refused before any transfer: onFailure runs synchronously on the
        // caller's thread with code 200005 and a fixed message, and the SDK is never called.
        if (param != null && !param.isEmpty()) {
            asyncTransfer(param, businessTransferCallBack, ADD_AND_GET_QUALITY_VIDEO);
        } else {
            businessTransferCallBack.onFailure(new EvsaVelResult(200005, "参数错误"));
        }

    }


    /**
     * 获取证件base64
     *
     * @param businessTransferCallBack 业务回调函数
     */
    public static void getPicBase64(HashMap<String, Object> param, BusinessTransferCallBack businessTransferCallBack) {

        if (businessTransferCallBack == null) {
            return;
        }
        // Same guard as addAndGetQualityVideo, so a refused map here also never reaches the SDK.
        if (param != null && !param.isEmpty()) {
            asyncTransfer(param, businessTransferCallBack, GET_PIC_BASE_64);
        } else {
            businessTransferCallBack.onFailure(new EvsaVelResult(200005, "参数错误"));
        }

    }

    /**
     * 获取质检项和标签内容
     *
     * @param businessTransferCallBack 回调监听
     */
    public static void getQualityItem(HashMap<String, Object> param, BusinessTransferCallBack businessTransferCallBack) {

        if (businessTransferCallBack == null) {
            return;
        }
        // Unlike the two map-based methods above, the map is not checked for null or emptiness
        // before it is wrapped into a JSONObject.
        asyncTransfer(param, businessTransferCallBack, GET_QUALITY_ITEM);
    }


    /**
     * 获取标签字典
     *
     * @param businessTransferCallBack 业务回调函数
     */
    public static void getQualityDictValues(String params, BusinessTransferCallBack businessTransferCallBack) {

        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params, businessTransferCallBack, GET_QUALITY_DICT_VALUES);
    }

    /**
     * 添加打分项
     *
     * @param businessTransferCallBack 回调
     */
    public static void addQualityScore(String params, BusinessTransferCallBack businessTransferCallBack) {
        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params, businessTransferCallBack, ADD_QUALITY_SCORE);
    }

    /**
     * 保存质检标签
     *
     * @param businessTransferCallBack 回调
     */
    public static void addQualityTag(String param, BusinessTransferCallBack businessTransferCallBack) {

        if (businessTransferCallBack == null) {
            return;
        }
        // The command sent is SAVE_REAL_TAG ("saveRealTag"), so the command name differs from this
        // method's name.
        asyncTransfer(param, businessTransferCallBack, SAVE_REAL_TAG);
    }


    /**
     * 调用异步接口 调用 参数包含 {@link HashMap <String, Object>}
     *
     * @param requestId            传输超时时间
     * @param params               请求参数
     * @param transferCallBack 传输回调
     * @param command              业务名称
     */

    private static void asyncTransfer(int requestId, HashMap<String, Object> params, BusinessTransferCallBack transferCallBack, String command) {
        // The int argument goes to setBusinessTransferTimeout and is not the request id; the id
        // below is generated separately, so the caller's number only sets the timeout on the
        // shared instance.
        EvsaVelSDK instance = EvsaVelSDK.getInstance();
        //设置传输超时时间
        instance.setBusinessTransferTimeout(requestId);
        JSONObject object = new JSONObject();
        // A new Random per call yields an id from 0 to 89,999,999, sent as a decimal string such
        // as "4821907"; the id does not depend on the command or the caller.
        String strRequestId = String.valueOf(new Random().nextInt(90000000));
        object.put(REQUEST_ID, strRequestId);
        object.put(COMMAND, command);
        // The map becomes a nested JSON object, so params appear as an object inside the envelope
        // rather than as a string.
        JSONObject paramsObj = new JSONObject(params);
        object.put(PARAMS, paramsObj);
        // Before sending, the id and command text and then the params text are handed to the core
        // SDK under option 135; with id 4821907 and command updateTrade the first string reads
        // "requestId 4821907command updateTrade".
        EvsaVelCoreSDK.SetSDKOptionString(135, REQUEST_ID + " " + strRequestId + COMMAND + " " + command);
        EvsaVelCoreSDK.SetSDKOptionString(135, PARAMS + " " + paramsObj);
        // The serialized envelope and the callback are handed to the SDK; any result or failure
        // from here on comes through that callback.
        instance.asyncTransfer(object.toString(), transferCallBack);
    }

    /**
     * String overload: the caller's text is stored under "params" as given, without parsing, so
     * callers supply its encoding themselves.
     */
    private static void asyncTransfer(String params, BusinessTransferCallBack businessTransferCallBack, String command) {
        EvsaVelSDK instance = EvsaVelSDK.getInstance();
        JSONObject object = new JSONObject();
        String strRequestId = String.valueOf(new Random().nextInt(90000000));
        object.put(REQUEST_ID, strRequestId);
        object.put(COMMAND, command);
        object.put(PARAMS, params);
        // The timeout is fixed at 60 and set on the shared instance before the transfer call, so
        // that value is in place when this request is sent.
        instance.setBusinessTransferTimeout(60);
        EvsaVelCoreSDK.SetSDKOptionString(135, REQUEST_ID + " " + strRequestId + COMMAND + " " + command);
        EvsaVelCoreSDK.SetSDKOptionString(135, PARAMS + " " + params);
        instance.asyncTransfer(object.toString(), businessTransferCallBack);

    }

    /**
     * Map overload behind most map-based calls: same envelope and option-135 steps as the int
     * overload, but the timeout is always 60.
     */
    private static void asyncTransfer(HashMap<String, Object> params, BusinessTransferCallBack businessTransferCallBack, String command) {
        EvsaVelSDK instance = EvsaVelSDK.getInstance();
        //设置传输超时时间
        instance.setBusinessTransferTimeout(60);
        JSONObject obj = new JSONObject();
        String strRequestId = String.valueOf(new Random().nextInt(90000000));
        obj.put(REQUEST_ID, strRequestId);
        obj.put(COMMAND, command);
        JSONObject paramsObj = new JSONObject(params);
        obj.put(PARAMS, paramsObj);
        EvsaVelCoreSDK.SetSDKOptionString(135, REQUEST_ID + " " + strRequestId + COMMAND + " " + command);
        EvsaVelCoreSDK.SetSDKOptionString(135, PARAMS + " " + paramsObj);
        instance.asyncTransfer(obj.toString(), businessTransferCallBack);
    }


    /**
     * 添加交易流水
     */
    public static void addTradeBusiness(String params, BusinessTransferCallBack businessTransferCallBack) {


        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params, businessTransferCallBack, ADD_TRADE);
    }

    /**
     * 更新交易流水
     *
     * @param requestId 传输超时时间
     */
    public static void updateTradeBusiness(int requestId, HashMap<String, Object> params, BusinessTransferCallBack businessTransferCallBack) {


        if (businessTransferCallBack == null) {
            return;
        }
        if (params != null && !params.isEmpty()) {
            // Only this overload lets the caller choose the timeout; the int is forwarded to the
            // private overload that passes it to setBusinessTransferTimeout.
            asyncTransfer(requestId, params, businessTransferCallBack, UPDATE_TRADE);
        } else {
            businessTransferCallBack.onFailure(new EvsaVelResult(200005, "参数错误"));
        }


    }

    /**
     * 更新交易流水
     */

    public static void updateTradeBusiness(HashMap<String, Object> params, BusinessTransferCallBack businessTransferCallBack) {


        if (businessTransferCallBack == null) {
            return;
        }
        if (params != null && !params.isEmpty()) {
            // The two-argument form goes through the map overload and its fixed timeout of 60.
            asyncTransfer(params, businessTransferCallBack, UPDATE_TRADE);
        } else {
            businessTransferCallBack.onFailure(new EvsaVelResult(200005, "参数错误"));
        }


    }

    /**
     * 获客户截图
     */
    public static void getCustomerPic(String params, BusinessTransferCallBack businessTransferCallBack) {


        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params, businessTransferCallBack, GET_CUSTOMER_PIC);
    }

    /**
     * 获取扩展信息
     */
    public static void getBusinessInfoByNo(String params, BusinessTransferCallBack businessTransferCallBack) {


        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params, businessTransferCallBack, GET_BUSINESS_INFO_BY_NO);
    }

    /**
     * 绑定文件
     */
    public static void bindTradeFile(String params, BusinessTransferCallBack businessTransferCallBack) {


        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params, businessTransferCallBack, BIND_TRADE_FILE);
    }

    /**
     * 处理文件组
     */
    public static void handleFiles(String params, BusinessTransferCallBack businessTransferCallBack) {


        if (businessTransferCallBack == null) {
            return;
        }
        asyncTransfer(params, businessTransferCallBack, HANDLE_FILES);
    }

    /**
     * 上传pdf
     */
    public static void addQualityPDF(String params, BusinessTransferCallBack businessTransferCallBack) {


        if (businessTransferCallBack == null) {
            return;
        }
        // Like the other String-based calls, the PDF params are sent without validation and with
        // the fixed timeout of 60.
        asyncTransfer(params, businessTransferCallBack, ADD_QUALITY_PDF);
    }

}
