/*
 * Robolectric test of the config plugin: setConfig is called with two keys, then the test reads
 * the app's "ralvilixOpenAccountSP" preferences back. Only the smsNumber value is expected there,
 * and the other key must not be written.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6: the page stores the SMS number. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExConfigTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Test
    public void setConfigStoresOnlyTheSmsNumber() {
        PageDriver page = PageDriver.open();
        page.call("uexConfig", "setConfig", "smsNumber", "10690000");
        page.call("uexConfig", "setConfig", "other", "x");
        // The preferences are opened through the application context with the same name and
        // private mode as the store the plugin writes.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("ralvilixOpenAccountSP", Context.MODE_PRIVATE);
        assertEquals("10690000", sp.getString("smsNumber", null));
        assertFalse(sp.contains("other"));
    }
}
