package app.login;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.layout;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.prefs;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import appserver.AppServer;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.WebActivity;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;
import cn.com.ralvilix.chinastockopenaccount.RalvilixBusinessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomLoginFragmentTest {
    private LoginActivity activity;
    private CustomLoginFragment login;

    @Before
    public void setUp() {
        server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login = (CustomLoginFragment) activity.fragments.get(0);
        waitUntil(() -> login.verifyCodeView.getDrawable() != null && server().captcha != null);
    }

    /** Opens the secure keyboard on the password box and presses the keys. */
    static void typeOnKeyboard(android.widget.EditText box, String tag, String text) {
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil keyboard = com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil.getInstance();
        keyboard.cleanOneEdit(tag);
        for (char c : text.toCharArray()) {
            keyboard.onGetLetterAndNumber(String.valueOf(c));
        }
    }

    private void fill(String password) {
        login.custnoEdit.setText(AppServer.CUSTNO);
        typeOnKeyboard(login.pwdEdit, "pwd", password);
        login.validateEdit.setText(server().captcha);
    }

    @Test
    public void loginWithServerKeyStoresSessionAndCloses() {
        String first = server().captcha;
        login.verifyCodeView.performClick();
        waitUntil(() -> server().captcha != null && !server().captcha.equals(first));
        fill(AppServer.PASSWORD);
        assertEquals("******", login.pwdEdit.getText().toString());
        activity.findViewById(R.id.btLogin).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(server().sessions.contains(prefs("data").getString("js", null)));
        assertFalse(prefs("crm_pre").getStringSet("cookie", java.util.Collections.emptySet()).isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndNewCaptcha() {
        fill("000000");
        activity.findViewById(R.id.btLogin).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && server().captcha != null);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码错误", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", login.validateEdit.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongCaptchaIsRefused() {
        fill(AppServer.PASSWORD);
        login.validateEdit.setText("x" + server().captcha);
        activity.findViewById(R.id.btLogin).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("验证码错误", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void accountPagesOpenAccountAndProtocol() {
        activity.findViewById(R.id.btRetrieveAccount).performClick();
        Intent find = nextStarted();
        assertEquals(RalvilixBusinessActivity.class.getName(), find.getComponent().getClassName());
        assertEquals("https://webtrade.example/h5/account/find.html", find.getStringExtra("url"));
        activity.findViewById(R.id.btForgetPwd).performClick();
        assertEquals("https://webtrade.example/h5/account/resetpwd.html", nextStarted().getStringExtra("url"));
        activity.findViewById(R.id.btKH).performClick();
        assertEquals("https://webtrade.example/h5/kh/index.html", nextStarted().getStringExtra("url"));
        activity.findViewById(R.id.tvPrivateProtocol).performClick();
        Intent protocol = nextStarted();
        assertEquals(WebActivity.class.getName(), protocol.getComponent().getClassName());
        assertNotNull(protocol.getStringExtra("url"));
    }

    @Test
    public void dragAfterRotationHidesKeyboardWithoutCrash() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.recreate();
        LoginActivity rotated = controller.get();
        layout(rotated.pager);
        rotated.pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 800, 500, 0));
        rotated.pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 500, 0));
        assertEquals(CustomLoginFragment.class, rotated.fragments.get(0).getClass());
        assertFalse(rotated.isFinishing());
    }
}
