/*
 * Runs UmfPayment end to end under Robolectric against a local UmfPayServerStub, whose URL is put
 * into SdkConfig.serverUrl before each test and cleared after it. startPayment lets a plain host
 * activity start the payment and builds UmfPayActivity from the intent it asked to start for a
 * result. payWithWeChat taps the first channel, polls until the result page shows and then leaves
 * it. The tests check the result code and the code extra for a failed order request, an invalid
 * order and a closed page.
 */
package com.evrera.pay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.evrera.pay.code.SdkConfig;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;
import com.evrera.pay.stub.UmfPayServerStub;
import com.solvotro.common.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The web page's payment: UmfPayment -> channel page -> WeChat channel -> result intent to the caller. */
@RunWith(RobolectricTestRunner.class)
// The OpenSDK jar has Java 7 class files without stack map frames: instrumenting rewrites them verifiable.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class UmfPaymentTest {

    /**
     * Started fresh for each test; a test may stop it early to make order requests fail.
     */
    private UmfPayServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new UmfPayServerStub("wx5f1c0a2b3d4e6f70");
        // serverUrl is static and shared, so tearDown has to reset it for later tests.
        SdkConfig.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        SdkConfig.serverUrl = null;
    }

    @Test
    public void orderRequestFails_returnsOrderError() {
        // With the server stopped before paying, the order request fails, which the page reports
        // as 0402 with RESULT_FIRST_USER.
        server.stop();
        UmfPayActivity pay = startPayment(request("T1003", "sig"));
        Intent result = payWithWeChat(pay);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(pay).getResultCode());
        assertEquals("0402", result.getStringExtra(UmfPay.RESULT_CODE));
    }

    @Test
    public void invalidOrderOrClose_endWithoutPaying() {
        // An empty sign makes the order invalid, so the result page shows at once, and leaving it
        // returns 0401.
        UmfPayActivity invalid = startPayment(request("T1004", ""));
        assertTrue(invalid.getPageController().getCurrentPage() instanceof UmfResultPage);
        invalid.findViewById(R.id.umf_pay_result_back).performClick();
        assertEquals("0401", shadowOf(invalid).getResultIntent().getStringExtra(UmfPay.RESULT_CODE));

        UmfPayActivity closed = startPayment(request("T1005", "sig"));
        // Closing from the channel page cancels: RESULT_CANCELED, code 0300, and no order T1005
        // ever reaches the server.
        closed.findViewById(R.id.umf_pay_close).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertEquals("0300", shadowOf(closed).getResultIntent().getStringExtra(UmfPay.RESULT_CODE));
        assertNull(server.order("T1005"));
    }

    /**
     * Only the trade number and the sign vary between tests; the empty sign is used for the
     * invalid-order case.
     */
    private static UmfRequest request(String tradeNo, String sign) {
        UmfRequest request = new UmfRequest();
        request.channel = UmfPay.CHANNEL_WECHAT;
        request.merId = "M100";
        request.tradeNo = tradeNo;
        request.amount = "1250";
        request.sign = sign;
        return request;
    }

    private static UmfPayActivity startPayment(UmfRequest request) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UmfPayment.pay(host, request);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The page must be started with UmfPay.REQUEST_CODE so the host can match the result it
        // gets back.
        assertEquals(UmfPay.REQUEST_CODE, started.requestCode);
        // Robolectric only records the start request, so the activity is built from that intent by
        // hand.
        return Robolectric.buildActivity(UmfPayActivity.class, started.intent).setup().get();
    }

    /** Taps the WeChat item, waits for the result page and leaves it as the user does. */
    private static Intent payWithWeChat(UmfPayActivity pay) {
        ViewGroup channels = pay.findViewById(R.id.umf_pay_channel_list);
        // The first child of the channel list is taken as the WeChat item.
        channels.getChildAt(0).performClick();
        // Polls for at most 10 s, moving the looper clock 20 ms and sleeping 20 ms of real time
        // per round so the server's thread can answer.
        for (long end = System.currentTimeMillis() + 10000; !(pay.getPageController().getCurrentPage() instanceof UmfResultPage); ) {
            assertTrue("no payment result", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            sleep();
        }
        // Going back from the result page finishes the activity with its result intent set.
        pay.findViewById(R.id.umf_pay_result_back).performClick();
        assertTrue(pay.isFinishing());
        return shadowOf(pay).getResultIntent();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
