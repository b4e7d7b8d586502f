/*
 * Drives the app's start-up through Robolectric against a local backend started by AppHarness, and
 * builds every expected URL from the host it returns. The first test lets the harness launch the
 * main web screen, which records privacy consent. It then starts the splash again to check that
 * stored consent skips the agreement dialog and forwards straight to MainWebActivity. The second
 * test declines the agreement, and the third feeds JSON commands into the page's bridge and reads
 * back the javascript: reply.
 */
package com.solvotro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.solvotro.common.ui.activity.SplashActivity;
import com.solvotro.common.ui.activity.web.MainWebActivity;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Start -> privacy agreement -> host -> main web screen on the home URL, with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        // Each test starts its own backend, so stopping it here keeps one test's server from
        // carrying into the next.
        AppHarness.stopBackend();
    }

    @Test
    public void startAgreesThenOpensHomeWithBridgeAndSecondStartSkipsAgreement() throws Exception {
        String host = AppHarness.startBackend();
        assertFalse(SpUtils.isPrivacyAgreed());
        // Consent is false before this call and true after it, so launchMain must pass through the
        // agreement step on its way to MainWebActivity.
        ActivityController<MainWebActivity> main = AppHarness.launchMain();
        assertTrue(SpUtils.isPrivacyAgreed());
        assertEquals(main.get().getResources().getDisplayMetrics().widthPixels, ScreenUtils.getScreenWidth());
        assertEquals(host + "/h5/home", AppHarness.webView(main.get()).getUrl());
        assertNotNull(AppHarness.bridge(main.get()));

        // Clearing the recorded dialogs makes the null check below mean that this second start
        // showed no dialog at all, not that an earlier one was forgotten.
        ShadowDialog.reset();
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        AppHarness.idle();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), next.getComponent().getClassName());
        // The splash hands the home page to MainWebActivity through the "Key_Web_Url" extra, built
        // from the host startBackend returned, here host + "/h5/home".
        assertEquals(host + "/h5/home", next.getStringExtra("Key_Web_Url"));
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void decliningTheAgreementLeavesTheApp() throws Exception {
        AppHarness.startBackend();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppHarness.idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Tapping btn_cancel in the agreement dialog is the decline path: the splash finishes,
        // consent stays unstored and no next activity is started.
        agreement.findViewById(R.id.btn_cancel).performClick();
        AppHarness.idle();
        assertTrue(splash.get().isFinishing());
        assertFalse(SpUtils.isPrivacyAgreed());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageReachesTheAppThroughTheBridge() throws Exception {
        AppHarness.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // CALL_PHONE is granted first, so no permission prompt comes between the command and the
        // started intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainWebActivity main = AppHarness.launchMain().get();

        // Commands are JSON with a "cmd" name and an "m" callback id, and the reply is a
        // javascript: URL calling znt.fn.<m>, so "cb1" yields a reply starting
        // "javascript:znt.fn.cb1('".
        String reply = AppHarness.invoke(main, "{\"cmd\":\"jsMakeCall\",\"m\":\"cb1\",\"phoneNo\":\"10086\"}");
        assertTrue(reply, reply.startsWith("javascript:znt.fn.cb1('"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        // With phoneNo "10086" the bridge starts an ACTION_DIAL intent whose data is "tel:"
        // followed by that number.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Leaving out phoneNo still answers through the callback, now carrying the js_call_error_2
        // string, and no dial intent is checked.
        reply = AppHarness.invoke(main, "{\"cmd\":\"jsMakeCall\",\"m\":\"cb2\"}");
        assertTrue(reply, reply.startsWith("javascript:znt.fn.cb2('"));
        assertTrue(reply, reply.contains(app.getString(R.string.js_call_error_2)));
    }
}
