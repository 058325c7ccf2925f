package app.login;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.prefs;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import appserver.AppServer;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.BDepartemntSelectActivity;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import region.RegionItem;

@RunWith(RobolectricTestRunner.class)
public class FundAccountLoginFragmentTest {

    @Test
    public void pickProvinceAndBranchThenLogin() {
        server();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.pager.setCurrentItem(1);
        FundAccountLoginFragment login = (FundAccountLoginFragment) activity.fragments.get(1);
        waitUntil(() -> login.captchaView.getDrawable() != null);

        login.getView().findViewById(R.id.llProvince).performClick();
        Intent picker = nextStarted();
        assertEquals(BDepartemntSelectActivity.class.getName(), picker.getComponent().getClassName());
        login.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", new RegionItem("北京", "11")));
        login.getView().findViewById(R.id.llDepartment).performClick();
        assertEquals("11", nextStarted().getStringExtra("cityId"));
        login.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", new RegionItem("北京金融街营业部", AppServer.FUND_BRANCH)));
        assertEquals("北京金融街营业部", login.departmentView.getText().toString());

        login.accountEdit.setText(AppServer.FUND_ACCOUNT);
        CustomLoginFragmentTest.typeOnKeyboard(login.passwordEdit, "pwd1", AppServer.PASSWORD);
        login.captchaEdit.setText(server().captcha);
        login.getView().findViewById(R.id.btLogin).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(server().sessions.contains(prefs("data").getString("js", null)));
    }
}
