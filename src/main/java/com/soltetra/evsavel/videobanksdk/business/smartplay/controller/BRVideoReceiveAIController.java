/*
 * Turns incoming JSON command messages into calls on a BRAIReceiveEvent listener. onHandleData
 * reads the "cmd" string and the nested data object, matches cmd against the BRTransAIFieldId
 * command constants, and in most branches looks at a status value to choose which callback to
 * fire. The private helpers either forward the call directly or unpack more fields first. The only
 * state is the listener given to the constructor, and every callback goes to it. A cmd that
 * matches no case does nothing.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.controller;

import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.videobanksdk.business.smartplay.field.BRTransAIFieldId;
import com.soltetra.evsavel.videobanksdk.business.smartplay.utils.SpeechType;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;

public class BRVideoReceiveAIController {

    /**
     * Receiver of every callback. It is set once in the constructor and never reassigned.
     */
    private BRAIReceiveEvent event;

    public BRVideoReceiveAIController(BRAIReceiveEvent event) {
        this.event = event;
    }

    private void asrStart() {
        event.asrStart();
    }

    private void asrEnd() {
        event.asrEnd();
    }

    private void close() {
        event.close();
    }

    private void start() {
        event.start();
    }

    /**
     * Picks the text to speak. For READ_ANSWER with a null or empty expectAnswer, customerAnswer
     * is used; every other case uses expectAnswer, even when it is empty. Example: type 2,
     * expectAnswer "" and customerAnswer "yes" sends "yes". Nothing is sent when the message has
     * no data object.
     */
    private void ttsInit(JSONObject jsonObj) {
        JSONObject data = jsonObj.optJSONObject(BRTransAIFieldId.DATA);
        if (data != null) {
            int type = data.optInt(BRTransAIFieldId.TYPE);
            int speed = data.optInt(BRTransAIFieldId.SPEED);
            String expectAnswer = data.optString(BRTransAIFieldId.EXPECT_ANSWER);
            String customerAnswer = data.optString(BRTransAIFieldId.CUSTOMER_ANSWER);
            String checkQuestion = data.optString(BRTransAIFieldId.CHECK_QUESTION);

            String content;
            if (type == SpeechType.READ_ANSWER && BRStringUtils.isNullOrEmpty(expectAnswer)) {
                content = customerAnswer;
            } else {
                content = expectAnswer;
            }
            event.ttsInit(type, content, checkQuestion, speed);
        }
    }

    private void ttsPause() {
        event.ttsPause();
    }

    /**
     * -1 marks a missing field, so the resume is forwarded only when speed, textIndex and index
     * are all present in data. If any is absent, or is itself -1, the message is dropped with
     * neither a pause nor a resume.
     */
    private void ttsResume(JSONObject jsonObj) {
        JSONObject data = jsonObj.optJSONObject(BRTransAIFieldId.DATA);
        if (data != null) {
            int speed = data.optInt(BRTransAIFieldId.SPEED, -1);
            int textIndex = data.optInt(BRTransAIFieldId.TEXT_INDEX, -1);
            int index = data.optInt(BRTransAIFieldId.INDEX, -1);
            if (speed != -1 && textIndex != -1 && index != -1) {
                event.ttsResume(speed, textIndex, index);
            }
        }
    }

    private void ttsPlayCover() {
        event.ttsPlayCover();
    }

    /**
     * Reads textIndex from the top level of the message, not from data, which matches the check in
     * onHandleData that routes here.
     */
    private void ttsCover(JSONObject jsonObj) {
        if (jsonObj.has(BRTransAIFieldId.TEXT_INDEX)) {
            int textIndex = jsonObj.optInt(BRTransAIFieldId.TEXT_INDEX);
            event.ttsCover(textIndex);
        }
    }

    private void faceNotInTheFrame(int status, String message) {
        event.faceNotInTheFrame(status, message);
    }


    public void onHandleData(JSONObject jsonObj) {
        String cmd = jsonObj.optString("cmd");
        JSONObject data = jsonObj.optJSONObject(BRTransAIFieldId.DATA);
        switch (cmd) {
            case BRTransAIFieldId.TTS_ASR_STATUS:
                // Status 0 starts recognition and 1 ends it; any other value is ignored.
                int status = data.optInt("status");
                if (status == 0) {
                    asrStart();
                } else if (status == 1) {
                    asrEnd();
                }
                break;
            case BRTransAIFieldId.CMD_STREAM_PLAY_TTS:
                // Same 0/1 rule as the ASR status: 0 starts, 1 closes, and other values do
                // nothing.
                int playStatus = data.optInt("status");
                if (playStatus == 0) {
                    start();
                } else if (playStatus == 1) {
                    close();
                }
                break;
            case BRTransAIFieldId.TTS_INIT:
                ttsInit(jsonObj);
                break;
            case BRTransAIFieldId.TTS_STATUS:
                // Status 0 means resume, which still needs all three position fields; any other
                // status pauses.
                if (data.optInt("status") == 0) {
                    ttsResume(jsonObj);
                } else {
                    ttsPause();
                }
                break;
            case BRTransAIFieldId.TTS_PLAY_COVER:
                // A top-level textIndex selects a cover at that text position; without it, plain
                // cover playback is triggered.
                if (jsonObj.has(BRTransAIFieldId.TEXT_INDEX)) {
                    ttsCover(jsonObj);
                } else {
                    ttsPlayCover();
                }
                break;
            case BRTransAIFieldId.AI_CHECK_STATUS:
                // Status and message come straight from data and are passed on unchanged.
                faceNotInTheFrame(data.optInt("status"), data.optString(BRTransAIFieldId.MESSAGE));
                break;
        }
    }

    /**
     * Callbacks the controller drives. One handled message triggers at most one of them.
     */
    public interface BRAIReceiveEvent {

        void asrStart();

        void asrEnd();

        void start();

        void close();

        void ttsInit(int type, String content, String checkQuestion, int speed);

        void ttsPause();

        void ttsResume(int speed, int textIndex, int index);

        void ttsPlayCover();

        void ttsCover(int textIndex);

        void faceNotInTheFrame(int status, String message);
    }

}
