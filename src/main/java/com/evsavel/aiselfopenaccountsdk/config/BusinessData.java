/*
 * Holds one shared set of business data for a recording session, reached through getInstance. Most
 * getters read the host-supplied componentParam JSON on each call and copy the value into a
 * backing field. That field is the fallback while componentParam is null and keeps the last value
 * read or set. Setters for customer and ID-card details write both the field and componentParam so
 * later reads agree. setBusinessFileList and setRecordTagData take JSON strings that are parsed
 * into file numbers and a filtered quality-check list.
 */
package com.evsavel.aiselfopenaccountsdk.config;

import android.graphics.Bitmap;

import com.evsavel.aiselfopenaccountsdk.component.model.ComponentField;
import com.evsavel.aiselfopenaccountsdk.component.model.TargetModel;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

public class BusinessData {
    private int faceDetectTime;
    private int faceCompareTime;
    private String clientPhotoBase64Str;
    private Bitmap clientPhotoBitmap;
    private Bitmap clientIdCardBackBitmap;
    private String recordLogoPath;
    private String recordFrontPath;
    private Bitmap managerPhotoBitmap;
    private int voiceDetectTime;
    private int microNoVoiceDetectTime;
    private JSONObject componentParam;
    private boolean isLocal = true;//是否是本地组件
    //AI对比姓名 ID
    private String custName;
    private String userSex;
    private String idCardFrontFileNo;
    private String idCardBackFileNo;
    private String agentFileNo;
    private String qualityParam;

    private double comparePassScore;
    private double compareNoPassScore;
    private int asrTime = 5;

    private boolean liveActionIsStart = false;
    private String businessFileList;
    //需要组件去算tradeNo
    private String tradeNo;
    private boolean hideMarkLogo = false;

    private String issueOrgName;
    private String socialID;
    private String socialAddress;
    private String socialBeginTime;
    private String socialEndTime;
    private String busTypeName;

    /**
     * Starts as TargetModelRecord's value, 4, and getTargetModel returns it unchanged.
     */
    private int targetModel = TargetModel.TargetModelRecord.targetModel;
    /**
     * The single shared instance. release() nulls it, so the next getInstance builds a fresh
     * object with all defaults.
     */
    private static BusinessData businessData;

    public String getAgentFileNo() {
        return agentFileNo;
    }

    public void setAgentFileNo(String agentFileNo) {
        this.agentFileNo = agentFileNo;
    }

    public String getBusTypeName() {
        return busTypeName;
    }

    public void setBusTypeName(String busTypeName) {
        this.busTypeName = busTypeName;
    }

    /**
     * Returns 1 only when componentParam is null. Otherwise the result of optInt for the key
     * replaces that default, whether or not the key is present.
     */
    public int getAnswerMaxCount() {
        int answerMaxCount = 1;
        if (componentParam != null) {
            answerMaxCount = componentParam.optInt(ComponentField.ANSWER_MAX_COUNT);
        }
        return answerMaxCount;
    }

    /**
     * Reads the VOICE_TIME key, not VOICE_DETECT_TIME, and caches the result in the field for use
     * when componentParam is later null.
     */
    public int getMicroNoVoiceDetectTime() {
        if (componentParam != null) {
            microNoVoiceDetectTime = componentParam.optInt(ComponentField.VOICE_TIME);
        }
        return microNoVoiceDetectTime;
    }

    /**
     * Returns an empty string rather than null when no parameters have been set. The port below is
     * likewise returned as a string.
     */
    public String getLoginIp() {
        if (componentParam != null) {
            return componentParam.optString(ComponentField.LOGIN_IP);
        }
        return "";
    }

    public String getNickName() {
        if (componentParam != null) {
            return componentParam.optString(ComponentField.NICK_NAME);
        }
        return "";
    }

    public String getLoginAppId() {
        if (componentParam != null) {
            return componentParam.optString(ComponentField.LOGIN_APP_ID);
        }
        return "";
    }

    public String getLoginPort() {
        if (componentParam != null) {
            return componentParam.optString(ComponentField.LOGIN_PORT);
        }
        return "";
    }

    public String getIdCardFrontFileNo() {
        return idCardFrontFileNo;
    }

    public void setIdCardFrontFileNo(String idCardFrontFileNo) {
        this.idCardFrontFileNo = idCardFrontFileNo;
    }

    public String getIdCardBackFileNo() {
        return idCardBackFileNo;
    }

    public void setIdCardBackFileNo(String idCardBackFileNo) {
        this.idCardBackFileNo = idCardBackFileNo;
    }

    /**
     * Takes an int and stores it widened to double. While componentParam is set,
     * getComparePassScore replaces this value with the COMPARE_PASS_SCORE entry, so the setter
     * only matters when no parameters are present.
     */
    public void setComparePassScore(int passScore) {
        this.comparePassScore = passScore;
    }

    /**
     * Scores are read as doubles. For example, a compareNoPassScore of 60 in the JSON comes back
     * as 60.0 and is cached in the field.
     */
    public double getCompareNoPassScore() {
        if (componentParam != null) {
            compareNoPassScore = componentParam.optDouble(ComponentField.COMPARE_NO_PASS_SCORE);
        }
        return compareNoPassScore;
    }

    public double getComparePassScore() {
        if (componentParam != null) {
            comparePassScore = componentParam.optDouble(ComponentField.COMPARE_PASS_SCORE);
        }
        return comparePassScore;
    }

    public String getRecordLogoPath() {
        return recordLogoPath;
    }

    public void setRecordLogoPath(String recordLogoPath) {
        this.recordLogoPath = recordLogoPath;
    }

    public String getRecordFrontPath() {
        return recordFrontPath;
    }

    public void setRecordFrontPath(String recordFrontPath) {
        this.recordFrontPath = recordFrontPath;
    }

    /**
     * The default of 5 applies only while componentParam is null. Once parameters exist, whatever
     * the literal "asrTime" key yields overwrites it, and that key has no constant in
     * ComponentField.
     */
    public int getAsrTime() {
        if (componentParam != null) {
            asrTime = componentParam.optInt("asrTime");
        }
        return asrTime;
    }

    /**
     * Reread from componentParam on every call, so the false default applies only when no
     * parameters are set.
     */
    public boolean getLiveActionIsStart() {
        if (componentParam != null) {
            liveActionIsStart = componentParam.optBoolean(ComponentField.LIVE_ACTION_IS_START);
        }
        return liveActionIsStart;
    }

    /**
     * An absent key yields false through the explicit default passed to optBoolean.
     */
    public boolean getHideMarkLogo() {
        if (componentParam != null) {
            hideMarkLogo = componentParam.optBoolean("hideMarkLogo", false);
        }
        return hideMarkLogo;
    }

    public Object getKeyValue(String key) {
        return componentParam.has(key) ? componentParam.get(key) : null;
    }

    public String getBusinessFileList() {
        return businessFileList;
    }

    /**
     * Stores the raw JSON array string, then scans its entries: TYPE 1 sets idCardFrontFileNo, 2
     * sets idCardBackFileNo and 3 sets agentFileNo, each from the entry's "fileNo". For
     * [{type:1,fileNo:"A"},{type:3,fileNo:"B"}], the front number becomes A and the agent number
     * becomes B, while the back number is left untouched. A later entry with the same type
     * overwrites an earlier one.
     */
    public void setBusinessFileList(String businessFileList) {

        this.businessFileList = businessFileList;

        // A null or empty string is still stored, but the three file numbers are left as they
        // were.
        if (businessFileList != null && !businessFileList.equals("")) {

            // Parsing the whole string happens outside the per-item try block, so any exception it
            // throws propagates to the caller.
            JSONArray businessFileListArray = new JSONArray(businessFileList);

            for (int i = 0; i < businessFileListArray.length(); i++) {

                // An error on a single entry, such as an element that fails the cast to
                // JSONObject, is printed, and the loop moves on to the next entry.
                try {
                    JSONObject businessFileListItem = (JSONObject) businessFileListArray.get(i);
                    if (businessFileListItem.optInt(ComponentField.TYPE) == 1) {

                        idCardFrontFileNo = businessFileListItem.optString("fileNo");

                    } else if (businessFileListItem.optInt(ComponentField.TYPE) == 2) {

                        idCardBackFileNo = businessFileListItem.optString("fileNo");

                    } else if (businessFileListItem.optInt(ComponentField.TYPE) == 3) {

                        agentFileNo = businessFileListItem.optString("fileNo");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the instance lazily on the first call. The method is synchronized, so concurrent
     * first calls share one object.
     */
    public static synchronized BusinessData getInstance() {

        if (businessData == null) {

            businessData = new BusinessData();
        }

        return businessData;
    }

    /**
     * Only drops the static reference. Callers still holding the old object can keep using it, and
     * its fields are not cleared.
     */
    public void release() {
        businessData = null;
    }

    /**
     * Prefers the FACE_COMPARE_IMAGE string. Failing that, it takes FILE_BASE_64 from a FILE_LIST
     * entry whose TYPE is 1. If neither source yields a value, the previously stored string is
     * returned, which may come from the setter or from an earlier call.
     */
    public String getClientPhotoBase64Str() {
        if (componentParam == null) {
            return clientPhotoBase64Str;
        }
        if (componentParam.has(ComponentField.FACE_COMPARE_IMAGE)) {
            clientPhotoBase64Str = componentParam.optString(ComponentField.FACE_COMPARE_IMAGE);
        } else {
            JSONArray array = componentParam.optJSONArray(ComponentField.FILE_LIST);
            if (array != null && array.length() > 0) {
                // The loop does not stop at a match, so with two type-1 entries the second one's
                // image wins.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null && obj.optInt(ComponentField.TYPE) == 1) {
                        clientPhotoBase64Str = array.getJSONObject(i).getString(ComponentField.FILE_BASE_64);

                    }
                }
            }
        }
        return clientPhotoBase64Str;
    }

    public void setClientPhotoBase64Str(String clientPhotoBase64Str) {
        this.clientPhotoBase64Str = clientPhotoBase64Str;
    }

    public Bitmap getClientPhotoBitmap() {
        return clientPhotoBitmap;
    }

    public void setClientPhotoBitmap(Bitmap bitmap) {
        this.clientPhotoBitmap = bitmap;
    }

    public Bitmap getClientIdCardBackBitmap() {
        return clientIdCardBackBitmap;
    }

    public void setClientIdCardBackBitmap(Bitmap bitmap) {
        this.clientIdCardBackBitmap = bitmap;
    }


    public Bitmap getManagerPhotoBitmap() {
        return managerPhotoBitmap;
    }

    public void setManagerPhotoBitmap(Bitmap bitmap) {
        this.managerPhotoBitmap = bitmap;
    }

    /**
     * Returns false when no parameters are set. When parameters exist without the PROCESS_BOOL
     * key, it returns true because of the explicit true default.
     */
    public boolean isProcessBool() {
        if (componentParam == null) return false;
        return componentParam.optBoolean(ComponentField.PROCESS_BOOL, true);
    }


    /**
     * A value stored through setFaceDetectTime is overwritten here whenever parameters are
     * present.
     */
    public int getFaceDetectTime() {
        if (componentParam != null) {
            faceDetectTime = componentParam.optInt(ComponentField.FACE_DETECT_TIME);
        }
        return faceDetectTime;
    }

    public void setFaceDetectTime(int faceDetectTime) {
        this.faceDetectTime = faceDetectTime;
    }

    public int getVoiceDetectTime() {
        if (componentParam != null) {
            voiceDetectTime = componentParam.optInt(ComponentField.VOICE_DETECT_TIME);
        }
        return voiceDetectTime;
    }

    /**
     * Only a present CUST_NAME key overrides the field, so a name stored earlier survives reads of
     * parameters that lack the key.
     */
    public String getCustName() {
        if (componentParam != null && componentParam.has(ComponentField.CUST_NAME)) {

            custName = componentParam.optString(ComponentField.CUST_NAME);
        }
        return custName;
    }

    /**
     * Builds a fallback name on every call from "user" and the current formatted time, so two
     * calls without a USER_NAME key can return different names.
     */
    public String getUserName() {

        String userName = "user" + StringUtil.getCurrentFormatTime();

        if (componentParam != null && componentParam.has(ComponentField.USER_NAME)) {

            userName = componentParam.optString(ComponentField.USER_NAME);
        }
        return userName;
    }

    /**
     * Writes into componentParam as well as the field, so getCustName and anything reading
     * getComponentParam see the same name.
     */
    public void setCustName(String custName) {

        this.custName = custName;
        if (componentParam != null) {
            componentParam.put(ComponentField.CUST_NAME, custName);
        }
    }

    public String getCustID() {
        if (componentParam != null) {
            return componentParam.optString(ComponentField.CUST_ID);
        }
        return "";
    }

    /**
     * Reads the literal key "faceCompareTime", which has no constant in ComponentField.
     */
    public int getFaceCompareTime() {
        if (componentParam != null) {
            faceCompareTime = componentParam.optInt("faceCompareTime");
        }
        return faceCompareTime;
    }

    /**
     * With parameters set, it returns the TRADE_NO string as given and generates nothing, even if
     * the key is absent. Only when componentParam is null does it log, request a new number from
     * the core SDK and store it in tradeNo, and each such call requests again.
     */
    public String getTradeNo() {
        if (componentParam != null) {
            return componentParam.optString(ComponentField.TRADE_NO);
        } else {
            SDKLogUtils.log("未传入流水号创建新的流水号");
            tradeNo = EvsaVelCoreSDK.GetSDKOptionString(29);
        }
        return tradeNo;
    }

    /**
     * As with the other social getters, a present key refreshes the field and an absent one leaves
     * the last stored value.
     */
    public String getIssueOrgName() {
        if (componentParam != null && componentParam.has(ComponentField.ISSUE_ORG_NAME)) {
            issueOrgName = componentParam.optString(ComponentField.ISSUE_ORG_NAME);
        }
        return issueOrgName;
    }

    public void setIssueOrgName(String issueOrgName) {
        this.issueOrgName = issueOrgName;
        if (componentParam != null) {
            componentParam.put(ComponentField.ISSUE_ORG_NAME, issueOrgName);
        }
    }

    public String getSocialID() {
        if (componentParam != null && componentParam.has(ComponentField.SOCIAL_ID)) {
            socialID = componentParam.optString(ComponentField.SOCIAL_ID);
        }
        return socialID;
    }

    public void setSocialID(String socialID) {
        this.socialID = socialID;
        if (componentParam != null) {
            componentParam.put(ComponentField.SOCIAL_ID, socialID);
        }

    }

    public String getSocialAddress() {
        if (componentParam != null && componentParam.has(ComponentField.SOCIAL_ADDRESS)) {
            socialAddress = componentParam.optString(ComponentField.SOCIAL_ADDRESS);
        }
        return socialAddress;
    }

    public void setSocialAddress(String socialAddress) {
        this.socialAddress = socialAddress;
        if (componentParam != null) {
            componentParam.put(ComponentField.SOCIAL_ADDRESS, socialAddress);
        }
    }

    public String getSocialBeginTime() {
        if (componentParam != null && componentParam.has(ComponentField.SOCIAL_BEGIN_TIME)) {
            socialBeginTime = componentParam.optString(ComponentField.SOCIAL_BEGIN_TIME);
        }
        return socialBeginTime;
    }

    public void setSocialBeginTime(String socialBeginTime) {
        this.socialBeginTime = socialBeginTime;
        if (componentParam != null) {
            componentParam.put(ComponentField.SOCIAL_BEGIN_TIME, socialBeginTime);
        }
    }

    public String getSocialEndTime() {
        if (componentParam != null && componentParam.has(ComponentField.SOCIAL_END_TIME)) {
            socialEndTime = componentParam.optString(ComponentField.SOCIAL_END_TIME);
        }
        return socialEndTime;
    }

    public void setSocialEndTime(String socialEndTime) {
        this.socialEndTime = socialEndTime;
        if (componentParam != null) {
            componentParam.put(ComponentField.SOCIAL_END_TIME, socialEndTime);
        }
    }

    /**
     * Falls back to "0" when the parameters are null or lack USER_SEX.
     */
    public String getUserSex() {
        if (componentParam != null && componentParam.has(ComponentField.USER_SEX)) {
            return componentParam.optString(ComponentField.USER_SEX);
        }
        return "0";
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
        if (componentParam != null) {
            componentParam.put(ComponentField.USER_SEX, userSex);
        }
    }

    public String getStrUserId() {
        if (componentParam != null) {
            return componentParam.optString(ComponentField.STR_USER_ID);
        }
        return "";
    }

    public int getTargetModel() {
        return targetModel;
    }

    /**
     * Requires setRecordTagData to have stored a JSON object with a "list" array whose entries
     * carry int "type" and "checkStatus" values. Entries of type 1 or 2 are kept only when
     * checkStatus is 1, and every other type is kept. For
     * [{type:1,checkStatus:0},{type:2,checkStatus:1},{type:5,checkStatus:0}], the second and third
     * entries are kept.
     */
    public String getQualityParam() {
        JSONObject qualityParam = new JSONObject(this.qualityParam);
        JSONArray checkArr = qualityParam.getJSONArray("list");
        JSONArray checkedArr = new JSONArray();
        int length = checkArr.length();
        for (int x = 0; x < length; x++) {
            JSONObject checkedObj = checkArr.getJSONObject(x);
            int type = checkedObj.getInt("type");
            int checkStatus = checkedObj.getInt("checkStatus");
            // 类型1、2只保留已勾选的，其余类型全部保留
            if ((type != 1 && type != 2) || checkStatus == 1) {
                checkedArr.put(checkedObj);
            }
        }
        // The result holds only the "list" key, so any other top-level keys in the stored string
        // are dropped.
        JSONObject object = new JSONObject();
        object.put("list", checkedArr);
        // Stores the filtered string back. Filtering it again keeps the same entries, so repeated
        // calls return the same result.
        return this.qualityParam = object.toString();
    }

    public void setRecordTagData(String tagData) {
        this.qualityParam = tagData;
    }

    public JSONObject getComponentParam() {
        return componentParam;
    }

    /**
     * Replacing the object makes every reading getter use the new values on its next call. Passing
     * null makes them return their cached fields or defaults.
     */
    public void setComponentParam(JSONObject componentParam) {
        this.componentParam = componentParam;
    }
}
