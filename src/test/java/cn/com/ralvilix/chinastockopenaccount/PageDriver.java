package cn.com.ralvilix.chinastockopenaccount;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.evsavel.aiselfopenaccountsdk.component.BRAiSelfOpenAccountSDK;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.videobanksdk.EvsaVelVideoBankSDK;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the page's part for the open-account host: Robolectric's WebView runs no script, so a
 * test opens RalvilixBusinessActivity, calls a plugin's @JavascriptInterface method as page script
 * would, and reads the callback scripts the plugins evaluate.
 */
public final class PageDriver {

    /** Keeps every script the WebView evaluates (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static final Pattern CALLBACK =
            Pattern.compile("^javascript:if\\((\\w+)\\)\\{\\1\\('0','0','((?:[^'\\\\]|\\\\.)*)'\\);\\}$");

    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

    public final ActivityController<RalvilixBusinessActivity> controller;
    public final RalvilixBusinessActivity activity;

    private PageDriver(ActivityController<RalvilixBusinessActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Grants storage, then opens the page host on {@code url} (shown with its spinner when asked). */
    public static PageDriver open(String url, boolean showProgress) {
        RecordingWebView.SCRIPTS.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, RalvilixBusinessActivity.class)
                .putExtra("url", url).putExtra("isShowProgress", showProgress);
        ActivityController<RalvilixBusinessActivity> host = Robolectric.buildActivity(RalvilixBusinessActivity.class, intent).setup();
        SCREENS.add(host);
        return new PageDriver(host);
    }

    /** Opens a screen the page's plugins asked for (kept for {@link #tearDown}). */
    public static <T extends Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    /** Waits for the next screen an SDK starts, checks that it is a {@code type} and opens it. */
    public static <T extends Activity> T next(Class<T> type) {
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idleFor(100);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return screen(type, intent);
    }

    /** Ends every screen as the system would after the test, and the video core's session with them. */
    public static void tearDown() {
        EvsaVelCoreSDK core = EvsaVelCoreSDK.getInstance(null);
        for (ActivityController<? extends Activity> screen : SCREENS) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that already ended
            }
        }
        SCREENS.clear();
        // The SDKs the plugins started end as the host ends them.
        BRAiSelfOpenAccountSDK.getInstance().release();
        BRAiSelfRecordSDK.getInstance().release();
        EvsaVelVideoBankSDK.getInstance().release(true);
        core.Release();
        // The SDKs' utility library keeps the first Application it saw for the whole process; each
        // test has its own, so it is let go here and the next test's user picks up its own.
        try {
            java.lang.reflect.Field app = com.blankj.utilcode.util.Utils.class.getDeclaredField("sApp");
            app.setAccessible(true);
            Object seen = app.get(null);
            if (seen != null) {
                java.lang.reflect.Method unInit = Class.forName("com.blankj.utilcode.util.UtilsBridge")
                        .getDeclaredMethod("unInit", android.app.Application.class);
                unInit.setAccessible(true);
                unInit.invoke(null, seen);
                app.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The app id is a process-wide SDK option; the next test's login sets its own.
        EvsaVelCoreSDK.SetSDKOptionString(300, "");
        EvsaVelServer.reset();
    }

    public static PageDriver open() {
        return open("http://127.0.0.1/page.html", false);
    }

    public WebView webView() {
        return activity.mWebView;
    }

    public Object plugin(String jsName) {
        return shadowOf(webView()).getJavascriptInterface(jsName);
    }

    /** Calls {@code jsName.method(args...)} on the main thread, as the bridge does, then lets the looper run. */
    public void call(String jsName, String method, Object... args) {
        Object plugin = plugin(jsName);
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    m.invoke(plugin, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
                idle();
                return;
            }
        }
        throw new AssertionError("no @JavascriptInterface " + jsName + "." + method + "/" + args.length);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on for {@code millis} (delayed callbacks). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The values the page's function {@code name} was called with, oldest first, unescaped. */
    public static List<String> callbacks(String name) {
        List<String> values = new ArrayList<>();
        for (String script : RecordingWebView.SCRIPTS) {
            Matcher m = CALLBACK.matcher(script);
            if (m.matches() && m.group(1).equals(name)) {
                values.add(unescape(m.group(2)));
            }
        }
        return values;
    }

    public static String lastCallback(String name) {
        List<String> values = callbacks(name);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(n);
            }
        }
        return out.toString();
    }
}
