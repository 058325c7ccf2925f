/*
 * Keeps the tag data for one recording session in a singleton and sends tag records to the core
 * SDK as JSON. startRecordTag opens a session: it stamps a start time, stores the file name and
 * trade number, and replaces the tag map. addRecordTags can first send a tag to the core SDK. It
 * then uses addTag to store a new local entry keyed by task id, or to update an existing one, and
 * closes the previous entry's elapse when a new task id arrives. completeRecordTag or
 * completeRecordTags ends the session, and getRecordTagData serialises the stored entries. Only
 * getInstance is synchronized.
 */
package com.soltetra.evsavel.record;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class EvsaVelRecordTag {
    /**
     * Flag values for tags. getRecordTagData filters the FACE_DETECT and FACE_COMPARE entries, and
     * end tags are sent with flag 1, which is not one of these values.
     */
    public static final int BRAC_RECORD_TAG_FLAG_UNCHECK                    = 0x0000;   // 默认不检测
    public static final int BRAC_RECORD_TAG_FLAG_QUESTION_ANSWER            = 0x0100;   // 问答检测
    public static final int BRAC_RECORD_TAG_FLAG_FACE_DETECT                = 0x0065;   // 面像检测
    public static final int BRAC_RECORD_TAG_FLAG_FACE_COMPARE               = 0x0066;   // 面像比对
    public static final int BRAC_RECORD_TAG_FLAG_ANSWER_AND_FACE_DETECT     = 0x1100;   // 问答和面像检测
    /**
     * Lazily created by getInstance; every session and all tag state live on this one object.
     */
    private static EvsaVelRecordTag evsaVelRecordTag;
    private String tagFileName;
    private String tradeNo;
    /**
     * Epoch milliseconds set by startRecordTag. While it is 0 or less, addTag refuses tags, and
     * each entry's timestamp is measured from it.
     */
    private long recordStartTime = 0;
    /**
     * Insertion-ordered map keyed by task id, so iteration order matches the order tags were
     * added. It is replaced at each startRecordTag and not cleared on completion, so its data
     * stays readable after a session ends.
     */
    private Map<String, EvsaVelRecordPrivateTagOpt> evsaVelRecordTagOptMap;
    /**
     * True from startRecordTag until one of the complete methods runs; addTag and both complete
     * methods refuse to act while it is false.
     */
    private boolean isRecordTagging;
    /**
     * Task id of the most recently added entry. Its elapse is closed when the next new task id
     * arrives or when completeRecordTags runs.
     */
    private String lastTaskId;

    /**
     * Source-only marker on the flags parameter of addRecordTags; it has no members and is not
     * kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_RECORD_SDK_TAG_FLAG {
    }

    /**
     * 获取录像实例
     * <p>
     * 单例模式
     */
    public static synchronized EvsaVelRecordTag getInstance() {
        // The method is synchronized, so two threads calling it at the same time cannot create two
        // instances.
        if (evsaVelRecordTag == null) {
            evsaVelRecordTag = new EvsaVelRecordTag();
        }
        return evsaVelRecordTag;
    }

    /**
     * Closes an entry's duration as newTime minus that entry's creation time. For example, an
     * entry created at 10000 and followed by a new tag at 13500 gets elapse 3500. An unknown id
     * changes nothing.
     */
    private void updateRecordTag(String taskId, long newTime) {
        if (evsaVelRecordTagOptMap.containsKey(taskId)) {
            EvsaVelRecordPrivateTagOpt evsaVelRecordTagOpt = evsaVelRecordTagOptMap.get(taskId);
            evsaVelRecordTagOpt.setElapse(newTime - evsaVelRecordTagOpt.getNewTime());
            evsaVelRecordTagOptMap.put(taskId, evsaVelRecordTagOpt);
        }
    }

    /**
     * Builds a local entry from the caller's option. Its timestamp is newTime minus
     * recordStartTime, and its index is the map size before insertion, so the first entry is 0.
     * checkStatus is not copied, so a new entry starts at 0 until an update sets it.
     */
    private void addRecordTagOpt(EvsaVelRecordTagOpt evsaVelRecordTagOpt, long newTime) {
        EvsaVelRecordPrivateTagOpt evsaVelRecordPrivateTagOpt = new EvsaVelRecordPrivateTagOpt();
        evsaVelRecordPrivateTagOpt.setNewTime(newTime);
        evsaVelRecordPrivateTagOpt.setTaskId(evsaVelRecordTagOpt.getTaskId());
        evsaVelRecordPrivateTagOpt.setTradeNo(evsaVelRecordTagOpt.getTradeno());
        evsaVelRecordPrivateTagOpt.setTitle(evsaVelRecordTagOpt.getTitle());
        evsaVelRecordPrivateTagOpt.setFlags(evsaVelRecordTagOpt.getFlags());
        evsaVelRecordPrivateTagOpt.setContent(evsaVelRecordTagOpt.getContent());
        evsaVelRecordPrivateTagOpt.setUsertag(evsaVelRecordTagOpt.getUsertag());
        // Example: a start stamped 6000 and a tag at 9000 give timestamp 3000. A tag at 5500 gives
        // -500.
        evsaVelRecordPrivateTagOpt.setTimestamp(evsaVelRecordPrivateTagOpt.getNewTime() - recordStartTime);
        evsaVelRecordPrivateTagOpt.setIndex(evsaVelRecordTagOptMap.size());
        evsaVelRecordPrivateTagOpt.setTagFileName(tagFileName);
        evsaVelRecordPrivateTagOpt.setType(evsaVelRecordTagOpt.getType());
        evsaVelRecordPrivateTagOpt.setCheckQuestion(evsaVelRecordTagOpt.getCheckQuestion());
        evsaVelRecordPrivateTagOpt.setExpectAnswer(evsaVelRecordTagOpt.getExpectAnswer());
        evsaVelRecordTagOptMap.put(evsaVelRecordPrivateTagOpt.getTaskId(), evsaVelRecordPrivateTagOpt);
        // Remembered so the next new tag, or completeRecordTags, can close this entry's elapse.
        lastTaskId = evsaVelRecordTagOpt.getTaskId();
    }

    /**
     * 添加标签
     */
    private int addTag(EvsaVelRecordTagOpt evsaVelRecordTagOpt) {
        // Each guard returns -2: no open session, no start time, or a null option.
        if (!isRecordTagging) {
            return -2;
        }
        if (recordStartTime <= 0) {
            return -2;
        }
        if (evsaVelRecordTagOpt == null) {
            return -2;
        }
        if (evsaVelRecordTagOptMap == null) {
            evsaVelRecordTagOptMap = new LinkedHashMap<>();
        }
        // For a new task id, one timestamp is used both to close the previous entry and to create
        // this one, so the gap between tags is exact. For a known id, only the mutable fields
        // change, and the creation time, index and timestamp are kept.
        if (!evsaVelRecordTagOptMap.containsKey(evsaVelRecordTagOpt.getTaskId())) {
            long newTime = new Date().getTime();
            // Skipped for the first tag, because there is no earlier entry to close and lastTaskId
            // may still be null.
            if (evsaVelRecordTagOptMap.size() != 0) {
                updateRecordTag(lastTaskId, newTime);
            }
            addRecordTagOpt(evsaVelRecordTagOpt, newTime);
        } else {
            //更新标签
            updateRecordTag(evsaVelRecordTagOpt);
        }
        return 0;
    }

    /**
     * 更新标签
     */
    private void updateRecordTag(EvsaVelRecordTagOpt evsaVelRecordTagOpt, EvsaVelRecordPrivateTagOpt evsaVelRecordPrivateTagOpt) {
        String taskId = evsaVelRecordTagOpt.getTaskId();
        evsaVelRecordPrivateTagOpt.setContent(evsaVelRecordTagOpt.getContent());
        evsaVelRecordPrivateTagOpt.setCheckStatus(evsaVelRecordTagOpt.getCheckStatus());
        evsaVelRecordPrivateTagOpt.setCheckQuestion(evsaVelRecordTagOpt.getCheckQuestion());
        evsaVelRecordPrivateTagOpt.setExpectAnswer(evsaVelRecordTagOpt.getExpectAnswer());
        evsaVelRecordTagOptMap.put(taskId, evsaVelRecordPrivateTagOpt);
    }

    /**
     * 更新标签
     */
    private void updateRecordTag(EvsaVelRecordTagOpt evsaVelRecordTagOpt) {
        String taskId = evsaVelRecordTagOpt.getTaskId();
        if (evsaVelRecordTagOptMap.containsKey(taskId)) {
            EvsaVelRecordPrivateTagOpt evsaVelRecordPrivateTagOpt = evsaVelRecordTagOptMap.get(taskId);
            updateRecordTag(evsaVelRecordTagOpt, evsaVelRecordPrivateTagOpt);
        }
    }

    /**
     * 添加标签
     * <p>
     * 标签内容为自定义，有无均可。
     * <p>
     * 调用该接口之前必须调用startRecordTag接口。
     *
     * @param evsaVelRecordTagOpt 标签对象
     * @return int 0成功，-2参数错误
     */
    public int addRecordTag(EvsaVelRecordTagOpt evsaVelRecordTagOpt) {
        if (evsaVelRecordTagOpt == null) {
            return -2;
        }
        String params = new JSONObject(evsaVelRecordTagOpt).toString();
        String result = EvsaVelCoreSDK.getInstance(null).SDKControl(71, params);
        // Writes the sent JSON and the core's reply as a log string through the core option
        // setter.
        EvsaVelCoreSDK.SetSDKOptionString(135, "addRecordTag==>params:" + params + "=" + result);
        return 0;
    }

    /**
     * 添加标签
     *
     * @param evsaVelRecordTagOpt 标签对象
     * @return int 0
     */
    public int addRecordTags(EvsaVelRecordTagOpt evsaVelRecordTagOpt, boolean saveTag, @BRAC_RECORD_SDK_TAG_FLAG int flags) {
        if (evsaVelRecordTagOptMap == null) {
            evsaVelRecordTagOptMap = new LinkedHashMap<>();
        }
        //首次录像需要先创建标签
        if (saveTag && !evsaVelRecordTagOptMap.containsKey(evsaVelRecordTagOpt.getTaskId())) {
            EvsaVelRecordTagOpt tagOpt = new EvsaVelRecordTagOpt();
            tagOpt.setRecordindex(evsaVelRecordTagOpt.getRecordindex());
            tagOpt.setType(evsaVelRecordTagOpt.getType());
            tagOpt.setTitle(evsaVelRecordTagOpt.getTitle());
            tagOpt.setTradeno(evsaVelRecordTagOpt.getTradeno());
            tagOpt.setCheckQuestion(evsaVelRecordTagOpt.getCheckQuestion());
            tagOpt.setExpectAnswer(evsaVelRecordTagOpt.getExpectAnswer());
            tagOpt.setIndex(evsaVelRecordTagOptMap.size());
            String content;
            // The content sent depends on the type: type 1 sends the question and type 2 sends the
            // expected answer. For example, type 2 with expected answer "yes" sends content "yes";
            // any other type sends the caller's content.
            if (evsaVelRecordTagOpt.getType() == 1) {
                content = evsaVelRecordTagOpt.getCheckQuestion();
            } else if (evsaVelRecordTagOpt.getType() == 2) {
                content = evsaVelRecordTagOpt.getExpectAnswer();
            } else {
                content = evsaVelRecordTagOpt.getContent();
            }
            tagOpt.setContent(content);
            tagOpt.setUsertag(evsaVelRecordTagOpt.getUsertag());
            tagOpt.setUserId(EvsaVelSDK.getInstance().myUserid);
            // The index sent is the caller's own, replacing the map-size value set a few lines
            // above.
            tagOpt.setIndex(evsaVelRecordTagOpt.getIndex());
            // The copy sent to the core carries the flags parameter, but the local entry made by
            // addTag keeps the caller's own flags.
            tagOpt.setFlags(flags);
            tagOpt.setCheckStatus(evsaVelRecordTagOpt.getCheckStatus());
            addRecordTag(tagOpt);
        }
        addTag(evsaVelRecordTagOpt);
        return 0;
    }

    /**
     * 结束标签
     *
     * @return int 0成功，-2未开始标签或无标签
     */
    public int completeRecordTag(int recordindex) {
        if (!isRecordTagging) {
            return -2;
        }
        if (!evsaVelRecordTagOptMap.containsKey(lastTaskId)) {
            return -2;
        }
        EvsaVelRecordTagOpt evsaVelRecordTagOpt = new EvsaVelRecordTagOpt();
        evsaVelRecordTagOpt.setRecordindex(recordindex);
        evsaVelRecordTagOpt.setTitle("结束标签");
        // The index equals the count of stored entries, so it follows the last tag's index.
        evsaVelRecordTagOpt.setIndex(evsaVelRecordTagOptMap.size());
        JSONObject obj = new JSONObject();
        obj.put("tradeno", tradeNo);
        obj.put("tagfilename", tagFileName);
        evsaVelRecordTagOpt.setContent(obj.toString());
        evsaVelRecordTagOpt.setUserId(EvsaVelSDK.getInstance().myUserid);
        evsaVelRecordTagOpt.setFlags(1);
        addRecordTag(evsaVelRecordTagOpt);
        isRecordTagging = false;
        lastTaskId = null;
        tagFileName = null;
        tradeNo = null;
        return 0;
    }

    /**
     * 结束标签
     * <p>
     * 调用该接口之前必须调用startRecordTag接口。
     *
     * @param addEndTag 是否添加结束标签
     * @return int 0成功，-2未开始标签或无标签
     */
    public int completeRecordTags(int recordindex, boolean addEndTag) {
        if (!isRecordTagging) {
            return -2;
        }
        if (evsaVelRecordTagOptMap == null) {
            return -2;
        }
        // If no tag was added, lastTaskId is null, this check fails and the method returns -2.
        if (!evsaVelRecordTagOptMap.containsKey(lastTaskId)) {
            return -2;
        }
        if (addEndTag) {
            EvsaVelRecordTagOpt evsaVelRecordTagOpt = new EvsaVelRecordTagOpt();
            evsaVelRecordTagOpt.setRecordindex(recordindex);
            evsaVelRecordTagOpt.setTitle("结束标签");
            evsaVelRecordTagOpt.setTradeno(tradeNo);
            evsaVelRecordTagOpt.setIndex(evsaVelRecordTagOptMap.size());
            JSONObject obj = new JSONObject();
            obj.put("tradeno", tradeNo);
            obj.put("tagfilename", tagFileName);
            evsaVelRecordTagOpt.setContent(obj.toString());
            evsaVelRecordTagOpt.setUserId(EvsaVelSDK.getInstance().myUserid);
            evsaVelRecordTagOpt.setFlags(1);
            addRecordTag(evsaVelRecordTagOpt);
        }
        long newTime = new Date().getTime();
        // Closes the last entry's duration at the moment of completion; earlier entries were
        // closed as each new tag arrived.
        EvsaVelRecordPrivateTagOpt evsaVelRecordPrivateTagOpt = evsaVelRecordTagOptMap.get(lastTaskId);
        evsaVelRecordPrivateTagOpt.setElapse(newTime - evsaVelRecordPrivateTagOpt.getNewTime());
        isRecordTagging = false;
        lastTaskId = null;
        tagFileName = null;
        return 0;
    }

    /**
     * 获取一个唯一的任务id
     *
     * @return 返回字符串ID
     */
    public String getNewTaskId() {
        // The id string comes from the core SDK's option getter; any uniqueness depends on the
        // core.
        return EvsaVelCoreSDK.GetSDKOptionString(29);
    }

    /**
     * 获取录像标签数据
     */
    public String getRecordTagData() {
        JSONArray array = new JSONArray();
        if (evsaVelRecordTagOptMap != null) {
            for (Map.Entry<String, EvsaVelRecordPrivateTagOpt> entry : evsaVelRecordTagOptMap.entrySet()) {
                EvsaVelRecordPrivateTagOpt evsaVelRecordPrivateTagOpt = entry.getValue();
                JSONObject object;
                if (evsaVelRecordPrivateTagOpt.getFlags() == BRAC_RECORD_TAG_FLAG_FACE_DETECT
                        || evsaVelRecordPrivateTagOpt.getFlags() == BRAC_RECORD_TAG_FLAG_FACE_COMPARE) {
                    if (evsaVelRecordPrivateTagOpt.getCheckStatus() != 1) {
                        continue;
                    }
                    object = new JSONObject(evsaVelRecordPrivateTagOpt);
                } else {
                    object = new JSONObject(evsaVelRecordPrivateTagOpt);
                }
                array.put(object);
            }
        }
        JSONObject params = new JSONObject();
        params.put("list", array);
        EvsaVelCoreSDK.SetSDKOptionString(135, "getRecordTagData==>params:" + params.toString());
        return params.toString();
    }

    /**
     * 开始标签
     * <p>
     * 如果开始标签前已调用开启录像，需要等到收到录像开始回调才可调用，否则标签无效
     * <p>
     * 调用该接口之后，必须调用completeRecordTag结束该次标签
     *
     * @param filename 标签自定义文件名称
     * @param tradeno  交易号，如果问答检测可以为空
     * @return int 0成功，-2已经调用过startRecordTag
     */
    public int startRecordTag(String filename, String tradeno) {
        //如果开始标签前已调用开启录像，需要等到收到录像开始回调才可调用，否则标签无效
        if (!isRecordTagging) {
            // The start is placed one second after this call, so a tag's timestamp is 1000 ms less
            // than the time elapsed since the call.
            recordStartTime = new Date().getTime() + 1000;
            tagFileName = filename;
            tradeNo = tradeno;
            // A fresh map for each session drops the previous session's entries.
            evsaVelRecordTagOptMap = new LinkedHashMap<>();
            isRecordTagging = true;
            return 0;
        }
        // Returned while a session is already open; the earlier session's state is left untouched.
        return -2;
    }

    /**
     * 音视频录像标签数据类
     */
    public class EvsaVelRecordPrivateTagOpt {
        private String taskId;//唯一的任务id
        private String title = "标题";//标签的标题
        private int type = 1;//类型 默认为1，1表示问，2表示答
        private String expectAnswer;//期望值 仅类型为type=2时使用
        private String checkQuestion;//提问的内容
        private String tradeNo;//交易号
        private int checkStatus;//标签检测状态
        private String tagFileName;//标签自定义文件名称
        private String content;//标签内容
        /**
         * This default is overwritten by addRecordTagOpt with the caller's value, which may be
         * null.
         */
        private String usertag = "customer";//用户自定义的tag
        /**
         * Epoch milliseconds, set once when the entry is created; elapse is measured from it.
         */
        private long newTime;//标签创建时间
        private int flags;//标签标志
        private int index;//标签序号
        private long timestamp;//标签从录像开始计算的时间
        /**
         * Stays 0 until the next new task id arrives or completeRecordTags runs.
         */
        private long elapse;//标签持续时长

        private EvsaVelRecordPrivateTagOpt() {
        }

        public String getCheckQuestion() {
            return checkQuestion;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public String getContent() {
            return content;
        }

        public long getElapse() {
            return elapse;
        }

        public String getExpectAnswer() {
            return expectAnswer;
        }

        public int getFlags() {
            return flags;
        }

        public int getIndex() {
            return index;
        }

        public long getNewTime() {
            return newTime;
        }

        public String getTagFileName() {
            return tagFileName;
        }

        public String getTaskId() {
            return taskId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public int getType() {
            return type;
        }

        public String getUsertag() {
            return usertag;
        }

        public void setCheckQuestion(String checkQuestion) {
            this.checkQuestion = checkQuestion;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setElapse(long elapse) {
            this.elapse = elapse;
        }

        public void setExpectAnswer(String expectAnswer) {
            this.expectAnswer = expectAnswer;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setNewTime(long newTime) {
            this.newTime = newTime;
        }

        public void setTagFileName(String tagFileName) {
            this.tagFileName = tagFileName;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUsertag(String usertag) {
            this.usertag = usertag;
        }
    }

}
