/*
 * Drives the uexMacAndIp plug-in through PageDriver and checks the strings it hands to the page's
 * callbacks: JSON with ip and mac fields from getInfo, and a pipe-separated device line from
 * getPhoneInfo. Each test opens its own page, and tearDown hands cleanup to PageDriver after each
 * test.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.macandip;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: device information for the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExMacAndIpTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Test
    public void getInfoAnswersTheLookedUpAddressAndTheFixedMac() throws Exception {
        LocalServer.get();
        PageDriver page = PageDriver.open();
        page.call("uexMacAndIp", "getInfo");
        // getInfo answers later, so the loop polls up to 300 times. It sleeps 10 ms and idles the
        // page between checks, about 3 s in all, and stops as soon as the callback is there.
        for (int i = 0; i < 300 && PageDriver.lastCallback("uexMacAndIpcbGetInfo") == null; i++) {
            Thread.sleep(10);
            PageDriver.idle();
        }
        JSONObject info = new JSONObject(PageDriver.lastCallback("uexMacAndIpcbGetInfo"));
        assertEquals("127.0.0.1", info.getString("ip"));
        assertEquals("020000000000", info.getString("mac"));
    }

    @Test
    public void getPhoneInfoAnswersTheDeviceLine() {
        PageDriver page = PageDriver.open();
        page.call("uexMacAndIp", "getPhoneInfo");
        // The expected line is built from the same Build fields Robolectric reports, so it follows
        // whatever device the run emulates. There is no polling, so this callback must already be
        // recorded when call returns.
        assertEquals("And" + Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.HARDWARE
                + "|" + Build.VERSION.SDK_INT + "|ZT_V21|uaVersion=17", PageDriver.lastCallback("uexMacAndIpcbGetPhoneInfo"));
    }
}
