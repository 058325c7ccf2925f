/*
 * Builds JSON command messages that start, stop and control AI abilities for one robot, and sends
 * them through helpers inherited from EvsaVelAIRobot, which also supplies robotId, timeOut,
 * taskTypeAndModeMap and taskTagOptMap. Most start methods follow one path: generate a task id,
 * register the caller's event under it, replace a null request with an empty JSONObject, then run
 * NewAIParamCheck checks in a fixed order (common, then per-ability null, then conformance). The
 * first failure is reported through onAIError; otherwise the payload is built, a timeout is armed
 * and the order is sent. Pause, resume, seek, speed and stop calls reuse the id chosen at start,
 * preferring createTaskId over taskId. ASR and AFR starts also record the ability type and mode
 * per task and queue a record tag.
 */
package com.soltetra.evsavel.ai.newai;

import android.util.Pair;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.EvsaVelAI;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAIASREvent;
import com.soltetra.evsavel.ai.EvsaVelAICFDEvent;
import com.soltetra.evsavel.ai.EvsaVelAIDefine;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAILDEvent;
import com.soltetra.evsavel.ai.EvsaVelAIOCREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.ai.EvsaVelAISLDEvent;
import com.soltetra.evsavel.ai.EvsaVelAISREvent;
import com.soltetra.evsavel.ai.EvsaVelAITTSEvent;
import com.soltetra.evsavel.ai.EvsaVelAIVHEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.record.recordtag.AnswerTagOpt;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTag;
import com.soltetra.evsavel.record.recordtag.FaceCheckTagOpt;
import com.soltetra.evsavel.record.recordtag.FaceCompareTagOpt;
import com.soltetra.evsavel.util.json.JSONObject;

public class EvsaVelAINewRobot extends EvsaVelAIRobot {
    /**
     * Builds the payload shared by every ability start: cmd ability-invoke, aitype from i, start
     * 1, the caller's mode and request, this robot's id and version "v3". The task id prefers
     * createTaskId when it is non-null and non-empty; for example createTaskId "" with taskId "t1"
     * gives taskid "t1". Start methods may add extra keys to the returned object afterwards, as
     * OCR and TTS do.
     */
    private JSONObject getSendStartAIJsonObject(int i, NewAIBaseOpt options) {
        String createTaskId = options.getCreateTaskId();
        String taskId = createTaskId != null && !createTaskId.equals("") ? createTaskId : options.getTaskId();
        JSONObject json1 = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", i);
        json1.put("start", 1);
        json1.put("mode", options.getMode());
        json1.put("robotid", robotId);
        json1.put("request", options.getRequest());
        json1.put("taskid", taskId);
        json1.put("version", "v3");
        return json1;
    }

    /**
     * Builds the stop payload: start 0 with the same taskid choice as the start payload. The
     * request is rebuilt so that only userid is carried over from the caller's request, which
     * means other request fields are never sent on stop. This method leaves out ctrlcode;
     * stopNewAPM adds it afterwards.
     */
    private JSONObject getSendStopAIJsonObject(int i, NewAIBaseOpt options) {
        String createTaskId = options.getCreateTaskId();
        String taskId = createTaskId != null && !createTaskId.equals("") ? createTaskId : options.getTaskId();
        JSONObject json1 = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", i);
        json1.put("start", 0);
        json1.put("taskid", taskId);
        json1.put("mode", options.getMode());
        JSONObject request = new JSONObject();
        // With no request at all, userid is sent as 0, so the stop payload always contains a
        // request object.
        if (options.getRequest() == null) {
            request.put("userid", 0);
        } else {
            request.put("userid", options.getRequest().optInt("userid"));
        }
        json1.put("request", request);
        json1.put("robotid", robotId);
        json1.put("version", "v3");
        return json1;
    }

    /**
     * Sends a live-play TTS start whose request is the integer 1 rather than a JSON object. It
     * registers no event, runs no checks and arms no timeout. The payload's taskid uses the
     * createTaskId choice, but the order itself is keyed by options.getTaskId().
     */
    public void controlNewTTS(NewAITtsOpt options) {
        String createTaskId = options.getCreateTaskId();
        String taskId = createTaskId != null && !createTaskId.equals("") ? createTaskId : options.getTaskId();
        JSONObject json1 = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        json1.put("start", 1);
        json1.put("mode", EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY);
        json1.put("robotid", robotId);
        json1.put("taskid", taskId);
        json1.put("request", 1);
        // Every public request method here first passes a short descriptive text to the core SDK
        // under option 135, then sends the order.
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New Control TTS");
        sendAIOrderNoTimeOut(options.getTaskId(), json1.toString());
    }

    /**
     * Starts a VH download with no parameter validation. The event is registered under the pair of
     * a new task id and the request id that NewAIParamCheck extracts from the request. The
     * returned id comes from newTaskId(), while the payload's taskid comes from
     * getSendStartAIJsonObject's createTaskId/taskId choice.
     */
    public String downloadNewVH(NewAIVHOpt options, EvsaVelAIVHEvent event) {
        String taskId = options.newTaskId();
        String requestId = NewAIParamCheck.newVhRequestParamRequestIdCheck(options.getRequest());
        putAbilityEventWithRequestId(taskId, requestId, event);
        JSONObject sendParam = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH, options);
        // VH timeouts are keyed as taskId + "#" + requestId, for example "t1#r9". This lets
        // several VH requests on one task time out independently. startNewVH and sendNewVHContent
        // use the same format.
        sendTimeOutMessage(taskId + "#" + requestId, options.getTimeOut());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Download NewVirtualAgent");
        sendAIOrderWithRequestId(taskId, requestId, sendParam.toString());
        return taskId;
    }

    /**
     * Pauses APM playback, addressed as aitype 101, the value every APM method here uses. Unlike
     * the TTS controls, ctrlcode sits at the top level of the payload, and the order goes through
     * sendAIOrder rather than the NoTimeOut variant. playNewAPM, seekNewAPM and speedNewAPM build
     * the same payload and differ only in ctrlcode and the text passed to the SDK.
     */
    public void pauseNewAPM(NewAIApmOpt options) {
        String createTaskId = options.getCreateTaskId();
        if (createTaskId == null || createTaskId.equals("")) {
            createTaskId = options.getTaskId();
        }
        JSONObject param = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", 101);
        param.put("start", 1);
        param.put("taskid", createTaskId);
        param.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        param.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_PAUSE);
        param.put("robotid", robotId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Pause New APM");
        sendAIOrder(createTaskId, param.toString());
    }

    /**
     * Pauses live-play TTS. ctrlcode is nested inside a fresh request object rather than placed at
     * the top level as the APM controls do. The order is sent without a timeout, matching how
     * startNewTTS sends live-play starts. resumeNewTTS is identical except that it sends the START
     * control code.
     */
    public void pauseNewTTS(NewAITtsOpt options) {
        String createTaskId = options.getCreateTaskId();
        if (createTaskId == null || createTaskId.equals("")) {
            createTaskId = options.getTaskId();
        }
        JSONObject param = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        param.put("start", 1);
        param.put("mode", EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY);
        param.put("robotid", robotId);
        param.put("taskid", createTaskId);
        JSONObject request = new JSONObject();
        request.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_PAUSE);
        param.put("request", request);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New Pause TTS");
        sendAIOrderNoTimeOut(createTaskId, param.toString());
    }

    /**
     * Starts APM playback on an existing task by sending ctrlcode START on aitype 101.
     */
    public void playNewAPM(NewAIApmOpt options) {
        String createTaskId = options.getCreateTaskId();
        if (createTaskId == null || createTaskId.equals("")) {
            createTaskId = options.getTaskId();
        }
        JSONObject param = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", 101);
        param.put("start", 1);
        param.put("taskid", createTaskId);
        param.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        param.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_START);
        param.put("robotid", robotId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Play New APM");
        sendAIOrder(createTaskId, param.toString());
    }

    /**
     * Resumes live-play TTS by sending the START control code inside the request object.
     */
    public void resumeNewTTS(NewAITtsOpt options) {
        String createTaskId = options.getCreateTaskId();
        if (createTaskId == null || createTaskId.equals("")) {
            createTaskId = options.getTaskId();
        }
        JSONObject param = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        param.put("start", 1);
        param.put("mode", EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY);
        param.put("robotid", robotId);
        param.put("taskid", createTaskId);
        JSONObject request = new JSONObject();
        request.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_START);
        param.put("request", request);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New Resume TTS");
        sendAIOrderNoTimeOut(createTaskId, param.toString());
    }

    /**
     * Sends the SEEK control code for APM. The payload carries only the fields shown, with no seek
     * position of its own.
     */
    public void seekNewAPM(NewAIApmOpt options) {
        String createTaskId = options.getCreateTaskId();
        if (createTaskId == null || createTaskId.equals("")) {
            createTaskId = options.getTaskId();
        }
        JSONObject param = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", 101);
        param.put("start", 1);
        param.put("taskid", createTaskId);
        param.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        param.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_SEEK);
        param.put("robotid", robotId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Seek New APM");
        sendAIOrder(createTaskId, param.toString());
    }

    /**
     * Sends further content to an existing VH task, addressed by createTaskId with fallback to
     * taskId. The event is registered under (taskId, requestId) before any check runs, so it stays
     * registered even when validation fails. Unlike startNewVH, each error report is guarded
     * against a null event, and nothing is returned.
     */
    public void sendNewVHContent(NewAIVHOpt options, EvsaVelAIVHEvent event) {
        String createTaskId = options.getCreateTaskId();
        if (createTaskId == null || createTaskId.equals("")) {
            createTaskId = options.getTaskId();
        }
        // The request id is taken from the request as passed, before a null request is replaced
        // below.
        String requestId = NewAIParamCheck.newVhRequestParamRequestIdCheck(options.getRequest());
        putAbilityEventWithRequestId(createTaskId, requestId, event);
        // A null request becomes an empty JSONObject, so the later checks and the payload see an
        // object rather than null.
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult commonParamResult = NewAIParamCheck.commonParamCheck(options);
        if (commonParamResult.errCode != 0) {
            if (event != null)
                event.onAIError(createTaskId, commonParamResult);
            return;
        }
        // Stage 2 tells the VH checks that this is a content send; startNewVH passes 1 for the
        // initial start.
        EvsaVelResult newVHContentParamCheckResult = NewAIParamCheck.newVhRequestParamNullCheck(2, options.getMode(), options.getRequest());
        if (newVHContentParamCheckResult.errCode != 0) {
            if (event != null)
                event.onAIError(createTaskId, newVHContentParamCheckResult);
            return;
        }
        EvsaVelResult newVHContentParamConformanceCheckResult = NewAIParamCheck.newVhRequestParamConformanceCheck(2, options.getMode(), options.getRequest());
        if (newVHContentParamConformanceCheckResult.errCode != 0) {
            if (event != null)
                event.onAIError(createTaskId, newVHContentParamConformanceCheckResult);
            return;
        }
        JSONObject sendParam = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH, options);
        sendTimeOutMessage(createTaskId + "#" + requestId, options.getTimeOut());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New sendNewVHContent");
        sendAIOrderWithRequestId(createTaskId, requestId, sendParam.toString());
    }

    /**
     * Sends the SPEEDCTRL control code for APM. Like seek, the payload carries no rate value of
     * its own.
     */
    public void speedNewAPM(NewAIApmOpt options) {
        String createTaskId = options.getCreateTaskId();
        if (createTaskId == null || createTaskId.equals("")) {
            createTaskId = options.getTaskId();
        }
        JSONObject param = new JSONObject().put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE).put("aitype", 101);
        param.put("start", 1);
        param.put("taskid", createTaskId);
        param.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        param.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_SPEEDCTRL);
        param.put("robotid", robotId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Speed New APM");
        sendAIOrder(createTaskId, param.toString());
    }

    /**
     * Starts a VH session and returns its new task id, or null only when options is null. On a
     * validation failure the id is still returned after onAIError fires, so the return value alone
     * does not show success. event is called without a null check here.
     */
    public String startNewVH(NewAIVHOpt options, EvsaVelAIVHEvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        String requestId = NewAIParamCheck.newVhRequestParamRequestIdCheck(options.getRequest());

        putAbilityEventWithRequestId(taskId, requestId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        // Stage 1 marks this as the initial VH start; sendNewVHContent uses stage 2.
        EvsaVelResult newVHParamCheckResult = NewAIParamCheck.newVhRequestParamNullCheck(1, options.getMode(), options.getRequest());
        if (newVHParamCheckResult.errCode != 0) {
            event.onAIError(taskId, newVHParamCheckResult);
            return taskId;
        }
        EvsaVelResult newVHParamConformanceCheckResult = NewAIParamCheck.newVhRequestParamConformanceCheck(1, options.getMode(), options.getRequest());
        if (newVHParamConformanceCheckResult.errCode != 0) {
            event.onAIError(taskId, newVHParamConformanceCheckResult);
            return taskId;
        }
        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH, options);
        sendTimeOutMessage(taskId + "#" + requestId, options.getTimeOut());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New VH");
        sendAIOrderWithRequestId(taskId, requestId, param.toString());
        return taskId;
    }

    /**
     * Queues an answer tag for recording. This happens only when global tagging is on and the task
     * already has a type/mode entry, which is why startNewASR stores that entry before calling
     * here. Only ASR tasks in live-stream mode produce a tag. A missing tag option ends the method
     * quietly.
     */
    private void addAnswerRecordTag(NewAIAsrOpt options, String taskId) {
        if (EvsaVelAI.getInstance().isTagFlag() && taskTypeAndModeMap.containsKey(taskId)) {
            Pair<Integer, Integer> pair = taskTypeAndModeMap.get(taskId);
            int recordType = pair.first;
            int recordMode = pair.second;
            NewAIAsrOpt.AsrTagOpt asrTagOpt = options.getTagOpt();
            if (asrTagOpt == null) {
                return;
            }
            if (recordType == EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR && recordMode == EvsaVelAIDefine.EVSAVEL_ASRMODE_LIVESTREAM) {
                //存在录制时回答设置
                AnswerTagOpt answerTagOpt = new AnswerTagOpt();
                //设置标题
                answerTagOpt.setTitle((asrTagOpt.getTitle() == null || "".equals(asrTagOpt.getTitle())) ? "回答" : asrTagOpt.getTitle());
                answerTagOpt.setUserData(asrTagOpt.getUserData());
                answerTagOpt.setTaskId(taskId);
                // The result starts as a fixed placeholder string when the tag is created.
                answerTagOpt.setResult("未识别到结果");
                answerTagOpt.setCheckQuestion(asrTagOpt.getCheckQuestion());
                answerTagOpt.setExpectAnswer(asrTagOpt.getExpectAnswer());
                answerTagOpt.setUnExpectAnswer(asrTagOpt.getUnExpectAnswer());
                answerTagOpt.setEvent(asrTagOpt.getEvent());
                //添加标签到缓存
                EvsaVelRecordTag.getInstance().addAnswerTag(answerTagOpt);
            }
        }


    }


    /**
     * Factory for a robot: createRobot() runs first, then the general AI event listener is
     * attached to the new instance.
     */
    public static EvsaVelAINewRobot createNewRobot(EvsaVelAIEvent event) {
        EvsaVelAINewRobot robot = new EvsaVelAINewRobot();
        robot.createRobot();
        robot.evsaVelAIEvent = event;
        return robot;
    }

    /**
     * Queues a face tag for an AFR task under the same conditions as addAnswerRecordTag (tagging
     * on, type/mode already stored, tag option present). The four compare modes produce a
     * FaceCompareTagOpt carrying the pass score. The two detect modes produce a FaceCheckTagOpt
     * carrying the expected face count. Any other AFR mode adds no tag.
     */
    public void addAfrTagOpt(NewAIAfrOpt options, String taskId) {
        if (EvsaVelAI.getInstance().isTagFlag() && taskTypeAndModeMap.containsKey(taskId)) {
            Pair<Integer, Integer> pair = taskTypeAndModeMap.get(taskId);
            int recordType = pair.first;
            int recordMode = pair.second;
            NewAIAfrOpt.AfrTagOpt afrTagOpt = options.getTagOpt();
            if (afrTagOpt == null) {
                return;
            }
            if (recordType == EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR) {
                if (recordMode == EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACECOMPARE || recordMode == EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGETWOPERSONCOMPARE || recordMode == EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACECOMPARE || recordMode == EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMTWOPERSONCOMPARE) {
                    //图文比对
                    FaceCompareTagOpt faceRecordTag = new FaceCompareTagOpt();
                    faceRecordTag.setTaskId(taskId);
                    // A null or empty title falls back to the default title for compare tags.
                    faceRecordTag.setTitle((afrTagOpt.getTitle() == null || "".equals(afrTagOpt.getTitle())) ? "人脸比对" : afrTagOpt.getTitle());
                    faceRecordTag.setUserData(afrTagOpt.getUserData());
                    faceRecordTag.setPassScore(afrTagOpt.getPassScore());
                    faceRecordTag.setUserData(afrTagOpt.getUserData());
                    faceRecordTag.setEvent(afrTagOpt.getEvent());
                    faceRecordTag.setResult("未识别到结果");
                    EvsaVelRecordTag.getInstance().addFaceCompareTag(faceRecordTag);
                } else if (recordMode == EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACEDETECT || recordMode == EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACEDETECT) {
                    //在框检测
                    FaceCheckTagOpt afrTagOptFaceRecordTag = new FaceCheckTagOpt();
                    afrTagOptFaceRecordTag.setTaskId(taskId);
                    afrTagOptFaceRecordTag.setUserData(afrTagOpt.getUserData());
                    // A null or empty title falls back to the default title for detect tags.
                    afrTagOptFaceRecordTag.setTitle((afrTagOpt.getTitle() == null || "".equals(afrTagOpt.getTitle())) ? "在框检测" : afrTagOpt.getTitle());
                    afrTagOptFaceRecordTag.setResult("未识别到结果");
                    afrTagOptFaceRecordTag.setEvent(afrTagOpt.getEvent());
                    afrTagOptFaceRecordTag.setExpectedFaceNum(afrTagOpt.getExpectedFaceNum());
                    afrTagOptFaceRecordTag.setUserData(afrTagOpt.getUserData());
                    EvsaVelRecordTag.getInstance().addFaceCheckTag(afrTagOptFaceRecordTag);
                }
            }
        }
    }


    /**
     * Starts AFR: it registers the event, runs the common, null and conformance checks in that
     * order, and stops at the first failure. On success it records the task's type and mode,
     * stores the tag option and queues a face tag. Only then does it arm the timeout and send, so
     * the tag exists before any result can arrive.
     */
    public String startNewAFR(NewAIAfrOpt options, EvsaVelAIAFREvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        EvsaVelResult newAFRParamNullCheckResult = NewAIParamCheck.newAfrRequestParamNullCheck(options.getMode(), options.getRequest());
        if (newAFRParamNullCheckResult.errCode != 0) {
            event.onAIError(taskId, newAFRParamNullCheckResult);
            return taskId;
        }
        EvsaVelResult newAFRParamConformanceCheckResult = NewAIParamCheck.newAfrRequestParamConformanceCheck(options.getMode(), options.getRequest());
        if (newAFRParamConformanceCheckResult.errCode != 0) {
            event.onAIError(taskId, newAFRParamConformanceCheckResult);
            return taskId;
        }

        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR, options);
        // This entry must be stored before addAfrTagOpt, because that method returns without doing
        // anything unless taskTypeAndModeMap already contains the task id.
        taskTypeAndModeMap.put(taskId, new Pair<>(EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR, options.getMode()));
        taskTagOptMap.put(taskId, options.getTagOpt());
        //添加打标
        addAfrTagOpt(options, taskId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New AFR");
        sendTimeOutMessage(taskId, options.getTimeOut());
        sendAIOrder(taskId, param.toString());
        return taskId;
    }

    /**
     * Starts AIC with the same three-stage validation as the other abilities, but it records no
     * type/mode entry and queues no tag.
     */
    public String startNewAIC(NewAIAicOpt options, EvsaVelAIAICEvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        EvsaVelResult newAICParamNullCheckResult = NewAIParamCheck.newAicRequestParamNullCheck(options.getMode(), options.getRequest());
        if (newAICParamNullCheckResult.errCode != 0) {
            event.onAIError(taskId, newAICParamNullCheckResult);
            return taskId;
        }
        EvsaVelResult newAICParamConformanceCheckResult = NewAIParamCheck.newAicRequestParamConformanceCheck(options.getMode(), options.getRequest());
        if (newAICParamConformanceCheckResult.errCode != 0) {
            event.onAIError(taskId, newAICParamConformanceCheckResult);
            return taskId;
        }

        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_AIC, options);
        sendTimeOutMessage(taskId, options.getTimeOut());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start NEW AIC");
        sendAIOrder(taskId, param.toString());
        return taskId;
    }

    /**
     * Starts APM as aitype 101 with no parameter checks. The timeout uses the robot's timeOut
     * field rather than options.getTimeOut(), unlike the other timed starts.
     */
    public String startNewAPM(NewAIApmOpt options, EvsaVelAITTSEvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        JSONObject sendParam = getSendStartAIJsonObject(101, options);
        sendTimeOutMessage(taskId, timeOut);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start NEW APM");
        sendAIOrder(taskId, sendParam.toString());
        return taskId;
    }

    /**
     * Starts ASR with three-stage validation. On success it stores the type/mode pair and the tag
     * option for this task and queues an answer tag before arming the timeout and sending.
     */
    public String startNewASR(NewAIAsrOpt options, EvsaVelAIASREvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        EvsaVelResult newASRParamNullCheck = NewAIParamCheck.newAsrRequestParamNullCheck(options.getMode(), options.getRequest());
        if (newASRParamNullCheck.errCode != 0) {
            event.onAIError(taskId, newASRParamNullCheck);
            return taskId;
        }
        EvsaVelResult newASRParamConformanceCheck = NewAIParamCheck.newAsrRequestParamConformanceCheck(options.getMode(), options.getRequest());
        if (newASRParamConformanceCheck.errCode != 0) {
            event.onAIError(taskId, newASRParamConformanceCheck);
            return taskId;
        }

        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR, options);
        // Stored before addAnswerRecordTag, which checks for this key. The tag is added only when
        // the mode is live-stream.
        taskTypeAndModeMap.put(taskId, new Pair<>(EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR, options.getMode()));
        taskTagOptMap.put(taskId, options.getTagOpt());
        //添加问题
        addAnswerRecordTag(options, taskId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "request Start New ASR");
        sendTimeOutMessage(taskId, options.getTimeOut());
        sendAIOrder(taskId, param.toString());
        return taskId;
    }

    /**
     * Starts CFD with three-stage validation and no tagging. Here the SDK text is set before the
     * timeout is armed; in LD the order is reversed, but both happen before the send.
     */
    public String startNewCFD(NewAICfdOpt options, EvsaVelAICFDEvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        EvsaVelResult newCFDParamNullCheckResult = NewAIParamCheck.newCfdRequestParamNullCheck(options.getMode(), options.getRequest());
        if (newCFDParamNullCheckResult.errCode != 0) {
            event.onAIError(taskId, newCFDParamNullCheckResult);
            return taskId;
        }
        EvsaVelResult newCFDParamConformanceCheckResult = NewAIParamCheck.newCfdRequestParamConformanceCheck(options.getMode(), options.getRequest());
        if (newCFDParamConformanceCheckResult.errCode != 0) {
            event.onAIError(taskId, newCFDParamConformanceCheckResult);
            return taskId;
        }
        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_CFD, options);
        EvsaVelCoreSDK.SetSDKOptionString(135, "request Start New CFD");
        sendTimeOutMessage(taskId, options.getTimeOut());
        sendAIOrder(taskId, param.toString());
        return taskId;
    }

    /**
     * Starts LD with three-stage validation and no tagging.
     */
    public String startNewLD(NewAILdOpt options, EvsaVelAILDEvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        EvsaVelResult newLDParamNullCheckResult = NewAIParamCheck.newLdRequestParamNullCheck(options.getMode(), options.getRequest());
        if (newLDParamNullCheckResult.errCode != 0) {
            event.onAIError(taskId, newLDParamNullCheckResult);
            return taskId;
        }
        EvsaVelResult newLDParamConformanceCheckResult = NewAIParamCheck.newLdRequestParamConformanceCheck(options.getMode(), options.getRequest());
        if (newLDParamConformanceCheckResult.errCode != 0) {
            event.onAIError(taskId, newLDParamConformanceCheckResult);
            return taskId;
        }
        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_LD, options);
        sendTimeOutMessage(taskId, options.getTimeOut());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New LD");
        sendAIOrder(taskId, param.toString());
        return taskId;
    }

    /**
     * Starts OCR with three-stage validation. The base start payload is extended with an empty
     * content field and ocrtype 1 before sending.
     */
    public String startNewOCR(NewAIOcrOpt options, EvsaVelAIOCREvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        EvsaVelResult newOCRRParamNullCheckResult = NewAIParamCheck.newOcrRequestParamNullCheck(options.getMode(), options.getRequest());
        if (newOCRRParamNullCheckResult.errCode != 0) {
            event.onAIError(taskId, newOCRRParamNullCheckResult);
            return taskId;
        }
        EvsaVelResult newOCRRParamConformanceCheckResult = NewAIParamCheck.newOcrRequestParamConformanceCheck(options.getMode(), options.getRequest());
        if (newOCRRParamConformanceCheckResult.errCode != 0) {
            event.onAIError(taskId, newOCRRParamConformanceCheckResult);
            return taskId;
        }
        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_OCR, options);
        param.put("content", "");
        param.put("ocrtype", 1);
        sendTimeOutMessage(taskId, options.getTimeOut());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start NEW OCR");
        sendAIOrder(taskId, param.toString());
        return taskId;
    }

    /**
     * Starts SLD with three-stage validation and no tagging.
     */
    public String startNewSLD(NewAISldOpt options, EvsaVelAISLDEvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        EvsaVelResult newSLDParamNullCheckResult = NewAIParamCheck.newSldRequestParamNullCheck(options.getMode(), options.getRequest());
        if (newSLDParamNullCheckResult.errCode != 0) {
            event.onAIError(taskId, newSLDParamNullCheckResult);
            return taskId;
        }
        EvsaVelResult newSLDParamConformanceCheckResult = NewAIParamCheck.newSldRequestParamConformanceCheck(options.getMode(), options.getRequest());
        if (newSLDParamConformanceCheckResult.errCode != 0) {
            event.onAIError(taskId, newSLDParamConformanceCheckResult);
            return taskId;
        }

        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_SLD, options);
        sendTimeOutMessage(taskId, options.getTimeOut());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New SLD");
        sendAIOrder(taskId, param.toString());
        return taskId;
    }

    /**
     * Starts SR. It runs only the common parameter check; there is no SR-specific null or
     * conformance check.
     */
    public String startNewSR(NewAISrOpt options, EvsaVelAISREvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        if (NewAIParamCheck.requestParamIsNull(options).errCode != 0) {
            options.setRequest(new JSONObject());
        }
        EvsaVelResult baseParamCheckResult = NewAIParamCheck.commonParamCheck(options);
        if (baseParamCheckResult.errCode != 0) {
            event.onAIError(taskId, baseParamCheckResult);
            return taskId;
        }
        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_SR, options);
        sendTimeOutMessage(taskId, options.getTimeOut());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New SR");
        sendAIOrder(taskId, param.toString());
        return taskId;
    }

    /**
     * Starts TTS with no parameter checks and no timeout message, adding an empty content field to
     * the payload. Live-play mode is sent through the NoTimeOut helper, as the TTS pause, resume
     * and control calls are. Every other mode goes through sendAIOrder.
     */
    public String startNewTTS(NewAITtsOpt options, EvsaVelAITTSEvent event) {
        if (options == null) {
            return null;
        }
        String taskId = options.newTaskId();
        putAbilityEvent(taskId, event);
        JSONObject param = getSendStartAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS, options);
        param.put("content", "");
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start New TTS");
        if (options.getMode() == EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY) {
            sendAIOrderNoTimeOut(taskId, param.toString());
        } else {
            sendAIOrder(taskId, param.toString());
        }
        return taskId;
    }

    /**
     * Stops AFR, keying the order by getCreateTaskId() alone, without the getTaskId() fallback
     * that the LD, SLD, SR, APM and VH stops use.
     */
    public void stopNewAFR(NewAIAfrOpt options) {
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Stop New AFR");
        JSONObject param = getSendStopAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR, options);
        sendAIOrder(options.getCreateTaskId(), param.toString());
    }

    /**
     * Stops APM. The base stop payload is built first, then its mode is overwritten with
     * audio-video play and ctrlcode STOP is added. Those keys must be put after
     * getSendStopAIJsonObject, which sets mode from options.
     */
    public void stopNewAPM(NewAIApmOpt options) {
        String createTaskId = options.getCreateTaskId();
        String taskId = (createTaskId == null || createTaskId.equals("")) ? options.getTaskId() : createTaskId;
        JSONObject sendParam = getSendStopAIJsonObject(101, options);
        sendParam.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        sendParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_STOP);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Stop New APM");
        sendAIOrder(taskId, sendParam.toString());
    }

    /**
     * Stops ASR only while the robot reports alive; otherwise it returns without sending anything.
     * The order is keyed by getCreateTaskId() with no fallback.
     */
    public void stopNewASR(NewAIAsrOpt options) {
        if (!isAlive())
            return;
        String taskId = options.getCreateTaskId();
        JSONObject sendParam = getSendStopAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR, options);
        EvsaVelCoreSDK.SetSDKOptionString(135, "request Stop New ASR");
        sendAIOrder(taskId, sendParam.toString());
    }

    /**
     * Stops CFD under the same isAlive guard as ASR, also keyed by getCreateTaskId() alone.
     */
    public void stopNewCFD(NewAICfdOpt options) {
        if (!isAlive())
            return;
        String taskId = options.getCreateTaskId();
        JSONObject sendParam = getSendStopAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_CFD, options);
        EvsaVelCoreSDK.SetSDKOptionString(135, "request Stop New CFD");
        sendAIOrder(taskId, sendParam.toString());
    }

    /**
     * Stops LD, keyed by createTaskId when non-empty, otherwise by taskId.
     */
    public void stopNewLD(NewAILdOpt options) {
        String createTaskId = options.getCreateTaskId();
        String taskId = (createTaskId == null || createTaskId.equals("")) ? options.getTaskId() : createTaskId;
        JSONObject sendParam = getSendStopAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_LD, options);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Stop New LD");
        sendAIOrder(taskId, sendParam.toString());
    }

    /**
     * Stops SLD with the same createTaskId-then-taskId choice as LD.
     */
    public void stopNewSLD(NewAISldOpt options) {
        String createTaskId = options.getCreateTaskId();
        String taskId = (createTaskId == null || createTaskId.equals("")) ? options.getTaskId() : createTaskId;
        JSONObject sendParam = getSendStopAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_SLD, options);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Stop New SLD");
        sendAIOrder(taskId, sendParam.toString());
    }

    /**
     * Stops SR with the same createTaskId-then-taskId choice as LD.
     */
    public void stopNewSR(NewAISrOpt options) {
        String createTaskId = options.getCreateTaskId();
        String taskId = (createTaskId == null || createTaskId.equals("")) ? options.getTaskId() : createTaskId;
        JSONObject sendParam = getSendStopAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_SR, options);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Stop New SR");
        sendAIOrder(taskId, sendParam.toString());
    }

    /**
     * Stops a VH request. The request id is recomputed from the current request with the same
     * helper the starts use, so passing the same request addresses the same taskId#requestId pair
     * that was registered. No event is registered and no timeout is armed on stop.
     */
    public void stopNewVH(NewAIVHOpt options) {
        String createTaskId = options.getCreateTaskId();
        String taskId = (createTaskId == null || createTaskId.equals("")) ? options.getTaskId() : createTaskId;
        String requestId = NewAIParamCheck.newVhRequestParamRequestIdCheck(options.getRequest());
        JSONObject sendParam = getSendStopAIJsonObject(EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH, options);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Stop New VH");
        sendAIOrderWithRequestId(taskId, requestId, sendParam.toString());
    }

}
