/*
 * Each test builds MapActivity with a location set through the "baidu.location" system property
 * and both location permissions granted. setUp waits until the map has two markers and a location.
 * The first test taps marker 0 and checks the info window. It opens the department detail with
 * code 0101 from the window, then taps the map to close the window. The second test taps
 * navigation on marker 1, first with no map app installed and then with one installed.
 */
package cn.com.ralvilix.YinHeZhangTing.module.map.view;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.install;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.pickFromBottomMenu;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.department.view.DepartmentDetailActivity;
import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;

import com.baidu.mapapi.map.BaiduMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private MapActivity activity;
    private BaiduMap map;

    @Before
    public void setUp() {
        server();
        // Set before the activity is built and cleared in tearDown, so the value does not reach
        // other tests in the same JVM; the first test checks the map centre's latitude against its
        // 39.90.
        System.setProperty("baidu.location", "39.90,116.40");
        // Granted before setup, because setup runs create, start and resume at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        map = activity.mapView.getMap();
        // Both markers must exist because the tests index markers 0 and 1, and myLocation must be
        // set before the centre is read.
        waitUntil(() -> map.markers.size() == 2 && map.myLocation != null);
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void markersFromServerInfoWindowOpensDetail() {
        assertEquals(39.90, map.center.latitude, 1e-9);
        // Marker 0 is the 北京金融街营业部 branch, code 0101.
        map.markers.get(0).view.performClick();
        assertEquals("北京金融街营业部", ((TextView) map.infoWindow.view.findViewById(R.id.tvName)).getText().toString());
        map.infoWindow.view.findViewById(R.id.btName).performClick();
        Intent detail = nextStarted();
        assertEquals(DepartmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("0101", ((DepartmentInfo) detail.getParcelableExtra("data")).getYybcode());
        // Tapping the map itself clears the open info window to null.
        activity.mapView.performClick();
        assertNull(map.infoWindow);
    }

    @Test
    public void navigationMenuOfInstalledMapApps() {
        map.markers.get(1).view.performClick();
        map.infoWindow.view.findViewById(R.id.btNav).performClick();
        // With no map app installed, the tap shows only this toast and no menu.
        assertEquals("您手机上未安装导航软件", ShadowToast.getTextOfLatestToast());

        // Once the package is installed, the same tap opens a bottom menu; entry 0 starts an
        // ACTION_VIEW whose URI carries marker 1's coordinates, 31.245,121.508.
        install("com.baidu.BaiduMap");
        map.infoWindow.view.findViewById(R.id.btNav).performClick();
        pickFromBottomMenu(activity, 0);
        Intent nav = nextStarted();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertTrue(nav.getDataString().startsWith("baidumap://map/direction?destination=latlng:31.245,121.508"));
    }
}
