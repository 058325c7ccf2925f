/*
 * Exercises the shared login, room and robot modules directly against the EvsaVelSDK and server
 * classes, with each callback added as a string to events so the order can be checked. It also
 * checks how SpeechRuleUtil handles #{...} tags in script lines. login fills a login model, calls
 * the login module and idles two seconds for the callback. The first test then enters a room named
 * after the logged-in user id and creates a robot, expecting login, room and robot callbacks in
 * that order. The second expects a refused appId to report 205.
 */
package com.evsavel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evsavel.common.ai.common.BRRobotModule;
import com.evsavel.common.login.BRLoginConfig;
import com.evsavel.common.login.BRLoginEvent;
import com.evsavel.common.login.BRLoginModel;
import com.evsavel.common.login.BRLoginModule;
import com.evsavel.common.room.BREnterRoomConfig;
import com.evsavel.common.room.BREnterRoomEvent;
import com.evsavel.common.room.BREnterRoomModel;
import com.evsavel.common.room.BREnterRoomModule;
import com.evsavel.common.speech.SpeechRuleUtil;
import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 5: the shared login, room and robot modules (which no screen uses yet: started as a host app
 * would) and the speech tag rules the script lines go through.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonModulesTest {
    /**
     * Callbacks append here in the order they fire, and each test compares the whole list as one
     * string.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The application context is passed to every module and to the SDK's getInstance.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        EvsaVelServer.reset();
        // Logins are accepted only for this appId, which the refused-login test relies on.
        EvsaVelServer.appId = "app1";
    }

    @After
    public void tearDown() {
        // Releases the SDK instance tied to this context, so the next test logs in from scratch.
        EvsaVelSDK.getInstance(context).release();
    }

    private void login(String appId) {
        BRLoginModel model = new BRLoginModel();
        model.setLoginIp("127.0.0.1");
        model.setLoginPort("8906");
        model.setLoginAppId(appId);
        model.setLoginStrUserId("u1");
        // The result arrives through a callback, so the caller must idle the looper before
        // checking events or the login flag.
        new BRLoginModule(context).loginEvsaVel(model, new BRLoginEvent() {
            @Override
            public void onLoginSuccess(int userId) {
                events.add("login");
            }

            @Override
            public void onLoginFail(EvsaVelResult result) {
                events.add("login failed " + result.errCode);
            }
        });
        // Two simulated seconds let the login callback run before the caller's checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void logsInEntersTheRoomAndCreatesTheRobot() {
        login("app1");
        assertTrue(BRLoginConfig.isLogin);

        // The room id is the logged-in user's id as text, so this call must come after a
        // successful login; the second argument is empty.
        new BREnterRoomModule(context).enterRoom(new BREnterRoomModel("" + EvsaVelSDK.getInstance().myUserid, ""), new BREnterRoomEvent() {
            @Override
            public void onEnterRoomSuccess() {
                events.add("room");
            }

            @Override
            public void onEnterRoomFail(EvsaVelResult result) {
                events.add("room failed " + result.errCode);
            }
        });
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // isInRoom is a static flag, checked once the entry callback has had time to run.
        assertTrue(BREnterRoomConfig.isInRoom);

        BRRobotModule robots = new BRRobotModule(context);
        robots.setEvent(new BRRobotModule.EvsaVelRobotEvent() {
            @Override
            public void onRobotCreate(EvsaVelAIRobot robot, EvsaVelResult result) {
                events.add("robot " + result.errCode);
            }

            @Override
            public void onRobotDestroy(EvsaVelResult result) {
                events.add("robot gone");
            }
        });
        robots.createRobot();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Creating the robot is also asynchronous, so the liveness check only comes after two more
        // seconds.
        assertTrue(robots.isEvsaVelRobotIsAlive());
        // "robot 0" means the robot was created with errCode 0.
        assertEquals("[login, room, robot 0]", events.toString());
    }

    @Test
    public void refusedLoginIsReported() {
        login("other");
        assertFalse(BRLoginConfig.isLogin);
        // 205 is the error code reported for the refused appId, which the recording test also
        // expects.
        assertEquals("[login failed 205]", events.toString());
    }

    @Test
    public void scriptTagsShowTheirTextAndGiveTheirAliases() {
        // The tag has three |-separated fields: 11, the shown text AI and its alias.
        String line = "欢迎了解#{11|AI|人工智能}产品";
        // The whole #{...} tag is replaced by its second field, and the first field is dropped.
        assertEquals("欢迎了解AI产品", SpeechRuleUtil.getShowSpeech(line));
        // The alias map keys each tag's shown text to its third field.
        assertEquals("人工智能", SpeechRuleUtil.getAliasMap(line).get("AI"));
        // With argument 1 the TTS text is expected to begin with <speak>.
        assertTrue(SpeechRuleUtil.getRequestTtsSpeech(line, 1).startsWith("<speak>"));
        // a tag with fewer than three fields stays as it is
        assertEquals("#{11|AI}", SpeechRuleUtil.getShowSpeech("#{11|AI}"));
    }
}
