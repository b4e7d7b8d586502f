package com.solvotro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvotro.common.config.AppConfig;
import com.solvotro.common.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the application reads the settings resource into AppConfig (default flavour fox). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startReadsTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        AppConfig config = AppConfig.getInstance();
        assertTrue(config.isFox());
        assertEquals(app.getString(R.string.settings_host_debug), config.hostMap.get(app.getString(R.string.host_debug)));
        assertEquals(app.getString(R.string.settings_secret_key), config.secretKey);
        assertEquals(app.getPackageName(), config.packageName);
        assertEquals(R.style.style_theme_fox, config.themeResId);
        // the uploads' appName
        assertEquals(config.appCode, StringUtils.getMetaData("customer"));
    }
}
