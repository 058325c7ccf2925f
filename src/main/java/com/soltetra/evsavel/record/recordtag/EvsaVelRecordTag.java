/*
 * Keeps a timeline of tagged events (answers, face checks, face comparisons, questions, reads,
 * signatures) during one recording session and hands the list back when the session ends.
 * startRecordTag must come first: it stamps the start time and creates the insertion-ordered map
 * that every add and update method reads. Without it, adds that pass validation return
 * RECORD_TAG_NOT_START. Each add builds an EvsaVelRecordTagData with a start-relative timestamp
 * and goes through addRecordTag, which also closes the previous tag's elapse. Each update looks up
 * an existing task id and rewrites only its result and check status, taken either from a caller
 * event or from the analyze helpers. completeRecordTag closes the last elapse, returns the tags in
 * insertion order and clears the session.
 */
package com.soltetra.evsavel.record.recordtag;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EvsaVelRecordTag {

	/**
	 * Single shared instance, created lazily by getInstance; all session state lives in its
	 * fields.
	 */
	private static EvsaVelRecordTag evsaVelRecordTag;

	/**
	 * Task id to tag, kept in insertion order so completeRecordTag returns tags in the order they
	 * were added. It is null until the first startRecordTag, replaced by each start and emptied by
	 * completeRecordTag.
	 */
	private Map<String, EvsaVelRecordTagData> evsaVelRecordTagOptMap;

	/**
	 * Codes returned by the public int methods: 0 on success, and a 4000xx value naming which
	 * check stopped the call.
	 */
	private final int RECORD_TAG_SUCCESS = 0;
	private final int RECORD_TAG_PARAMS_ERROR = 400000;
	private final int RECORD_TAG_NOT_START = 400001;
	private final int RECORD_TAG_NO_FIND_TO_UPDATE = 400002;
	private final int RECORD_TAG_TASK_ID_NOT_UNIQUE = 400003;

	// 期望答案分隔符:半角逗号和全角逗号
	private static final String EXPECT_ANSWER_SEPARATOR = "[,，]";

	/**
	 * Wall-clock milliseconds when startRecordTag ran; tag timestamps are stored relative to it,
	 * so adding it back gives absolute time.
	 */
	private long recordStartTime = 0;
	private String tagFileName;
	/**
	 * Task id of the most recently added tag; the next add and completeRecordTag use it to fill in
	 * that tag's elapse.
	 */
	private String lastTaskId;

	/**
	 * Trade number set by startRecordTag and copied into every tag.
	 */
	private String tradeNo;

	/**
	 * Pass thresholds per face-compare task id, stored by addFaceCompareTag only when its add
	 * succeeds and read back by updateFaceCompareTag.
	 */
	private Map<String, List<Integer>> passScoreMap;

	/**
	 * True from startRecordTag until a completeRecordTag that found a last tag; addRecordTag and
	 * updateRecordTagOpt refuse to work while it is false.
	 */
	private boolean isRecordTagging;

	// 录制事件类型 0:其他 1:人脸检测 2:人脸对比 3:问题 4:回答 5:朗读 7:签署
	private static final int EVSAVEL_RECORD_TAG_TYPE_OTHER = 0;
	private static final int EVSAVEL_RECORD_TAG_TYPE_FACE_CHECK = 1;
	private static final int EVSAVEL_RECORD_TAG_TYPE_FACE_COMPARE = 2;
	private static final int EVSAVEL_RECORD_TAG_TYPE_QUESTION = 3;
	private static final int EVSAVEL_RECORD_TAG_TYPE_ANSWER = 4;
	private static final int EVSAVEL_RECORD_TAG_TYPE_READ = 5;
	private static final int EVSAVEL_RECORD_TAG_TYPE_SIGN = 7;

	/**
	 * Closes the previous tag before storing the new one. The new tag's absolute time is its
	 * relative timestamp plus recordStartTime: with a start of 1000 and a relative 500, 1500 is
	 * passed, so a previous tag at relative 200 gets elapse 300.
	 */
	private void addNextRecordTagOpt(EvsaVelRecordTagData recordTagData) {
		updateRecordTagElapse(lastTaskId, recordTagData.getTimestamp() + recordStartTime);
		addRecordTagOpt(recordTagData);
	}

	/**
	 * Shared final step of every add method. Checks run in order: session active, start time set,
	 * data non-null. A duplicate task id returns RECORD_TAG_TASK_ID_NOT_UNIQUE and leaves the
	 * stored tag untouched.
	 */
	private int addRecordTag(EvsaVelRecordTagData recordTagData) {
		if (!isRecordTagging) {
			return RECORD_TAG_NOT_START;
		}
		if (recordStartTime <= 0) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (recordTagData == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			evsaVelRecordTagOptMap = new LinkedHashMap<String, EvsaVelRecordTagData>();
		}
		if (!evsaVelRecordTagOptMap.containsKey(recordTagData.getTaskId())) {
			// The first tag has no predecessor whose elapse could be closed, so it is stored
			// directly.
			if (evsaVelRecordTagOptMap.size() == 0) {
				addRecordTagOpt(recordTagData);
			} else {
				addNextRecordTagOpt(recordTagData);
			}
		} else {
			return RECORD_TAG_TASK_ID_NOT_UNIQUE;
		}

		return RECORD_TAG_SUCCESS;
	}

	/**
	 * Storing the tag and moving lastTaskId to it go together, so the next add or
	 * completeRecordTag closes this tag's elapse.
	 */
	private void addRecordTagOpt(EvsaVelRecordTagData recordTagData) {

		evsaVelRecordTagOptMap.put(recordTagData.getTaskId(), recordTagData);
		lastTaskId = recordTagData.getTaskId();
	}

	/**
	 * Returns 0 when the reply equals one of the expected answers, else 1. expectAnswer is split
	 * on half- or full-width commas with no trimming, so "yes, ok" yields "yes" and " ok": reply
	 * "yes" passes, reply "ok" fails. A null argument throws inside the try and ends as 1.
	 */
	private int analyzeAnswerResult(String expectAnswer, String reply) {

		try {
			List<String> expectAnswers = Arrays.asList(expectAnswer.split(EXPECT_ANSWER_SEPARATOR));

			for (String answer : expectAnswers) {
				if (reply.length() == answer.length() && answer.equals(reply)) {
					return 0;
				}
			}
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Returns 0 when the result JSON has a "facenum" of at least expectedFaceNum, e.g.
	 * {"facenum":2} with 1 expected. A missing key, a lower count or unparseable text gives 1.
	 */
	private int analyzeFaceCheckResult(int expectedFaceNum, String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("facenum")) {
				if (obj.optInt("facenum") >= expectedFaceNum) {
					return 0;
				}
			}
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Picks the check by threshold count. One threshold compares "score"; two compare "src1_score"
	 * and "src2_score" each against its own threshold, and both must pass, so thresholds [80,75]
	 * with scores 85 and 70 give 1. Any other count, a null list (size() throws and is caught) or
	 * bad JSON also gives 1.
	 */
	private int analyzeFaceCompareResult(List<Integer> passScores, String result) {

		try {
			if (passScores.size() == 1) {
				JSONObject obj = new JSONObject(result);
				if (obj.has("score")) {
					if (obj.optInt("score") >= passScores.get(0)) {
						return 0;
					}
				}
			} else if (passScores.size() == 2) {
				JSONObject obj = new JSONObject(result);
				if (obj.has("src1_score")) {
					int src1_score = obj.optInt("src1_score");
					int src2_score = obj.optInt("src2_score");
					if (src1_score >= passScores.get(0) && src2_score >= passScores.get(1)) {
						return 0;
					}
				}
			}
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Creates the single instance on first call; the method is synchronized so concurrent first
	 * calls get one object.
	 */
	public static synchronized EvsaVelRecordTag getInstance() {

		if (evsaVelRecordTag == null) {
			evsaVelRecordTag = new EvsaVelRecordTag();
		}

		return evsaVelRecordTag;
	}

	/**
	 * Question, read and sign tags take their task id from the core SDK here rather than from the
	 * caller's options.
	 */
	private String getNewTaskId() {

		return EvsaVelCoreSDK.GetSDKOptionString(29);
	}

	/**
	 * Sets a stored tag's elapse to currentTimestamp minus its absolute start (relative timestamp
	 * plus recordStartTime). An id not in the map, including a null lastTaskId, is ignored.
	 */
	private void updateRecordTagElapse(String taskId, long currentTimestamp) {

		if (evsaVelRecordTagOptMap.containsKey(taskId)) {
			EvsaVelRecordTagData recordTagData = evsaVelRecordTagOptMap.get(taskId);
			recordTagData.setElapse(currentTimestamp - (recordTagData.getTimestamp() + recordStartTime));
			evsaVelRecordTagOptMap.put(taskId, recordTagData);
		}
	}

	/**
	 * Shared final step of the update methods: copies only result and checkStatus onto the stored
	 * tag, leaving title, timestamp, index and the other fields as added. Unlike addRecordTag, a
	 * zero start time here reports RECORD_TAG_NOT_START.
	 */
	private int updateRecordTagOpt(EvsaVelRecordTagData recordTagData) {

		if (!isRecordTagging) {
			return RECORD_TAG_NOT_START;
		}
		if (recordStartTime <= 0) {
			return RECORD_TAG_NOT_START;
		}
		if (recordTagData == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}

		String id = recordTagData.getTaskId();

		if (evsaVelRecordTagOptMap.containsKey(id)) {
			EvsaVelRecordTagData storedTagData = evsaVelRecordTagOptMap.get(id);
			storedTagData.setResult(recordTagData.getResult());
			storedTagData.setCheckStatus(recordTagData.getCheckStatus());
			evsaVelRecordTagOptMap.put(id, storedTagData);
		} else {
			return RECORD_TAG_NO_FIND_TO_UPDATE;
		}
		return RECORD_TAG_SUCCESS;
	}

	/**
	 * Requires task id, title, check question, a non-empty expected-answer list and user data that
	 * parses as a JSONObject. It then records an answer tag whose status starts at 1, the value
	 * the analyze helpers return for a failed check, until updateAnswerTag sets it.
	 */
	public int addAnswerTag(AnswerTagOpt answerTagOpt) {

		if (answerTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (answerTagOpt.getTaskId() == null || "".equals(answerTagOpt.getTaskId())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (answerTagOpt.getTitle() == null || "".equals(answerTagOpt.getTitle())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (answerTagOpt.getCheckQuestion() == null || "".equals(answerTagOpt.getCheckQuestion())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (answerTagOpt.getExpectAnswer() == null || answerTagOpt.getExpectAnswer().isEmpty()) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (answerTagOpt.getUserData() == null || "".equals(answerTagOpt.getUserData())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		// The map is null only before the first startRecordTag. After completeRecordTag it is
		// empty, not null, so rejection falls to addRecordTag's isRecordTagging check instead.
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}
		try {
			// Parses only to reject malformed user data; the original string, not the parsed form,
			// is stored.
			new JSONObject(answerTagOpt.getUserData()).toString();
		} catch (Exception e) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();
		long currentTimestamp = new Date().getTime();

		recordTagData.setTaskId(answerTagOpt.getTaskId());
		recordTagData.setTradeNo(tradeNo);
		recordTagData.setTitle(answerTagOpt.getTitle());
		recordTagData.setType(EVSAVEL_RECORD_TAG_TYPE_ANSWER);
		recordTagData.setUserData(answerTagOpt.getUserData());
		// Timestamp is milliseconds since startRecordTag; index is the map size before insertion,
		// so the third tag gets index 2.
		recordTagData.setTimestamp(currentTimestamp - recordStartTime);
		recordTagData.setIndex(evsaVelRecordTagOptMap.size());
		recordTagData.setTagFileName(tagFileName);
		recordTagData.setCheckStatus(1);
		if (answerTagOpt.getExpectAnswer() != null) {
			int size = answerTagOpt.getExpectAnswer().size();
			StringBuilder strBuilder = new StringBuilder();

			// Joined with half-width commas, e.g. ["yes","ok"] becomes "yes,ok", which
			// analyzeAnswerResult splits back. An answer that itself contains a comma becomes
			// separate accepted answers.
			List<String> expectAnswers = answerTagOpt.getExpectAnswer();
			for (int index = 0; index < size; index++) {
				strBuilder.append(expectAnswers.get(index));
				if (index != size - 1) {
					strBuilder.append(",");
				}
			}
			recordTagData.setExpectAnswer(strBuilder.toString());
		}

		// Unexpected answers are joined the same way and stored, but analyzeAnswerResult does not
		// consult them.
		if (answerTagOpt.getUnExpectAnswer() != null) {
			int size = answerTagOpt.getUnExpectAnswer().size();
			StringBuilder strBuilder = new StringBuilder();

			List<String> unExpectAnswers = answerTagOpt.getUnExpectAnswer();
			for (int index = 0; index < size; index++) {
				strBuilder.append(unExpectAnswers.get(index));
				if (index != size - 1) {
					strBuilder.append(",");
				}
			}
			recordTagData.setUnExpectAnswer(strBuilder.toString());
		}
		recordTagData.setCheckQuestion(answerTagOpt.getCheckQuestion());

		EvsaVelCoreSDK.SetSDKOptionString(135, "addAnswerTag");
		return addRecordTag(recordTagData);
	}

	/**
	 * Records a face-check tag with the caller's initial result and status 1. The expected face
	 * count is not stored, so updateFaceCheckTag must supply it again.
	 */
	public int addFaceCheckTag(FaceCheckTagOpt faceCheckTagOpt) {

		if (faceCheckTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (faceCheckTagOpt.getTaskId() == null || "".equals(faceCheckTagOpt.getTaskId())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (faceCheckTagOpt.getTitle() == null || "".equals(faceCheckTagOpt.getTitle())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (faceCheckTagOpt.getUserData() == null || "".equals(faceCheckTagOpt.getUserData())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}
		try {
			new JSONObject(faceCheckTagOpt.getUserData()).toString();
		} catch (Exception e) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();
		long currentTimestamp = new Date().getTime();

		recordTagData.setTaskId(faceCheckTagOpt.getTaskId());
		recordTagData.setTradeNo(tradeNo);
		recordTagData.setTitle(faceCheckTagOpt.getTitle());
		recordTagData.setType(EVSAVEL_RECORD_TAG_TYPE_FACE_CHECK);
		recordTagData.setUserData(faceCheckTagOpt.getUserData());
		recordTagData.setTimestamp(currentTimestamp - recordStartTime);
		recordTagData.setIndex(evsaVelRecordTagOptMap.size());
		recordTagData.setTagFileName(tagFileName);
		recordTagData.setCheckStatus(1);
		recordTagData.setResult(faceCheckTagOpt.getResult());

		EvsaVelCoreSDK.SetSDKOptionString(135, "addFaceCheckTag");
		return addRecordTag(recordTagData);
	}

	/**
	 * Records a face-compare tag and, only if the add was accepted, remembers the caller's pass
	 * scores under its task id. A rejected add, such as a duplicate id, leaves any earlier
	 * thresholds in place.
	 */
	public int addFaceCompareTag(FaceCompareTagOpt faceCompareTagOpt) {

		if (faceCompareTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (faceCompareTagOpt.getTaskId() == null || "".equals(faceCompareTagOpt.getTaskId())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (faceCompareTagOpt.getTitle() == null || "".equals(faceCompareTagOpt.getTitle())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (faceCompareTagOpt.getUserData() == null || "".equals(faceCompareTagOpt.getUserData())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}

		try {
			new JSONObject(faceCompareTagOpt.getUserData()).toString();
		} catch (Exception e) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();
		long currentTimestamp = new Date().getTime();

		String taskid = faceCompareTagOpt.getTaskId();
		recordTagData.setTaskId(taskid);
		recordTagData.setTradeNo(tradeNo);
		recordTagData.setTitle(faceCompareTagOpt.getTitle());
		recordTagData.setType(EVSAVEL_RECORD_TAG_TYPE_FACE_COMPARE);
		recordTagData.setUserData(faceCompareTagOpt.getUserData());
		recordTagData.setTimestamp(currentTimestamp - recordStartTime);
		recordTagData.setIndex(evsaVelRecordTagOptMap.size());
		recordTagData.setTagFileName(tagFileName);
		recordTagData.setCheckStatus(1);
		recordTagData.setResult(faceCompareTagOpt.getResult());

		EvsaVelCoreSDK.SetSDKOptionString(135, "addFaceCompareTag");
		int ret = addRecordTag(recordTagData);
		if (ret == RECORD_TAG_SUCCESS) {
			passScoreMap.put(taskid, faceCompareTagOpt.getPassScore());
		}
		return ret;
	}

	/**
	 * Records a question tag with a generated id and status 0; there is no task id check because
	 * the caller does not supply one.
	 */
	public int addQuestionTag(QuestionTagOpt questionTagOpt) {

		if (questionTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (questionTagOpt.getTitle() == null || "".equals(questionTagOpt.getTitle())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (questionTagOpt.getCheckQuestion() == null || "".equals(questionTagOpt.getCheckQuestion())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (questionTagOpt.getUserData() == null || "".equals(questionTagOpt.getUserData())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}
		try {
			new JSONObject(questionTagOpt.getUserData()).toString();
		} catch (Exception e) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();
		long currentTimestamp = new Date().getTime();

		recordTagData.setTaskId(getNewTaskId());
		recordTagData.setTradeNo(tradeNo);
		recordTagData.setTitle(questionTagOpt.getTitle());
		recordTagData.setType(EVSAVEL_RECORD_TAG_TYPE_QUESTION);
		recordTagData.setUserData(questionTagOpt.getUserData());
		recordTagData.setTimestamp(currentTimestamp - recordStartTime);
		recordTagData.setIndex(evsaVelRecordTagOptMap.size());
		recordTagData.setTagFileName(tagFileName);
		recordTagData.setCheckQuestion(questionTagOpt.getCheckQuestion());
		recordTagData.setExpectAnswer(questionTagOpt.getExpectAnswer());
		recordTagData.setCheckStatus(0);

		EvsaVelCoreSDK.SetSDKOptionString(135, "addQuestionTag");
		return addRecordTag(recordTagData);
	}

	/**
	 * Read tag: the result is set up front to the check question followed directly by the expected
	 * answer, with no separator, so "Q" and "A" give "QA".
	 */
	public int addReadTag(ReadTagOpt readTagOpt) {

		if (readTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (readTagOpt.getTitle() == null || "".equals(readTagOpt.getTitle())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (readTagOpt.getCheckQuestion() == null || "".equals(readTagOpt.getCheckQuestion())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (readTagOpt.getExpectAnswer() == null || "".equals(readTagOpt.getExpectAnswer())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (readTagOpt.getUserData() == null || "".equals(readTagOpt.getUserData())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}
		try {
			new JSONObject(readTagOpt.getUserData()).toString();
		} catch (Exception e) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();
		long currentTimestamp = new Date().getTime();

		recordTagData.setTaskId(getNewTaskId());
		recordTagData.setTradeNo(tradeNo);
		recordTagData.setTitle(readTagOpt.getTitle());
		recordTagData.setType(EVSAVEL_RECORD_TAG_TYPE_READ);
		recordTagData.setUserData(readTagOpt.getUserData());
		recordTagData.setTimestamp(currentTimestamp - recordStartTime);
		recordTagData.setIndex(evsaVelRecordTagOptMap.size());
		recordTagData.setTagFileName(tagFileName);
		recordTagData.setCheckStatus(0);
		recordTagData.setExpectAnswer(readTagOpt.getExpectAnswer());
		recordTagData.setCheckQuestion(readTagOpt.getCheckQuestion());
		recordTagData.setResult(recordTagData.getCheckQuestion() + recordTagData.getExpectAnswer());

		EvsaVelCoreSDK.SetSDKOptionString(135, "addReadTag");
		return addRecordTag(recordTagData);
	}

	/**
	 * Sign tag: the result is the check question itself, and status starts at 0.
	 */
	public int addSignTag(SignTagOpt signTagOpt) {

		if (signTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (signTagOpt.getTitle() == null || "".equals(signTagOpt.getTitle())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (signTagOpt.getCheckQuestion() == null || "".equals(signTagOpt.getCheckQuestion())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (signTagOpt.getUserData() == null || "".equals(signTagOpt.getUserData())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}
		try {
			new JSONObject(signTagOpt.getUserData()).toString();
		} catch (Exception e) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();
		long currentTimestamp = new Date().getTime();

		recordTagData.setTaskId(getNewTaskId());
		recordTagData.setTradeNo(tradeNo);
		recordTagData.setTitle(signTagOpt.getTitle());
		recordTagData.setType(EVSAVEL_RECORD_TAG_TYPE_SIGN);
		recordTagData.setUserData(signTagOpt.getUserData());
		recordTagData.setTimestamp(currentTimestamp - recordStartTime);
		recordTagData.setIndex(evsaVelRecordTagOptMap.size());
		recordTagData.setTagFileName(tagFileName);
		recordTagData.setCheckStatus(0);
		recordTagData.setExpectAnswer(signTagOpt.getExpectAnswer());
		recordTagData.setCheckQuestion(signTagOpt.getCheckQuestion());
		recordTagData.setResult(recordTagData.getCheckQuestion());

		EvsaVelCoreSDK.SetSDKOptionString(135, "addSignTag");
		return addRecordTag(recordTagData);
	}

	/**
	 * Ends the session only when lastTaskId names a stored tag; with no tags added it returns an
	 * empty list and leaves the session running. Otherwise the last tag's elapse runs to now,
	 * state resets, and the stored tags are returned in insertion order.
	 */
	public ArrayList<EvsaVelRecordTagData> completeRecordTag() {

		if (!isRecordTagging) {
			return new ArrayList<EvsaVelRecordTagData>();
		}
		if (evsaVelRecordTagOptMap == null) {
			return new ArrayList<EvsaVelRecordTagData>();
		}
		if (!evsaVelRecordTagOptMap.containsKey(lastTaskId)) {
			return new ArrayList<EvsaVelRecordTagData>();
		}

		// Same formula as updateRecordTagElapse: now minus the tag's absolute start.
		long currentTimestamp = new Date().getTime();
		EvsaVelRecordTagData recordTagData = evsaVelRecordTagOptMap.get(lastTaskId);
		recordTagData.setElapse(currentTimestamp - recordTagData.getTimestamp() - recordStartTime);

		isRecordTagging = false;
		lastTaskId = null;
		tagFileName = null;
		if (evsaVelRecordTagOptMap != null) {
			ArrayList<EvsaVelRecordTagData> recordTagDataList = new ArrayList<EvsaVelRecordTagData>();

			for (Map.Entry<String, EvsaVelRecordTagData> entry : evsaVelRecordTagOptMap.entrySet()) {
				recordTagDataList.add(entry.getValue());
			}
			// The list holds the same tag objects, so clearing the map does not empty the returned
			// list.
			evsaVelRecordTagOptMap.clear();

			return recordTagDataList;
		} else {
			return new ArrayList<EvsaVelRecordTagData>();
		}
	}

	/**
	 * Requires a trade number and a tag file name. Starting again discards tags and pass scores
	 * from an unfinished session, because both maps are replaced.
	 */
	public int startRecordTag(StartRecordTagOpt startRecordTagOpt) {

		if (startRecordTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (startRecordTagOpt.getTradeNo() == null || "".equals(startRecordTagOpt.getTradeNo())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (startRecordTagOpt.getTagFileName() == null || "".equals(startRecordTagOpt.getTagFileName())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		// All tag timestamps in this session are measured from this moment.
		recordStartTime = new Date().getTime();
		tagFileName = startRecordTagOpt.getTagFileName();
		tradeNo = startRecordTagOpt.getTradeNo();
		evsaVelRecordTagOptMap = new LinkedHashMap<String, EvsaVelRecordTagData>();
		evsaVelRecordTagOptMap.clear();
		passScoreMap = new HashMap<String, List<Integer>>();
		isRecordTagging = true;

		EvsaVelCoreSDK.SetSDKOptionString(135, "startRecordTag");

		return RECORD_TAG_SUCCESS;
	}

	/**
	 * A caller event, when present, decides the status and may replace the result. Otherwise the
	 * result is matched against the expected answers stored at add time. An unknown task id
	 * returns RECORD_TAG_NO_FIND_TO_UPDATE before anything changes.
	 */
	public int updateAnswerTag(AnswerTagOpt answerTagOpt) {

		if (answerTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (answerTagOpt.getTaskId() == null || "".equals(answerTagOpt.getTaskId())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (answerTagOpt.getResult() == null || "".equals(answerTagOpt.getResult())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}
		if (!evsaVelRecordTagOptMap.containsKey(answerTagOpt.getTaskId())) {
			return RECORD_TAG_NO_FIND_TO_UPDATE;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();

		String taskId = answerTagOpt.getTaskId();
		String result = answerTagOpt.getResult();

		recordTagData.setTaskId(taskId);
		recordTagData.setResult(result);

		// Read from the stored tag, so this is the comma-joined string built by addAnswerTag.
		String expectAnswer = evsaVelRecordTagOptMap.get(taskId).getExpectAnswer();

		if (answerTagOpt.getEvent() != null) {
			recordTagData.setCheckStatus(answerTagOpt.getEvent().analyzeResult());
			if (answerTagOpt.getEvent().replaceResult() != null) {
				recordTagData.setResult(answerTagOpt.getEvent().replaceResult());
				EvsaVelCoreSDK.SetSDKOptionString(135,
						"回答 替换数据" + answerTagOpt.getEvent().replaceResult());
			}
		} else {
			recordTagData.setCheckStatus(analyzeAnswerResult(expectAnswer, result));
		}

		EvsaVelCoreSDK.SetSDKOptionString(135, "updateAnswerTag");
		return updateRecordTagOpt(recordTagData);
	}

	/**
	 * Requires title and user data as well as task id, though only result and status reach the
	 * stored tag. Without an event, the status compares the result's face count with
	 * getExpectedFaceNum.
	 */
	public int updateFaceCheckTag(FaceCheckTagOpt faceCheckTagOpt) {

		if (faceCheckTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (faceCheckTagOpt.getTaskId() == null || "".equals(faceCheckTagOpt.getTaskId())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (faceCheckTagOpt.getTitle() == null || "".equals(faceCheckTagOpt.getTitle())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (faceCheckTagOpt.getUserData() == null || "".equals(faceCheckTagOpt.getUserData())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}
		if (!evsaVelRecordTagOptMap.containsKey(faceCheckTagOpt.getTaskId())) {
			return RECORD_TAG_NO_FIND_TO_UPDATE;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();

		recordTagData.setTaskId(faceCheckTagOpt.getTaskId());
		recordTagData.setResult(faceCheckTagOpt.getResult());
		if (faceCheckTagOpt.getEvent() != null) {
			recordTagData.setCheckStatus(faceCheckTagOpt.getEvent().analyzeResult());
			if (faceCheckTagOpt.getEvent().replaceResult() != null) {
				recordTagData.setResult(faceCheckTagOpt.getEvent().replaceResult());
				EvsaVelCoreSDK.SetSDKOptionString(135,
						"人脸在框 替换数据" + faceCheckTagOpt.getEvent().replaceResult());
			}
		} else {
			recordTagData
					.setCheckStatus(analyzeFaceCheckResult(faceCheckTagOpt.getExpectedFaceNum(), faceCheckTagOpt.getResult()));
		}

		EvsaVelCoreSDK.SetSDKOptionString(135, "updateFaceCheckTag");
		updateRecordTagOpt(recordTagData);

		return RECORD_TAG_SUCCESS;
	}

	/**
	 * Without an event, the status compares the result JSON with the pass scores saved by
	 * addFaceCompareTag for this task id.
	 */
	public int updateFaceCompareTag(FaceCompareTagOpt faceCompareTagOpt) {

		if (faceCompareTagOpt == null) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (faceCompareTagOpt.getTaskId() == null || "".equals(faceCompareTagOpt.getTaskId())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (faceCompareTagOpt.getTitle() == null || "".equals(faceCompareTagOpt.getTitle())) {
			return RECORD_TAG_PARAMS_ERROR;
		}

		if (faceCompareTagOpt.getUserData() == null || "".equals(faceCompareTagOpt.getUserData())) {
			return RECORD_TAG_PARAMS_ERROR;
		}
		if (evsaVelRecordTagOptMap == null) {
			return RECORD_TAG_NOT_START;
		}
		if (!evsaVelRecordTagOptMap.containsKey(faceCompareTagOpt.getTaskId())) {
			return RECORD_TAG_NO_FIND_TO_UPDATE;
		}

		EvsaVelRecordTagData recordTagData = new EvsaVelRecordTagData();
		String taskId = faceCompareTagOpt.getTaskId();
		String result = faceCompareTagOpt.getResult();

		recordTagData.setTaskId(taskId);
		recordTagData.setResult(result);
		if (faceCompareTagOpt.getEvent() != null) {
			recordTagData.setCheckStatus(faceCompareTagOpt.getEvent().analyzeResult());
			if (faceCompareTagOpt.getEvent().replaceResult() != null) {
				recordTagData.setResult(faceCompareTagOpt.getEvent().replaceResult());
				EvsaVelCoreSDK.SetSDKOptionString(135,
						"人脸比对 替换数据" + faceCompareTagOpt.getEvent().replaceResult());
			}
		} else {
			recordTagData.setCheckStatus(analyzeFaceCompareResult(passScoreMap.get(taskId), result));
		}

		EvsaVelCoreSDK.SetSDKOptionString(135, "updateFaceCompareTag");
		return updateRecordTagOpt(recordTagData);
	}

}
