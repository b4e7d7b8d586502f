/*
 * Checks that UmfPay.pay with the WeChat channel starts UmfPayActivity for a result, which then
 * talks to a local UmfPayServerStub and finishes by itself with RESULT_FIRST_USER and code 0405.
 * The server URL goes into the static SdkConfig.serverUrl, and the finally block stops the server
 * and clears the URL even when an assertion fails.
 */
package com.evrera.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrera.pay.code.SdkConfig;
import com.evrera.pay.stub.UmfPayServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The SDK facade: UmfPay.pay -> PayPage runs the request's channel and finishes with its result. */
@RunWith(RobolectricTestRunner.class)
// The OpenSDK jar has Java 7 class files without stack map frames: instrumenting rewrites them verifiable.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class UmfPayTest {

    @Test
    public void pay_finishesWithChannelResult() throws Exception {
        UmfPayServerStub server = new UmfPayServerStub("wx5f1c0a2b3d4e6f70");
        SdkConfig.serverUrl = server.url();
        try {
            // UmfPay.init is given the application before any payment starts.
            UmfPay.init(RuntimeEnvironment.getApplication());
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            UmfRequest request = new UmfRequest();
            request.channel = UmfPay.CHANNEL_WECHAT;
            request.merId = "M100";
            request.tradeNo = "T2001";
            request.amount = "80";
            request.sign = "sig";
            UmfPay.pay(host, request);
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            // Robolectric only records the start request, so the payment page is built from its
            // intent.
            UmfPayActivity pay = Robolectric.buildActivity(UmfPayActivity.class, started.intent).setup().get();
            // No tap is needed here: the loop waits up to 10 s for the page to finish by itself,
            // idling the looper and sleeping 20 ms between checks.
            for (long end = System.currentTimeMillis() + 10000; !pay.isFinishing(); Thread.sleep(20)) {
                assertTrue("no payment result", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Activity.RESULT_FIRST_USER, shadowOf(pay).getResultCode());
            assertEquals("0405", shadowOf(pay).getResultIntent().getStringExtra(UmfPay.RESULT_CODE));
        } finally {
            server.stop();
            SdkConfig.serverUrl = null;
        }
    }
}
