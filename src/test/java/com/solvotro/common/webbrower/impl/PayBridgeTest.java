/*
 * Tests both pay commands end to end: payCallLianDongSDK runs through UmfPayActivity against a
 * local pay server stub, and its result is handed back to MainWebActivity; payCallBankABC starts
 * the bank app with a token and expects the param the bank sends back in a new intent to reach the
 * page. setUp clears the static command map and both pay singletons so no callback from an earlier
 * test survives, then starts the backend and a fresh pay server; tearDown stops both. Replies are
 * read once from the last loaded javascript: URL, with no polling.
 */
package com.solvotro.common.webbrower.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import com.evrera.pay.code.SdkConfig;
import com.evrera.pay.plugin.UmfResultPage;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.stub.UmfPayServerStub;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.ui.activity.web.MainWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The page's payCallLianDongSDK (pay screen, result back) and payCallBankABC (bank app, returned param). */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {

    /**
     * A fresh pay server per test; orders and paid marks are kept on this instance, and setPaid
     * decides which trade number succeeds.
     */
    private UmfPayServerStub server;

    @Before
    public void setUp() throws Exception {
        JsMapCmd.clear();
        UmfPayImpl.clearInstance();
        AbcBankPayCallBackImpl.clearInstance();
        AppHarness.startBackend();
        server = new UmfPayServerStub("wx5f1c0a2b3d4e6f70");
    }

    @After
    public void tearDown() {
        server.stop();
        AppHarness.stopBackend();
    }

    @Test
    public void payRequestReachesPayScreenAndItsResultReachesThePage() throws Exception {
        // The default server URL comes from the settings_pay_server_url resource; the static
        // SdkConfig.serverUrl is then pointed at the stub before the screen is launched.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_pay_server_url), SdkConfig.serverUrl);
        SdkConfig.serverUrl = server.url();
        MainWebActivity main = AppHarness.launchMain().get();

        // An unpaid order still answers code 1: the failure shows only in data, as resultCode 0405
        // with the WeChat-not-installed message. The server's record shows merId and amount were
        // forwarded as merIds and orderAmount.
        JSONObject unpaid = pay(main, "T3001", "cb1");
        assertEquals("0405", unpaid.getString("resultCode"));
        assertEquals("未安装微信，无法使用微信支付", unpaid.getString("payMsg"));
        assertEquals("M100", server.order("T3001").getString("merIds"));
        assertEquals("1250", server.order("T3001").getString("orderAmount"));

        // Only after the trade is marked paid does resultCode become "0".
        server.setPaid("T3002");
        JSONObject paid = pay(main, "T3002", "cb2");
        assertEquals("0", paid.getString("resultCode"));
    }

    @Test
    public void payRequestWithoutSignAnswersParameterError() throws Exception {
        // Without sign the request is refused with code 0 and a parameter-error message, and no
        // pay screen is started.
        MainWebActivity main = drained(AppHarness.launchMain().get());
        JSONObject reply = reply(AppHarness.invoke(main, "{\"cmd\":\"payCallLianDongSDK\",\"m\":\"cb\","
                + "\"merId\":\"M100\",\"tradeNo\":\"T3003\",\"amount\":\"1250\"}"), "cb");
        assertEquals(0, reply.getInt("code"));
        assertEquals("支付调起失败：参数错误", reply.getJSONObject("error").getString("msg"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void bankPayWithoutTheAppToastsThenAFreshScreenGetsTheReturnedParam() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainWebActivity> first = AppHarness.launchMain();
        drained(first.get());
        // With no bank app installed the bridge only toasts webview_error_payabc and starts
        // nothing.
        AppHarness.invoke(first.get(), "{\"cmd\":\"payCallBankABC\",\"m\":\"cb\",\"tokenID\":\"TK1\"}");
        assertEquals(app.getString(R.string.webview_error_payabc), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        first.pause().stop().destroy();

        // Registering a launcher activity for the bank package lets a launch intent for it be
        // found, which is what the bank pay path needs to start the app.
        ComponentName bank = new ComponentName("com.android.bankabc", "com.android.bankabc.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(bank);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(bank, launcher);
        ActivityController<MainWebActivity> main = AppHarness.launchMain();
        drained(main.get());
        AppHarness.invoke(main.get(), "{\"cmd\":\"payCallBankABC\",\"m\":\"cb2\",\"tokenID\":\"TK2\"}");
        // The launch must carry the token plus the package and activity the bank app is to return
        // to.
        Intent toBank = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.bankabc", toBank.getComponent().getPackageName());
        assertEquals("TK2", toBank.getStringExtra("tokenID"));
        assertEquals(MainWebActivity.class.getName(), toBank.getStringExtra("callbackActivity"));
        assertEquals(app.getPackageName(), toBank.getStringExtra("appPackage"));

        main.pause().stop();
        // The bank's return is simulated as a new intent carrying from_bankabc_param; the page
        // receives that value unchanged as data.param.
        main.newIntent(new Intent(app, MainWebActivity.class).putExtra("from_bankabc_param", "ok&TK2"));
        main.restart().start().resume();
        AppHarness.idle();
        JSONObject reply = reply(AppHarness.lastLoaded(main.get()), "cb2");
        assertEquals("ok&TK2", reply.getJSONObject("data").getString("param"));

        // A second pay the user leaves in the bank app: no new param, so no stale success.
        AppHarness.invoke(main.get(), "{\"cmd\":\"payCallBankABC\",\"m\":\"cb3\",\"tokenID\":\"TK3\"}");
        // A pause and resume with no new intent must answer failure for cb3, so the earlier param
        // is not reused.
        main.pause().stop().restart().start().resume();
        AppHarness.idle();
        reply = reply(AppHarness.lastLoaded(main.get()), "cb3");
        assertEquals("中国农业银行app调用失败", reply.getJSONObject("error").getString("msg"));
    }

    /** The page asks to pay, the user picks WeChat and leaves the result screen; returns the page's data. */
    private JSONObject pay(MainWebActivity main, String tradeNo, String m) throws Exception {
        AppHarness.invoke(main, "{\"cmd\":\"payCallLianDongSDK\",\"m\":\"" + m + "\",\"merId\":\"M100\","
                + "\"merCustId\":\"C1\",\"tradeNo\":\"" + tradeNo + "\",\"amount\":\"1250\",\"sign\":\"sig\"}");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The pay screen must be started with UmfPay.REQUEST_CODE, or its result would not be
        // routed back to this pay.
        assertEquals(UmfPay.REQUEST_CODE, started.requestCode);
        UmfPayActivity pay = Robolectric.buildActivity(UmfPayActivity.class, started.intent).setup().get();
        ((ViewGroup) pay.findViewById(R.id.umf_pay_channel_list)).getChildAt(0).performClick();
        // Polls for at most ten seconds of wall-clock time, idling each round, until the pay flow
        // reaches the result page; failing that, the test fails with "no payment result".
        for (long end = System.currentTimeMillis() + 10000; !(pay.getPageController().getCurrentPage() instanceof UmfResultPage); ) {
            assertTrue("no payment result", System.currentTimeMillis() < end);
            AppHarness.idle();
        }
        pay.findViewById(R.id.umf_pay_result_back).performClick();
        assertTrue(pay.isFinishing());
        // The pay screen's result code and intent are forwarded to the main screen by hand, then
        // its callback must report code 1.
        shadowOf(main).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        AppHarness.idle();
        JSONObject reply = reply(AppHarness.lastLoaded(main), m);
        assertEquals(1, reply.getInt("code"));
        return reply.getJSONObject("data");
    }

    /** Drops what the screen started on its own (its permission request). */
    private static MainWebActivity drained(MainWebActivity main) {
        // Each loop's condition consumes one queued launch per pass, so the empty bodies drain
        // both queues; later checks then see only what the bridge itself started.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** The JSON in "javascript:znt.fn.<m>('...')". */
    private static JSONObject reply(String url, String m) throws Exception {
        String prefix = "javascript:znt.fn." + m + "('";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("')"));
        // Only \" and \' are unescaped here, so a reply holding any other escape sequence would
        // not parse as sent.
        return new JSONObject(url.substring(prefix.length(), url.length() - 2).replace("\\\"", "\"").replace("\\'", "'"));
    }
}
