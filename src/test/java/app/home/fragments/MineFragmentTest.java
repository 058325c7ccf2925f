package app.home.fragments;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.agreePrivacy;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.loggedIn;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.prefs;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeActivityNew;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private HomeActivityNew activity;

    @Before
    public void setUp() {
        server();
        agreePrivacy();
    }

    private MineFragment openMine() {
        activity = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        activity.findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MineFragment) activity.getFragment(3);
    }

    @Test
    public void loggedOutOpensLogin() {
        MineFragment mine = openMine();
        mine.loginText.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsCustomerAndLogoutClearsSession() {
        loggedIn();
        MineFragment mine = openMine();
        waitUntil(() -> mine.loggedIn);
        assertEquals(AppServer.CUSTNO, mine.custNoText.getText().toString());
        assertEquals(AppServer.CUSTNAME, mine.custNameText.getText().toString());
        assertEquals(AppServer.FUND_ACCOUNT, ((TextView) mine.acctContainer.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
        assertEquals(View.GONE, mine.loginView.getVisibility());

        mine.loginText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs("data").contains("js"));
        assertFalse(prefs("crm_pre").contains("cookie"));
        assertEquals("登录", mine.loginText.getText().toString());
        assertTrue(activity.findViewById(R.id.ll_home).isActivated());
    }
}
