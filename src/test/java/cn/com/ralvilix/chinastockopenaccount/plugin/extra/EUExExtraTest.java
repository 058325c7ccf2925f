/*
 * Checks that uexExtra.getMessage answers through a JavaScript callback. The callback echoes the
 * stock code, flag and method, plus a signed message ending in ":oa_channel:ZT_V21". Two calls
 * with the same input must yield the same signature.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 6: the signed message for a stock request. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExExtraTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Test
    public void getMessageAnswersStockFlagMethodAndSignedMessageWithChannel() {
        PageDriver page = PageDriver.open();
        page.call("uexExtra", "getMessage", "stock=600000&t=1", "query", "600000", "1");
        page.call("uexExtra", "getMessage", "stock=600000&t=1", "query", "600000", "1");
        // The captured group is the signature before ":oa_channel", which can hold neither quotes
        // nor colons.
        Pattern callback = Pattern.compile(
                "javascript:if\\(uexExtracbGetMessage\\)\\{uexExtracbGetMessage\\('600000','1','query','([^':]+):oa_channel:ZT_V21'\\);\\}");
        String first = null;
        for (String script : PageDriver.RecordingWebView.SCRIPTS) {
            Matcher m = callback.matcher(script);
            // The first match sets the reference signature, and every later match must equal it.
            if (m.matches()) {
                if (first == null) {
                    first = m.group(1);
                } else {
                    assertEquals(first, m.group(1));
                }
            }
        }
        // At least one callback matched, and its signature was not empty.
        assertTrue(first != null && !first.isEmpty());
    }
}
