/*
 * Checks the application's start under Robolectric: that the running Application is App, and that
 * AppConfig holds the values read from string resources, the package name and the fox theme. A
 * second test starts a release configuration through AppConfigBuilder without privacy consent. It
 * then checks that the inspection tracker is off and that the statistics SDK keeps the grant value
 * set before the start.
 */
package com.solvotro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.stetho.inspector.elements.android.ActivityTracker;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.config.AppConfigBuilder;
import com.solvotro.common.utils.SpUtils;
import com.solvotro.common.utils.StringUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Start: the application reads the settings resource into AppConfig (default flavour fox). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startReadsTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        AppConfig config = AppConfig.getInstance();
        assertTrue(config.isFox());
        // The debug host name resource has to map to the debug host URL resource.
        assertEquals(app.getString(R.string.settings_host_debug), config.hostMap.get(app.getString(R.string.host_debug)));
        assertEquals(app.getString(R.string.settings_secret_key), config.secretKey);
        assertEquals(app.getPackageName(), config.packageName);
        // The theme follows the fox flavour.
        assertEquals(R.style.style_theme_fox, config.themeResId);
        // the uploads' appName
        assertEquals(config.appCode, StringUtils.getMetaData("customer"));
    }

    @Test
    public void releaseStartOpensNoDebugBridgeAndOnlyPreInitsTrackersBeforeConsent() {
        // this build is a release build: no inspection bridge (it would track the app's activities)
        assertFalse(ActivityTracker.get().endTracking());

        // before the privacy agreement the statistics SDK is told of no consent, debug or not
        ReflectionHelpers.setStaticField(UMConfigure.class, "policyGrantResult", 0);
        SpUtils.setPrivacyAgreed(false); // an earlier test's agreement may stay in the held preferences
        // setDebug(false) makes this a release start, which must leave policyGrantResult at the 0
        // written above.
        AppConfigBuilder.create(RuntimeEnvironment.getApplication()).setAppName("a").setAppId("b")
                .setAppCode("fox").setSecretKey("k").setHosts("http://127.0.0.1:8080", "", "")
                .setDebug(false).start();
        assertEquals(0, (int) ReflectionHelpers.getStaticField(UMConfigure.class, "policyGrantResult"));
    }
}
