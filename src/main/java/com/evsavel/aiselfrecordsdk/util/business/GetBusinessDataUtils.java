/*
 * Prepares a recording session by chaining server calls through EvsaVelBusiness: an optional file
 * upload, trade creation, retrieval of the speech script (quality rules), then retrieval of scored
 * quality items. getBusinessInfo stores the request JSON and the listener in instance fields, and
 * each step's success callback starts the next one, so the order is upload → addTrade →
 * addAndGetQualityRule → getQualityItem. tradeNo, speeches and qualityItemMap are filled by
 * successive steps, and isComplete reports success only when all three are non-null; a failure at
 * any step goes to BusinessEvent.onBusinessFail. Server thresholds and the processed file list go
 * into the shared BusinessData singleton. Separate entry points load business details by serial
 * number and a customer picture into BusinessData's component parameters.
 */
package com.evsavel.aiselfrecordsdk.util.business;

import android.graphics.Bitmap;

import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.model.QualityItem;
import com.evsavel.common.speech.Speech;
import com.evsavel.common.util.Base64BitmapUtil;
import com.evsavel.common.util.Base64ToFileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.common.util.ValueCheckUtil;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Normally used through getInstance, although the public constructor also allows separate
 * instances with their own state.
 */
public class GetBusinessDataUtils {

    /**
     * Used when a response has no "errorcode" field, so that response counts as a failure, because
     * only 0 is treated as success.
     */
    private final int DEFAULT_ERROR_CODE = -1;
    /**
     * Listener for the current getBusinessInfo run. isComplete and addAndGetQualityRule call it
     * without a null check, relying on getBusinessInfo returning early when it is null.
     */
    private BusinessEvent businessEvent;
    /**
     * Raw request JSON. Each step parses it again, so every request starts from the caller's
     * original fields rather than from edits made by earlier steps.
     */
    private String paramData;
    /**
     * Filled from the "content" of the trade-creation response. It stays null until then and is
     * reset by every getBusinessInfo call.
     */
    private String tradeNo;
    private Object tradeId;
    private List<Speech> speeches;
    /**
     * Quality items keyed by itemKey, kept in the order the server listed them.
     */
    private LinkedHashMap<String, QualityItem> qualityItemMap;
    private static GetBusinessDataUtils businessUtils = null;
    /**
     * 单独保存的CSF项分值
     */
    private int csfScore;

    public GetBusinessDataUtils() {
    }

    /**
     * Creates the instance lazily; synchronized so concurrent first calls share one instance.
     * After release, the next call builds a new one.
     */
    public static synchronized GetBusinessDataUtils getInstance() {
        if (businessUtils == null)
            businessUtils = new GetBusinessDataUtils();
        return businessUtils;
    }

    /**
     * Second step of the chain: sends the request fields plus appId, a fixed samplingStatus and
     * the converted file list. A successful response hands over to addTradeResult, which starts
     * the rule request.
     */
    private void addTrade() {
        JSONObject paramJson = new JSONObject(paramData);
        paramJson.put("appId", EvsaVelSDK.getInstance().mLoginAppid);
        paramJson.put("samplingStatus", "2");
        JSONArray fileList = getAddTradeFileList(paramJson);
        paramJson.put("fileList", fileList);
        // Only this parsed copy loses the rule string; paramData keeps it for later steps, which
        // strip it again themselves.
        paramJson.remove("qualityRuleJsonStr");
        EvsaVelBusiness.addTradeBusiness(paramJson.toString(), new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Nothing assigns msg in this callback, so a non-zero errorcode or a response
                // without content reports the fixed trade-creation text.
                String msg = "";
                try {
                    int errorCode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                    if (errorCode == 0) {
                        boolean result = addTradeResult(jsonObject);
                        if (result) {
                            return;
                        }
                    }
                    if (businessEvent != null) {
                        businessEvent.onBusinessFail(StringUtil.isNullOrEmpty(msg) ? "创建流水失败" : msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (businessEvent != null) {
                        businessEvent.onBusinessFail("创建流水,数据解析错误");
                    }
                }
            }

            @Override
            public void onFailure(EvsaVelResult error) {
                if (businessEvent != null) {
                    businessEvent.onBusinessFail(error.errMsg);
                }
            }
        });
    }


    /**
     * 添加流水  回调
     */
    private boolean addTradeResult(JSONObject jsonObject) {
        //创建流水
        boolean isHaveValue = jsonObject.has("content");
        // Returns true once tradeNo is stored and the rule request has been sent. Returns false
        // when the response has no "content" key, which the caller reports as a failure.
        if (isHaveValue) {
            try {
                tradeNo = jsonObject.optString("content");
            } catch (Exception e) {
                return false;
            }
            addAndGetQualityRule();
            return true;
        }
        return false;
    }

    /**
     * Chooses the file list for the trade. It uses the processed list stored by changeFileList if
     * there is one; otherwise it converts each raw entry into busType, a fileType of 0, and the
     * fileId.
     */
    private JSONArray getAddTradeFileList(JSONObject paramJson) {
        JSONArray fileJSONArray = new JSONArray();
        // A stored list that is null or empty falls through to converting the raw fileList from
        // the request.
        if (BusinessData.getInstance().getBusinessFileList() != null && !BusinessData.getInstance().getBusinessFileList().equals("")) {
            //说明已进行过差分  直接使用差分后的文件列表
            fileJSONArray = new JSONArray(BusinessData.getInstance().getBusinessFileList());
        } else {
            String fileList = paramJson.optString("fileList");
            if (!StringUtil.isNullOrEmpty(fileList)) {
                try {
                    JSONArray array = new JSONArray(fileList);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        //说明没有请求差分
                        JSONObject fileJson = new JSONObject();
                        // busType is type minus one, clamped at 0. For example, type "3" gives 2,
                        // while "1" and "0" both give 0. A non-numeric type throws.
                        int fileType = Integer.valueOf(jsonObject.optString("type")) - 1 > 0 ? Integer.valueOf(jsonObject.optString("type")) - 1 : 0;
                        fileJson.put("busType", fileType);
                        fileJson.put("fileType", 0);
                        fileJson.put("fileId", jsonObject.optString("fileId"));
                        fileJSONArray.put(fileJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fileJSONArray;
    }

    /**
     * 获取评分项 request
     */
    private void getQualityItem() {
        // Last step of the chain. It requests the scored quality items using the request's sysID
        // as routeCode.
        String sysId = "";
        try {
            sysId = new JSONObject(paramData).optString("sysID");
        } catch (Exception e) {
            e.printStackTrace();
            // This fallback applies only when paramData itself fails to parse.
            sysId = "1";
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("routeCode", sysId);
        EvsaVelBusiness.getQualityItem(hashMap, new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String msg = "";
                try {
                    int errorCode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                    if (errorCode == 0) {
                        // When this returns silently, success has already been reported, because
                        // qualityItemResult calls isComplete before it returns.
                        boolean result = qualityItemResult(jsonObject);
                        if (result) {
                            // With a null listener, the check below is also skipped, so neither
                            // success nor failure is reported.
                            if (null != businessEvent) {
                                return;
                            }
                        }
                    } else
                        msg = jsonObject.optString("msg");
                    if (businessEvent != null) {
                        businessEvent.onBusinessFail(StringUtil.isNullOrEmpty(msg) ? "获取质检条目失败" : msg);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (businessEvent != null) {
                        businessEvent.onBusinessFail("获取质检条目，数据解析错误");
                        return;
                    }
                }
            }

            @Override
            public void onFailure(EvsaVelResult error) {
                LogUtils.e("getQualityItem", "" + error.errMsg);
                if (businessEvent != null)
                    businessEvent.onBusinessFail(error.errMsg);
            }
        });

    }

    /**
     * 获取质检条目 response
     */
    private boolean qualityItemResult(JSONObject jsonObject) {
        // Copies the server's face-check and answer limits into BusinessData, builds
        // qualityItemMap from "content.list", merges CSF into CF when needed, and then tries to
        // finish. It returns false only when "content" is missing.
        boolean isHaveValue = jsonObject.has("content");
        if (isHaveValue) {
            JSONObject contentObject = jsonObject.optJSONObject("content");

            boolean isFaceCount = contentObject.has("checkNum");
            if (isFaceCount) {
                String faceNum = contentObject.optString("checkNum");
                if (!StringUtil.isNullOrEmpty(faceNum)) {
                    // The second argument to string2int differs per setting: 1 for counts, 5 for
                    // the interval and answer duration, and 2 or 3 for failure limits.
                    int detectFaceCount = ValueCheckUtil.string2int(faceNum, 1);
                    // Only a present, non-empty field writes to BusinessData. An absent or empty
                    // field leaves whatever value BusinessData already held.
                    BusinessData.getInstance().setValue("faceDetectFaceCount", detectFaceCount);
                }
            }

            boolean isFaceTime = contentObject.has("faceCheckIntervalDuration");
            if (isFaceTime) {
                String faceDetectTime = contentObject.optString("faceCheckIntervalDuration");
                if (!StringUtil.isNullOrEmpty(faceDetectTime)) {
                    int detectFaceTime = ValueCheckUtil.string2int(faceDetectTime, 5);
                    BusinessData.getInstance().setValue("faceDetectTime", detectFaceTime);
                }
            }

            boolean isFaceFailCount = contentObject.has("blockFaceCheckConsecutiveFailNum");
            if (isFaceFailCount) {
                String faceOutCount = contentObject.optString("blockFaceCheckConsecutiveFailNum");
                if (!StringUtil.isNullOrEmpty(faceOutCount)) {
                    int maxFaceOutCount = ValueCheckUtil.string2int(faceOutCount, 2);
                    BusinessData.getInstance().setValue("maxFaceOutCount", maxFaceOutCount);
                }
            }

            // "compareNum" is stored as compareFaceCount.
            boolean isCompareCount = contentObject.has("compareNum");
            if (isCompareCount) {
                String compareCount = contentObject.optString("compareNum");
                if (!StringUtil.isNullOrEmpty(compareCount)) {
                    int compareFaceCount = ValueCheckUtil.string2int(compareCount, 1);
                    BusinessData.getInstance().setValue("compareFaceCount", compareFaceCount);
                }
            }

            boolean isCompareFailCount = contentObject.has("blockFaceCompareFailNum");
            if (isCompareFailCount) {
                String failCount = contentObject.optString("blockFaceCompareFailNum");
                if (!StringUtil.isNullOrEmpty(failCount)) {
                    int compareNoPassMaxCount = ValueCheckUtil.string2int(failCount, 3);
                    BusinessData.getInstance().setValue("compareNoPassMaxCount", compareNoPassMaxCount);
                }
            }


            boolean isAsrFailCount = contentObject.has("blockFaceCompareFailNum");
            if (isAsrFailCount) {
                String failCount = contentObject.optString("blockFaceCompareFailNum");
                if (!StringUtil.isNullOrEmpty(failCount)) {
                    int compareNoPassMaxCount = ValueCheckUtil.string2int(failCount, 3);
                    BusinessData.getInstance().setValue("compareNoPassMaxCount", compareNoPassMaxCount);
                }
            }

            boolean isAsrTime = contentObject.has("answerDuration");
            if (isAsrTime) {
                String answerDuration = contentObject.optString("answerDuration");
                if (!StringUtil.isNullOrEmpty(answerDuration)) {
                    int asrTime = ValueCheckUtil.string2int(answerDuration, 5);
                    BusinessData.getInstance().setValue("asrTime", asrTime);
                }
            }

            boolean isAsrTime1 = contentObject.has("answerDuration");
            if (isAsrTime1) {
                String answerDuration = contentObject.optString("answerDuration");
                if (!StringUtil.isNullOrEmpty(answerDuration)) {
                    int asrTime = ValueCheckUtil.string2int(answerDuration, 5);
                    BusinessData.getInstance().setValue("asrTime", asrTime);
                }
            }

            // "blockAnswerNegativeNum" is stored as answerMaxCount.
            boolean isAsrMaxFail = contentObject.has("blockAnswerNegativeNum");
            if (isAsrMaxFail) {
                String answerNegativeNum = contentObject.optString("blockAnswerNegativeNum");
                if (!StringUtil.isNullOrEmpty(answerNegativeNum)) {
                    int answerMaxCount = ValueCheckUtil.string2int(answerNegativeNum, 2);
                    BusinessData.getInstance().setValue("answerMaxCount", answerMaxCount);
                }
            }

            // A fresh map for each response, so items from an earlier run never mix in.
            qualityItemMap = new LinkedHashMap<>();
            JSONArray itemList = contentObject.optJSONArray("list");
            // A missing "list" makes itemList null, and the exception that follows is caught by
            // the caller and reported as a parse error.
            int listLength = itemList.length();
            for (int i = 0; i < listLength; i++) {
                JSONObject item = itemList.optJSONObject(i);
                boolean isItemName = item.has("itemName");
                String itemName = isItemName ? item.optString("itemName") : null;
                boolean isItemScore = item.has("itemScore");
                // Missing numeric fields become 0 and missing strings become null.
                int itemScore = isItemScore ? item.optInt("itemScore") : 0;
                boolean isItemKey = item.has("itemKey");
                String itemKey = isItemKey ? item.optString("itemKey") : null;
                boolean isItemDeduct = item.has("itemDeduct");
                int itemDeduct = isItemDeduct ? item.optInt("itemDeduct") : 0;
                boolean isItemBen = item.has("itemBenchmark");
                int itemBenchmark = isItemBen ? item.optInt("itemBenchmark") : 0;
                boolean isItemSec = item.has("itemSecondDeduct");
                int itemSecondDeduct = isItemSec ? item.optInt("itemSecondDeduct") : 0;
                // Items sharing an itemKey replace one another, and the last one wins.
                addQualityItem(itemName, itemScore, itemKey, itemDeduct, itemBenchmark, itemSecondDeduct);
            }
            // The merge must happen before isComplete so the listener receives the adjusted map.
            whenCFS1ToScoreCF();
            // In a normal run, tradeNo and speeches are already set at this point, so this call
            // delivers onBusinessSuccess.
            isComplete();
            return true;
        }
        return false;
    }

    /**
     * 比对次数为1时,将CSF的分值加到CF的分值上
     */
    private void whenCFS1ToScoreCF() {
        // Applies only when QualityItemUtil reports a compare count of 1. For example, CF at 10
        // and CSF at 5 leave CF with 15 as both item score and actual score, and CSF is removed.
        if (QualityItemUtil.getInstance().getCompareNum() == 1) {
            csfScore = 0;
            if (qualityItemMap.containsKey("CSF")) {
                csfScore = qualityItemMap.get("CSF").getItemScore();
            }
            // Without a CF item, CSF stays in the map, but its score is still kept in csfScore.
            if (qualityItemMap.containsKey("CF")) {
                QualityItem qualityItem = qualityItemMap.get("CF");
                int itemScore = qualityItem.getItemScore();
                qualityItem.setItemScore(itemScore + csfScore);
                qualityItem.setActualScore(itemScore + csfScore);
                qualityItemMap.remove("CSF");
                // Putting the key again keeps CF at its original position in the LinkedHashMap.
                qualityItemMap.put("CF", qualityItem);
            }
        }
    }


    /**
     * 添加单个质检项到列表
     */
    private void addQualityItem(String itemName, int itemScore, String itemKey, int itemDeduct, int itemBenchmark, int itemSecondDeduct) {
        // actualScore starts out equal to itemScore.
        QualityItem qualityItem = new QualityItem();
        qualityItem.setItemScore(itemScore);
        qualityItem.setActualScore(itemScore);
        qualityItem.setItemKey(itemKey);
        qualityItem.setItemName(itemName);
        qualityItem.setItemDeduct(itemDeduct);
        qualityItem.setItemBenchmark(itemBenchmark);
        qualityItem.setItemSecondDeduct(itemSecondDeduct);
        // A missing itemKey is stored under the null key, which LinkedHashMap accepts.
        qualityItemMap.put(itemKey, qualityItem);
    }

    /**
     * 添加并获取质检规则 request
     */
    private void addAndGetQualityRule() {
        // Cleared so isComplete cannot use a speech list from an earlier rule response while this
        // request is pending.
        speeches = null;
        JSONObject paramObject = null;
        try {
            paramObject = new JSONObject(paramData);
            paramObject.remove("qualityRuleJsonStr");
        } catch (Exception e) {
            // No null check here: this point is reached only through getBusinessInfo, which has
            // already returned when the listener is null.
            businessEvent.onBusinessFail("获取质检规则,请求参数错误");
            return;
        }

        String busType = "";
        boolean isBusType = paramObject.has("busType");
        String prodType = "";
        boolean isPorcType = paramObject.has("prodType");
        String prodCode = "";
        boolean isProdCode = paramObject.has("prodCode");
        if (isProdCode) {
            try {
                prodCode = paramObject.optString("prodCode");
                "".equals(prodCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isBusType) {
            try {
                busType = paramObject.optString("busType");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isPorcType) {
            try {
                prodType = paramObject.optString("prodType");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String routeCode = "";
        // prodType takes precedence, then prodCode, then busType alone. For example, busType "B"
        // with prodType "P" gives
        // {"businessCode":"B","qualityBusinessRouteCode":"P","qualityBusinessRouteExCode":""}.
        // With prodCode "C" and no prodType, the route code becomes -1 and the ex code becomes
        // "C". When all three are empty, routeCode stays "".
        if (!StringUtil.isNullOrEmpty(prodType)) {
            routeCode = "{\"businessCode\":\"" + busType + "\",\"qualityBusinessRouteCode\":\"" + prodType + "\",\"qualityBusinessRouteExCode\":\"" + "" + "\"}";
        } else if (!StringUtil.isNullOrEmpty(prodCode)) {
            routeCode = "{\"businessCode\":\"" + busType + "\",\"qualityBusinessRouteCode\":\"" + -1 + "\",\"qualityBusinessRouteExCode\":\"" + prodCode + "\"}";
        } else if (!StringUtil.isNullOrEmpty(busType) && StringUtil.isNullOrEmpty(prodType) && StringUtil.isNullOrEmpty(prodCode)) {
            routeCode = "{\"businessCode\":\"" + busType + "\",\"qualityBusinessRouteCode\":\"" + "" + "\",\"qualityBusinessRouteExCode\":\"" + "" + "\"}";
        }
        LogUtils.e("addAndGetQualityRule routeCode", routeCode);
        SDKLogUtils.log("addAndGetQualityRule routeCode", routeCode);
        paramObject.put("routeCode", routeCode);
        paramObject.put("tradeNo", tradeNo);
        paramObject.put("appId", EvsaVelSDK.getInstance().mLoginAppid);
        // These fields are removed only from this request copy; the trade request has already sent
        // the file lists.
        paramObject.remove("sceneType");
        paramObject.remove("fileList");
        paramObject.remove("fileExList");
        EvsaVelBusiness.addAndGetQualityRule(paramObject.toString(), new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String msg = "";
                try {
                    int errorCode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                    if (errorCode == 0) {
                        // A true result means either the next step started or a failure was
                        // already reported, so nothing more is sent here.
                        boolean result = addAndGetQualityRuleResult(jsonObject);
                        if (result) {
                            return;
                        }
                    } else
                        msg = jsonObject.optString("msg");
                    if (businessEvent != null) {
                        businessEvent.onBusinessFail(StringUtil.isNullOrEmpty(msg) ? "获取质检规则失败" : msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (businessEvent != null) {
                        businessEvent.onBusinessFail("获取质检规则,数据解析错误");
                    }
                }
            }

            @Override
            public void onFailure(EvsaVelResult error) {
                LogUtils.e("addAndGetQualityRule", "" + error.errMsg);
                if (businessEvent != null)
                    businessEvent.onBusinessFail(error.errMsg);
            }
        });
    }

    /**
     * 添加并获取质检规则  回调
     */
    private boolean addAndGetQualityRuleResult(JSONObject jsonObject) {
        boolean isHaveValue = jsonObject.has("content");
        if (isHaveValue) {
            JSONObject contentObject = jsonObject.optJSONObject("content");
            speeches = new ArrayList<>();
            // getJSONArray throws when "list" is missing, and the caller reports that as a parse
            // error.
            JSONArray listJSonArray = contentObject.getJSONArray("list");
            int listCount = listJSonArray.length();
            // An empty list is reported here, and the method returns true so the caller does not
            // report a second failure.
            if (listCount == 0) {
                if (businessEvent != null) {
                    businessEvent.onBusinessFail("该业务话术内容配置数据不存在");
                }
                return true;
            }
            // Each entry's "type" selects how its "broadcast" is read. Type 0 is plain text; types
            // 1 to 9 hold a JSON object. Any other type is skipped.
            for (int i = 0; i < listCount; i++) {
                JSONObject json = (JSONObject) listJSonArray.get(i);
                int type = json.optInt("type");
                String broadcast = json.optString("broadcast");
                String ruleId = json.optString("id");
                LogUtils.e("addAndGetQualityRule", "broadcast:" + broadcast);
                // Plain text is trimmed and keeps the rule id. An empty broadcast adds nothing.
                if (type == 0) {
                    if (!StringUtil.isNullOrEmpty(broadcast)) {
                        Speech speech = new Speech();
                        String broadString = broadcast.trim();
                        speech.setQuestion(broadString);
                        speech.setType(type);
                        speech.setRuleId(ruleId);
                        speeches.add(speech);
                    }
                } else if (type == 1) {
                    JSONObject broadJson = new JSONObject(broadcast);
                    String question = broadJson.optString("checkQuestion");
                    String expectAnswer = broadJson.optString("expectAnswer");
                    // Expected answers are split on both the ASCII comma and the full-width comma,
                    // so "是,对，好" becomes three answers.
                    List<String> expList = Arrays.asList(expectAnswer.split("[,，]"));
                    if (question != null && question.length() > 0 && !question.equals("")) {
                        Speech speech = new Speech();
                        speech.setAnswer(expectAnswer);
                        speech.setQuestion(question);
                        speech.setType(type);
                        speech.setAnswers(expList);
                        speeches.add(speech);
                    }
                } else if (type == 2) {
                    JSONObject broadJson = new JSONObject(broadcast);
                    String question = broadJson.optString("checkQuestion");
                    String expectAnswer = broadJson.optString("expectAnswer");
                    if (question != null && question.length() > 0 && !question.equals("")) {
                        Speech speech = new Speech();
                        speech.setAnswer(expectAnswer);
                        speech.setQuestion(question);
                        speech.setType(type);
                        speeches.add(speech);
                    }
                } else if (type == 3) {
                    // Types 3, 4 and 9 carry a file URL. These entries are added even when
                    // checkQuestion is empty.
                    JSONObject broadJson = new JSONObject(broadcast);
                    String question = broadJson.optString("checkQuestion");
                    String fullUrl = broadJson.optString("fullUrl");
                    // The file id is a random value from 0 to 89,999,999, drawn anew for each
                    // entry, so the same URL gets different ids.
                    String fileId = String.valueOf(new SecureRandom().nextInt(90000000));
                    String fileMd5 = Base64ToFileUtils.getMD5FileName(fullUrl);
                    Speech speech = new Speech();
                    speech.setQuestion(question);
                    speech.setFileId(fileId);
                    speech.setFileMd5(fileMd5);
                    speech.setFileUrl(fullUrl);
                    speech.setType(type);
                    speeches.add(speech);
                } else if (type == 4) {
                    JSONObject broadJson = new JSONObject(broadcast);
                    String question = broadJson.optString("checkQuestion");
                    String fullUrl = broadJson.optString("fullUrl");
                    String fileId = String.valueOf(new SecureRandom().nextInt(90000000));
                    String fileMd5 = Base64ToFileUtils.getMD5FileName(fullUrl);
                    Speech speech = new Speech();
                    speech.setQuestion(question);
                    speech.setFileId(fileId);
                    speech.setFileMd5(fileMd5);
                    speech.setFileUrl(fullUrl);
                    speech.setType(type);
                    speeches.add(speech);
                } else if (type == 5 || type == 6 || type == 7 || type == 8) {
                    JSONObject broadJson = new JSONObject(broadcast);
                    String question = broadJson.optString("checkQuestion");
                    Speech speech = new Speech();
                    speech.setQuestion(question);
                    speech.setType(type);
                    speeches.add(speech);
                } else if (type == 9) {
                    JSONObject broadJson = new JSONObject(broadcast);
                    String question = broadJson.optString("checkQuestion");
                    String fullUrl = broadJson.optString("fullUrl");
                    String fileId = String.valueOf(new SecureRandom().nextInt(90000000));
                    String fileMd5 = Base64ToFileUtils.getMD5FileName(fullUrl);
                    Speech speech = new Speech();
                    speech.setQuestion(question);
                    speech.setFileId(fileId);
                    speech.setFileMd5(fileMd5);
                    speech.setFileUrl(fullUrl);
                    speech.setType(type);
                    speeches.add(speech);
                }
            }

            // The list can be empty when every entry was filtered out, for example type-0 items
            // with blank text.
            if (!speeches.isEmpty()) {
                //获取质检规则调成功之后，调用质检项目
                isComplete();
                getQualityItem();
                return true;
            } else {
                if (businessEvent != null) {
                    businessEvent.onBusinessFail("该业务话术内容为空");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 上传处理文件列表
     */
    public void changeFileList(String jsonArray, BusinessTransferCallBack businessEvent) {
        // Sends the file list to handleFiles. On success it stores the returned "content" array in
        // BusinessData, which getAddTradeFileList then uses and which makes getBusinessInfo skip
        // the upload.
        LogUtils.e("handleFiles", "filesJson:" + jsonArray);
        EvsaVelBusiness.handleFiles(jsonArray, new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (businessEvent != null) {
                        // A null response is reported with code 14 instead of a server code.
                        businessEvent.onFailure(new EvsaVelResult(14, "文件上传失败，数据返回错误"));
                    }
                    return;
                }
                LogUtils.e("handleFiles", "jsonObject:" + jsonObject.toString());
                SDKLogUtils.log("handleFiles result:", jsonObject.toString());
                String msg = "";
                int errorCode = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                if (errorCode == 0) {
                    JSONArray content = jsonObject.optJSONArray("content");
                    // Once stored and non-null, this list makes later getBusinessInfo calls skip
                    // the upload until BusinessData clears it.
                    BusinessData.getInstance().setBusinessFileList(content.toString());
                    if (businessEvent != null) {
                        businessEvent.onSuccess(jsonObject);
                    }
                } else {
                    msg = jsonObject.optString("msg");
                    if (businessEvent != null) {
                        businessEvent.onFailure(new EvsaVelResult(errorCode, StringUtil.isNullOrEmpty(msg) ? "文件上传失败" : msg));
                    }
                }
            }

            @Override
            public void onFailure(EvsaVelResult error) {
                LogUtils.e("handleFiles", "result:" + error.errMsg);
                SDKLogUtils.log("handleFiles " + error.errMsg);
                if (businessEvent != null) {
                    businessEvent.onFailure(error);
                }
            }
        });
    }

    /**
     * Called after the rule step and after the item step. It reports success only when the trade
     * number, speech list and item map are all present, whichever step finishes last.
     */
    private void isComplete() {
        if (tradeNo != null && speeches != null && qualityItemMap != null) {
            businessEvent.onBusinessSuccess(tradeNo, speeches, qualityItemMap);
        }
    }

    /**
     * Entry point: resets the per-run state, then either uploads and processes the files first or
     * creates the trade directly. All results arrive through businessEvent.
     */
    public void getBusinessInfo(String dataStr, BusinessEvent businessEvent) {
        this.businessEvent = businessEvent;
        paramData = dataStr;
        tradeNo = null;
        //质检规则中的语音列表
        speeches = null;
        //质检项目列表
        qualityItemMap = null;

        // With a null listener, the fields above are still replaced, but no request is sent.
        if (businessEvent == null) {
            return;
        }
        try {
            JSONObject paramJson = new JSONObject(dataStr);
            String fileList = paramJson.optString("fileList");
            //判断fileList是否为空
            if (!StringUtil.isNullOrEmpty(fileList)) {
                // The upload runs only when fileList is a non-empty array and BusinessData holds
                // no processed list. An empty-string stored list also skips the upload.
                JSONArray jsonArray = new JSONArray(fileList);
                //判断fileList 是否为空 ,不为空的情况下，判断是否有进过差分
                if (jsonArray.length() > 0) {
                    //判断是否是差分过的  差分过的话就不走handle接口
                    if (BusinessData.getInstance().getBusinessFileList() == null) {
                        //需要进行压缩
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject file = jsonArray.optJSONObject(i);
                            String fileBase64 = file.optString("fileBase64");
                            if (!StringUtil.isNullOrEmpty(fileBase64)) {
                                SDKLogUtils.log("压缩前Base64大小", file.optString("fileType") + "==>" + fileBase64.length() / 1024);
                                // The threshold counts Base64 characters with integer division.
                                // For example, 204,800 characters gives 200 and is sent as is,
                                // while 205,824 gives 201 and is compressed.
                                if (fileBase64.length() / 1024 > 200) {
                                    //大于200k
                                    Bitmap bitmap = Base64BitmapUtil.base64ToBitmap(fileBase64);
                                    SDKLogUtils.log("图片压缩开始时间", StringUtil.getCurrentTime());
                                    Bitmap compressed = Base64BitmapUtil.compressBitmap(bitmap);
                                    SDKLogUtils.log("图片压缩结束时间", StringUtil.getCurrentTime());
                                    String compressedBase64 = Base64BitmapUtil.bitmapToBase64(compressed);
                                    SDKLogUtils.log("压缩后base64大小", compressedBase64.length() / 1024 + "");
                                    // Only the array sent to handleFiles gets the compressed data.
                                    // paramData keeps the original, and addTrade then uses the
                                    // list stored by changeFileList.
                                    file.put("fileBase64", compressedBase64);
                                }
                            }
                        }
                        changeFileList(jsonArray.toString(), new BusinessTransferCallBack() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                addTrade();
                            }

                            @Override
                            public void onFailure(EvsaVelResult error) {
                                businessEvent.onBusinessFail(error.errMsg);
                            }
                        });
                        // Returning here makes addTrade run only from the upload callback.
                        return;
                    }
                }
            }
            addTrade();
        } catch (Exception e) {
            // Catches invalid JSON in dataStr or fileList, errors during compression, and
            // exceptions thrown synchronously while addTrade builds its request.
            businessEvent.onBusinessFail("数据格式错误");
        }
    }

    /**
     * 根据业务流水号获取业务信息
     */
    public void getBusinessInfoByNo(BusinessInfoEvent event) {
        // Looks up business details by busSerialNumber and token from the component parameters,
        // merges them back into those parameters, and, if face comparison is enabled, goes on to
        // fetch the customer picture.
        JSONObject paramObject = BusinessData.getInstance().getComponentParam();
        JSONObject params = new JSONObject();
        params.put("busSerialNumber", paramObject.optString("busSerialNumber"));
        params.put("token", paramObject.optString("token"));
        EvsaVelBusiness.getBusinessInfoByNo(params.toString(), new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                int code = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                String msg = jsonObject.optString("msg");
                if (code == 0) {
                    JSONObject businessInfo = jsonObject.optJSONObject("content").optJSONObject("businessInfo");
                    JSONObject extraParam = businessInfo.optJSONObject("extraParam");
                    // Every top-level field is copied as a string and overwrites existing
                    // parameters, including "extraParam" itself. The extraParam keys are written
                    // afterward, so they override top-level fields with the same name.
                    Iterator<String> keys = businessInfo.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String paramstr = businessInfo.optString(key);
                        paramObject.put(key, paramstr);
                    }
                    if (extraParam != null) {
                        Iterator<String> extraKeys = extraParam.keySet().iterator();
                        while (extraKeys.hasNext()) {
                            String key = extraKeys.next();
                            String value = extraParam.optString(key);
                            paramObject.put(key, value);
                        }
                    }
                    BusinessData.getInstance().setComponentParam(paramObject);
                    // When the flag is 1, success is reported by getCustomerPic instead of here.
                    if (BusinessData.getInstance().getIsOpenFaceCompare() == 1) {
                        getCustomerPic(event);
                    } else {
                        event.onBusinessSuccess();
                    }
                } else {
                    event.onBusinessFail(new EvsaVelResult(code, msg));
                }
            }

            @Override
            public void onFailure(EvsaVelResult error) {
                event.onBusinessFail(error);
            }
        });
    }

    /**
     * 获取客户的照片
     */
    public void getCustomerPic(BusinessInfoEvent event) {
        // Fetches the customer's picture for the stored custID and saves it in the component
        // parameters as a one-entry fileList.
        JSONObject paramObject = BusinessData.getInstance().getComponentParam();
        JSONObject params = new JSONObject();
        params.put("customerId", paramObject.optString("custID"));
        params.put("token", paramObject.optString("token"));
        EvsaVelBusiness.getCustomerPic(params.toString(), new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                int code = jsonObject.optInt("errorcode", DEFAULT_ERROR_CODE);
                String msg = jsonObject.optString("msg");
                if (code == 0) {
                    JSONObject content = jsonObject.optJSONObject("content");
                    String pictureUrl = content.optString("pictureUrl");
                    JSONArray fileList = new JSONArray();
                    JSONObject fileObject = new JSONObject();
                    // The single entry has type "1" and fileType "2", and the picture URL goes
                    // into the fileBase64 field. It replaces any existing fileList as a JSON
                    // string.
                    fileObject.put("type", "1");
                    fileObject.put("fileType", "2");
                    fileObject.put("fileBase64", pictureUrl);
                    fileList.put(fileObject);
                    // The parameters are read again after the response, so changes made to them
                    // while the request was pending are kept.
                    JSONObject paramObject = BusinessData.getInstance().getComponentParam();
                    paramObject.put("fileList", fileList.toString());
                    BusinessData.getInstance().setComponentParam(paramObject);
                    event.onBusinessSuccess();
                } else {
                    event.onBusinessFail(new EvsaVelResult(code, msg));
                }
            }

            @Override
            public void onFailure(EvsaVelResult error) {
                event.onBusinessFail(error);
            }
        });
    }

    /**
     * 获取图片的Base64
     */
    public void getPicBase64(String tradeNo, String fileId, BusinessTransferCallBack responseEvent) {
        // The response goes straight to responseEvent, with no errorcode check here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tradeNo", tradeNo);
        params.put("fileId", fileId);
        EvsaVelBusiness.getPicBase64(params, responseEvent);
    }

    /**
     * Clears only the static reference. This instance keeps its fields, and its pending callbacks
     * still fire; the next getInstance call creates a new object.
     */
    public void release() {
        if (businessUtils != null) {
            businessUtils = null;
        }
    }

    public Object getTradeId() {
        return tradeId;
    }

    /**
     * Null until the trade-creation response arrives, and null again after each getBusinessInfo
     * call.
     */
    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * Success carries the trade number, the speech list and the quality item map. Failure carries
     * either the server's msg or a fixed text for the step that failed.
     */
    public interface BusinessEvent {
        void onBusinessSuccess(String tradeno, List<Speech> speechesList, LinkedHashMap<String, QualityItem> qualityItemMap);

        void onBusinessFail(String msg);
    }

    /**
     * Failure carries an EvsaVelResult holding the server's errorcode and msg, or the transport
     * error itself.
     */
    public interface BusinessInfoEvent {
        void onBusinessSuccess();

        void onBusinessFail(EvsaVelResult error);
    }
}
