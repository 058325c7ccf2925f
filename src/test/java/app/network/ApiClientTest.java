package app.network;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.prefs;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import appserver.AppServer;

import com.meltera.sm.sm2.SM2Encrypt;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() {
        server();
        ApiClient.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void requestsCarryAppInfoAndSavedCookies() throws Exception {
        prefs("crm_pre").edit().putStringSet("cookie", Collections.singleton("a=1")).commit();
        Request sent = ApiClient.service.getStockNum("700019").execute().raw().request();
        assertEquals("30", sent.url().queryParameter("appversion"));
        assertEquals("android", sent.url().queryParameter("wssc_channel"));
        assertEquals("700019", sent.url().queryParameter("funcNo"));
        assertEquals(Collections.singletonList("a=1"), sent.headers("Cookie"));
    }

    @Test
    public void setCookieIsSavedAndKeptByAnswersWithout() throws Exception {
        ApiClient.service.getTokenImage(Math.random()).execute();
        String key = ApiClient.service.getPKey("700003", "1").execute().body().getResults().get(0).getPublicKey();
        HashMap<String, String> form = new HashMap<>();
        form.put("funcNo", "700005");
        form.put("accounttype", "C");
        form.put("account", AppServer.CUSTNO);
        form.put("pwd", SM2Encrypt.encryptUseHex(key, AppServer.PASSWORD, true));
        form.put("imagecode", server().captcha);
        String session = ApiClient.service.login(form).execute().body().getResults().get(0).getJsessionid();

        Set<String> saved = prefs("crm_pre").getStringSet("cookie", Collections.emptySet());
        assertEquals(Collections.singleton("JSESSIONID=" + session + "; Path=/"), saved);
        ApiClient.service.getStockNum("700019").execute();
        assertEquals(saved, prefs("crm_pre").getStringSet("cookie", Collections.emptySet()));
        assertEquals(0, ApiClient.service.getCustInfo(ApiService.FUNC_CUST_INFO).execute().body().getError_no());
        assertTrue(server().sessions.contains(session));
    }
}
