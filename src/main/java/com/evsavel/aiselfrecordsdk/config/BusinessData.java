/*
 * Holds the recording SDK's business configuration as one process-wide instance. The instance is
 * built around componentParam, the JSON object of parameters from the host and the communication
 * component. Most getters re-read their key from componentParam on every call and copy the result
 * into a backing field, so that field is the fallback while componentParam is null. Several
 * setters write to both the field and componentParam, so later getter calls see the new value.
 * Call setComponentParam before the getters; release drops the shared instance so the next
 * getInstance starts from defaults.
 */
package com.evsavel.aiselfrecordsdk.config;

import com.evsavel.aiselfrecordsdk.model.Agreement;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户带入的配置参数，及通讯组件下发的配置参数
 **/
public class BusinessData {

    /**
     * Created lazily by getInstance and cleared by release; callers still holding the old object
     * keep its state.
     */
    private static BusinessData businessData;
    private JSONObject componentParam;// componentData所有参数在此对象中
    /**
     * These initial values are what getters return while componentParam is null or, for getters
     * that check has(), while their key is absent.
     */
    private double speechVolume = 50f;
    private double speechRate = 1f;
    private int answerResultMatchMode;
    /**
     * Fallback for getAnswerWaitingTime, which reads the asrTime key rather than a key of this
     * name.
     */
    private int answerWaitingTime = 5;
    private int answerTimeOutTime = 2;
    private int isOpenFaceLiving = 1;
    private int isOpenFaceDetect = 1;
    private int isOpenFaceCompare = 1;
    private int isOpenAnswerVerify = 1;

    // componentParam参数需要处理的变量集合
    private String custName = "";
    private String userSex;
    private int faceDetectTime; // 人脸采集时长限制
    private int dialogTimeOut; // 弹窗的超时时间
    private int maxFaceOutCount; // 最大缺人脸次数 int  限制
    private int compareNoPassMaxCount; // 最大比对失败次数 int  限制
    private int comparePassScore; // 比对通过分数
    /**
     * Filled by setBusinessFileList from list entries of type 1 (front), 2 (back) and 3 (agent).
     */
    private String idCardFrontFileId, idCardBackFileId, agentFileId; // 由业务文件列表根据类型获取的fileId
    private String extraParam;//透传参数 字符串
    private String businessFileList; //业务文件列表
    /**
     * Once non-empty, getClientPhotoBase64Str returns this without consulting componentParam
     * again.
     */
    private String clientPhotoBase64Str; // 从外部传入 或者 从fileList中获取  人脸比对照片
    private String qualityParam; //录制质检配置

    private String socialID = "", socialBeginTime, socialEndTime, issueOrgName, socialAddress;
    private String recordFrontPath, recordLogoPath;// 录制图片路径
    private String busTypeName; //业务类型名

    private int sceneType = 0;

    private boolean hideMarkLogo;

    private int targetModel;

    private JSONArray protocolParams;

    private int recordType = 1;

    private int recordMode = 1; //录制模式

    private int customInfo;//自定义信息

    /**
     * synchronized so concurrent first calls create only one instance; the getters and setters
     * themselves take no lock.
     */
    public static synchronized BusinessData getInstance() {
        if (businessData == null) {
            businessData = new BusinessData();
        }
        return businessData;
    }


    /**
     * The fallback 2 applies only when componentParam is null; with a map present but no
     * answerMaxCount key, the result is whatever optInt gives for a missing key.
     */
    public int getAnswerMaxCount() {
        if (componentParam != null) {
            return componentParam.optInt("answerMaxCount");
        }
        return 2;
    }

    /**
     * There is no has() check, so whenever a map is set the field is overwritten from it, and a
     * value from setComparePassScore survives only while componentParam is null.
     */
    public int getComparePassScore() {
        if (componentParam != null) {
            comparePassScore = componentParam.optInt("comparePassScore");
        }
        return comparePassScore;
    }

    public void setComparePassScore(int comparePassScore) {
        this.comparePassScore = comparePassScore;
    }

    public int getCompareFaceCount() {
        if (componentParam != null) {
            return componentParam.optInt("compareFaceCount");
        }
        return 1;
    }

    /**
     * Resolves the face-compare photo in three steps: a non-empty cached value wins; if
     * processBool is true, the faceCompareImage key is used; otherwise fileList is scanned. The
     * result is cached in the field.
     */
    public String getClientPhotoBase64Str() {
        if (!StringUtil.isNullOrEmpty(clientPhotoBase64Str)) {
            return clientPhotoBase64Str;
        }
        if (isProcessBool()) {
            clientPhotoBase64Str = componentParam.optString("faceCompareImage");
            return clientPhotoBase64Str;
        }
        try {
            JSONArray jsonArray;
            // Any exception in this block, including one from a null componentParam or an
            // unparsable fileList, is caught and logged, and the field is returned as it was.
            String fileList = componentParam.optString("fileList");

            if (!StringUtil.isNullOrEmpty(fileList)) {
                jsonArray = new JSONArray(fileList);
                if (jsonArray.length() > 0) {
                    // The loop has no break, so with several type 1 entries the last one's
                    // fileBase64 wins; getString throws if that key is missing, which ends the
                    // scan through the catch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.optJSONObject(i) != null && jsonArray.optJSONObject(i).optInt("type") == 1) {
                            clientPhotoBase64Str = jsonArray.getJSONObject(i).getString("fileBase64");
                        }
                    }
                }
            }
        } catch (Exception e) {
            SDKLogUtils.log("fileList change JsonArray error");
        }

        return clientPhotoBase64Str;
    }

    public void setClientPhotoBase64Str(String clientPhotoBase64Str) {
        this.clientPhotoBase64Str = clientPhotoBase64Str;
    }


    public JSONObject getComponentParam() {
        return componentParam;
    }

    public void setComponentParam(JSONObject componentParam) {
        this.componentParam = componentParam;
    }

    public String getStrUserId() {
        if (componentParam == null) return "";
        return componentParam.optString("StrUserId");
    }

    public String getLoginIp() {
        if (componentParam == null) return "";
        return componentParam.optString("loginIp");
    }

    public String getLoginPort() {
        if (componentParam == null) return "";
        return componentParam.optString("loginPort");
    }

    public String getLoginAppId() {
        if (componentParam == null) return "";
        return componentParam.optString("loginAppId");
    }

    public String getBusSerialNumber() {
        if (componentParam == null) return "";
        return componentParam.optString("busSerialNumber");
    }

    public String getCustId() {
        if (componentParam == null) return "";
        return componentParam.optString("custID");
    }

    /**
     * Reads only componentParam and falls back to "0" when the key is absent, so setUserSex shows
     * here only if componentParam existed when it was called.
     */
    public String getUserSex() {
        if (componentParam != null && componentParam.has("userSex")) {
            return componentParam.optString("userSex");
        }
        return "0";
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
        if (componentParam != null) {
            componentParam.put("userSex", userSex);
        }
    }

    /**
     * Decides whether getClientPhotoBase64Str takes faceCompareImage instead of scanning fileList;
     * returns false while there is no componentParam.
     */
    public boolean isProcessBool() {
        if (componentParam == null) return false;
        return componentParam.optBoolean("processBool");
    }


    public int getDialogTimeOut() {
        if (componentParam != null) {
            dialogTimeOut = componentParam.optInt("dialogTimeOut");
        }
        return dialogTimeOut;
    }

    public int getAnswerResultMatchMode() {
        if (componentParam != null && componentParam.has("answerResultMatchMode")) {
            answerResultMatchMode = componentParam.optInt("answerResultMatchMode");
        }
        return answerResultMatchMode;
    }


    public String getCustName() {
        if (componentParam != null && componentParam.has("custName")) {
            custName = componentParam.optString("custName");
        }

        return custName;
    }

    public int getFaceDetectNum() {
        if (componentParam != null) {
            return componentParam.optInt("faceDetectFaceCount");
        }
        return 1;
    }

    public String getExtraParam() {
        if (componentParam != null && componentParam.has("extraParam")) {
            extraParam = componentParam.optString("extraParam");
        }
        return extraParam;
    }


    public int getMaxFaceOutCount() {
        if (componentParam != null) {
            maxFaceOutCount = componentParam.optInt("maxFaceOutCount");
        }
        return maxFaceOutCount;
    }

    /**
     * The fallback "user" plus the current formatted time is built on each call, so two calls
     * without a userName key can return different values.
     */
    public String getUserName() {
        String userName = "user" + StringUtil.getCurrentFormatTime();
        if (componentParam != null && componentParam.has("userName")) {
            userName = componentParam.optString("userName");
        }
        return userName;
    }

    /**
     * Shares the userName key with getUserName but has no generated fallback.
     */
    public String getNickName() {
        String nickName = "";
        if (componentParam == null) return nickName;
        nickName = componentParam.optString("userName");

        return nickName;
    }

    public boolean isHideMarkLogo() {
        if (componentParam != null) {
            hideMarkLogo = componentParam.optBoolean("hideMarkLogo", false);
        }

        return hideMarkLogo;
    }

    public int getAnswerWaitingTime() {
        if (componentParam != null && componentParam.has("asrTime")) {
            answerWaitingTime = componentParam.optInt("asrTime");
        }

        return answerWaitingTime;
    }

    /**
     * The map overrides the field only when getUserConfigure returns 1; optInt's default of 1
     * keeps the feature on when the key is absent. The three getters below follow the same
     * pattern.
     */
    public int getIsOpenFaceLiving() {
        if (componentParam != null) {
            if (getUserConfigure() == 1) {
                isOpenFaceLiving = componentParam.optInt("openFaceLiving", 1);
            } else {
                SDKLogUtils.log("getIsOpenFaceLiving 不允许用户配置");
            }
        }

        return isOpenFaceLiving;
    }

    public int getIsOpenFaceDetect() {
        if (componentParam != null) {
            if (getUserConfigure() == 1) {
                isOpenFaceDetect = componentParam.optInt("openFaceDetect", 1);
            } else {
                SDKLogUtils.log("getIsOpenFaceDetect 不允许用户配置");
            }
        }

        return isOpenFaceDetect;
    }

    public int getIsOpenFaceCompare() {
        if (componentParam != null) {
            if (getUserConfigure() == 1) {
                isOpenFaceCompare = componentParam.optInt("openFaceCompare", 1);
            } else {
                SDKLogUtils.log("getIsOpenFaceCompare 不允许用户配置");
            }
        }

        return isOpenFaceCompare;
    }

    public int getIsOpenAnswerVerify() {
        if (componentParam != null) {
            if (getUserConfigure() == 1) {
                isOpenAnswerVerify = componentParam.optInt("openAnswerVerify", 1);
            } else {
                SDKLogUtils.log("getIsOpenAnswerVerify 不允许用户配置");
            }
        }

        return isOpenAnswerVerify;
    }


    public String getIdCardFrontFileId() {
        return idCardFrontFileId;
    }

    public void setIdCardFrontFileId(String idCardFrontFileId) {
        this.idCardFrontFileId = idCardFrontFileId;
    }

    public String getIdCardBackFileId() {
        return idCardBackFileId;
    }

    public void setIdCardBackFileId(String idCardBackFileId) {
        this.idCardBackFileId = idCardBackFileId;
    }

    public String getAgentFileId() {
        return agentFileId;
    }

    public void setAgentFileId(String agentFileId) {
        this.agentFileId = agentFileId;
    }

    /**
     * Each element's type selects which fileId field it fills, and later elements of the same type
     * overwrite earlier ones. An unparsable string throws from the JSONArray constructor, outside
     * the try. A non-object element fails only its own iteration, so the rest are still read.
     */
    public void setBusinessFileList(String businessFileList) {
        this.businessFileList = businessFileList;

        if (businessFileList != null && !"".equals(businessFileList)) {
            JSONArray jsonArray = new JSONArray(businessFileList);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jo = (JSONObject) jsonArray.get(i);
                    if (jo.optInt("type") == 1) {
                        idCardFrontFileId = jo.optString("fileId");
                    } else if (jo.optInt("type") == 2) {
                        idCardBackFileId = jo.optString("fileId");
                    } else if (jo.optInt("type") == 3) {
                        agentFileId = jo.optString("fileId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }


    }


    public void setRecordFrontPath(String path) {
        this.recordFrontPath = path;
    }

    public String getRecordFrontPath() {
        return recordFrontPath;
    }

    public void setRecordLogoPath(String path) {
        this.recordLogoPath = path;
    }

    public String getRecordLogoPath() {
        return recordLogoPath;
    }

    /**
     * Only clears the static reference and leaves this object's fields untouched; the next
     * getInstance builds a new instance with default values.
     */
    public void release() {
        businessData = null;
    }


    /**
     * This method and setValue dereference componentParam without a null check, so
     * setComponentParam must have been called first.
     */
    public Object getKeyValue(String key) {
        return componentParam.has(key) ? componentParam.get(key) : null;
    }

    public void setValue(String key, Object value) {
        componentParam.put(key, value);
    }


    public void setBusTypeName(String busTypeName) {
        this.busTypeName = busTypeName;
    }

    public String getBusTypeName() {
        return busTypeName;
    }

    public String getBusinessFileList() {
        return businessFileList;
    }

    /**
     * Stores the raw quality configuration that getQualityParam later filters; it is parsed as a
     * JSON object holding a list array.
     */
    public void setRecordTagData(String qualityParam) {
        this.qualityParam = qualityParam;
    }

    /**
     * Writes the filtered result back into qualityParam, so later calls work on already-filtered
     * data and a second call returns the same output. Every item must carry type, checkStatus and
     * userData, or getInt/getString throws.
     */
    public String getQualityParam() {
        JSONArray jsonArrayBase = new JSONObject(qualityParam).getJSONArray("list");

        JSONArray jsonArrayDoClosePage = new JSONArray();
        int length = jsonArrayBase.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = jsonArrayBase.getJSONObject(i);
            int type = object.getInt("type");
            int checkStatus = object.getInt("checkStatus");
            String userData = object.getString("userData");

            // Types 1 and 2 are kept only with checkStatus 1; type 5 items whose userData contains
            // "type:0" are reset; other items pass through. Example (other required fields
            // omitted): [{type:1,checkStatus:0}, {type:5,userData:"{type:0}"}, {type:3}] becomes
            // [{type:0,result:"",userData:"{}"}, {type:3}].
            if (type == 1 || type == 2) {
                if (checkStatus != 1) {
                    continue;
                }
            } else if (type == 5) {
                if (!StringUtil.isNullOrEmpty(userData) && userData.contains("type:0")) {
                    object.put("type", 0);
                    object.put("result", "");
                    object.put("userData", "{}");
                }
            }
            jsonArrayDoClosePage.put(object);
        }


        JSONObject jsonObjectResult = new JSONObject();
        jsonObjectResult.put("list", jsonArrayDoClosePage);

        qualityParam = jsonObjectResult.toString();


        return qualityParam;
    }

    /**
     * The key is IssueOrgName with a capital I, the same key setIssueOrgName writes.
     */
    public String getIssueOrgName() {
        if (componentParam != null && componentParam.has("IssueOrgName")) {
            issueOrgName = componentParam.optString("IssueOrgName");
        }

        return issueOrgName;
    }

    public void setIssueOrgName(String issueOrgName) {
        this.issueOrgName = issueOrgName;
        if (componentParam != null) {
            componentParam.put("IssueOrgName", issueOrgName);
        }
    }

    public String getSocialID() {
        if (componentParam != null && componentParam.has("socialID")) {
            socialID = componentParam.optString("socialID");
        }

        return socialID;
    }

    /**
     * Writes both the field and componentParam, so getSocialID, which prefers the map, returns the
     * new value. The other social setters and setCustName do the same.
     */
    public void setSocialID(String socialID) {
        this.socialID = socialID;
        if (componentParam != null) {
            componentParam.put("socialID", socialID);
        }
    }

    public String getSocialBeginTime() {
        if (componentParam != null && componentParam.has("socialBeginTime")) {
            socialBeginTime = componentParam.optString("socialBeginTime");
        }

        return socialBeginTime;
    }

    public void setSocialBeginTime(String socialBeginTime) {
        this.socialBeginTime = socialBeginTime;
        if (componentParam != null) {
            componentParam.put("socialBeginTime", socialBeginTime);
        }
    }

    public String getSocialEndTime() {
        if (componentParam != null && componentParam.has("socialEndTime")) {
            socialEndTime = componentParam.optString("socialEndTime");
        }

        return socialEndTime;
    }

    public void setSocialEndTime(String socialEndTime) {
        this.socialEndTime = socialEndTime;
        if (componentParam != null) {
            componentParam.put("socialEndTime", socialEndTime);
        }
    }

    public String getSocialAddress() {
        if (componentParam != null && componentParam.has("socialAddress")) {
            socialAddress = componentParam.optString("socialAddress");
        }

        return socialAddress;
    }

    public void setSocialAddress(String socialAddress) {
        this.socialAddress = socialAddress;
        if (componentParam != null) {
            componentParam.put("socialAddress", socialAddress);
        }
    }

    /**
     * Read with optInt, while speechRate uses optDouble, so this key is taken as an integer.
     */
    public double getSpeechVolume() {
        if (componentParam != null && componentParam.has("speechVolume")) {
            speechVolume = componentParam.optInt("speechVolume");
        }

        return speechVolume;
    }

    public double getSpeechRate() {
        if (componentParam != null && componentParam.has("speechRate")) {
            speechRate = componentParam.optDouble("speechRate");
        }

        return speechRate;
    }


    public int getAnswerTimeOutTime() {
        if (componentParam != null && componentParam.has("answerTimeOutTime")) {
            answerTimeOutTime = componentParam.optInt("answerTimeOutTime");
        }

        return answerTimeOutTime;
    }


    /**
     * No has() check, so with a map present the field always takes optInt's result for
     * targetModel, even when the key is absent.
     */
    public int getTargetModel() {
        if (componentParam != null) {
            targetModel = componentParam.optInt("targetModel");
        }

        return targetModel;
    }

    public int getCompareNoPassMaxCount() {
        if (componentParam != null) {
            compareNoPassMaxCount = componentParam.optInt("compareNoPassMaxCount");
        }
        return compareNoPassMaxCount;
    }

    public void setCompareNoPassMaxCount(int compareNoPassMaxCount) {
        this.compareNoPassMaxCount = compareNoPassMaxCount;
    }

    public int getFaceDetectTime() {
        if (componentParam != null) {
            faceDetectTime = componentParam.optInt("faceDetectTime");
        }
        return faceDetectTime;
    }

    public void setFaceDetectTime(int faceDetectTime) {
        this.faceDetectTime = faceDetectTime;
    }

    public void setCustName(String custName) {
        this.custName = custName;
        if (componentParam != null) {
            componentParam.put("custName", custName);
        }
    }

    /**
     * The map default of 1 matches the field default, so an absent key gives 1 whether or not
     * componentParam is set; getRecordMode behaves the same.
     */
    public int getRecordType() {
        if (componentParam != null) {
            recordType = componentParam.optInt("recordType", 1);
        }
        return recordType;
    }

    public int getRecordMode() {
        if (componentParam != null) {
            recordMode = componentParam.optInt("recordMode", 1);
        }
        return recordMode;
    }

    public String getSpeechDefaultColor() {
        if (componentParam != null) {
            return componentParam.optString("speechDefaultColor");
        }

        return "";
    }

    public String getSpeechChangeColor() {
        if (componentParam != null) {
            return componentParam.optString("speechChangeColor");
        }
        return "";
    }

    /**
     * Two different fallbacks: 18 when a map exists without speechTextSize, 15 when componentParam
     * is null.
     */
    public int getSpeechTextSize() {
        if (componentParam != null) {
            return componentParam.optInt("speechTextSize", 18);
        }

        return 15;
    }

    public String getSpeechBgColor() {
        if (componentParam != null) {
            return componentParam.optString("speechBgColor");
        }
        return "";
    }

    public int getSceneType() {
        if (componentParam != null) {
            sceneType = componentParam.optInt("sceneType", 0);
        }

        return sceneType;
    }

    //是否允许用户自定义配置静默活体+比对+问答，1 允许用户配置
    public int getUserConfigure() {
        // Fixed to 1, so the four isOpen getters always let componentParam override their fields.
        int isAllowUserConfigure = 1;
        return isAllowUserConfigure;
    }

    /**
     * 解析协议参数列表
     */
    public List<Agreement> getAgreementList() {
        // Returns null both when there are no protocol params and when any entry fails, so callers
        // never get a partial list.
        try {
            if (getProtocolParams() == null) {
                return null;
            }
            JSONArray array = getProtocolParams();
            int length = array.length();
            List<Agreement> list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Agreement agreement = new Agreement();
                JSONObject object = array.getJSONObject(i);
                agreement.setTitle(object.optString("title"));
                agreement.setType(object.optInt("type"));
                agreement.setAgree_model_no(object.optString("agree_model_no"));
                agreement.setCheck_token(object.optString("check_token"));
                agreement.setImageBase64(object.optString("imageBase64"));
                agreement.setImageRes(object.optInt("imageRes"));
                // If commonParam exists but optJSONObject yields null, the next dereference throws
                // and the whole method returns null.
                if (object.has("commonParam")) {
                    Agreement.CommonParamBean commonParam = new Agreement.CommonParamBean();
                    JSONObject objectCommon = object.optJSONObject("commonParam");
                    commonParam.setProd_code(objectCommon.optString("prod_code"));
                    commonParam.setProdta_no(objectCommon.optString("prodta_no"));
                    agreement.setCommonParam(commonParam);
                }
                list.add(agreement);
            }
            return list;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Caches the array in the field, so a previously found array is still returned after
     * componentParam is set to null.
     */
    public JSONArray getProtocolParams() {
        if (componentParam != null && componentParam.has("protocolParams")) {
            protocolParams = componentParam.optJSONArray("protocolParams");
        }

        return protocolParams;
    }


    /**
     * Returns the map's value as a string, independent of the int customInfo field.
     */
    public String getCustomInfo() {
        if (componentParam != null && componentParam.has("customInfo")) {
            return componentParam.optString("customInfo");
        }

        return "";
    }
}
