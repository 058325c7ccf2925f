/*
 * Builds WXEntryActivity and hands it an empty SendAuth.Resp through onResp, then checks that the
 * response makes the screen finish.
 */
package cn.com.ralvilix.YinHeZhangTing.wxapi;

import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void finishesOnResponse() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        activity.onResp(new SendAuth.Resp());
        assertTrue(activity.isFinishing());
    }
}
