/*
 * Runs an AI robot through the SDK after login, using SdkTestBase's shared sdk, log and idle
 * helpers. The robot is created, then does speech synthesis, speech recognition, face detection
 * and OCR in turn, is destroyed, and then refuses further work. The server's canned speech and
 * document text become the recognition and OCR results. Every event lands in one log in arrival
 * order, and a second test switches the AI server off so that creation ends in a destroy event.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.ai.AIAfrOpt;
import com.soltetra.evsavel.ai.AIAsrOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIASREvent;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIOCREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.ai.EvsaVelAITTSEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import org.junit.Test;

/** An AI robot: created, TTS, ASR, face detection and OCR with their results, then destroyed (and offline). */
public class EvsaVelAIRobotTest extends SdkTestBase {

    private final EvsaVelAIEvent robotEvent = new EvsaVelAIEvent() {
        @Override
        public void onRobotCreate(String robotId) {
            log.add("created");
        }

        @Override
        public void onRobotDestroy(String robotId) {
            log.add("destroyed");
        }
    };

    /** Logs prepare, finish and error, and keeps the result. */
    private abstract class Ability {
        /**
         * Only the latest result is kept, because onAIResult stores it without logging; the log
         * shows prepare and finish around each task.
         */
        JSONObject result;

        public void onAIPrepare(String taskId) {
            log.add("prepare");
        }

        public void onAIResult(String taskId, JSONObject result) {
            this.result = result;
        }

        public void onAIFinish(String taskId) {
            log.add("finish");
        }

        public void onAIError(String taskId, EvsaVelResult result) {
            log.add("error " + result.errCode);
        }
    }

    /**
     * The four empty subclasses only attach Ability's methods to each ability's event interface.
     */
    private class Tts extends Ability implements EvsaVelAITTSEvent {
    }

    private class Asr extends Ability implements EvsaVelAIASREvent {
    }

    private class Afr extends Ability implements EvsaVelAIAFREvent {
    }

    private class Ocr extends Ability implements EvsaVelAIOCREvent {
    }

    @Test
    public void robotAnswersEachAbilityAndIsDestroyed() throws Exception {
        // The server's canned speech and document become the ASR text and OCR fields asserted
        // below.
        EvsaVelServer.speech = "我同意";
        EvsaVelServer.document = "{\"name\":\"张三\",\"idnumber\":\"110101199001011234\"}";
        login();
        EvsaVelAIRobot robot = sdk.createRobot(robotEvent);
        idle(1000);
        assertEquals("[created]", log.toString());
        assertTrue(robot.isAlive());

        Tts tts = new Tts();
        robot.doTTS("请确认您的身份", 2, 1, tts);
        idle(2000);
        Asr asr = new Asr();
        robot.startASR(new AIAsrOpt(), robot.getRobotUserId(), asr);
        idle(2000);
        Afr afr = new Afr();
        robot.startFaceDetect(new AIAfrOpt(), myUserId, 1, afr);
        // Face detection waits up to 3000 ms for a result, then idles once more so its finish
        // event is logged.
        await(() -> afr.result != null, 3000);
        idle(1000);
        Ocr ocr = new Ocr();
        robot.doOcrImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2, ocr);
        idle(2000);

        // Four prepare and finish pairs in task order, with no error, show that each ability ran
        // to its end.
        assertEquals("[created, prepare, finish, prepare, finish, prepare, finish, prepare, finish]", log.toString());
        assertEquals("请确认您的身份", tts.result.optString("text"));
        assertEquals("我同意", asr.result.optString("result"));
        assertEquals(1, afr.result.optInt("facenum"));
        assertEquals("张三", ocr.result.optString("name"));

        log.clear();
        sdk.destroyRobot(robot.getRobotId());
        assertFalse(robot.isAlive());
        assertFalse(sdk.getAllRobot().contains(robot));
        // After destroy the robot answers a new TTS only with onAIError, code 200014, and no
        // prepare.
        robot.doTTS("还在吗", 2, 1, new Tts());
        idle(1000);
        assertEquals("[error 200014]", log.toString());
    }

    @Test
    public void robotTheAIServerRefusesIsReportedDestroyed() {
        // With the AI server down the robot never logs created; the SDK reports it destroyed and
        // it is not alive.
        EvsaVelServer.aiServerUp = false;
        login();
        EvsaVelAIRobot robot = sdk.createRobot(robotEvent);
        idle(1000);

        assertEquals("[destroyed]", log.toString());
        assertFalse(robot.isAlive());
    }
}
