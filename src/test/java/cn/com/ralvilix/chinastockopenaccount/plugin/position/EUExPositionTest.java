/*
 * Checks the uexPosition plug-in's getPosition answer, which is either longitude:latitude or 0:0.
 * The first test grants both location permissions and enables the network provider. It shows that
 * with no fix the answer 0:0 comes only after about five seconds of main-looper time, and that a
 * simulated network fix is answered at once. The second test leaves permissions ungranted, replies
 * to the plug-in's request with one denial, and expects 0:0.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 7: coarse position for the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExPositionTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Test
    public void networkFixAnswersLongitudeColonLatitudeElseZeroAfterFiveSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PageDriver page = PageDriver.open();

        page.call("uexPosition", "getPosition");
        // After 4900 ms of looper time there is still no callback. Another 200 ms, 5100 ms in all,
        // passes the five-second mark and the 0:0 answer arrives.
        PageDriver.idleFor(4900);
        assertNull(PageDriver.lastCallback("uexPositioncbGetPosition"));
        PageDriver.idleFor(200);
        assertEquals("0:0", PageDriver.lastCallback("uexPositioncbGetPosition"));

        // A second request, this time met by a fix; ShadowLocationManager delivers the simulated
        // location to listeners on the network provider.
        page.call("uexPosition", "getPosition");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.39);
        fix.setLatitude(39.91);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        PageDriver.idle();
        assertEquals("116.39:39.91", PageDriver.lastCallback("uexPositioncbGetPosition"));
    }

    @Test
    public void refusedLocationAnswersZero() {
        PageDriver page = PageDriver.open();
        page.call("uexPosition", "getPosition");
        // Without granted permissions the plug-in requests them with code 1003, and the test plays
        // back the system's reply on that code.
        assertEquals(1003, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        // Fine location granted but coarse denied is enough for a 0:0 answer.
        page.activity.onRequestPermissionsResult(1003,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        PageDriver.idle();
        assertEquals("0:0", PageDriver.lastCallback("uexPositioncbGetPosition"));
    }
}
