/*
 * Collects the business data needed before recording starts and reports it to a BusinessEvent
 * listener. getBusinessInfo may first upload attachments through changeFileList. It then runs a
 * fixed chain of requests: addTrade stores the trade number, addAndGetQualityRule builds the
 * speech list, and getQualityItem builds the quality-item map. Each step starts the next one from
 * its success callback, and every step shares state through the singleton's fields. Responses are
 * accepted with either an "errorCode" or an "errorcode" key, and they may be wrapped in a "data"
 * object. isComplete fires the success callback only once the trade number, speeches and quality
 * items are all set.
 */
package com.evsavel.aiselfopenaccountsdk.util.business;

import com.evsavel.aiselfopenaccountsdk.config.AiSelfOpenAccountLibraryHelper;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.model.QualityItem;
import com.evsavel.aiselfopenaccountsdk.model.Speech;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 获取开始录制，前置业务信息
 */

public class GetBusinessDataUtils {

    /**
     * Lazily created singleton that every caller shares. release() drops this reference, so the
     * next getInstance builds a new instance with empty state.
     */
    private static GetBusinessDataUtils businessUtils;
    /**
     * Used when a response has neither "errorCode" nor "errorcode", so a reply with no code counts
     * as a failure.
     */
    private int DEFAULT_ERROR_CODE = -1;
    /**
     * Listener of the latest getBusinessInfo call. Every async callback reads this field when its
     * reply arrives, so overlapping calls all report to whichever listener was set last.
     */
    private BusinessEvent businessEvent;
    /**
     * Raw JSON request saved by getBusinessInfo. addTrade, addAndGetQualityRule and getQualityItem
     * each parse it again.
     */
    private String paramData;
    /**
     * 流水号
     */
    private String tradeNo;
    /**
     * Set from the "id" of the trade-creation content. It is left unchanged when that content is
     * not an object.
     */
    private Object tradeId;
    /**
     * 语音评估项
     */
    private List<Speech> speeches;
    /**
     * 质检项
     */
    private LinkedHashMap<String, QualityItem> qualityItemMap;

    /**
     * CSF score that whenCFS1ToScoreCF folds into CF. It is reset to 0 only when compareNum is 1.
     */
    private int csfScore;

    /**
     * Second step of the chain; it needs tradeNo already set by addTradeResult. It copies
     * paramData, adds routeCode, tradeNo, productCode and the app id, and passes a reply with
     * content to addAndGetQualityRuleResult.
     */
    private void addAndGetQualityRule() {
        // Cleared before the request so isComplete cannot report speeches or quality items left
        // from an earlier call while this one is still pending.
        speeches = null;
        qualityItemMap = null;
        JSONObject data;
        // Unparsable paramData reports a failure and sends no request.
        try {
            data = new JSONObject(paramData);
        } catch (Exception e) {
            businessEvent.onBusinessFail("获取质检规则,请求参数错误");
            return;
        }
        // Defaults to empty, so without "productNumber" both productCode and the route ex code are
        // "".
        String productNumber = "";
        if (data.has("productNumber")) {
            try {
                productNumber = data.optString("productNumber");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // routeCode is a JSON text stored as a string value, not a nested object. For example,
        // productNumber "P01" gives
        // {"businessCode":"1","qualityBusinessRouteCode":"-1","qualityBusinessRouteExCode":"P01"}.
        String routeCode = "{\"businessCode\":\"1\",\"qualityBusinessRouteCode\":\"-1\"," +
                "\"qualityBusinessRouteExCode\":\"" + productNumber + "\"}";
        data.put("routeCode", routeCode);
        data.put("tradeNo", tradeNo);
        data.put("productCode", productNumber);
        data.put("appId", EvsaVelSDK.getInstance().mLoginAppid);
        EvsaVelBusiness.addAndGetQualityRule(data.toString(), new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult result) {
                LogUtils.e("addAndGetQualityRule", "" + result.errMsg);
                if (businessEvent != null)
                    businessEvent.onBusinessFail(result.errMsg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String errorMsg = "";
                    // The top-level code must be 0. A "data" wrapper then needs its own errorCode
                    // to be 0, and optInt returns 0 when that key is missing, so a wrapper with no
                    // code passes.
                    int errorcode = DEFAULT_ERROR_CODE;
                    if (jsonObject.has("errorCode"))
                        errorcode = jsonObject.optInt("errorCode", DEFAULT_ERROR_CODE);
                    else
                        errorcode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                    if (errorcode == 0) {
                        if (jsonObject.has("data")) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (dataJson.optInt("errorCode") == 0) {
                                // The handler returns false only when there is no "content". In
                                // that case control falls through to the generic failure below.
                                boolean handle = addAndGetQualityRuleResult(dataJson);
                                if (handle) {
                                    return;
                                }
                            } else
                                errorMsg = dataJson.optString("msg");
                        } else {
                            boolean handle = addAndGetQualityRuleResult(jsonObject);
                            if (handle) {
                                return;
                            }
                        }
                    } else {
                        errorMsg = jsonObject.optString("msg");
                    }
                    // An empty or missing "msg" is replaced with the default failure text.
                    if (businessEvent != null)
                        businessEvent.onBusinessFail(StringUtil.isNullOrEmpty(errorMsg) ? "获取质检规则失败" : errorMsg);
                } catch (Exception e) {
                    // Any exception thrown while parsing, including one from
                    // addAndGetQualityRuleResult, is reported as a parse error.
                    e.printStackTrace();
                    if (businessEvent != null)
                        businessEvent.onBusinessFail("获取质检规则,数据解析错误");
                }
            }
        });
    }

    /**
     * 处理获取质检规则数据
     */
    private boolean addAndGetQualityRuleResult(JSONObject jsonObject) {
        // Returns false only when "content" is absent. Otherwise it reports the failure or
        // advances the chain itself and returns true, so the caller adds no second report. If
        // content is not an object, the next lines throw, and the caller's catch reports that as a
        // parse error.
        if (jsonObject.has("content")) {
            JSONObject contentData = jsonObject.optJSONObject("content");
            // The list exists but is empty here. isComplete still cannot fire yet, because
            // qualityItemMap stays null until qualityItemResult runs.
            speeches = new ArrayList<>();
            JSONArray broadcastArray = contentData.getJSONArray("list");
            int size = broadcastArray.length();
            if (size == 0) {
                if (businessEvent != null)
                    businessEvent.onBusinessFail("该业务话术内容配置数据不存在");
                return true;
            }
            // The entry type chooses the parsing. For types 1 and 2, "broadcast" holds a JSON text
            // with checkQuestion and expectAnswer. For any other type it is plain text.
            for (int i = 0; i < size; i++) {
                JSONObject broadcastObject = (JSONObject) broadcastArray.get(i);
                int type = broadcastObject.optInt("type");
                String broadcast = broadcastObject.optString("broadcast");
                LogUtils.e("addAndGetQualityRule", "broadcast:" + broadcast);
                if (type == 1) {
                    JSONObject object = new JSONObject(broadcast);
                    String question = object.optString("checkQuestion");
                    String answer = object.optString("expectAnswer");
                    // Splits on either a full-width or an ASCII comma, so "是,对，好" becomes
                    // ["是","对","好"]. Arrays.asList returns a fixed-size list.
                    String[] split = answer.split("[，,]");
                    List<String> list = Arrays.asList(split);
                    // Entries without a question are dropped without any report.
                    if (question != null && question.length() > 0 && !question.equals("")) {
                        Speech speech = new Speech();
                        speech.setAnswer(answer);
                        speech.setQuestion(question);
                        speech.setType(type);
                        speech.setAnswers(list);
                        speeches.add(speech);
                    }
                } else if (type == 2) {
                    // Type 2 keeps only the whole answer string and sets no split answer list.
                    JSONObject object = new JSONObject(broadcast);
                    String question = object.optString("checkQuestion");
                    String answer = object.optString("expectAnswer");
                    if (question != null && question.length() > 0 && !question.equals("")) {
                        Speech speech = new Speech();
                        speech.setAnswer(answer);
                        speech.setQuestion(question);
                        speech.setType(type);
                        speeches.add(speech);
                    }
                } else {
                    // The emptiness check runs before trim, so a whitespace-only broadcast still
                    // adds a Speech with an empty question.
                    if (broadcast != null && broadcast.length() > 0 && !broadcast.equals("")) {
                        Speech speech = new Speech();
                        speech.setQuestion(broadcast.trim());
                        speech.setType(type);
                        speeches.add(speech);
                    }
                }
            }
            // Reached when every entry was dropped as empty.
            if (speeches.isEmpty()) {
                if (businessEvent != null)
                    businessEvent.onBusinessFail("该业务话术内容为空");
                return true;
            }
            // Normally does nothing here, because qualityItemMap was cleared at the start of
            // addAndGetQualityRule. Success fires later, from qualityItemResult.
            isComplete();
            getQualityItem();
            return true;
        }
        return false;
    }

    /**
     * 新增质检项
     */
    private void addQualityItem(String itemName, int itemScore, String itemKey, int itemDeduct, int itemBenchmark,
                                int itemSecondDeduct) {
        // The actual score starts equal to the item score. Items are keyed by itemKey: a repeated
        // key replaces the value but keeps its first position in the map, and all items without a
        // key share one null key.
        QualityItem item = new QualityItem();
        item.setItemScore(itemScore);
        item.setActualScore(itemScore);
        item.setItemKey(itemKey);
        item.setItemName(itemName);
        item.setItemDeduct(itemDeduct);
        item.setItemBenchmark(itemBenchmark);
        item.setItemSecondDeduct(itemSecondDeduct);
        qualityItemMap.put(itemKey, item);
    }


    /**
     * 添加流水
     */
    private void addTrade() {
        // First step of the chain. It starts from paramData, adds the app id, samplingStatus "2",
        // fileExList from the stored upload list, the converted fileList, and businessType and
        // businessCode "1". A successful reply goes to addTradeResult.
        JSONObject paramJson = new JSONObject(paramData);
        paramJson.put("appId", EvsaVelSDK.getInstance().mLoginAppid);
        paramJson.put("samplingStatus", "2");
        JSONArray fileExList = null;
        // The stored list is written by changeFileList or handleFilesResult after an upload. A
        // null or "" value leaves fileExList null.
        if ((BusinessData.getInstance().getBusinessFileList() != null) && (!BusinessData.getInstance().getBusinessFileList().equals(""))) {
            fileExList = new JSONArray(BusinessData.getInstance().getBusinessFileList());
        }
        paramJson.put("fileExList", fileExList);
        JSONArray fileList = getAddTradeFileList(paramJson);
        paramJson.put("fileList", fileList);
        paramJson.put("businessType", "1");
        paramJson.put("businessCode", "1");
        EvsaVelBusiness.addTradeBusiness(paramJson.toString(), new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult result) {
                if (businessEvent != null)
                    businessEvent.onBusinessFail(result.errMsg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String errorMsg = "";
                    int errorcode = DEFAULT_ERROR_CODE;
                    if (jsonObject.has("errorCode"))
                        errorcode = jsonObject.optInt("errorCode", DEFAULT_ERROR_CODE);
                    else
                        errorcode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                    // Unlike the other handlers, a non-zero top-level code does not read "msg", so
                    // the listener gets the default text.
                    if (errorcode == 0) {
                        if (jsonObject.has("data")) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (dataJson.optInt("errorCode") == 0) {
                                boolean handle = addTradeResult(dataJson);
                                if (handle) {
                                    return;
                                }
                            }
                            // Reached when the inner code is non-zero, or when addTradeResult
                            // returned false because there was no content.
                            errorMsg = dataJson.optString("msg");
                        } else {
                            boolean handle = addTradeResult(jsonObject);
                            if (handle) {
                                return;
                            }
                        }
                    }
                    if (businessEvent != null)
                        businessEvent.onBusinessFail(StringUtil.isNullOrEmpty(errorMsg) ? "创建流水失败" : errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (businessEvent != null)
                        businessEvent.onBusinessFail("创建流水,数据解析错误");
                }
            }
        });
    }

    /**
     * 处理添加流水数据
     */
    private boolean addTradeResult(JSONObject jsonObject) {
        // Content is either an object with "tradeNo" and "id", or a plain value. If reading
        // "tradeNo" as an object field throws, the content is taken as the trade number string and
        // tradeId is left unchanged.
        if (jsonObject.has("content")) {
            try {
                JSONObject contentInfo = jsonObject.getJSONObject("content");
                tradeNo = contentInfo.getString("tradeNo");
                tradeId = contentInfo.opt("id");
            } catch (Exception e) {
                try {
                    tradeNo = jsonObject.optString("content");
                } catch (Exception e1) {
                    return false;
                }
            }
            // The trade number is already stored here, which the quality-rule request needs.
            addAndGetQualityRule();
            return true;
        }
        return false;
    }

    /**
     * Uses the stored upload list when it is non-empty, otherwise the request's own "fileList",
     * otherwise an empty array. Each entry becomes {busType, fileType 0, fileId}.
     */
    private JSONArray getAddTradeFileList(JSONObject paramJson) {
        JSONArray fileList = new JSONArray();
        JSONArray files = null;
        if ((BusinessData.getInstance().getBusinessFileList() != null) && (!BusinessData.getInstance().getBusinessFileList().equals(""))) {
            files = new JSONArray(BusinessData.getInstance().getBusinessFileList());
        }else{
            files = paramJson.optJSONArray("fileList");
            if (files == null)
                files = new JSONArray();
        }
        for (int i = 0; i < files.length(); i++) {
            // A missing or non-numeric "type" makes Integer.valueOf throw, and that entry is
            // skipped. For example, type "3" gives busType 2, while "1" or "0" give 0.
            try {
                JSONObject fileObject = (JSONObject) files.get(i);
                JSONObject itemObject = new JSONObject();
                // busType 为文件 type 减一，最小为 0
                int type = Integer.valueOf(fileObject.optString("type")) - 1;
                itemObject.put("busType", type > 0 ? type : 0);
                itemObject.put("fileType", 0);
                itemObject.put("fileId", fileObject.optString("fileId"));
                fileList.put(itemObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileList;
    }


    /**
     * Only the creation of the instance is synchronized. The fields that the callbacks read and
     * write have no locking.
     */
    public static synchronized GetBusinessDataUtils getInstance() {
        if (null == businessUtils) {
            businessUtils = new GetBusinessDataUtils();
        }
        return businessUtils;
    }


    /**
     * 获取质检项
     */
    private void getQualityItem() {
        // "1" stays only when paramData cannot be parsed. When it parses but lacks "sysID",
        // optString gives "", so routeCode is sent as "".
        String sysID = "1";
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            sysID = jsonObject.optString("sysID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("routeCode", sysID);
        // Third step of the chain. A successful reply goes to qualityItemResult, which builds the
        // map and calls isComplete.
        EvsaVelBusiness.getQualityItem(paramMap, new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult result) {
                LogUtils.e("getQualityItem", "" + result.errMsg);
                if (businessEvent != null)
                    businessEvent.onBusinessFail(result.errMsg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String errorMsg = "";
                    int errorcode = DEFAULT_ERROR_CODE;
                    if (jsonObject.has("errorCode"))
                        errorcode = jsonObject.optInt("errorCode", DEFAULT_ERROR_CODE);
                    else
                        errorcode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                    if (errorcode == 0) {
                        if (jsonObject.has("data")) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (dataJson.optInt("errorCode") == 0) {
                                boolean result = qualityItemResult(dataJson);
                                if (result)
                                    return;
                            } else
                                errorMsg = dataJson.optString("msg");
                        } else {
                            boolean result = qualityItemResult(jsonObject);
                            if (result)
                                return;
                        }
                    } else {
                        errorMsg = jsonObject.optString("msg");
                    }
                    if (businessEvent != null)
                        businessEvent.onBusinessFail(StringUtil.isNullOrEmpty(errorMsg) ? "获取质检条目失败" : errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (businessEvent != null)
                        businessEvent.onBusinessFail("获取质检条目，数据解析错误");
                }
            }
        });
    }

    /**
     * 处理质检条目数据
     */
    private boolean qualityItemResult(JSONObject jsonObject) {
        // Returns false only when "content" is absent. checkNum and compareNum are written into
        // QualityItemUtil only when present, so any earlier values stay otherwise.
        // whenCFS1ToScoreCF reads compareNum right after the loop.
        if (jsonObject.has("content")) {
            JSONObject contentObject = jsonObject.optJSONObject("content");
            if (contentObject.has("checkNum")) {
                int checkNum = contentObject.optInt("checkNum");
                QualityItemUtil.getInstance().setCheckNum(checkNum);
            }
            if (contentObject.has("compareNum")) {
                int compareNum = contentObject.optInt("compareNum");
                QualityItemUtil.getInstance().setCompareNum(compareNum);
            }
            // A new map replaces the old one, so the map passed to an earlier success callback is
            // not changed by later runs.
            qualityItemMap = new LinkedHashMap<>();
            JSONArray array = contentObject.optJSONArray("list");
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject object = array.optJSONObject(i);
                // Missing fields default to null for the name and key, and to 0 for each score or
                // deduction.
                String itemName = null;
                if (object.has("itemName")) {
                    itemName = object.optString("itemName");
                }
                String itemKey = null;
                int itemDeduct = 0;
                int itemBenchmark = 0;
                int itemSecondDeduct = 0;
                if (object.has("itemDeduct")) {
                    itemDeduct = object.optInt("itemDeduct");
                }
                if (object.has("itemBenchmark")) {
                    itemBenchmark = object.optInt("itemBenchmark");
                }
                if (object.has("itemSecondDeduct")) {
                    itemSecondDeduct = object.optInt("itemSecondDeduct");
                }
                int itemScore = 0;
                if (object.has("itemScore")) {
                    itemScore = object.optInt("itemScore");
                }
                if (object.has("itemKey")) {
                    itemKey = object.optString("itemKey");
                }
                addQualityItem(itemName, itemScore, itemKey, itemDeduct, itemBenchmark, itemSecondDeduct);
            }
            // The merge runs before isComplete, so the listener only sees the merged map.
            whenCFS1ToScoreCF();
            isComplete();
            return true;
        }
        return false;
    }

    /**
     * compareNum 为 1 时，把 CSF 的分数并入 CF 并移除 CSF
     */
    private void whenCFS1ToScoreCF() {
        // Example: CF 10 and CSF 5 give CF 15 for both itemScore and actualScore, and CSF is
        // removed. Without CF, CSF stays in the map and only csfScore is recorded. Putting CF
        // again keeps its position in the LinkedHashMap.
        if (QualityItemUtil.getInstance().getCompareNum() == 1) {
            csfScore = 0;
            if (qualityItemMap.containsKey("CSF")) {
                QualityItem csfItem = qualityItemMap.get("CSF");
                csfScore = csfItem.getItemScore();
            }
            if (qualityItemMap.containsKey("CF")) {
                QualityItem cfItem = qualityItemMap.get("CF");
                int cfScore = cfItem.getItemScore();
                cfItem.setItemScore(cfScore + csfScore);
                cfItem.setActualScore(cfScore + csfScore);
                qualityItemMap.remove("CSF");
                qualityItemMap.put("CF", cfItem);
            }
        }
    }

    /**
     * onBusinessSuccess receives the same list and map objects that the fields hold, not copies.
     */
    public interface BusinessEvent {
        /**
         * 获取前置业务信息成功
         *
         * @param tradeNo        流水号
         * @param speeches       话术列表
         * @param qualityItemMap 质检项列表
         */
        void onBusinessSuccess(String tradeNo, List<Speech> speeches, LinkedHashMap<String, QualityItem> qualityItemMap);

        /**
         * 获取信息失败
         */
        void onBusinessFail(String msg);
    }


    /**
     * Entry point. It saves the listener and the params before anything else; a null listener
     * stops the call before any request is sent. Hall mode creates the trade at once. Otherwise a
     * non-empty "fileList" is uploaded first, and a parse error is reported as a format error.
     */
    public void getBusinessInfo(String paramData, final BusinessEvent event) {
        this.businessEvent = event;
        this.paramData = paramData;
        if (event == null)
            return;
        //大厅模式直接创建流水
        if (AiSelfOpenAccountLibraryHelper.isHall) {
            addTrade();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(paramData);
                JSONArray fileList = jsonObject.optJSONArray("fileList");
                // A missing or empty fileList skips the upload step.
                if ((fileList == null) || (fileList.length() <= 0)) {//表示可以不上传附件信息
                    addTrade();
                } else {
                    // changeFileList calls this onSuccess only for a reply without a "data"
                    // wrapper. With a wrapper it calls addTrade itself, so either way the trade is
                    // created once.
                    changeFileList(fileList.toString(), new BusinessTransferCallBack() {
                        @Override
                        public void onFailure(EvsaVelResult result) {
                            event.onBusinessFail(result.errMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            addTrade();
                        }
                    });
                }
            } catch (Exception e) {
                event.onBusinessFail("数据格式错误");
            }
        }
    }

    /**
     * Uploads the files and saves the returned file list in BusinessData, where addTrade reads it
     * for fileExList and fileList. Failures are passed to the given callback with the reply's
     * "msg", or a default upload-failure text.
     */
    public void changeFileList(String filesJson, final BusinessTransferCallBack event) {
        LogUtils.e("handleFiles", "filesJson:" + filesJson);
        EvsaVelBusiness.handleFiles(filesJson, new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult result) {
                LogUtils.e("handleFiles", "result:" + result.errMsg);
                SDKLogUtils.log("handleFiles " + result.errMsg);
                event.onFailure(result);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.e("handleFiles", "jsonObject:" + jsonObject.toString());
                SDKLogUtils.log("handleFiles result:" + (jsonObject == null ? null : jsonObject.toString()));
                int errorcode = DEFAULT_ERROR_CODE;
                if (jsonObject.has("errorCode"))
                    errorcode = jsonObject.optInt("errorCode", DEFAULT_ERROR_CODE);
                else
                    errorcode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                if (errorcode == 0) {
                    // Without a wrapper, "content" itself is the file array. With a wrapper, the
                    // array is at data.content.list.
                    if (!jsonObject.has("data")) {
                        JSONArray content = jsonObject.optJSONArray("content");
                        BusinessData.getInstance().setBusinessFileList(content.toString());
                        event.onSuccess(jsonObject);
                        return;
                    }

                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson.optInt("errorCode") == 0) {
                        JSONArray content = dataJson.getJSONObject("content").optJSONArray("list");
                        BusinessData.getInstance().setBusinessFileList(content.toString());
                        //将文件信息传递完毕后开始创建流水并获取质检项
                        addTrade();
                    } else {
                        String msg = dataJson.optString("msg");
                        event.onFailure(new EvsaVelResult(errorcode, StringUtil.isNullOrEmpty(msg) ? "文件上传失败" : msg));
                    }
                } else {
                    String msg = jsonObject.optString("msg");
                    event.onFailure(new EvsaVelResult(errorcode, StringUtil.isNullOrEmpty(msg) ? "文件上传失败" : msg));
                }
            }
        });
    }

    /**
     * Saves data.content.list in BusinessData for later trade creation. It returns false without
     * "content", and handleFiles ignores the return value.
     */
    private boolean handleFilesResult(JSONObject jsonObject, BusinessTransferCallBack event) {
        if (jsonObject.has("content")) {
            JSONObject contentObject = jsonObject.getJSONObject("content");
            JSONArray jsonArray = contentObject.optJSONArray("list");
            BusinessData.getInstance().setBusinessFileList(jsonArray.toString());
            return true;
        }
        return false;
    }

    /**
     * Called after the speeches and after the quality items. Because addAndGetQualityRule clears
     * both fields, success fires only once qualityItemResult has run.
     */
    private void isComplete() {
        if (tradeNo != null && speeches != null && qualityItemMap != null) {
            businessEvent.onBusinessSuccess(tradeNo, speeches, qualityItemMap);
        }
    }

    /**
     * Only clears the static reference. Callbacks still pending keep using this instance's fields,
     * and the next getInstance creates a new instance.
     */
    public void release() {
        if (null != businessUtils) {
            businessUtils = null;
        }
    }

    /**
     * The request map carries only fileNo. The raw result goes to the caller's callback with no
     * error-code handling.
     */
    public void getPicBase64(String tradeNo, String fileNo, BusinessTransferCallBack event) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("fileNo", fileNo);

        EvsaVelBusiness.getPicBase64(paramMap, event);
    }

    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * Stays null until a trade reply with object content has been handled.
     */
    public Object getTradeId() {
        return tradeId;
    }

    /**
     * Uploads files and saves the returned list through handleFilesResult. Unlike changeFileList,
     * it does not start trade creation; it calls event.onSuccess with the full reply.
     */
    public void handleFiles(String filesJson, final BusinessTransferCallBack event) {
        EvsaVelBusiness.handleFiles(filesJson, new BusinessTransferCallBack() {
            @Override
            public void onFailure(EvsaVelResult result) {
                event.onFailure(result);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int errorcode = DEFAULT_ERROR_CODE;
                    if (jsonObject.has("errorCode"))
                        errorcode = jsonObject.optInt("errorCode", DEFAULT_ERROR_CODE);
                    else
                        errorcode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                    if (errorcode == 0) {
                        if (jsonObject.has("data")) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (dataJson.optInt("errorCode") == 0) {
                                // After this store, control reaches event.onSuccess below, even
                                // when the reply had no "content".
                                handleFilesResult(dataJson, event);
                            } else {
                                String msg = dataJson.optString("msg");
                                event.onFailure(new EvsaVelResult(errorcode, StringUtil.isNullOrEmpty(msg) ? "文件上传失败" : msg));
                                return;
                            }
                        } else {
                            handleFilesResult(jsonObject, event);
                        }
                        event.onSuccess(jsonObject);
                    } else {
                        String msg = jsonObject.optString("msg");
                        event.onFailure(new EvsaVelResult(errorcode, StringUtil.isNullOrEmpty(msg) ? "文件上传失败" : msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse exceptions are reported with a fixed error code and a parse-error
                    // text.
                    event.onFailure(new EvsaVelResult(2100003, "文件上传,数据解析错误"));
                }
            }
        });
    }
}
