/*
 * Builds DepartmentDetailActivity from a DepartmentInfo made in the test. It waits until the name
 * text is filled, then checks name, phone and traffic. After that it installs a map package, taps
 * the navigation button, picks the first menu entry and checks the URI of the intent that was
 * started.
 */
package cn.com.ralvilix.YinHeZhangTing.module.department.view;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.install;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.pickFromBottomMenu;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepartmentDetailActivityTest {

    @Test
    public void textsFromServerAndNavigationMenu() {
        server();
        Parcel parcel = Parcel.obtain();
        // The instance comes from the Parcelable constructor on an empty parcel; only the code,
        // name and coordinates are set on it.
        DepartmentInfo info = new DepartmentInfo(parcel);
        info.setYybcode("0201");
        info.setYybname("上海陆家嘴营业部");
        info.setLatitude(31.245);
        info.setLongitude(121.508);
        DepartmentDetailActivity activity = Robolectric.buildActivity(DepartmentDetailActivity.class,
                new Intent().putExtra("data", info)).setup().get();
        // Phone and traffic are never set on info, so their texts must arrive after setup; waiting
        // on the name gives that loading time to finish.
        waitUntil(() -> activity.nameView.length() > 0);
        assertEquals("上海陆家嘴营业部", activity.nameView.getText().toString());
        assertEquals("021-58000000", activity.phoneView.getText().toString());
        assertEquals("地铁2号线陆家嘴站", activity.trafficView.getText().toString());

        // The package is installed before the tap, so the menu built on that tap can list that app
        // as entry 0.
        install("com.autonavi.minimap");
        activity.findViewById(R.id.btNav).performClick();
        pickFromBottomMenu(activity, 0);
        assertTrue(nextStarted().getDataString().startsWith("androidamap://route?"));
    }
}
