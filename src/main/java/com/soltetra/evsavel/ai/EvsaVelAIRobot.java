/*
 * Manages one client-side AI robot session on the core SDK: every request is a JSON command passed
 * to SDKControl(102, ...), and replies come back through onAiAbilityResult, which hands them to
 * the listener registered for that task in taskMap. Each start method takes a fresh ID from
 * GetSDKOptionString(29), registers its listener, builds the command and passes it to sendAIOrder
 * or sendAIOrderNoTimeOut; stop and control methods reuse an existing ID. These send methods
 * refuse every ability request while isAlive is false, and only setAlive sets it to true, since
 * createRobot does not. A Handler-based timer per task key reports error 200009 when no result
 * arrives in time. For ASR and AFR tasks, taskTypeAndModeMap and taskTagOptMap let results also
 * add and update recording tags in EvsaVelRecordTag when the tag flag is on.
 */
package com.soltetra.evsavel.ai;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.newai.NewAIAfrOpt;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.record.recordtag.AnswerTagOpt;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTag;
import com.soltetra.evsavel.record.recordtag.FaceCheckTagOpt;
import com.soltetra.evsavel.record.recordtag.FaceCompareTagOpt;
import com.soltetra.evsavel.record.recordtag.TagOpt;
import com.soltetra.evsavel.util.EvsaVelConverterUtils;
import com.soltetra.evsavel.util.EvsaVelImageUtils;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端AI机器人
 */
public class EvsaVelAIRobot implements EvsaVelAIEvent {

    /**
     * Value of Message.what that timeOutHandler acts on; msg.obj carries the key that timed out,
     * either a plain task ID or taskId + "#" + requestId.
     */
    public static final int TIME_OUT = 291; //超时消息标识

    /**
     * Robot-level listener that onRobotCreate and onRobotDestroy forward to; the static factories
     * set it after sending the init command, and release() clears it.
     */
    protected EvsaVelAIEvent evsaVelAIEvent;

    /**
     * Set by createRobot and put into every command as "robotid"; release() sets it back to null,
     * so commands built after that carry no robot ID.
     */
    protected String robotId = null;//机器人ID
    protected Integer robotUserId = null;//机器人UserID
    /**
     * Gate for the three send methods: while false they skip the SDK call and report error 200014
     * to any listener registered under the key. Nothing in this class sets it to true; it has to
     * come from setAlive.
     */
    protected boolean isAlive = false;
    /**
     * Listener per task, keyed by the plain task ID or by taskId + "#" + requestId for requests
     * routed by request ID. Entries leave on FINISH status or when the timer fires; a PROCESS
     * result keeps the entry so later results and FINISH still arrive.
     */
    protected Map<String, EvsaVelAIAbilityEvent> taskMap = Collections.synchronizedMap(new HashMap<String, EvsaVelAIAbilityEvent>());

    /**
     * Default timeout in seconds, read only by the one-argument sendTimeOutMessage, which
     * multiplies it by 1000: 30 gives a 30000 ms delay.
     */
    protected int timeOut = 30; //任务超时时间 单位：秒
    /**
     * Keys of tasks whose timer is armed. Only the keys are read: a key still present when the
     * timer fires means no result came, and removing it is how a result disarms the timer, since
     * the queued Message stays in place. The stored value is whatever delay was passed, in seconds
     * or in milliseconds depending on the overload.
     */
    protected Map<String, Integer> timeOutRunningTaskMap = Collections.synchronizedMap(new HashMap<String, Integer>());//<TaskId, runningTaskTimeout>
    /**
     * Filled only by startASR(AIAsrOpt, ...), startLiveCheckASR and startFaceDetect; the tag
     * methods return early for any task that has no entry here.
     */
    protected Map<String, Pair<Integer, Integer>> taskTypeAndModeMap = Collections.synchronizedMap(new HashMap<String, Pair<Integer, Integer>>());//<TaskId, <AiType, AiMode>>
    /**
     * Per-task tag options, read back when results arrive so the updated tag gets the start
     * option's event and, for face compare, its pass score.
     */
    protected Map<String, TagOpt> taskTagOptMap = Collections.synchronizedMap(new HashMap<String, TagOpt>());//<TaskId, <TagOpt>>
    /**
     * Live-stream ASR text collected per task, built up by updateRecordTag and written to the
     * answer tag at FINISH by updateAsrRecordTag. Unlike the other maps it is a plain HashMap with
     * no synchronized wrapper.
     */
    protected Map<String, String> asrResultMap = new HashMap<>();//<TaskId, asrResult>

    /**
     * Passed to EvsaVelConverterUtils.handleLogPrint with every request text; setPrintImgBase64
     * changes it for later requests.
     */
    private boolean mPrintImgBase64 = true; //日志是否打印图片的base64编码

    /**
     * Builds a robot and sends its init command, then attaches the listener; no ability request
     * goes out until setAlive(true) is called.
     */
    public static EvsaVelAIRobot createRobot(EvsaVelAIEvent evsaVelAIEvent) {
        EvsaVelAIRobot evsaVelAIRobot = new EvsaVelAIRobot();
        evsaVelAIRobot.createRobot();
        evsaVelAIRobot.evsaVelAIEvent = evsaVelAIEvent;
        return evsaVelAIRobot;
    }

    /**
     * Same as the other factory, but firm must be JSON text, because createRobot(String) parses it
     * and uses it as the base of the init command.
     */
    public static EvsaVelAIRobot createRobot(String firm, EvsaVelAIEvent evsaVelAIEvent) {
        EvsaVelAIRobot evsaVelAIRobot = new EvsaVelAIRobot();
        evsaVelAIRobot.createRobot(firm);
        evsaVelAIRobot.evsaVelAIEvent = evsaVelAIEvent;
        return evsaVelAIRobot;
    }

    /**
     * The robot ID is taken from the SDK before the command is built, so the init JSON and every
     * later command share it. Sends the INIT command with only that ID and leaves isAlive
     * unchanged.
     */
    public void createRobot() {
        this.robotId = EvsaVelCoreSDK.GetSDKOptionString(29);
        //--创建Robot//
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request CreateRobot");
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ROBOT_INIT);
        jsonParam.put("robotid", robotId);
        EvsaVelCoreSDK.getInstance(null)
                .SDKControl(102, jsonParam.toString());
    }

    public void createRobot(String firm) {
        this.robotId = EvsaVelCoreSDK.GetSDKOptionString(29);
        //--创建Robot//
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request CreateRobot");
        // firm is parsed as a JSON object and extended; "cmd" and "robotid" are put afterwards, so
        // they replace any keys of the same name the caller supplied.
        JSONObject jsonParam = new JSONObject(firm);
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ROBOT_INIT);
        jsonParam.put("robotid", robotId);
        EvsaVelCoreSDK.getInstance(null)
                .SDKControl(102, jsonParam.toString());
    }


    /**
     * Sends RELEASE for the current robotId and marks the robot offline, so later requests are
     * refused with error 200014. It must run before release(), which clears robotId.
     */
    public void destroyRobot() {
        //--摧毁Robot//
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request DestroyRobot");
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ROBOT_RELEASE);
        jsonParam.put("robotid", robotId);
        EvsaVelCoreSDK.getInstance(null)
                .SDKControl(102, jsonParam.toString());
        this.isAlive = false;
    }

    //释放
    public void release() {
        // Drops local state only; no SDK command is sent, so destroyRobot has to be called first
        // to free the robot on the SDK side. taskMap and the other task maps are not cleared.
        this.robotId = null;
        this.robotUserId = null;
        this.isAlive = false;
        this.evsaVelAIEvent = null;
        if (timeOutHandler != null) {
            // removeCallbacksAndMessages(null) cancels every queued timer message at once, so no
            // 200009 error is delivered after release.
            timeOutHandler.removeCallbacksAndMessages(null);
        }
    }

    public String getRobotId() {
        return robotId;
    }

    public Integer getRobotUserId() {
        return robotUserId;
    }

    /**
     * Stored only for callers to read back; the request methods take their user ID as a parameter
     * instead of using this field.
     */
    public void setRobotUserId(Integer robotUserId) {
        this.robotUserId = robotUserId;
    }

    public boolean isAlive() {
        return isAlive;
    }

    /**
     * The only place isAlive becomes true, and every ability request depends on it; destroyRobot
     * and release set it back to false.
     */
    public void setAlive(boolean alive) {
        isAlive = alive;
    }

    @Override
    public void onRobotCreate(String robotId) {
        // Forwards to the robot listener given at creation, which must still be set, so these
        // callbacks must not arrive after release().
        evsaVelAIEvent.onRobotCreate(robotId);
    }

    @Override
    public void onRobotDestroy(String robotId) {
        evsaVelAIEvent.onRobotDestroy(robotId);
    }

    /**
     * Entry point for every ability message. Virtual-human messages are routed by request ID and
     * all others by the plain task ID; a task ID with no listener, because it finished, timed out
     * or was never registered, makes the private overload return at once.
     */
    public void onAiAbilityResult(JSONObject jsonObject) {
        if (taskMap == null) {
            return;
        }
        //回调消息，taskId为记录的taskId
        String taskId = jsonObject.optString("taskid");
        int aitype = jsonObject.optInt("aitype");
        // Virtual-human messages carry a requestid inside their result, so they go to the overload
        // that looks up taskId + "#" + requestid instead of the plain ID.
        if (aitype == EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH) {
            onAiAbilityMessage(jsonObject);
            return;
        }
        EvsaVelAIAbilityEvent evsaVelAIAbilityEvent = taskMap.get(taskId);
        onAiAbilityMessage(evsaVelAIAbilityEvent, jsonObject);
    }

    /**
     * Handles one status message for a task. The checks are separate ifs, not else-ifs: a message
     * with a non-zero errorcode still goes on to its status, so for example status PROCESS with
     * errorcode 5 calls onAIError and then onAIResult on the same listener.
     */
    private void onAiAbilityMessage(EvsaVelAIAbilityEvent evsaVelAIAbilityEvent, JSONObject jsonObject) {
        if (null == evsaVelAIAbilityEvent) {
            return;
        }
        int status = jsonObject.optInt("status");
        int errorCode = jsonObject.optInt("errorcode");
        String taskId = jsonObject.optString("taskid");
        String version = jsonObject.optString("version");
        if (errorCode != 0) {
            evsaVelAIAbilityEvent.onAIError(taskId, new EvsaVelResult(errorCode));
        }
        // PREPARE only notifies the listener; the timer stays armed until a PROCESS result or
        // FINISH arrives.
        if (status == EvsaVelAIDefine.EVSAVEL_AIABILITY_STATUS_PREPARE) {
            evsaVelAIAbilityEvent.onAIPrepare(taskId);
        }
        if (status == EvsaVelAIDefine.EVSAVEL_AIABILITY_STATUS_PROCESS) {
            // result may arrive as JSON text or as a nested object. Text is parsed, a null string
            // falls back to the nested object, and if parsing throws the listener gets the whole
            // message instead of the result.
            if (jsonObject.has("result")) {
                String result = jsonObject.optString("result", null);
                EvsaVelCoreSDK.SetSDKOptionString(135, "onAiAbilityMessage:" + result);
                JSONObject parsedResult;
                try {
                    parsedResult = result != null ? new JSONObject(result) : jsonObject.optJSONObject("result");
                } catch (Exception e) {
                    parsedResult = jsonObject;
                }
                evsaVelAIAbilityEvent.onAIResult(taskId, parsedResult);
                // The tag receives the raw text trimmed when there is one, otherwise the string
                // form of the parsed object, which is the text "null" if that object is null.
                updateRecordTag(version, taskId, result != null ? result.trim() : String.valueOf(parsedResult));
            } else {
                evsaVelAIAbilityEvent.onAIResult(taskId, jsonObject);
                updateRecordTag(version, taskId, jsonObject.toString());
            }
            // A result counts as a response, so the timer is disarmed, but the listener stays
            // registered for further results and for FINISH.
            removeTimeOutRunningTask(taskId);
        }
        // FINISH closes the task. The ASR tag is finalised first, while taskTypeAndModeMap still
        // holds the task's type, and then the listener and the timer key are dropped, so any later
        // message for this ID is ignored.
        if (status == EvsaVelAIDefine.EVSAVEL_AIABILITY_STATUS_FINISH) {
            evsaVelAIAbilityEvent.onAIFinish(taskId);
            updateAsrRecordTag(version, taskId);
            taskMap.remove(taskId);
            removeTimeOutRunningTask(taskId);
        }
    }

    /**
     * Request-ID routing for virtual-human messages: the listener key is taskId + "#" + requestid,
     * so task "t1" with requestid "r7" gives "t1#r7". A message without a parsable result or with
     * an empty requestid is dropped after a status text, before any listener is called, so its
     * errorcode is reported to nobody.
     */
    private void onAiAbilityMessage(JSONObject jsonObject) {
        //--信息接收--//
        int status = jsonObject.optInt("status");
        int errorCode = jsonObject.optInt("errorcode");
        String taskId = jsonObject.optString("taskid");
        jsonObject.optString("version");

        String requestid = null;
        JSONObject jsonResultParams = null;
        if (jsonObject.has("result")) {
            String result = jsonObject.optString("result", null);
            EvsaVelCoreSDK.SetSDKOptionString(135, "onAiAbilityMessage:" + result);
            // Parsing and reading requestid share one try: if the result is not JSON, or there is
            // no nested object, requestid stays null and the check below drops the message.
            try {
                if (null == result) {
                    jsonResultParams = jsonObject.optJSONObject("result");
                } else {
                    jsonResultParams = new JSONObject(result); // 字符转JSON对象
                }

                requestid = jsonResultParams.optString("requestid");
            } catch (Exception e) {
                // 结果无法解析时按缺少requestid处理
            }
        }
        if (requestid == null || requestid.length() == 0) {
            EvsaVelCoreSDK.SetSDKOptionString(135, "onAiAbilityMessage: requestid = null");
            return;
        }
        // A listener registered only under the plain task ID is not found here; it has to be
        // registered with putAbilityEventWithRequestId for these messages to reach it.
        EvsaVelAIAbilityEvent evsaVelAIAbilityEvent = taskMap.get(taskId + "#" + requestid);
        if (evsaVelAIAbilityEvent == null) {
            EvsaVelCoreSDK.SetSDKOptionString(135, "onAiAbilityMessage: event = null");
            return;
        }

        // Same cascade as the task overload, but the listener receives the parsed result instead
        // of the whole message, and no record tag is updated.
        if (errorCode != 0) {
            evsaVelAIAbilityEvent.onAIError(taskId, new EvsaVelResult(errorCode));
        }
        if (status == EvsaVelAIDefine.EVSAVEL_AIABILITY_STATUS_PREPARE) {
            evsaVelAIAbilityEvent.onAIPrepare(taskId);
        }
        if (status == EvsaVelAIDefine.EVSAVEL_AIABILITY_STATUS_PROCESS) {
            evsaVelAIAbilityEvent.onAIResult(taskId, jsonResultParams);
            removeTimeOutRunningTask(taskId + "#" + requestid);
        }

        // FINISH removes only this request's entry; other requests of the same task keep their own
        // listeners and timers.
        if (status == EvsaVelAIDefine.EVSAVEL_AIABILITY_STATUS_FINISH) {
            evsaVelAIAbilityEvent.onAIFinish(taskId);
            taskMap.remove(taskId + "#" + requestid); //任务结束即移除
            removeTimeOutRunningTask(taskId + "#" + requestid);
        }
    }

    /**
     * First registration wins: a second call with the same ID keeps the old listener, so pauseTTS
     * or resumeTTS on a running task leave the original listener in place and ignore the new one.
     */
    public void putAbilityEvent(String taskId, EvsaVelAIAbilityEvent evsaVelAIAbilityEvent) {
        if (taskMap == null) {
            return;
        }
        if (!taskMap.containsKey(taskId)) {
            taskMap.put(taskId, evsaVelAIAbilityEvent);
        }
    }

    /**
     * Registers under the composite key taskId + "#" + requestId that the virtual-human routing
     * and sendAIOrderWithRequestId use, so one task can hold several requests, each with its own
     * listener; an existing entry for the same pair is kept.
     */
    public void putAbilityEventWithRequestId(String taskId, String requestId, EvsaVelAIAbilityEvent evsaVelAIAbilityEvent) {
        if (taskMap == null) {
            return;
        }
        if (!taskMap.containsKey(taskId + "#" + requestId)) {
            taskMap.put(taskId + "#" + requestId, evsaVelAIAbilityEvent);
        }
    }

    /**
     * Changes the seconds used by later one-argument sendTimeOutMessage calls; timers already
     * queued keep their delay.
     */
    public void setTimeOut(int timeOutSeconds) {
        timeOut = timeOutSeconds;
    }

    /**
     * This Handler constructor binds to the Looper of the thread that constructs the robot and
     * throws if that thread has none, so timer errors are delivered on that thread even when the
     * timer was armed from startFaceDetect's worker thread.
     */
    Handler timeOutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String taskId;
            switch (msg.what) {
                case TIME_OUT:
                    // While the robot is offline a firing timer is ignored entirely, and its key
                    // is left in timeOutRunningTaskMap until a result or FINISH removes it.
                    if (isAlive()) {
                        taskId = (String) msg.obj;
                        // The key is present only if no result or FINISH disarmed it since this
                        // message was queued; otherwise the message is stale and is dropped here.
                        if (null != timeOutRunningTaskMap && timeOutRunningTaskMap.containsKey(taskId)) {
                            timeOutRunningTaskMap.remove(taskId);
                            //如果当前回调为空表示上一个AI请求已经结束不再处理
                            if (null != taskMap && !taskMap.isEmpty() && taskMap.containsKey(taskId)) {
                                //回调超时异常
                                EvsaVelCoreSDK.SetSDKOptionString(135, "No Response Result,Task Time Out, taskId:" + taskId);
                                // Error 200009 is reported once and the listener is removed, so a
                                // result arriving after the timeout finds no listener and is
                                // ignored.
                                taskMap.get(taskId).onAIError(taskId, new EvsaVelResult(200009));
                                taskMap.remove(taskId);
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing here.
            return false;
        }
    });

    /**
     * Arms the default timer of timeOut seconds, so 30 becomes 30000 ms. If the key is already
     * armed, for example by a start method with its own timeout, nothing is queued, so
     * sendAIOrder's default never overrides a custom delay.
     */
    public void sendTimeOutMessage(String taskId) {
        if (!timeOutRunningTaskMap.containsKey(taskId)) {
            Message message = Message.obtain();
            message.what = TIME_OUT;
            message.obj = taskId;
            // The key is stored before the message is queued, so a second call for the same key
            // made before the timer fires is a no-op.
            timeOutRunningTaskMap.put(taskId, timeOut);
            timeOutHandler.sendMessageDelayed(message, timeOut * 1000);
        }
    }

    /**
     * Takes the delay already in milliseconds, unlike the one-argument overload, so the 10000
     * default used by the start methods means 10 s. Start methods call it before sendAIOrder, so
     * their delay claims the key first.
     */
    public void sendTimeOutMessage(String taskId, int timeOut) {
        if (!timeOutRunningTaskMap.containsKey(taskId)) {
            Message message = Message.obtain();
            message.what = TIME_OUT;
            message.obj = taskId;
            timeOutRunningTaskMap.put(taskId, timeOut);
            timeOutHandler.sendMessageDelayed(message, timeOut);
        }
    }

    /**
     * Disarms by removing the key only; the queued Message stays and is dropped by the handler
     * when it fires.
     */
    private void removeTimeOutRunningTask(String taskId) {
        if (null != timeOutRunningTaskMap && timeOutRunningTaskMap.containsKey(taskId)) {
            timeOutRunningTaskMap.remove(taskId);
        }
    }

    //-------------TAG增强相关------------//
    private void updateRecordTag(String version, String taskId, String result) {
        // Runs on each PROCESS result of a task. Nothing happens unless the tag flag from
        // EvsaVelAI is on and the task was recorded in taskTypeAndModeMap at start.
        if (!EvsaVelAI.getInstance().isTagFlag()) return;
        if (!taskTypeAndModeMap.containsKey(taskId)) return;
        Pair<Integer, Integer> pair = taskTypeAndModeMap.get(taskId);
        int type = pair.first;
        int mode = pair.second;
        TagOpt tagOpt = taskTagOptMap.get(taskId);
        // For AFR the first result updates the tag and then the type/mode entry is removed, so
        // later results of a stream task leave the tag unchanged; modes outside the two groups
        // return early and keep their entry.
        if (type == EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR) {
            switch (mode) {
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACEDETECT:
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACEDETECT:
                    FaceCheckTagOpt faceCheckTagOpt = new FaceCheckTagOpt();
                    faceCheckTagOpt.setTaskId(taskId);
                    boolean useV3 = false;
                    // Version v3 results name the face count facenum, so a face_num copy is added
                    // to the JSON given to the tag; if the text is not JSON, the raw text is used
                    // instead.
                    if ("v3".equals(version)) {
                        try {
                            useV3 = true;
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject.put("face_num", jsonObject.optInt("facenum"));
                            faceCheckTagOpt.setResult(jsonObject.toString());
                        } catch (Exception e) {
                            useV3 = false;
                        }
                    }
                    if (!useV3) {
                        faceCheckTagOpt.setResult(result);
                    }
                    if (tagOpt != null) {
                        faceCheckTagOpt.setEvent(tagOpt.getEvent());
                    }
                    // The updated tag carries the task ID that addAfrTagOpt gave the tag added at
                    // start.
                    EvsaVelRecordTag.getInstance().updateFaceCheckTag(faceCheckTagOpt);
                    break;
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACECOMPARE:
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGETWOPERSONCOMPARE:
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACECOMPARE:
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMTWOPERSONCOMPARE:
                    FaceCompareTagOpt faceCompareTagOpt = new FaceCompareTagOpt();
                    faceCompareTagOpt.setTaskId(taskId);
                    // Only AfrTagOpt carries a pass score; with any other tag option type the
                    // score stays unset.
                    if (tagOpt instanceof NewAIAfrOpt.AfrTagOpt) {
                        faceCompareTagOpt.setPassScore(((NewAIAfrOpt.AfrTagOpt) tagOpt).getPassScore());
                    }
                    useV3 = false;
                    if ("v3".equals(version)) {
                        try {
                            useV3 = true;
                            JSONObject jsonObject = new JSONObject(result);
                            // Two pass scores mark a two-source comparison, so usera_score and
                            // userb_score are copied to src1_score and src2_score; with one score
                            // or none the v3 JSON is passed on unchanged.
                            if (faceCompareTagOpt.getPassScore() != null && faceCompareTagOpt.getPassScore().size() == 2) {
                                jsonObject.put("src1_score", jsonObject.optInt("usera_score"));
                                jsonObject.put("src2_score", jsonObject.optInt("userb_score"));
                            }
                            faceCompareTagOpt.setResult(jsonObject.toString());
                        } catch (Exception e) {
                            useV3 = false;
                        }
                    }
                    if (!useV3) {
                        faceCompareTagOpt.setResult(result);
                    }
                    if (tagOpt != null) {
                        faceCompareTagOpt.setEvent(tagOpt.getEvent());
                    }
                    EvsaVelRecordTag.getInstance().updateFaceCompareTag(faceCompareTagOpt);
                    break;
                default:
                    return;
            }
            removeAITypeAndModeTask(taskId);
        } else if (type == EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR) {
            if (mode == EvsaVelAIDefine.EVSAVEL_ASRMODE_LIVESTREAM) {
                // v3 results are whole texts, so the data field replaces any stored text. Other
                // results are fragments: the first is stored and later ones are appended, so "hel"
                // then "lo" store "hello". If a v3 result is not JSON, its raw text is stored.
                if ("v3".equals(version)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        result = jsonObject.optString("data");
                    } catch (Exception e) {
                    }
                } else if (asrResultMap.containsKey(taskId)) {
                    // 流式识别结果逐段拼接
                    result = asrResultMap.get(taskId) + result;
                    asrResultMap.put(taskId, result);
                    return;
                }
                asrResultMap.put(taskId, result);
            }
        }
    }

    private void removeAITypeAndModeTask(String taskId) {
        // Removing the entry ends tagging for the task, since every tag method returns early when
        // it is absent.
        if (null != taskTypeAndModeMap && taskTypeAndModeMap.containsKey(taskId)) {
            taskTypeAndModeMap.remove(taskId);
        }
    }

    private void removeAsrResult(String taskId) {
        if (null != asrResultMap && asrResultMap.containsKey(taskId)) {
            asrResultMap.remove(taskId);
        }
    }

    //-------------AI控制指令------------//

    // 获取AI对象事件
    public EvsaVelAIEvent getEvsaVelAIEvent() {
        return evsaVelAIEvent;
    }

    /**
     * 停止语音识别，与startASR相关
     *
     * @param taskId 任务id
     */
    public void stopASR(String taskId) {
        // Returns silently while offline, so no 200014 error reaches the ASR listener, unlike
        // stopFaceCapture and stopFaceDetect, which leave that check to sendAIOrder.
        if (!isAlive()) return;

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR);
        jsonParam.put("start", 0);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("taskid", taskId);

        // sendAIOrder arms the default timer under this task ID if none is pending, so a stop with
        // no reply can still produce 200009 for a listener that is still registered.
        sendAIOrder(taskId, jsonParam.toString());
    }

    /**
     * 播放APM多媒体文件,生成任务taskid。
     *
     * @param opt     APM控制信息
     * @param userid  用户userId
     * @param handler APM回调信息
     * @return 返回任务taskId
     */
    public String startAPM(AIApmOpt opt, int userid, EvsaVelAITTSEvent handler) {
        // The listener is registered before sending, so an offline error or a timeout can reach
        // it.
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        // aitype is the literal 101 here and in every other APM command.
        jsonParam.put("aitype", 101);
        jsonParam.put("start", 1);
        jsonParam.put("taskid", taskId);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_PLAY);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("userid", userid);
        jsonParam.put("filetype", opt.getFiletype());
        int mode = opt.getMode();
        // -1 in mode or flags means unset: mode becomes AUDIOVIDEOPLAY and flags becomes 4.
        jsonParam.put("mode", mode == -1 ? EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY : mode);
        JSONObject jsonContent = setAPMContent(opt);
        int flags = opt.getFlags();
        jsonContent.put("flags", flags == -1 ? 4 : flags);
        // content is sent as JSON text nested in the command, not as an object, which is why
        // maskSecrets also handles escaped quotes.
        jsonParam.put("content", jsonContent.toString());

        EvsaVelCoreSDK.SetSDKOptionString(135, "Request startAPM");
        // The APM task's timer is armed with the default seconds here; later control calls on the
        // same ID re-arm only after a result has removed the key.
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }

    // 生成APM播放内容参数（文件、密钥、文字及图片水印）
    private JSONObject setAPMContent(AIApmOpt opt) {
        // Empty file path and empty access keys are left out rather than sent as empty strings.
        JSONObject jsonContent = new JSONObject();
        String filepath = opt.getFilepath();
        if (!TextUtils.isEmpty(filepath)) {
            jsonContent.put("filepath", filepath);
        }
        String accessKeyId = opt.getAccessKeyId();
        if (!TextUtils.isEmpty(accessKeyId)) {
            jsonContent.put("accesskeyid", accessKeyId);
        }
        String accessKeySecret = opt.getAccessKeySecret();
        if (!TextUtils.isEmpty(accessKeySecret)) {
            jsonContent.put("accesskeysecret", accessKeySecret);
        }
        // streamindex appears both in content and inside strparam.
        jsonContent.put("streamindex", opt.getStreamindex());
        JSONObject jsonStrParam = new JSONObject();
        jsonStrParam.put("streamindex", opt.getStreamindex());
        // The text overlay block is added only when text is non-empty, and the image watermark
        // only when an image path is set; their other fields are sent as the option holds them.
        if (!TextUtils.isEmpty(opt.getText())) {
            JSONObject jsonTextOverlay = new JSONObject();
            jsonTextOverlay.put("fontfile", opt.getFontfile());
            jsonTextOverlay.put("alpha", opt.getTextalpha());
            jsonTextOverlay.put("fontcolor", opt.getFontcolor());
            jsonTextOverlay.put("fontsize", opt.getFontsize());
            jsonTextOverlay.put("posx", opt.getTextPosx());
            jsonTextOverlay.put("posy", opt.getTextPosy());
            jsonTextOverlay.put("text", opt.getText());
            jsonTextOverlay.put("useservertime", opt.getUseservertime());
            jsonStrParam.put("textoverlay", jsonTextOverlay);
        }
        if (!TextUtils.isEmpty(opt.getImagepath())) {
            JSONObject jsonWatermark = new JSONObject();
            jsonWatermark.put("alpha", opt.getPicalpha());
            jsonWatermark.put("imagepath", opt.getImagepath());
            jsonWatermark.put("overlayimgheight", opt.getOverlayimgheight());
            jsonWatermark.put("overlayimgwidth", opt.getOverlayimgwidth());
            jsonWatermark.put("posx", opt.getImgposx());
            jsonWatermark.put("posy", opt.getImgposy());
            jsonStrParam.put("watermark", jsonWatermark);
        }
        // strparam is itself JSON text, so the final command holds JSON text nested two levels
        // deep.
        jsonContent.put("strparam", jsonStrParam.toString());
        return jsonContent;
    }

    public void seekAPM(String taskId, int userid, int playtime) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", 101);
        jsonParam.put("start", 1);
        jsonParam.put("taskid", taskId);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_SEEK);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("userid", userid);

        // Seek carries only the target play time in content; it uses no timer, unlike speed,
        // pause, play and stop, which arm the default one under the APM task ID when none is
        // pending.
        JSONObject jsonContent = new JSONObject();
        jsonContent.put("playtime", playtime);
        jsonParam.put("content", jsonContent.toString());

        EvsaVelCoreSDK.SetSDKOptionString(135, "Request seekAPM");
        sendAIOrderNoTimeOut(taskId, jsonParam.toString());
    }

    public void speedAPM(String taskId, int userid, int playspeed) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", 101);
        jsonParam.put("start", 1);
        jsonParam.put("taskid", taskId);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_SPEEDCTRL);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("userid", userid);

        // The requested speed goes in content in the same nested-text form as seek.
        JSONObject jsonContent = new JSONObject();
        jsonContent.put("playspeed", playspeed);
        jsonParam.put("content", jsonContent.toString());

        EvsaVelCoreSDK.SetSDKOptionString(135, "Request speedAPM");
        sendAIOrder(taskId, jsonParam.toString());
    }

    /**
     * Pause, play and stop send the same command, differing only in ctrlcode, with no content.
     */
    public void pauseAPM(String taskId, int userid) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", 101);
        jsonParam.put("start", 1);
        jsonParam.put("taskid", taskId);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_PAUSE);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("userid", userid);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request pauseAPM");
        sendAIOrder(taskId, jsonParam.toString());
    }

    public void playAPM(String taskId, int userid) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", 101);
        jsonParam.put("start", 1);
        jsonParam.put("taskid", taskId);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_START);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("userid", userid);

        EvsaVelCoreSDK.SetSDKOptionString(135, "Request playAPM");
        sendAIOrder(taskId, jsonParam.toString());
    }

    public void stopAPM(String taskId, int userid) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", 101);
        jsonParam.put("start", 1);
        jsonParam.put("taskid", taskId);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_APMMODE_AUDIOVIDEOPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_STOP);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("userid", userid);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request stopAPM");
        sendAIOrder(taskId, jsonParam.toString());
    }


    /**
     * 停止图片证件识别，与startFaceCapture相关
     *
     * @param taskId 任务id
     */
    public void stopFaceCapture(String taskId) {
        // Stop commands send start 0 with the same task ID; AIC also repeats the FACECAPTURE mode.
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_AIC);
        jsonParam.put("start", 0);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_AICMODE_FACECAPTURE);
        jsonParam.put("taskid", taskId);

        sendAIOrder(taskId, jsonParam.toString());
    }

    /**
     * 停止人脸分析，与startFaceDetect相关
     *
     * @param taskId 任务id
     */
    public void stopFaceDetect(String taskId) {
        // No mode is sent when stopping AFR, so the task ID alone identifies what to stop.
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR);
        jsonParam.put("start", 0);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("taskid", taskId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Stop AFR");
        sendAIOrder(taskId, jsonParam.toString());
    }

    /**
     * 停止语音识别多用于活体检测，与startLiveCheckASR相关
     *
     * @param taskId 任务id
     */
    public void stopLiveCheckASR(String taskId) {
        // Like stopASR it returns silently while offline; moduletype 1 matches the value
        // startLiveCheckASR sends.
        if (!isAlive()) return;

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR);
        jsonParam.put("start", 0);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("taskid", taskId);
        jsonParam.put("moduletype", 1);
        EvsaVelCoreSDK.SetSDKOptionString(135, "stopLiveCheckASR");
        sendAIOrder(taskId, jsonParam.toString());
    }

    //--------新虚拟人相关--------//

    public String startNewVH(NewAIVHOpt opt, EvsaVelAIVHEvent handler) {
        // The listener is stored under the plain task ID, which the timer and offline-error paths
        // use; virtual-human results themselves are looked up under taskId + "#" + requestid in
        // onAiAbilityResult.
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", opt.getMode());
        jsonParam.put("taskid", taskId);
        jsonParam.put("request", opt.getRequest());
        // A zero option timeout becomes 10000 ms; the same value goes to the SDK and to the local
        // timer, which is armed before sendAIOrder so the default seconds are not used.
        int timeOut = opt.getTimeOut() != 0 ? opt.getTimeOut() : 10000;
        jsonParam.put("timeout", timeOut);
        sendTimeOutMessage(taskId, timeOut);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Start NewVirtualAgent");
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }

    /**
     * Reuses the task ID held in opt and registers no listener; with no timer, an offline robot
     * reports 200014 only if that ID still has a listener.
     */
    public void sendNewVHContent(NewAIVHOpt opt) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", opt.getMode());
        jsonParam.put("taskid", opt.getTaskId());
        jsonParam.put("request", opt.getRequest());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request sendNewVhContent");
        sendAIOrderNoTimeOut(opt.getTaskId(), jsonParam.toString());
    }

    /**
     * Same flow as startNewVH; the mode and request come from opt, and only the status text
     * differs.
     */
    public String downloadNewVH(NewAIVHOpt opt, EvsaVelAIVHEvent handler) {
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", opt.getMode());
        jsonParam.put("taskid", taskId);
        jsonParam.put("request", opt.getRequest());
        int timeOut = opt.getTimeOut() != 0 ? opt.getTimeOut() : 10000;
        jsonParam.put("timeout", timeOut);
        sendTimeOutMessage(taskId, timeOut);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Download NewVirtualAgent");
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }


    /**
     * start 0 with the task ID from opt; no timer is armed, so the stop itself never produces
     * 200009.
     */
    public void stopNewVH(NewAIVHOpt opt) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_VH);
        jsonParam.put("start", 0);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", opt.getMode());
        jsonParam.put("taskid", opt.getTaskId());
        jsonParam.put("request", opt.getRequest());
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request Stop NewVirtualAgent");
        sendAIOrderNoTimeOut(opt.getTaskId(), jsonParam.toString());
    }


    /**
     * Targets an existing live-play TTS task: the handler is stored only if the ID has none,
     * content is empty and ctrlcode PAUSE selects the action; no timer is armed.
     */
    public void pauseTTS(String taskId, EvsaVelAITTSEvent handler) {
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        jsonParam.put("start", 1);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_PAUSE);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("content", "");
        jsonParam.put("taskid", taskId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request PauseTTS");
        sendAIOrderNoTimeOut(taskId, jsonParam.toString());
    }

    /**
     * Same command as pauseTTS with ctrlcode START.
     */
    public void resumeTTS(String taskId, EvsaVelAITTSEvent handler) {
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        jsonParam.put("start", 1);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_START);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("content", "");
        jsonParam.put("taskid", taskId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request ResumeTTS");
        sendAIOrderNoTimeOut(taskId, jsonParam.toString());
    }

    /**
     * Each call takes a fresh task ID, so starting and stopping the virtual human are separate TTS
     * tasks; each listener leaves taskMap only when a FINISH arrives for its own ID.
     */
    public String startVh(EvsaVelAITTSEvent handler) {
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        jsonParam.put("start", 1);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_STARTVH);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("content", "");
        jsonParam.put("taskid", taskId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request startVh");
        sendAIOrderNoTimeOut(taskId, jsonParam.toString());
        return taskId;
    }

    /**
     * Same as startVh with ctrlcode STOPVH, again under a new ID rather than the one startVh
     * returned.
     */
    public String stopVh(EvsaVelAITTSEvent handler) {
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        jsonParam.put("start", 1);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY);
        jsonParam.put("ctrlcode", EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_STOPVH);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("content", "");
        jsonParam.put("taskid", taskId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request stopVh");
        sendAIOrderNoTimeOut(taskId, jsonParam.toString());
        return taskId;
    }

    //-------------AI任务指令------------//

    /**
     * 创建本地语音识别AI，与stopASR相关
     *
     * @param robotUserId 机器人用户id
     * @param handler 事件监听
     * @return 本地语音识别AI的taskid
     */
    public String startASR(int robotUserId, EvsaVelAIASREvent handler) {
        // The SDK gets a fixed 10000 ms timeout, while the local timer is the default from
        // sendAIOrder, 30 s unless setTimeOut changed it; no tag maps are filled, so this task is
        // never tagged.
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("taskid", taskId);
        jsonParam.put("userid", robotUserId);
        jsonParam.put("timeout", 10000);
        EvsaVelCoreSDK.SetSDKOptionString(135, "request ASR");
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }

    /**
     * 创建本地语音识别AI，与stopASR相关
     *
     * @param asrOpt 语音识别参数
     * @param robotUserId 机器人用户id
     * @param handler 事件监听
     * @return 本地语音识别AI的taskid
     */
    public String startASR(AIAsrOpt asrOpt, int robotUserId, EvsaVelAIASREvent handler) {
        // A null option returns null before any ID is taken or any listener stored.
        if (asrOpt == null) {
            return null;
        }
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("taskid", taskId);
        jsonParam.put("userid", robotUserId);
        // Zero means unset: 10000 ms is used both in the command and for the local timer, which is
        // armed here so sendAIOrder's default does not apply.
        int timeout = asrOpt.getTimeOut() != 0 ? asrOpt.getTimeOut() : 10000;
        jsonParam.put("timeout", timeout);
        sendTimeOutMessage(taskId, timeout);
        jsonParam.put("mode", asrOpt.getMode().mode);
        jsonParam.put("asrtype", asrOpt.getType().type);
        jsonParam.put("symbol", asrOpt.isSymbol() ? 1 : 0);
        jsonParam.put("flags", asrOpt.isFlags() ? 1 : 0);
        jsonParam.put("content", asrOpt.getContent());
        jsonParam.put("firm", asrOpt.getFirm().firm);
        jsonParam.put("silencetime", asrOpt.getSilenceTime());
        jsonParam.put("vadchecktime", asrOpt.getVadCheckTime());
        // Only the IFLYTEK firm gets service type, app ID, token, ability and address; the token
        // value is masked when handleAIRequestLog writes the command text.
        if (asrOpt.getFirm().firm == AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_IFLYTEK.firm) {
            jsonParam.put("svctype", asrOpt.getSvcType().svcType);
            jsonParam.put("appid", asrOpt.getAppId());
            jsonParam.put("token", asrOpt.getToken());
            jsonParam.put("ability", asrOpt.getAbility());
            jsonParam.put("aiaddrurl", asrOpt.getAiAddrUrl());
        }
        if (asrOpt.getParam() != null) {
            jsonParam.put("param", asrOpt.getParam());
        }

        // The type/mode entry must be stored before addAnswerRecordTag, which returns early
        // without it; the ASR type is recorded with the option's mode, so only LIVESTREAM tasks
        // get an answer tag.
        taskTypeAndModeMap.put(taskId, new Pair<>(EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR, asrOpt.getMode().mode));
        taskTagOptMap
                .put(taskId, asrOpt.getTagOpt());
        //TAG回答增强
        addAnswerRecordTag(asrOpt, taskId);
        //ai发送请求
        EvsaVelCoreSDK.SetSDKOptionString(135, "request ASR");
        // By now the key is armed with the option's timeout, so sendAIOrder's timer call is a
        // no-op.
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }

    /**
     * 创建活体检测用的语音识别AI，与stopLiveCheckASR相关
     *
     * @param asrOpt 语音识别参数
     * @param robotUserId 机器人用户id
     * @param handler 事件监听
     * @return 语音识别AI的taskid
     */
    public String startLiveCheckASR(AIAsrOpt asrOpt, int robotUserId, EvsaVelAIASREvent handler) {
        if (asrOpt == null) {
            return null;
        }
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("taskid", taskId);
        jsonParam.put("userid", robotUserId);
        int timeout = asrOpt.getTimeOut() != 0 ? asrOpt.getTimeOut() : 10000;
        jsonParam.put("timeout", timeout);
        sendTimeOutMessage(taskId, timeout);
        jsonParam.put("mode", asrOpt.getMode().mode);
        jsonParam.put("asrtype", asrOpt.getType().type);
        jsonParam.put("symbol", asrOpt.isSymbol() ? 1 : 0);
        jsonParam.put("flags", asrOpt.isFlags() ? 1 : 0);
        jsonParam.put("content", asrOpt.getContent());
        jsonParam.put("firm", asrOpt.getFirm().firm);
        jsonParam.put("silencetime", asrOpt.getSilenceTime());
        jsonParam.put("vadchecktime", asrOpt.getVadCheckTime());
        // moduletype 1 is what sets this request apart from startASR; unlike startASR, the
        // optional param is not sent.
        jsonParam.put("moduletype", 1);
        if (asrOpt.getFirm().firm == AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_IFLYTEK.firm) {
            jsonParam.put("svctype", asrOpt.getSvcType().svcType);
            jsonParam.put("appid", asrOpt.getAppId());
            jsonParam.put("token", asrOpt.getToken());
            jsonParam.put("ability", asrOpt.getAbility());
            jsonParam.put("aiaddrurl", asrOpt.getAiAddrUrl());
        }

        // Same tag bookkeeping as startASR, in the same order, so a LIVESTREAM live-check task
        // also gets an answer tag.
        taskTypeAndModeMap.put(taskId, new Pair<>(EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR, asrOpt.getMode().mode));
        taskTagOptMap.put(taskId, asrOpt.getTagOpt());
        //TAG回答增强
        addAnswerRecordTag(asrOpt, taskId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "request LiveCheck ASR");
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }


    /**
     * 创建本地图片证件识别ai，与stopFaceCapture相关
     *
     * @param robotUserId 机器人用户id
     * @param handler 事件监听
     * @return 图片识别ai的taskid
     */
    public String startFaceCapture(int robotUserId, EvsaVelAIAICEvent handler) {
        // Mode is fixed to FACECAPTURE and no timeout is sent, so the only timer is the default
        // one from sendAIOrder.
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_AIC);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", EvsaVelAIDefine.EVSAVEL_AICMODE_FACECAPTURE);
        jsonParam.put("taskid", taskId);
        jsonParam.put("userid", robotUserId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request AIC");
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }

    /**
     * 创建本地图片证件识别ai，与stopFaceCapture相关
     *
     * @param aicOpt aic识别参数
     * @param robotUserId 机器人用户id
     * @param handler 事件监听
     * @return 图片识别ai的taskid
     */
    public String startAutoPictureCapture(AIAicOpt aicOpt, int robotUserId, EvsaVelAIAICEvent handler) {
        if (aicOpt == null) {
            return null;
        }
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_AIC);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", aicOpt.getMode());
        jsonParam.put("firm", aicOpt.getFirm().firm);
        // Margins are sent only for FACECAPTURE, and the base64 content with the compare score
        // only for FACECOMPARE; any other mode sends neither group.
        if (aicOpt.getMode() == EvsaVelAIDefine.EVSAVEL_AICMODE_FACECAPTURE) {
            jsonParam.put("xmargin", aicOpt.getxMargin());
            jsonParam.put("ymargin", aicOpt.getyMargin());
        } else if (aicOpt.getMode() == EvsaVelAIDefine.EVSAVEL_AICMODE_FACECOMPARE) {
            jsonParam.put("content", aicOpt.getContent()); //base64字符串
            jsonParam.put("comparescore", aicOpt.getCompareScore()); //比对阈值
        }
        // Zero means 10000 ms, used both for the SDK and the local timer, armed before
        // sendAIOrder.
        int timeout = aicOpt.getTimeOut() != 0 ? aicOpt.getTimeOut() : 10000;
        jsonParam.put("timeout", timeout);
        sendTimeOutMessage(taskId, timeout);
        jsonParam.put("type", aicOpt.getType());
        jsonParam.put("timeinterval", aicOpt.getTimeInterval());
        jsonParam.put("taskid", taskId);
        jsonParam.put("userid", robotUserId);
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }

    /**
     * 创建人脸分析AI，与stopFaceDetect相关
     *
     * @param aiAfrOpt afr识别参数  指定mode
     * @param robotUserId 机器人用户id
     * @param mode 图片或者视频人脸分析
     * @param handler 事件监听
     * @return 人脸分析ai的taskid
     */
    public String startFaceDetect(AIAfrOpt aiAfrOpt, int robotUserId, int mode, EvsaVelAIAFREvent handler) {
        // A null option is replaced by a default AIAfrOpt; the mode argument is written into the
        // option, so an option object passed by the caller is changed.
        if (aiAfrOpt == null) {
            aiAfrOpt = new AIAfrOpt();
        }
        aiAfrOpt.setMode(mode);

        return startFaceDetect(aiAfrOpt, robotUserId, handler);
    }


    /**
     * 创建人脸分析AI，与stopFaceDetect相关
     *
     * @param aiAfrOpt afr识别参数  指定mode
     * @param userId 机器人用户id
     * @param handler 事件监听
     * @return 人脸分析ai的taskid
     */
    public String startFaceDetect(final AIAfrOpt aiAfrOpt, final int userId, final EvsaVelAIAFREvent handler) {
        if (aiAfrOpt == null) {
            return null;
        }
        // Returns the task ID at once while a new thread builds and sends the request, so bitmap
        // encoding happens off the calling thread; the listener is registered before the thread
        // starts so errors from it still find a listener.
        String taskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        final String afrTaskId = taskId;
        putAbilityEvent(taskId, handler);
        final Thread threadAfr = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
                jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR);
                jsonParam.put("start", 1);
                jsonParam.put("robotid", robotId);
                jsonParam.put("firm", aiAfrOpt.getFirm().firm);
                if (null != aiAfrOpt) {
                    jsonParam.put("mode", aiAfrOpt.getMode());
                    // Only the four stream modes get an interval, a capture-limit flag, a type and
                    // their own timer; image modes get the default timer from sendAIOrder.
                    if (aiAfrOpt.getMode() == EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACEDETECT
                            || aiAfrOpt.getMode() == EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACECOMPARE
                            || aiAfrOpt.getMode() == EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMTWOPERSONCOMPARE
                            || aiAfrOpt.getMode() == EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACEPOSTUREDETECT) {
                        jsonParam.put("timeinterval", aiAfrOpt.getTimeInterval());
                        int timeout = aiAfrOpt.getTimeOut() != 0 ? aiAfrOpt.getTimeOut() : 10000;
                        jsonParam.put("timeout", timeout);
                        sendTimeOutMessage(afrTaskId, timeout);
                        jsonParam.put("type", aiAfrOpt.getType());
                        if (aiAfrOpt.isCaptureUnLimit()) { //流比对时，采集个数不限制
                            jsonParam.put("captureunlimit", 1);
                        } else {
                            jsonParam.put("captureunlimit", 0);
                        }
                    }
                    if (aiAfrOpt.getImage1() != null) {
                        jsonParam.put("image1", EvsaVelImageUtils
                                .bitmapToBase64(aiAfrOpt.getImage1()));
                        // The size text shows the byte count and whole megabytes by integer
                        // division: a 1920x1080 ARGB_8888 bitmap is 8294400 bytes, and
                        // 8294400/1024/1024 = 7.
                        EvsaVelCoreSDK.SetSDKOptionString(135, "AFRImage1 Bitmap ByteCount: "
                                + aiAfrOpt.getImage1().getByteCount() + "  "
                                + aiAfrOpt.getImage1().getByteCount() / 1024 / 1024);
                    }
                    if (aiAfrOpt.getImage2() != null) {
                        jsonParam.put("image2", EvsaVelImageUtils
                                .bitmapToBase64(aiAfrOpt.getImage2()));
                        EvsaVelCoreSDK.SetSDKOptionString(135, "AFRImage2 Bitmap ByteCount: "
                                + aiAfrOpt.getImage2().getByteCount() + "  "
                                + aiAfrOpt.getImage2().getByteCount() / 1024 / 1024);
                    }
                    // A third image is sent, under the key "image", only in IMAGETWOPERSONCOMPARE
                    // mode.
                    if (aiAfrOpt.getMode() == EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGETWOPERSONCOMPARE) {
                        if (aiAfrOpt.getImage3() != null) {
                            jsonParam.put("image", EvsaVelImageUtils
                                    .bitmapToBase64(aiAfrOpt.getImage3()));
                            EvsaVelCoreSDK.SetSDKOptionString(135, "AFRImage3 Bitmap ByteCount: "
                                    + aiAfrOpt.getImage3().getByteCount() + "  "
                                    + aiAfrOpt.getImage3().getByteCount() / 1024 / 1024);
                        }
                    }
                }
                // Every image is sent as base64 text, so filetype is always BASE64.
                jsonParam.put("filetype", EvsaVelAIDefine.EVSAVEL_FILE_TYPE_BASE64);
                jsonParam.put("taskid", afrTaskId);
                jsonParam.put("userid", userId);
                // Stored before addAfrTagOpt, which needs the entry to add the start tag;
                // updateRecordTag later uses the same entry on the first result and then removes
                // it.
                taskTypeAndModeMap.put(afrTaskId, new Pair<>(EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR, aiAfrOpt.getMode()));
                taskTagOptMap.put(afrTaskId, aiAfrOpt.getTagOpt());
                //TAG人脸识别增强
                addAfrTagOpt(aiAfrOpt, afrTaskId);
                EvsaVelCoreSDK.SetSDKOptionString(135, "Request AFR");
                sendAIOrder(afrTaskId, jsonParam.toString());
            }
        });
        // The thread is started and not joined; callers must not assume the request is sent when
        // the ID is returned.
        threadAfr.start();
        return afrTaskId;
    }

    /**
     * 启动活体检测
     *
     * @param ldOpt 活体检测参数
     * @param robotUserId 机器人userId
     * @param handler 事件监听
     * @return 返回taskId
     */
    public String startLD(AILdOpt ldOpt, int robotUserId, EvsaVelAILDEvent handler) {
        if (ldOpt == null) {
            return null;
        }
        String startJobTaskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(startJobTaskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_LD);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", ldOpt.getMode());
        jsonParam.put("firm", ldOpt.getFirm().firm);
        // The timeout goes only to the SDK: the local timer is the default from sendAIOrder, so an
        // option of 60000 ms still gets a 30 s local timer with the default seconds.
        jsonParam.put("timeout", ldOpt.getTimeOut() == 0 ? 10000 : ldOpt.getTimeOut());
        if (ldOpt.getParam() != null) {
            jsonParam.put("param", ldOpt.getParam());
        }
        jsonParam.put("timeinterval", ldOpt.getTimeInterval());
        jsonParam.put("taskid", startJobTaskId);
        jsonParam.put("userid", robotUserId);
        sendAIOrder(startJobTaskId, jsonParam.toString());
        return startJobTaskId;
    }

    /**
     * 启动自定义AI能力，注册回调函数等待结果
     *
     * @param jsonParam 请求参数，须包含taskid
     * @param handler 事件监听
     * @return 返回taskId
     */
    public String startCustomAiAbility(JSONObject jsonParam, EvsaVelAIAbilityEvent handler) {
        // The caller supplies the task ID inside jsonParam, which is changed in place: cmd, start
        // and robotid are set, replacing any values under those keys. Without a taskid key nothing
        // is sent and null is returned.
        if (jsonParam == null) {
            return null;
        }
        if (!jsonParam.has("taskid")) {
            return null;
        }
        String taskId = jsonParam.optString("taskid");
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        putAbilityEvent(taskId, handler);
        EvsaVelCoreSDK.SetSDKOptionString(135, "start customAiAbility");
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }

    /**
     * 停止自定义AI能力
     *
     * @param jsonParam 需要停止的taskId以及执行的相关参数
     * @return 返回taskId
     */
    public String stopCustomAiAbility(JSONObject jsonParam) {
        // No listener is stored; sendAIOrder arms the default timer under the ID, so if the task's
        // listener is still registered and nothing arrives in time it receives 200009.
        if (jsonParam == null) {
            return null;
        }
        if (!jsonParam.has("taskid")) {
            return null;
        }
        String taskId = jsonParam.optString("taskid");
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("start", 0);
        jsonParam.put("robotid", this.robotId);
        EvsaVelCoreSDK.SetSDKOptionString(135, "stop customAiAbility");
        sendAIOrder(taskId, jsonParam.toString());
        return taskId;
    }


    /**
     * OCR识别
     *
     * @param bitmap 需要识别的bitmap格式图片
     * @param ocrType OCR类型：
     *                BRAC_AI_OCR_TYPE_NORMAL（普通识别）
     *                BRAC_AI_OCR_TYPE_IDCARD_FRONT（身份证正面识别）
     *                BRAC_AI_OCR_TYPE_IDCARD_BACK（身份证背面识别）
     *                BRAC_AI_OCR_TYPE_BANKCARD（银行卡识别）
     * @param handler 事件监听
     * @return 图片识别ai的taskId
     */
    public String doOcrImage(Bitmap bitmap, int ocrType, EvsaVelAIOCREvent handler) {
        // bitmap must be non-null, since its byte count is read before the request is sent. The
        // firm is fixed to ALIYUN and testmode is 0.
        String startJobTaskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(startJobTaskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_OCR);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("taskid", startJobTaskId);
        jsonParam.put("ocrtype", ocrType);
        jsonParam.put("testmode", 0);
        jsonParam.put("firm", AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN.firm);
        addOcrTypeLog(ocrType);
        EvsaVelCoreSDK.SetSDKOptionString(135, "OcrImage Bitmap ByteCount: "
                + bitmap.getByteCount() + "  " + bitmap.getByteCount() / 1024 / 1024);
        jsonParam.put("content", EvsaVelImageUtils.bitmapToBase64(bitmap));
        sendAIOrder(startJobTaskId, jsonParam.toString());
        return startJobTaskId;
    }


    /**
     * OCR识别测试
     *
     * @param bitmap 需要识别的bitmap格式图片
     * @param ocrType OCR类型：
     *                BRAC_AI_OCR_TYPE_NORMAL（普通识别）
     *                BRAC_AI_OCR_TYPE_IDCARD_FRONT（身份证正面识别）
     *                BRAC_AI_OCR_TYPE_IDCARD_BACK（身份证背面识别）
     *                BRAC_AI_OCR_TYPE_BANKCARD（银行卡识别）
     * @param handler 事件监听
     * @return 图片识别ai的taskId
     */
    public String doTestOcrImage(Bitmap bitmap, int ocrType, EvsaVelAIOCREvent handler) {
        String startJobTaskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        // Unlike putAbilityEvent, put replaces any listener already under the ID; testmode is 1,
        // and no size text is written.
        taskMap.put(startJobTaskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_OCR);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("taskid", startJobTaskId);
        jsonParam.put("ocrtype", ocrType);
        jsonParam.put("testmode", 1);
        jsonParam.put("firm", AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN.firm);
        addOcrTypeLog(ocrType);
        jsonParam.put("content", EvsaVelImageUtils.bitmapToBase64(bitmap));
        sendAIOrder(startJobTaskId, jsonParam.toString());
        return startJobTaskId;
    }

    // 按OCR类型记录请求日志
    private void addOcrTypeLog(int ocrType) {
        // Writes one request text for each of six known OCR types; any other value writes nothing.
        String log;
        switch (ocrType) {
            case EvsaVelAIDefine.EVSAVEL_OCRTYPE_UNKNOW:
                log = "Request Unknown Doc";
                break;
            case EvsaVelAIDefine.EVSAVEL_OCRTYPE_NORMALDOC:
                log = "Request Normal Doc";
                break;
            case EvsaVelAIDefine.EVSAVEL_OCRTYPE_IDCARDFRONT:
                log = "Request IdCardFront Doc";
                break;
            case EvsaVelAIDefine.EVSAVEL_OCRTYPE_IDCARDBACK:
                log = "Request IdCardBack Doc";
                break;
            case EvsaVelAIDefine.EVSAVEL_OCRTYPE_BINKCARD:
                log = "Request BankCard Doc";
                break;
            case EvsaVelAIDefine.EVSAVEL_OCRTYPE_BUSINESSLICENSE:
                log = "Request BusinessLicense Doc";
                break;
            default:
                return;
        }
        EvsaVelCoreSDK.SetSDKOptionString(135, log);
    }

    /**
     * TTS合成
     *
     * @param content 需要合成的文本内容
     * @param ttsType TTS合成类型
     * @param mode TTS模式，为2时不设置超时
     * @param handler 事件监听
     * @return tts的taskid
     */
    public String doTTS(String content, int ttsType, int mode, EvsaVelAITTSEvent handler) {
        String startJobTaskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(startJobTaskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", mode);
        jsonParam.put("ttstype", ttsType);
        jsonParam.put("taskid", startJobTaskId);
        jsonParam.put("content", content);
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request TTS");
        // Live play arms no timer, so such a task leaves taskMap only on FINISH; every other mode
        // arms the default timer.
        if (mode == EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY) {
            sendAIOrderNoTimeOut(startJobTaskId, jsonParam.toString());
        } else {
            sendAIOrder(startJobTaskId, jsonParam.toString());
        }
        return startJobTaskId;
    }

    /**
     * TTS合成
     *
     * @param ttsOpt 需要合成的文本配置
     * @param handler 事件监听
     * @return tts的taskid
     */
    public String doTTS(AITtsOpt ttsOpt, EvsaVelAITTSEvent handler) {
        // A null option returns null before any ID is taken; the mode, type and firm options must
        // be non-null because their fields are read directly.
        if (ttsOpt == null) {
            return null;
        }

        String startJobTaskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(startJobTaskId, handler);
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("cmd", EvsaVelAIDefine.EVSAVEL_AI_CTRL_ABILITY_INVOKE);
        jsonParam.put("aitype", EvsaVelAIDefine.EVSAVEL_AI_TYPE_TTS);
        jsonParam.put("start", 1);
        jsonParam.put("robotid", this.robotId);
        jsonParam.put("mode", ttsOpt.getMode().mode);
        jsonParam.put("ttstype", ttsOpt.getType().type);
        jsonParam.put("taskid", startJobTaskId);
        jsonParam.put("content", ttsOpt.getContent());
        jsonParam.put("firm", ttsOpt.getFirm().firm);
        jsonParam.put("speechrate", ttsOpt.getSpeechRate());
        jsonParam.put("longtxt", ttsOpt.getLongTxt());
        jsonParam.put("audioformat", ttsOpt.getAudioFormat());
        // IFLYTEK credentials are added only for that firm; volume and the optional param are sent
        // for every firm.
        if (ttsOpt.getFirm().firm == AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_IFLYTEK.firm) {
            jsonParam.put("svctype", ttsOpt.getSvcType().svcType);
            jsonParam.put("appid", ttsOpt.getAppId());
            jsonParam.put("token", ttsOpt.getToken());
            jsonParam.put("aiaddrurl", ttsOpt.getAiAddrUrl());
            jsonParam.put("ability", ttsOpt.getAbility());
        }
        jsonParam.put("volume", ttsOpt.getVolume());
        if (ttsOpt.getParam() != null) {
            jsonParam.put("param", ttsOpt.getParam());
        }
        EvsaVelCoreSDK.SetSDKOptionString(135, "Request TTS");
        // Same rule as the other doTTS: only LIVEPLAY skips the timer.
        if (ttsOpt.getMode().mode == EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY) {
            sendAIOrderNoTimeOut(startJobTaskId, jsonParam.toString());
        } else {
            sendAIOrder(startJobTaskId, jsonParam.toString());
        }
        return startJobTaskId;
    }


    //-------------AI信令包------------//

    private void isAliveTip() {
        // Writes an offline status text only when isAlive is false; it does not stop the caller.
        if (!this.isAlive) {
            EvsaVelCoreSDK.SetSDKOptionString(135, "Robot is offline");
        }
    }

    public void setPrintImgBase64(boolean flag) {
        mPrintImgBase64 = flag;
    }

    /**
     * Secrets are masked first, then handleLogPrint receives the flag that decides how image
     * base64 is printed.
     */
    private void handleAIRequestLog(String logStr) {
        EvsaVelCoreSDK.Log("AI Request param：---"
                + EvsaVelConverterUtils.handleLogPrint(mPrintImgBase64, maskSecrets(logStr)) + "---");
    }

    // 日志中隐藏令牌与密钥的值（含嵌套在字符串中的转义JSON）
    private static String maskSecrets(String logStr) {
        if (logStr == null) {
            return null;
        }
        // Matches a token or accesskeysecret key, with each quote optionally preceded by a
        // backslash so JSON escaped inside another string is covered, and replaces the value up to
        // the next quote or backslash with ***. So {"token":"abc"} becomes {"token":"***"}, and
        // nested \"accesskeysecret\":\"xyz\" becomes \"accesskeysecret\":\"***\".
        return logStr.replaceAll("(\\\\?\"(token|accesskeysecret)\\\\?\"\\s*:\\s*\\\\?\")[^\"\\\\]*", "$1***");
    }

    public void sendAIOrder(String taskId, String orderJson) {
        // The alive check comes first, so an offline request reports 200014 to its listener and
        // arms no timer.
        if (!this.isAlive) {
            if (null != taskMap && null != taskMap.get(taskId)) {
                taskMap.get(taskId).onAIError(taskId, new EvsaVelResult(200014));
            }
            return;
        }
        isAliveTip();
        // Arms the default timer, which is a no-op when the start method already armed its own
        // delay for this key.
        sendTimeOutMessage(taskId);
        handleAIRequestLog(orderJson);
        // The text returned by SDKControl is passed on only as a status string; a failure here is
        // not reported to the listener.
        String controlResult = EvsaVelCoreSDK.getInstance(null)
                .SDKControl(102, orderJson);
        EvsaVelCoreSDK.SetSDKOptionString(135, "AI state ：---" + controlResult + "---");
    }

    public void sendAIOrderNoTimeOut(String taskId, String orderJson) {
        // Same as sendAIOrder but arms no timer and ignores the SDK's returned text; it serves
        // live play and control commands.
        isAliveTip();
        if (!this.isAlive) {
            if (null != taskMap && null != taskMap.get(taskId)) {
                taskMap.get(taskId).onAIError(taskId, new EvsaVelResult(200014));
            }
            return;
        }
        handleAIRequestLog(orderJson);
        EvsaVelCoreSDK.getInstance(null)
                .SDKControl(102, orderJson);
    }

    public void sendAIOrderWithRequestId(String taskId, String requestId, String orderJson) {
        // Request-ID variant: the listener lookup and the timer use taskId + "#" + requestId,
        // while onAIError still receives the plain task ID.
        if (!this.isAlive) {
            if (null != taskMap && null != taskMap.get(taskId + "#" + requestId)) {
                taskMap.get(taskId + "#" + requestId).onAIError(taskId, new EvsaVelResult(200014));
            }
            return;
        }
        isAliveTip();
        sendTimeOutMessage(taskId + "#" + requestId);
        handleAIRequestLog(orderJson);
        String controlResult = EvsaVelCoreSDK.getInstance(null)
                .SDKControl(102, orderJson);
        EvsaVelCoreSDK.SetSDKOptionString(135, "AI state ：---" + controlResult + "---");
    }

    //TAG口播增强
    private void addAnswerRecordTag(AIAsrOpt aiAsrOpt, String taskId) {
        // Adds an answer tag with an empty result when a live-stream ASR task starts;
        // updateAsrRecordTag fills in the collected text at FINISH.
        if (!EvsaVelAI.getInstance().isTagFlag()) return;
        if (!taskTypeAndModeMap.containsKey(taskId)) return;
        Pair<Integer, Integer> pair = taskTypeAndModeMap.get(taskId);
        int type = pair.first;
        int mode = pair.second;
        AIAsrOpt.AsrTagOpt tagOpt = aiAsrOpt.getTagOpt();
        if (tagOpt == null) {
            return;
        }
        // Other ASR modes add no answer tag, even when a tag option is set.
        if (type == EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR && mode == EvsaVelAIDefine.EVSAVEL_ASRMODE_LIVESTREAM) {
            AnswerTagOpt answerTagOpt = new AnswerTagOpt();
            // A null or empty title gives the answer tag the title "回答".
            answerTagOpt.setTitle((tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) ? "回答" : tagOpt.getTitle());
            answerTagOpt.setUserData(tagOpt.getUserData());
            answerTagOpt.setTaskId(taskId);
            answerTagOpt.setResult("");
            answerTagOpt.setCheckQuestion(tagOpt.getCheckQuestion());
            answerTagOpt.setExpectAnswer(tagOpt.getExpectAnswer());
            answerTagOpt.setUnExpectAnswer(tagOpt.getUnExpectAnswer());
            answerTagOpt.setEvent(tagOpt.getEvent());
            EvsaVelRecordTag.getInstance().addAnswerTag(answerTagOpt);
        }
    }

    //TAG口播增强
    private void updateAsrRecordTag(String version, String taskId) {
        // Runs on FINISH. The tag is updated only if some text was collected; then the type/mode
        // entry and the text are both dropped. With no collected text the type/mode entry stays.
        if (!EvsaVelAI.getInstance().isTagFlag()) return;
        if (!taskTypeAndModeMap.containsKey(taskId)) return;
        Pair<Integer, Integer> pair = taskTypeAndModeMap.get(taskId);
        int type = pair.first;
        int mode = pair.second;
        TagOpt tagOpt = taskTagOptMap.get(taskId);
        if (type == EvsaVelAIDefine.EVSAVEL_AI_TYPE_ASR && mode == EvsaVelAIDefine.EVSAVEL_ASRMODE_LIVESTREAM) {
            if (asrResultMap.containsKey(taskId)) {
                String result = asrResultMap.get(taskId);
                AnswerTagOpt answerTagOpt = new AnswerTagOpt();
                answerTagOpt.setTaskId(taskId);
                answerTagOpt.setResult(result);
                if (tagOpt != null) {
                    answerTagOpt.setEvent(tagOpt.getEvent());
                }
                EvsaVelRecordTag.getInstance().updateAnswerTag(answerTagOpt);
                removeAITypeAndModeTask(taskId);
                removeAsrResult(taskId);
            }
        }
    }

    //TAG人脸识别增强
    private void addAfrTagOpt(AIAfrOpt aiAfrOpt, String taskId) {
        // Adds the start tag for an AFR task, titled from the option or with a default per mode
        // group; a missing tag option adds nothing, and posture modes get no tag.
        if (!EvsaVelAI.getInstance().isTagFlag()) return;
        if (!taskTypeAndModeMap.containsKey(taskId)) return;
        Pair<Integer, Integer> pair = taskTypeAndModeMap.get(taskId);
        int type = pair.first;
        int mode = pair.second;
        AIAfrOpt.AfrTagOpt tagOpt = aiAfrOpt.getTagOpt();
        if (tagOpt == null) {
            return;
        }
        if (type == EvsaVelAIDefine.EVSAVEL_AI_TYPE_AFR) {
            switch (mode) {
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACEDETECT:
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACEDETECT:
                    FaceCheckTagOpt faceCheckTagOpt = new FaceCheckTagOpt();
                    faceCheckTagOpt.setTaskId(taskId);
                    faceCheckTagOpt.setUserData(tagOpt.getUserData());
                    faceCheckTagOpt.setTitle((tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) ? "在框检测" : tagOpt.getTitle());
                    faceCheckTagOpt.setEvent(tagOpt.getEvent());
                    faceCheckTagOpt.setExpectedFaceNum(tagOpt.getExpectedFaceNum());
                    faceCheckTagOpt.setUserData(tagOpt.getUserData());
                    EvsaVelRecordTag.getInstance().addFaceCheckTag(faceCheckTagOpt);
                    break;
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACECOMPARE:
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGETWOPERSONCOMPARE:
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACECOMPARE:
                case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMTWOPERSONCOMPARE:
                    FaceCompareTagOpt faceCompareTagOpt = new FaceCompareTagOpt();
                    faceCompareTagOpt.setTaskId(taskId);
                    faceCompareTagOpt.setTitle((tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) ? "人脸比对" : tagOpt.getTitle());
                    faceCompareTagOpt.setUserData(tagOpt.getUserData());
                    // The pass scores stored here are also read at result time by updateRecordTag
                    // from taskTagOptMap, where a count of two switches on the src1/src2 score
                    // copy.
                    faceCompareTagOpt.setPassScore(tagOpt.getPassScore());
                    faceCompareTagOpt.setUserData(tagOpt.getUserData());
                    faceCompareTagOpt.setEvent(tagOpt.getEvent());
                    EvsaVelRecordTag.getInstance().addFaceCompareTag(faceCompareTagOpt);
                    break;
                default:
                    break;
            }
        }
    }

    // 按人脸分析模式记录请求日志
    private void addAfrModeLog(int mode) {
        // Maps each of the eight AFR modes to a request text; any other mode writes nothing.
        String log;
        switch (mode) {
            case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACEDETECT:
                log = "Request ImageFaceDetect";
                break;
            case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACEDETECT:
                log = "Request StreamFaceDetect";
                break;
            case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACECOMPARE:
                log = "Request ImageFaceCompare";
                break;
            case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACECOMPARE:
                log = "Request StreamFaceCompare";
                break;
            case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGETWOPERSONCOMPARE:
                log = "Request ImageTwoPersonCompare";
                break;
            case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMTWOPERSONCOMPARE:
                log = "Request StreamTwoPersonCompare对";
                break;
            case EvsaVelAIDefine.EVSAVEL_AFRMODE_IMAGEFACEPOSTUREDETECT:
                log = "Request ImageFacePostureDetect";
                break;
            case EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACEPOSTUREDETECT:
                log = "Request StreamFacePostureDetect";
                break;
            default:
                return;
        }
        EvsaVelCoreSDK.SetSDKOptionString(135, log);
    }

    // 按图像采集模式记录请求日志
    private void addAicModeLog(int mode) {
        // Only FACECAPTURE and FACECOMPARE have a request text; any other mode writes nothing.
        String log;
        if (mode == EvsaVelAIDefine.EVSAVEL_AICMODE_FACECAPTURE) {
            log = "Request Aic FaceCapture";
        } else if (mode == EvsaVelAIDefine.EVSAVEL_AICMODE_FACECOMPARE) {
            log = "Request Aic FaceCompare";
        } else {
            return;
        }
        EvsaVelCoreSDK.SetSDKOptionString(135, log);
    }

}
