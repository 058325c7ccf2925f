/*
 * Drives the home screen into its about tab under Robolectric and waits for that fragment's intro,
 * business and company data. It then checks two info texts, and that three taps each start the
 * expected page: a web page with its title and url, a business entry's url, and the map.
 */
package app.home.fragments;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.agreePrivacy;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeActivityNew;
import cn.com.ralvilix.YinHeZhangTing.module.map.view.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutYhFragmentTest {

    @Test
    public void infoTextsCompanyPageBusinessLinksAndMap() {
        server();
        agreePrivacy();
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        HomeActivityNew activity = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        activity.findViewById(R.id.ll_aboutyh).performClick();
        AboutYhFragment about = (AboutYhFragment) activity.getFragment(2);
        // The texts and the business entries read below are only checked once all three conditions
        // hold.
        waitUntil(() -> about.introLoaded && about.businessLoaded && about.companyIntro != null);
        assertTrue(about.briefingView.getText().toString().startsWith("一家全国性综合类证券公司"));
        assertEquals("全国设有营业网点，就近为您服务", about.positionView.getText().toString());

        about.rootView.findViewById(R.id.llCompony).performClick();
        Intent company = nextStarted();
        assertEquals("公司简介", company.getStringExtra("title"));
        assertEquals("https://webtrade.example/h5/about/company.html", company.getStringExtra("url"));
        // Child 1 is the second business entry, so its url differs from the company page's.
        about.businessContainer.getChildAt(1).performClick();
        assertEquals("https://webtrade.example/h5/about/wealth.html", nextStarted().getStringExtra("url"));
        about.rootView.findViewById(R.id.llPosition).performClick();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
