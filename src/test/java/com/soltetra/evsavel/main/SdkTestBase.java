package com.soltetra.evsavel.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.login.EvsaVelLoginEvent;
import com.soltetra.evsavel.transfer.EvsaVelBusinessTransfer;
import com.soltetra.evsavel.transfer.EvsaVelTransBuffer;
import com.soltetra.evsavel.video.EvsaVelVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logs in through EvsaVelSDK on the stand-in core, as the other areas do, and lets its callbacks run. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String APP_ID = "app-1";
    protected final List<String> log = new ArrayList<>();
    protected Application app;
    protected EvsaVelSDK sdk;
    protected int myUserId = -1;
    /** Video-call events, once listened to; the video object outlives the SDK, so the listener is removed after each test. */
    protected final VideoCallLog calls = new VideoCallLog(log);

    /**
     * The business channel and the transbuffer each keep one timeout queue for the process, checked one entry a
     * second, so what earlier tests left there would hold up this test's timeouts: each test gets new ones, as a new
     * process would.
     */
    @Before
    public void startServer() throws Throwable {
        EvsaVelBusinessTransfer.getInstance().cancelBusinessRequest();
        EvsaVelTransBuffer.getInstance().finalize();
        forget(EvsaVelBusinessTransfer.class, "sInstance");
        forget(EvsaVelTransBuffer.class, "mInstance");
        EvsaVelServer.reset();
        EvsaVelServer.appId = APP_ID;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void releaseSdk() {
        EvsaVelVideo.getInstance().unregisterVideoCallEvent(calls);
        if (sdk != null) {
            sdk.release();
        }
        EvsaVelServer.reset();
    }

    private static void forget(Class<?> singleton, String field) throws Exception {
        Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts sdkInit with the given app id and runs the connect and login answers. */
    protected EvsaVelSDK login(String appId) {
        sdk = EvsaVelSDK.getInstance(app);
        EvsaVelInitOpt opt = new EvsaVelInitOpt("alice", "alice-1", "", "127.0.0.1", 8906, new EvsaVelLoginEvent() {
            @Override
            public void onLogin(int userId) {
                myUserId = userId;
                log.add("login");
            }

            @Override
            public void onDisconnect(EvsaVelResult result) {
                log.add("disconnect " + result.errCode);
            }
        });
        opt.setAppId(appId);
        sdk.sdkInit(opt);
        idle(1000);
        return sdk;
    }

    protected EvsaVelSDK login() {
        login(APP_ID);
        log.clear();
        return sdk;
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** For SDK parts that time on their own threads: runs the looper and real time until the condition holds. */
    protected static void await(Callable<Boolean> condition, long realMs) throws Exception {
        long end = System.currentTimeMillis() + realMs;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(200);
            Thread.sleep(50);
        }
        idle(200);
    }

    protected boolean logged(final String prefix) {
        for (String line : log) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
