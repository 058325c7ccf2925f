/*
 * Builds the home screen under Robolectric before each test and waits for its menus and stock
 * quotes. It then checks the banner, shortcut and menu contents and the first stock line, and
 * which page each kind of menu item starts. It also checks that an item needing login starts
 * LoginActivity, that the hotline starts a dial, and that the branch buttons open the map with or
 * without a city centre.
 */
package app.home.fragments;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.agreePrivacy;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.WebActivity;
import cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeActivityNew;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;
import cn.com.ralvilix.YinHeZhangTing.module.map.view.MapActivity;
import cn.com.ralvilix.YinHeZhangTing.module.trade.view.TradeActivity;
import cn.com.ralvilix.chinastockopenaccount.RalvilixBusinessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * This is set in setUp for each test, as JUnit makes a new instance per test method.
     */
    private HomeFragment home;

    @Before
    public void setUp() {
        server();
        agreePrivacy();
        HomeActivityNew activity = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        home = (HomeFragment) activity.getFragment(0);
        waitUntil(() -> home.menusLoaded && home.stocksLoaded);
    }

    /**
     * row picks a child of menuLayout and index picks an item inside that row; both are cast to
     * ViewGroup, so each row and each item must be one.
     */
    private ViewGroup menuItem(int row, int index) {
        return (ViewGroup) ((ViewGroup) home.menuLayout.getChildAt(row)).getChildAt(index);
    }

    /**
     * Clicks the view and returns the Intent read by nextStarted() right after, so a test can
     * check what that click started.
     */
    private Intent click(android.view.View view) {
        view.performClick();
        return nextStarted();
    }

    @Test
    public void showsMenuSectionsAndStockStrip() {
        assertEquals(2, home.banner.getChildCount());
        ViewGroup shortcut = (ViewGroup) home.middleLayout.getChildAt(0);
        // The label sits in the shortcut's second child, as that child's first child.
        assertEquals("开户", ((TextView) ((ViewGroup) shortcut.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals(2, home.menuLayout.getChildCount());
        assertEquals("资讯", ((TextView) menuItem(0, 0).getChildAt(1)).getText().toString());
        ViewGroup stock = (ViewGroup) home.stockContainer.getChildAt(0);
        assertEquals("上证指数", ((TextView) stock.getChildAt(0)).getText().toString());
        // Price and change percent share one TextView, joined by a space.
        assertEquals("3050.12 0.52%", ((TextView) stock.getChildAt(1)).getText().toString());
    }

    @Test
    public void menuTypesRoute() {
        Intent web = click(menuItem(0, 0));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://webtrade.example/h5/news.html", web.getStringExtra("url"));
        Intent detail = click(menuItem(0, 1));
        assertEquals(RalvilixBusinessActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://webtrade.example/h5/business.html?id=11", detail.getStringExtra("url"));
        Intent account = click(home.middleLayout.getChildAt(0));
        assertEquals(RalvilixBusinessActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("https://webtrade.example/h5/kh/index.html", account.getStringExtra("url"));
        // Row 1, item 1 starts TradeActivity; row 1, item 0 is the login case tested in
        // loginRequiredOpensLogin.
        assertEquals(TradeActivity.class.getName(), click(menuItem(1, 1)).getComponent().getClassName());
        assertEquals("https://webtrade.example/h5/new.html", click(home.banner).getStringExtra("url"));
    }

    @Test
    public void loginRequiredOpensLogin() {
        assertEquals(LoginActivity.class.getName(), click(menuItem(1, 0)).getComponent().getClassName());
    }

    @Test
    public void hotlineAndBranchesByCity() {
        Intent dial = click(home.rootView.findViewById(R.id.ivCall));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));
        Intent map = click(home.rootView.findViewById(R.id.sha));
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // 31.230 is the latitude NavigationHelper.openBranch sets for a city starting with 上海, and
        // the 0.001 tolerance absorbs double rounding.
        assertEquals(31.230, map.getDoubleExtra("lat", -1), 0.001);
        // The default -1 comes back when no lat extra is put, which openBranch does for a name
        // matching none of its four prefixes; the delta 0 makes the check exact.
        assertEquals(-1, click(home.rootView.findViewById(R.id.more)).getDoubleExtra("lat", -1), 0);
    }
}
