/*
 * Tests the page's getLocation command against a faked LocationManager and geocoder. With GPS on,
 * the last known fix and its geocoded address come back as the data of a code 1 reply. With GPS
 * off, the reply comes back at once with an error and a settings dialog is shown. LocationHelper
 * is a singleton, so it is stopped before each test.
 */
package com.solvotro.common.webbrower.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.SharedGeocoder;
import com.solvotro.common.AppHarness;
import com.solvotro.common.location.LocationHelper;
import com.solvotro.common.ui.activity.web.MainWebActivity;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The page's getLocation answers the device's fix with its address; with GPS off it is refused. */
@RunWith(RobolectricTestRunner.class)
public class JsLocationTest {

    private Application app;
    private LocationManager locations;
    private MainWebActivity main;

    @Before
    public void setUp() throws Exception {
        // The singleton may still be running from an earlier test, so it is stopped before a new
        // page asks for a fix.
        LocationHelper.getInstance().stopLocation();
        AppHarness.startBackend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Kept so each test can switch the GPS provider and set the fix through its shadow.
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        main = AppHarness.launchMain().get();
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    @Test
    public void gpsOnAnswersTheFixAndItsAddress() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        // The fix gets the current time so it counts as recent.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setAdminArea("浙江省");
        place.setLocality("杭州市");
        place.setSubLocality("西湖区");
        place.setAddressLine(0, "浙江省杭州市西湖区文三路");
        // The shadow geocoder returns this one address for any location, standing in for a network
        // lookup.
        shadowOf(SharedGeocoder.of(app)).setFromLocation(Collections.singletonList(place));

        AppHarness.invoke(main, "{\"cmd\":\"getLocation\",\"m\":\"loc\"}");
        // The answer comes after a posted step, so the main looper is run before the URL is read.
        AppHarness.idle();
        String url = AppHarness.lastLoaded(main);
        assertTrue(url, url.startsWith("javascript:znt.fn.loc('"));
        // Removes the 23-character prefix "javascript:znt.fn.loc('" and the closing "')", then
        // turns the escaped quotes back into plain ones so the rest parses as JSON.
        JSONObject ret = JSON.parseObject(url.substring(23, url.length() - 2).replace("\\\"", "\""));
        assertEquals(url, 1, (int) ret.getInteger("code"));
        JSONObject data = ret.getJSONObject("data");
        // The coordinates are compared with a 1e-9 tolerance because they come back as doubles.
        assertEquals(30.25, data.getDouble("lat"), 1e-9);
        assertEquals(120.15, data.getDouble("lng"), 1e-9);
        assertEquals("浙江省", data.getString("province"));
        assertEquals("杭州市", data.getString("city"));
        assertEquals("西湖区", data.getString("district"));
        assertEquals("浙江省杭州市西湖区文三路", data.getString("address"));
    }

    @Test
    public void gpsOffIsRefusedAndOffersTheSettings() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The refusal is returned at once by invoke, before any looper step, and carries the
        // message "gps权限未开启".
        String url = AppHarness.invoke(main, "{\"cmd\":\"getLocation\",\"m\":\"loc\"}");
        assertTrue(url, url.startsWith("javascript:znt.fn.loc('") && url.contains("gps权限未开启"));
        // Beside the refusal, a dialog is left showing to lead the user to the location settings.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
