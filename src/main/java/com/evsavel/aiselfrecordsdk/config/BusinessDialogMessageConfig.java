/*
 * Lazily builds a single shared table that maps each dialog type key to its effective
 * BusinessDialogInfo. The constructor creates five default dialog-type groups and copies every
 * DialogConfig in them into the map (resetData). It then makes fifteen override passes that read
 * JSON from BusinessData's component parameters and edit the matching entries in place. Parameters
 * are read only during construction, so they must be set before the first getInstance call.
 * release discards the instance, and a later getInstance rebuilds the table from the parameters
 * current at that time.
 */
package com.evsavel.aiselfrecordsdk.config;

import com.evsavel.aiselfrecordsdk.model.DialogConfig;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BusinessDialogMessageConfig {
    /**
     * Created on the first getInstance call and cleared by release.
     */
    private static BusinessDialogMessageConfig instance;

    private FaceLivingDialogType defaultFaceLivingDialogType;//人脸活体对话框类型
    private FaceDetectDialogType defaultFaceDetectDialogType;
    private FaceCompareDialogType defaultFaceCompareDialogType;
    private AnswerDialogType defaultAnswerDialogType;
    private NetWorkStateDialogType defaultNetWorkStateDialogType;

    /**
     * Holds one entry per DialogConfig type string. If two default groups contain the same type,
     * the group copied later replaces the earlier entry. The copy order is living, detect,
     * compare, answer, then network state.
     */
    public HashMap<String, BusinessDialogInfo> businessDialogInfoMap = new HashMap<>();
    private BusinessDialogMessageConfig() {
        initBusinessDialogInfo();
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still build only
     * one instance and read the parameters once.
     */
    public static synchronized BusinessDialogMessageConfig getInstance() {
        if (instance == null) {
            instance = new BusinessDialogMessageConfig();
        }
        return instance;
    }

    private void initBusinessDialogInfo() {
        defaultFaceLivingDialogType = new FaceLivingDialogType();
        defaultFaceCompareDialogType = new FaceCompareDialogType();
        defaultAnswerDialogType = new AnswerDialogType();
        defaultFaceDetectDialogType = new FaceDetectDialogType();
        defaultNetWorkStateDialogType = new NetWorkStateDialogType();
        // Must run before the overrides. Each override looks up its key in this map and edits that
        // entry in place, so every key below needs a default entry.
        resetData();
        // Each call touches only the entry for its own key, so the order of these fifteen calls
        // does not change the result.
        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_LIVING_NO_PASS);    //业务配置:活体检测 -- 未通过
        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_DETECT_OUT);                //人脸检测，人脸位置不对，配置文本
        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_DETECT_MORE_FACE);  //人脸检测，人脸数目误差错误，配置文本
        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_DETECT_ERROR);              //人脸检测，人脸检测错误，配置文本
        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_DETECT_OUT_MAX_COUNT);                //人脸检测，人脸位置不对，达到最大次数，配置文本

        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_COMPARE_NO_PASS);   //业务配置:人证比对 -- 未通过
        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_COMPARE_ERROR); //人证对比 --> 人证核实错误，配置文本
        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_COMPARE_NO_PASS_MAX_COUNT); //人证对比，未通过达到最大次数，配置文本
        getConfigBusinessMessageInfo(BusinessDialogMessageType.FACE_COMPARE_TIMEOUT);    //人证比对，超时

        getConfigBusinessMessageInfo(BusinessDialogMessageType.ANSWER_NO_PASS); //业务配置:常规问答 -- 未通过
        getConfigBusinessMessageInfo(BusinessDialogMessageType.ANSWER_TIMEOUT); //常规问答，超时
        getConfigBusinessMessageInfo(BusinessDialogMessageType.ANSWER_NO_PASS_MAX_COUNT); // 常规问答，未通过达到最大次数,配置文本

        getConfigBusinessMessageInfo(BusinessDialogMessageType.RECORDING_SESSION_KEEP); //会话保持
        getConfigBusinessMessageInfo(BusinessDialogMessageType.RECORDING_LINK_CLOSE); //业务配置:录制视频流程 -- 视频链路关闭
        getConfigBusinessMessageInfo(BusinessDialogMessageType.COMPLETE_RECORD_LINK_CLOSE);  //业务配置:录制完成流程
    }

    /**
     * Five identical loops, one per default group, each copy every field of a DialogConfig into a
     * new BusinessDialogInfo. Because the objects are new, later overrides change the map's copy
     * and leave the DialogConfig objects alone.
     */
    private void resetData(){
        //业务配置:活体检测 -- 未通过
        for (Map.Entry<String, DialogConfig> entry : defaultFaceLivingDialogType.getDialogConfigMap().entrySet()) {
            DialogConfig dialogConfig = entry.getValue();
            BusinessDialogInfo businessDialogInfo = new BusinessDialogInfo();
            businessDialogInfo.setType(dialogConfig.getType());
            businessDialogInfo.setBtnNum(dialogConfig.getBtnNum());
            businessDialogInfo.setBtnEventType(dialogConfig.getBtnType());
            businessDialogInfo.setLeftBtnEventType(dialogConfig.getLeftBtnType());
            businessDialogInfo.setRightBtnEventType(dialogConfig.getRightBtnType());
            businessDialogInfo.setTitle(dialogConfig.getTitle());
            businessDialogInfo.setMessage(dialogConfig.getMessage());
            businessDialogInfo.setShow(dialogConfig.isShow());
            businessDialogInfo.setShowModel(dialogConfig.getShowModel());
            businessDialogInfo.setToastMessage(dialogConfig.getToastMessage());
            // The key comes from the config's own type and not from the source map's entry key.
            businessDialogInfoMap.put(dialogConfig.getType(),businessDialogInfo);
        }

        //人脸检测
        for (Map.Entry<String, DialogConfig> entry : defaultFaceDetectDialogType.getDialogConfigMap().entrySet()) {
            DialogConfig dialogConfig = entry.getValue();
            BusinessDialogInfo businessDialogInfo = new BusinessDialogInfo();
            businessDialogInfo.setType(dialogConfig.getType());
            businessDialogInfo.setBtnNum(dialogConfig.getBtnNum());
            businessDialogInfo.setBtnEventType(dialogConfig.getBtnType());
            businessDialogInfo.setLeftBtnEventType(dialogConfig.getLeftBtnType());
            businessDialogInfo.setRightBtnEventType(dialogConfig.getRightBtnType());
            businessDialogInfo.setTitle(dialogConfig.getTitle());
            businessDialogInfo.setMessage(dialogConfig.getMessage());
            businessDialogInfo.setShow(dialogConfig.isShow());
            businessDialogInfo.setShowModel(dialogConfig.getShowModel());
            businessDialogInfo.setToastMessage(dialogConfig.getToastMessage());
            businessDialogInfoMap.put(dialogConfig.getType(),businessDialogInfo);
        }

        //业务配置:人证比对 -- 未通过
        for (Map.Entry<String, DialogConfig> entry : defaultFaceCompareDialogType.getDialogConfigMap().entrySet()) {
            DialogConfig dialogConfig = entry.getValue();
            BusinessDialogInfo businessDialogInfo = new BusinessDialogInfo();
            businessDialogInfo.setType(dialogConfig.getType());
            businessDialogInfo.setBtnNum(dialogConfig.getBtnNum());
            businessDialogInfo.setBtnEventType(dialogConfig.getBtnType());
            businessDialogInfo.setLeftBtnEventType(dialogConfig.getLeftBtnType());
            businessDialogInfo.setRightBtnEventType(dialogConfig.getRightBtnType());
            businessDialogInfo.setTitle(dialogConfig.getTitle());
            businessDialogInfo.setMessage(dialogConfig.getMessage());
            businessDialogInfo.setShow(dialogConfig.isShow());
            businessDialogInfo.setShowModel(dialogConfig.getShowModel());
            businessDialogInfo.setToastMessage(dialogConfig.getToastMessage());
            businessDialogInfoMap.put(dialogConfig.getType(),businessDialogInfo);
        }

        //业务配置:常规问答 -- 未通过
        for (Map.Entry<String, DialogConfig> entry : defaultAnswerDialogType.getDialogConfigMap().entrySet()) {
            DialogConfig dialogConfig = entry.getValue();
            BusinessDialogInfo businessDialogInfo = new BusinessDialogInfo();
            businessDialogInfo.setType(dialogConfig.getType());
            businessDialogInfo.setBtnNum(dialogConfig.getBtnNum());
            businessDialogInfo.setBtnEventType(dialogConfig.getBtnType());
            businessDialogInfo.setLeftBtnEventType(dialogConfig.getLeftBtnType());
            businessDialogInfo.setRightBtnEventType(dialogConfig.getRightBtnType());
            businessDialogInfo.setTitle(dialogConfig.getTitle());
            businessDialogInfo.setMessage(dialogConfig.getMessage());
            businessDialogInfo.setShow(dialogConfig.isShow());
            businessDialogInfo.setShowModel(dialogConfig.getShowModel());
            businessDialogInfo.setToastMessage(dialogConfig.getToastMessage());
            businessDialogInfoMap.put(dialogConfig.getType(),businessDialogInfo);
        }

        //网络异常提示
        for (Map.Entry<String, DialogConfig> entry : defaultNetWorkStateDialogType.getDialogConfigMap().entrySet()) {
            DialogConfig dialogConfig = entry.getValue();
            BusinessDialogInfo businessDialogInfo = new BusinessDialogInfo();
            businessDialogInfo.setType(dialogConfig.getType());
            businessDialogInfo.setBtnNum(dialogConfig.getBtnNum());
            businessDialogInfo.setBtnEventType(dialogConfig.getBtnType());
            businessDialogInfo.setLeftBtnEventType(dialogConfig.getLeftBtnType());
            businessDialogInfo.setRightBtnEventType(dialogConfig.getRightBtnType());
            businessDialogInfo.setTitle(dialogConfig.getTitle());
            businessDialogInfo.setMessage(dialogConfig.getMessage());
            businessDialogInfo.setShow(dialogConfig.isShow());
            businessDialogInfo.setShowModel(dialogConfig.getShowModel());
            businessDialogInfo.setToastMessage(dialogConfig.getToastMessage());
            businessDialogInfoMap.put(dialogConfig.getType(),businessDialogInfo);
        }
    }
    /**
     * 获取业务配置信息
     * @param businessDialogMessageType 业务类型
     * @return 业务弹框配置信息
     */
    public BusinessDialogInfo getBusinessMessageInfo(String businessDialogMessageType) {
        // Returns null for a key that has no default entry. After release the map field is null,
        // so callers must fetch a fresh instance through getInstance.
        return businessDialogInfoMap.get(businessDialogMessageType);
    }


    /**
     * 获取业务配置信息
     * @param businessDialogMessageType 业务类型
     */
    private void getConfigBusinessMessageInfo(String businessDialogMessageType){
        BusinessDialogInfo businessDialogInfo =businessDialogInfoMap.get(businessDialogMessageType);
        SDKLogUtils.log("getConfigBusinessMessageInfo businessDialogMessageType:"+businessDialogMessageType);

        // When there are no component parameters, every entry keeps its defaults.
        if(BusinessData.getInstance().getComponentParam() == null){
            return;
        }

        if (BusinessData.getInstance().getComponentParam().has(businessDialogMessageType)) {
            String jsonStr = BusinessData.getInstance().getComponentParam().optString(businessDialogMessageType);
            // An empty value counts as "not configured" and leaves the entry untouched.
            if(jsonStr.length() == 0){
                return;
            }
            JSONObject typeJObject;
            try {
                // A value that cannot be parsed is logged and skipped, so the defaults survive.
                typeJObject = new JSONObject(jsonStr);
            } catch (RuntimeException e) {
                SDKLogUtils.log("getConfigBusinessMessageInfo 配置参数格式错误");
                return;
            }

            // Only non-empty strings replace defaults, so a missing or blank field keeps the
            // default title, message or toast text.
            String message = typeJObject.optString(BusinessDialogMessageType.BUSINESS_DIALOG_MESSAGE);
            String title = typeJObject.optString(BusinessDialogMessageType.BUSINESS_DIALOG_TITLE);
            String toastMessage = typeJObject.optString(BusinessDialogMessageType.BUSINESS_DIALOG_TOAST_MESSAGE);
            if(typeJObject.has(BusinessDialogMessageType.BUSINESS_DIALOG_SHOW_MODE)){
                // Applied only when the integer equals an ordinal of BusinessDialogShowModel: 0
                // gives ShowDialog and 1 gives ShowToast. A value such as 2 is ignored and does
                // not fall back to a dialog. This happens before showType is checked, so a bad
                // showType does not undo it.
                int showMode = typeJObject.optInt(BusinessDialogMessageType.BUSINESS_DIALOG_SHOW_MODE);
                if(checkBusinessDialogShowModeValue(BusinessDialogShowModel.values(),showMode)){
                    businessDialogInfo.setShowModel(BusinessDialogShowModel.getDialogShowModel(showMode));
                }
            }
            if(!StringUtil.isNullOrEmpty(message)){
                businessDialogInfo.setMessage(message);
            }
            if(!StringUtil.isNullOrEmpty(title)){
                businessDialogInfo.setTitle(title);
            }
            if(!StringUtil.isNullOrEmpty(toastMessage)){
                businessDialogInfo.setToastMessage(toastMessage);
            }
            if(typeJObject.has(BusinessDialogMessageType.BUSINESS_DIALOG_SHOW_TYPE)){
                String showTypeStr = typeJObject.optString(BusinessDialogMessageType.BUSINESS_DIALOG_SHOW_TYPE);
                // A blank showType leaves the buttons unchanged. Text and showMode set above are
                // kept.
                if(StringUtil.isNullOrEmpty(showTypeStr)){
                    return;
                }
                SDKLogUtils.log("getConfigBusinessMessageInfo showTypeStr:"+showTypeStr);
                // Splits on either an ASCII comma or a full-width comma, so "2,3" and "2，3" give
                // the same pair. String.split drops trailing empty items, so "2," becomes the
                // single item "2". A leading comma in ",2" yields an empty first item, and the
                // length check rejects it.
                String showTypeStrArray[] = showTypeStr.split("[,，]");
                if(showTypeStrArray!=null){
                    SDKLogUtils.log("getConfigBusinessMessageInfo showTypeStrArray.length:"+showTypeStrArray.length);
                    for(String i:showTypeStrArray){
                        SDKLogUtils.log("getConfigBusinessMessageInfo i :"+i);
                    }
                    //配置项只能为1个或2个，且每项只有1位
                    if(showTypeStrArray.length != BusinessDialogBtnNum.SingleBtn.ordinal()+1 &&
                            showTypeStrArray.length != BusinessDialogBtnNum.DoubleBtn.ordinal()+1){
                        // The allowed item counts are tied to BusinessDialogBtnNum ordinals. An
                        // array of length n is accepted only if n-1 is the ordinal of SingleBtn or
                        // DoubleBtn.
                        SDKLogUtils.log("getConfigBusinessMessageInfo 弹框类型不匹配");
                        return;
                    }
                    // Each item must be exactly one digit character.
                    if(showTypeStrArray.length == BusinessDialogBtnNum.SingleBtn.ordinal()+1 && (showTypeStrArray[0].length() != 1 || !Character.isDigit(showTypeStrArray[0].charAt(0)))){
                        // Character.isDigit also accepts non-ASCII decimal digits, and
                        // Integer.parseInt below reads those as numbers too.
                        SDKLogUtils.log("getConfigBusinessMessageInfo 弹框类型不匹配");
                        return;
                    }
                    if(showTypeStrArray.length == BusinessDialogBtnNum.DoubleBtn.ordinal()+1 && (showTypeStrArray[0].length() != 1 || showTypeStrArray[1].length() != 1
                            || !Character.isDigit(showTypeStrArray[0].charAt(0)) || !Character.isDigit(showTypeStrArray[1].charAt(0)))){
                        SDKLogUtils.log("getConfigBusinessMessageInfo 弹框类型不匹配");
                        return;
                    }
                }

                // Turns the item count back into a BusinessDialogBtnNum ordinal, which the
                // branches below use to pick the single-button or double-button layout.
                int btnType = showTypeStrArray.length-1;
                BusinessDialogBtnEventType[] businessDialogBtnEventTypes = BusinessDialogBtnEventType.values();
                // The three answer dialogs validate against the answer whitelist. All other keys
                // use the face whitelist. The first item is checked here for both layouts, and the
                // second item is checked only in the double-button branch.
                if(businessDialogMessageType.equals(BusinessDialogMessageType.ANSWER_NO_PASS) ||
                        businessDialogMessageType.equals(BusinessDialogMessageType.ANSWER_TIMEOUT) ||
                        businessDialogMessageType.equals(BusinessDialogMessageType.ANSWER_NO_PASS_MAX_COUNT)){
                    if(!checkBusinessDialogAnswerBtnEventTypeValue(businessDialogBtnEventTypes,Integer.parseInt(showTypeStrArray[0]))){
                        SDKLogUtils.log("getConfigBusinessMessageInfoAnswer 弹框类型参数范围错误");
                        return;
                    }
                }else{
                    if(!checkBusinessDialogFaceBtnEventTypeValue(businessDialogBtnEventTypes,Integer.parseInt(showTypeStrArray[0]))){
                        SDKLogUtils.log("getConfigBusinessMessageInfoFace 弹框类型参数范围错误");
                        return;
                    }
                }

                // Two identical items are rejected, so "2,2" leaves the buttons at their defaults.
                if(btnType == BusinessDialogBtnNum.DoubleBtn.ordinal()){
                    if(showTypeStrArray[0].equals(showTypeStrArray[1])){
                        SDKLogUtils.log("getConfigBusinessMessageInfo 弹框类型参数值相同");
                        return;
                    }
                    if(businessDialogMessageType.equals(BusinessDialogMessageType.ANSWER_NO_PASS) ||
                            businessDialogMessageType.equals(BusinessDialogMessageType.ANSWER_TIMEOUT) ||
                            businessDialogMessageType.equals(BusinessDialogMessageType.ANSWER_NO_PASS_MAX_COUNT)) {
                        if (!checkBusinessDialogAnswerBtnEventTypeValue(businessDialogBtnEventTypes, Integer.parseInt(showTypeStrArray[1]))) {
                            SDKLogUtils.log("getConfigBusinessMessageInfoAnswer 弹框类型参数范围错误");
                            return;
                        }
                        // In the answer branch the left and right events and the button count are
                        // set here, and the method returns early.
                        businessDialogInfo.setLeftBtnEventType(BusinessDialogBtnEventType.getBusinessDialogBtnEventType(Integer.parseInt(showTypeStrArray[0])));
                        businessDialogInfo.setRightBtnEventType(BusinessDialogBtnEventType.getBusinessDialogBtnEventType(Integer.parseInt(showTypeStrArray[1])));
                        businessDialogInfo.setBtnNum(BusinessDialogBtnNum.getBusinessDialogBtnNum(btnType));
                        return;
                    }else{
                        if(!checkBusinessDialogFaceBtnEventTypeValue(businessDialogBtnEventTypes,Integer.parseInt(showTypeStrArray[1]))){
                            SDKLogUtils.log("getConfigBusinessMessageInfoFace  弹框类型参数范围错误");
                            return;
                        }
                    }
                    // Non-answer dialogs reach this point only after both items passed the face
                    // whitelist.
                    businessDialogInfo.setLeftBtnEventType(BusinessDialogBtnEventType.getBusinessDialogBtnEventType(Integer.parseInt(showTypeStrArray[0])));
                    businessDialogInfo.setRightBtnEventType(BusinessDialogBtnEventType.getBusinessDialogBtnEventType(Integer.parseInt(showTypeStrArray[1])));
                    businessDialogInfo.setBtnNum(BusinessDialogBtnNum.getBusinessDialogBtnNum(btnType));
                }else if(btnType == BusinessDialogBtnNum.SingleBtn.ordinal()){
                    // In the single-button layout only btnEventType changes. The left and right
                    // events keep their defaults.
                    businessDialogInfo.setBtnEventType(BusinessDialogBtnEventType.getBusinessDialogBtnEventType(Integer.parseInt(showTypeStrArray[0])));
                }
                // Sets the button count from the item count for both the non-answer double-button
                // path and the single-button path.
                businessDialogInfo.setBtnNum(BusinessDialogBtnNum.getBusinessDialogBtnNum(btnType));
            }
        }
    }

    /**
     * Returns true when value lies between 0 and values().length - 1, that is, when it is a valid
     * ordinal.
     */
    private boolean checkBusinessDialogShowModeValue(BusinessDialogShowModel[] businessDialogShowModels, int value){
        for(BusinessDialogShowModel businessDialogShowModel:businessDialogShowModels){
            if(businessDialogShowModel.ordinal() == value){
                return true;
            }
        }
        return false;
    }

    private boolean checkBusinessDialogBtnNumValue(BusinessDialogBtnNum[] businessDialogBtnNums, int value){
        for(BusinessDialogBtnNum businessDialogBtnNum:businessDialogBtnNums){
            if(businessDialogBtnNum.ordinal() == value){
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the ordinals of RetryRecord, Exit, ToAgent, Next and RetryAnswer. Any other
     * event ordinal, including Sure, fails the check for answer dialogs.
     */
    private boolean checkBusinessDialogAnswerBtnEventTypeValue(BusinessDialogBtnEventType[] businessDialogBtnNums, int value){
        for(BusinessDialogBtnEventType businessDialogBtnEventType:businessDialogBtnNums){
            if((businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeRetryRecord ||
                    businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeExit||
                    businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeToAgent||
                    businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeNext||
                    businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeRetryAnswer) &&
                    businessDialogBtnEventType.ordinal() == value){
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the ordinals of Sure, RetryRecord, Exit and ToAgent. Next and RetryAnswer pass
     * only for the answer dialogs.
     */
    private boolean checkBusinessDialogFaceBtnEventTypeValue(BusinessDialogBtnEventType[] businessDialogBtnNums, int value){
        for(BusinessDialogBtnEventType businessDialogBtnEventType:businessDialogBtnNums){
            if((businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeSure ||
                    businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeRetryRecord ||
                    businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeExit ||
                    businessDialogBtnEventType == BusinessDialogBtnEventType.EventTypeToAgent) &&
                    businessDialogBtnEventType.ordinal() == value){
                return true;
            }
        }
        return false;
    }

    /**
     * These getters return the default group objects, not the merged entries in the map, and they
     * return null after release.
     */
    public FaceLivingDialogType getDefaultFaceLivingDialogType() {
        return defaultFaceLivingDialogType;
    }
    public FaceDetectDialogType getDefaultFaceDetectDialogType() {
        return defaultFaceDetectDialogType;
    }
    public FaceCompareDialogType getDefaultFaceCompareDialogType() {
        return defaultFaceCompareDialogType;
    }
    public AnswerDialogType getDefaultAnswerDialogType() {
        return defaultAnswerDialogType;
    }
    public NetWorkStateDialogType getDefaultNetWorkStateDialogType() {
        return defaultNetWorkStateDialogType;
    }

    /**
     * Clears the instance and every field. A stale reference held after this call has a null map,
     * while the next getInstance call builds a new table.
     */
    public void release(){
        defaultFaceLivingDialogType = null;
        defaultFaceDetectDialogType = null;
        defaultFaceCompareDialogType = null;
        defaultAnswerDialogType = null;
        defaultNetWorkStateDialogType = null;
        businessDialogInfoMap = null;
        instance = null;
    }
}
