/*
 * Drives business requests through the logged-in SDK and checks what each callback receives, one
 * log line per answer or failure. The first test expects two answers in send order, each matched
 * to its requestId. The second switches the business server off and shortens the timeout,
 * expecting a refusal and then a timeout. The third cancels before sending. The timeout is put
 * back after every test.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.transfer.EvsaVelBusinessTransfer;
import com.soltetra.evsavel.util.json.JSONObject;

import org.junit.After;
import org.junit.Test;

/** Business requests through the video link: answered by requestId, timed out, refused without a requestId. */
public class EvsaVelBusinessTest extends SdkTestBase {

    /**
     * Builds a callback that logs its name with either the answer's requestId and data object or
     * the error code, so the expected strings show which request got which result.
     */
    private BusinessTransferCallBack callBack(final String name) {
        return new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                log.add(name + " " + data.optString("requestId") + " " + data.optJSONObject("data"));
            }

            @Override
            public void onFailure(EvsaVelResult result) {
                log.add(name + " failed " + result.errCode);
            }
        };
    }

    /** The business channel outlives the SDK, so its timeout goes back to the default. */
    @After
    public void restoreTimeout() {
        EvsaVelBusinessTransfer.getInstance().setTimeout(10);
    }

    @Test
    public void answersEachRequestById() throws Exception {
        login();
        sdk.asyncTransfer("{\"requestId\":\"r1\",\"command\":\"queryRouteInfo\",\"params\":{\"routeKey\":\"{}\"}}",
                callBack("route"));
        sdk.asyncTransfer("{\"requestId\":\"r2\",\"command\":\"saveBusiness\",\"params\":{\"tradeNo\":\"T9\"}}",
                callBack("save"));
        // Answers are delivered through looper callbacks, so the main looper runs for a second
        // before the log is read.
        idle(1000);

        assertEquals("[route r1 {\"businessHallId\":1001,\"queueId\":2001}, save r2 {\"tradeNo\":\"T9\"}]",
                log.toString());
    }

    @Test
    public void unansweredRequestTimesOutAndOneWithoutIdIsRefused() throws Exception {
        EvsaVelServer.businessServerUp = false;
        login();
        // A one-second timeout lets the unanswered request fail well inside the five-second wait
        // below.
        sdk.setBusinessTransferTimeout(1);
        sdk.asyncTransfer("{\"command\":\"queryRouteInfo\"}", callBack("noid"));
        sdk.asyncTransfer("{\"requestId\":\"r3\",\"command\":\"queryRouteInfo\"}", callBack("late"));
        // Waits in real time, since the timeout is counted off the looper; the expected order puts
        // the id-less refusal before the timeout.
        await(() -> logged("late"), 5000);

        assertEquals("[noid failed 1000011, late failed 1000010]", log.toString());
    }

    @Test
    public void requestAfterCancelIsAnswered() throws Exception {
        login();
        // Cancelling with nothing pending must not keep a later request from being answered.
        sdk.cancelBusinessRequest();
        sdk.asyncTransfer("{\"requestId\":\"r4\",\"command\":\"saveBusiness\",\"params\":{\"tradeNo\":\"T7\"}}",
                callBack("save"));
        idle(1000);

        assertEquals("[save r4 {\"tradeNo\":\"T7\"}]", log.toString());
    }
}
