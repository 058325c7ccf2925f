/*
 * Runs BaseViewModel.request against the local test server under Robolectric and checks where each
 * kind of answer lands: a success reaches the callback, a server error or an unreadable answer
 * sets error paired with the tag given as request's last argument, and an expired session sets
 * needLogin. Requests finish asynchronously, so each test polls with waitUntil until the recorder
 * has logged an outcome before asserting.
 */
package viewmodel;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import app.network.ApiClient;
import app.network.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {
    private final BaseViewModel model = new BaseViewModel();
    /**
     * Outcomes in arrival order; tests compare its toString, so one success with three items reads
     * [success 3].
     */
    private final List<String> calls = new ArrayList<>();

    private <T> BaseViewModel.ListCallback<T> recorder() {
        return new BaseViewModel.ListCallback<T>() {
            @Override
            public void onSuccess(List<T> list) {
                calls.add("success " + list.size());
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }
        };
    }

    @Before
    public void setUp() {
        // The returned object is not kept; the call ensures the server exists before any request
        // is made.
        server();
        ApiClient.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the flag that unreadableAnswerIsAnErrorWithTag sets, so it cannot leak into a
        // later test that gets the same server.
        server().down = false;
    }

    @Test
    public void successGoesToCallback() {
        model.request(ApiClient.service.getStockNum("700019"), recorder(), -1);
        waitUntil(() -> !calls.isEmpty());
        assertEquals("[success 3]", calls.toString());
        assertNull(model.error.getValue());
    }

    @Test
    public void serverErrorGoesToErrorWithTag() {
        // Id 99 names no page, so the error's first element should be this tag, 1, and its second
        // the server's error text.
        model.request(ApiClient.service.getAccountFuncUrl(ApiService.FUNC_ACCOUNT_FUNC_URL, 99), recorder(), 1);
        waitUntil(() -> !calls.isEmpty());
        assertEquals("[failure]", calls.toString());
        assertEquals(new Pair<>(1, "无此页面"), model.error.getValue());
        assertNull(model.needLogin.getValue());
    }

    @Test
    public void expiredSessionAsksForLogin() {
        // No login happens first, so the request carries no session.
        model.request(ApiClient.service.getCustInfo(ApiService.FUNC_CUST_INFO), recorder(), -1);
        waitUntil(() -> !calls.isEmpty());
        assertTrue(model.needLogin.getValue());
        assertNull(model.error.getValue());
    }

    @Test
    public void unreadableAnswerIsAnErrorWithTag() {
        // While down the server answers 503, which the test expects to reach error as the text
        // HTTP 503 under the tag -1.
        server().down = true;
        model.request(ApiClient.service.getStockNum("700019"), recorder(), -1);
        waitUntil(() -> !calls.isEmpty());
        assertEquals(new Pair<>(-1, "HTTP 503"), model.error.getValue());
        assertEquals(-1, (int) model.loadStatus.getValue());
    }
}
