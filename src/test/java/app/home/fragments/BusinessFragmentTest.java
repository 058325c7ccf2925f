/*
 * Opens the home screen's business tab under Robolectric, waits until the fragment reports loaded,
 * and checks its grouped list. Each child of businessContainer is a group with a tvName title and
 * a container of entries. Entries of the first group start WebActivity with a title, or
 * RalvilixBusinessActivity, and the first entry of the second group starts LoginActivity in this
 * setup.
 */
package app.home.fragments;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.agreePrivacy;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.WebActivity;
import cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeActivityNew;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;
import cn.com.ralvilix.chinastockopenaccount.RalvilixBusinessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessFragmentTest {

    @Test
    public void groupedListOpensDetailWebPageOrLogin() {
        server();
        agreePrivacy();
        HomeActivityNew activity = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        activity.findViewById(R.id.ll_business).performClick();
        // getFragment(1) is taken after the business tab is clicked, and the cast fails if that
        // index holds another fragment.
        BusinessFragment business = (BusinessFragment) activity.getFragment(1);
        waitUntil(() -> business.loaded);
        ViewGroup group = (ViewGroup) business.businessContainer.getChildAt(0);
        assertEquals("账户业务", ((TextView) group.findViewById(R.id.tvName)).getText().toString());
        ViewGroup entries = group.findViewById(R.id.container);

        // Every click here is paired with one nextStarted() read before the next click.
        entries.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("业务指南", web.getStringExtra("title"));
        entries.getChildAt(1).performClick();
        assertEquals(RalvilixBusinessActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((ViewGroup) ((ViewGroup) business.businessContainer.getChildAt(1)).findViewById(R.id.container)).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
