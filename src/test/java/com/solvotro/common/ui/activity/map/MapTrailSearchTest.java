/*
 * Covers the place search on the measure screen and the service trail screen. The search test
 * feeds a set geocoder result through the search activity, hands its activity result back to the
 * map by hand, then checks the camera. The trail tests seed a massif and an earlier trail straight
 * into the backend over HTTP with the signed-in ticket, then drive the screen with button clicks
 * and GPS readings spaced two seconds apart. Afterwards they read the saved trail back from the
 * same backend. The file reuses MapMeasureTest.settle, and its static location builder is shared
 * with that file.
 */
package com.solvotro.common.ui.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.SharedGeocoder;
import com.solvotro.backend.BackendServer;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.model.event.MeasureResultEvent;
import com.solvotro.common.model.event.ServiceTrailResult;
import com.solvotro.common.ui.activity.web.MainWebActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Place search moves the map; the page's openServiceTrail records, saves or cancels a service trail. */
@RunWith(RobolectricTestRunner.class)
public class MapTrailSearchTest {

    private Application app;
    private LocationManager locations;
    private MainWebActivity main;
    /**
     * Root URL returned by startBackend, used by post to reach the backend directly.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = AppHarness.startBackend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on before the main activity launches, so screens opened from it can
        // record.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = AppHarness.launchMain().get();
    }

    @After
    public void tearDown() {
        MeasureResultEvent cancel = new MeasureResultEvent(); // a measure screen left open stops listening
        cancel.setCallBackType(0);
        EventBus.getDefault().post(cancel);
        EventBus.getDefault().post(new ServiceTrailResult(false)); // and a trail screen
        AppHarness.stopBackend();
    }

    private JSONObject post(String path, String ticket, Object body) throws Exception {
        // Sends the body as UTF-8 JSON with the ticket in a ticketCookie cookie, then parses the
        // whole response. HttpURLConnection throws when the input stream of an error status is
        // read, so a refused call fails the test here.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Cookie", "ticketCookie=" + ticket);
        c.getOutputStream().write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONArray points(double... latLng) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < latLng.length; i += 2) {
            // Takes the arguments as latitude, longitude pairs, so points(30.0, 120.0) gives one
            // object with those two keys; an odd count fails on the missing longitude. Each object
            // is built by parsing text, so its numbers take the same form as those parsed from the
            // backend's reply and compare equal.
            list.add(JSON.parseObject("{\"latitude\":" + latLng[i] + ",\"longitude\":" + latLng[i + 1] + "}"));
        }
        return list;
    }

    static Location fix(double lat, double lng, float speed, float accuracy) {
        // A GPS-provider reading stamped with both the current wall-clock time and
        // elapsed-realtime time, so it reads as fresh.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setSpeed(speed);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** A moving GPS fix, two seconds (the screen's interval) after the last. */
    private void gps(double lat, double lng, float accuracy) {
        // The wait comes before the reading, so consecutive readings arrive two seconds apart on
        // the main looper clock. Speed 1.2 marks each one as moving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(locations).simulateLocation(fix(lat, lng, 1.2f, accuracy));
        AppHarness.idle();
    }

    private MapServiceTrailActivity openTrail(String json) {
        // Same steps as MapMeasureTest.open, but for the trail activity.
        AppHarness.invoke(main, json);
        Intent next = shadowOf(app).getNextStartedActivity();
        MapServiceTrailActivity trail = Robolectric.buildActivity(MapServiceTrailActivity.class, next).setup().get();
        MapMeasureTest.settle();
        return trail;
    }

    private static void confirm(boolean yes) {
        // Presses the positive or negative button of the newest Material dialog, then settles so
        // the choice takes effect.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(),
                yes ? WhichButton.POSITIVE : WhichButton.NEGATIVE).performClick();
        MapMeasureTest.settle();
    }

    /** Screen boxes ("left,top,right,bottom") of the lines the map draws in the trail colour, bottom first. */
    private static List<String> lines(MapView view) {
        List<String> found = new ArrayList<>();
        // Only strokes in this colour count. The canvas records each one's bounds and draws
        // nothing, so the list order is the map's drawing order.
        int green = ContextCompat.getColor(view.getContext(), R.color.map_measure_line_kenfeng);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                if (paint.getColor() == green && paint.getStyle() == Paint.Style.STROKE) {
                    RectF r = new RectF();
                    // computeBounds with exact set to true measures the path itself. The edges are
                    // then rounded to whole pixels to match the strings box builds.
                    path.computeBounds(r, true);
                    found.add(Math.round(r.left) + "," + Math.round(r.top) + "," + Math.round(r.right) + "," + Math.round(r.bottom));
                }
            }
        });
        return found;
    }

    /** The screen box of the points from south-west (lat0, lng0) to north-east (lat1, lng1). */
    private static String box(MapView view, double lat0, double lng0, double lat1, double lng1) {
        Point sw = view.getMap().getProjection().toScreenLocation(new LatLng(lat0, lng0));
        Point ne = view.getMap().getProjection().toScreenLocation(new LatLng(lat1, lng1));
        // Screen y grows downward, so the north-east point gives the top edge and the south-west
        // point the bottom: left = sw.x, top = ne.y, right = ne.x, bottom = sw.y, in the same
        // order lines uses.
        return sw.x + "," + ne.y + "," + ne.x + "," + sw.y;
    }

    @Test
    public void searchedPlaceTappedMovesTheMeasureMapThere() {
        AppHarness.invoke(main, "{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0}");
        MapOperateActivity map = Robolectric.buildActivity(MapOperateActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        MapMeasureTest.settle();
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        amap.moveCamera(CameraUpdateFactory.zoomTo(12)); // the user zoomed out
        // Zoom 12 is set here so that the final check, a zoom of at least 15, shows the picked
        // result zoomed the map in.
        MapMeasureTest.settle();
        Address orchard = new Address(Locale.CHINA);
        orchard.setFeatureName("东湖果园");
        orchard.setAddressLine(0, "东湖路8号");
        orchard.setLatitude(30.52);
        orchard.setLongitude(114.36);
        Address vague = new Address(Locale.CHINA); // a place with no coordinates is not listed
        vague.setFeatureName("东湖");
        // The geocoder returns both addresses; only the one with coordinates should become a row.
        shadowOf(SharedGeocoder.of(app)).setFromLocation(Arrays.asList(vague, orchard));

        map.findViewById(R.id.iv_search).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("东湖");
        shadowOf(SharedGeocoder.of(app)).setErrorMessage("offline"); // a failed search lists nothing
        search.findViewById(R.id.tv_search).performClick();
        MapMeasureTest.settle();
        // tv_tips stays hidden after the failed search and shows once a search succeeds.
        assertEquals(View.GONE, search.findViewById(R.id.tv_tips).getVisibility());
        shadowOf(SharedGeocoder.of(app)).setErrorMessage(null);
        search.findViewById(R.id.tv_search).performClick();
        MapMeasureTest.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_tips).getVisibility());
        RecyclerView rows = search.findViewById(R.id.rv_address_list);
        // Laid out by hand, as in MapMeasureTest.pickOnlyRow, so the rows exist to be counted.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 400);
        assertEquals(1, rows.getChildCount());
        assertEquals("东湖果园", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // 10000 is the result code the search screen finishes with after a pick.
        assertEquals(10000, shadowOf(search).getResultCode());

        // The search activity was built on its own, so its result is handed back to the map
        // through the shadow, together with the intent the map asked with.
        shadowOf(map).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        MapMeasureTest.settle();
        CameraPosition camera = amap.getCameraPosition();
        assertEquals(30.52, camera.target.latitude, 1e-6);
        assertEquals(114.36, camera.target.longitude, 1e-6);
        assertTrue("zoom " + camera.zoom, camera.zoom >= 15);
    }

    @Test
    public void trailRecordedInTwoStrokesIsSavedOverTheMassif() throws Exception {
        // The token from signIn serves as the ticket for the direct backend calls.
        String ticket = BackendServer.signIn("farmer").getString("token");
        JSONObject field = new JSONObject();
        field.put("uniqueId", "Rice field");
        field.put("type", "DIKUAI");
        // A square massif 0.0005° either side of (30, 120), given as its four corners.
        field.put("systemAreaBusinessReqFormList", points(29.9995, 119.9995, 29.9995, 120.0005, 30.0005, 120.0005, 30.0005, 119.9995));
        // The save returns the new massif's id in data, and the command below passes it as
        // massifId.
        String massifId = post("/api/massif/save", ticket, field).getString("data");
        JSONObject earlier = JSON.parseObject("{\"busId\":\"s1\",\"busType\":\"DD\",\"reqFormList\":[{}]}");
        // An earlier trail for service s1 with one stroke of two points; the nested reqFormList
        // holds that stroke's points.
        earlier.getJSONArray("reqFormList").getJSONObject(0).put("reqFormList", points(29.9997, 119.9997, 29.9997, 120.0003));
        post("/api/trail/add", ticket, earlier);
        // A stationary last-known location at the square's centre, there for the screen when it
        // opens.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.0, 120.0, 0, 5));

        MapServiceTrailActivity trail = openTrail("{\"cmd\":\"openServiceTrail\",\"m\":\"trail\",\"massifId\":\"" + massifId
                + "\",\"serviceId\":\"s1\",\"serviceType\":\"植保\",\"muAmount\":\"3.5\"}");
        assertEquals("植保", ((TextView) trail.findViewById(R.id.tv_service_type)).getText().toString());
        MapView view = trail.findViewById(R.id.map);
        // Drawn order is the earlier stroke's box first, then the boundary's box.
        assertEquals(Arrays.asList(box(view, 29.9997, 119.9997, 29.9997, 120.0003), // the earlier trail, then the boundary
                box(view, 29.9995, 119.9995, 30.0005, 120.0005)), lines(view));

        trail.findViewById(R.id.iv_start).performClick();
        // Readings 1 and 2 are kept and 3 is dropped. Reading 4 arrives while paused and is not
        // kept. Readings 5 and 6 form the second stroke, as the saved groups checked below show.
        gps(30.0001, 119.9999, 10);
        gps(30.0002, 119.9999, 10);
        gps(30.0003, 119.9999, 80); // too coarse: not kept
        trail.findViewById(R.id.iv_suspend_continue).performClick(); // pause: the stroke ends
        gps(30.0004, 119.9999, 10);
        trail.findViewById(R.id.iv_suspend_continue).performClick(); // continue: a new stroke
        gps(30.0001, 120.0001, 10);
        gps(30.0001, 120.0002, 10);
        // A second press of start stops recording and asks for confirmation to save.
        trail.findViewById(R.id.iv_start).performClick();
        confirm(true);

        assertEquals(1, (int) AppHarness.reply(main, "trail").getInteger("code"));
        assertTrue(trail.isFinishing());
        // Three groups: index 0 is the earlier trail, and 1 and 2 are the two new strokes in
        // recording order.
        JSONArray groups = post("/api/trail/list", ticket, JSON.parseObject("{\"busId\":\"s1\",\"busType\":\"DD\"}")).getJSONArray("data");
        assertEquals(3, groups.size());
        assertEquals(points(30.0001, 119.9999, 30.0002, 119.9999), groups.getJSONObject(1).getJSONArray("systemAreaBusinessResFormList"));
        assertEquals(points(30.0001, 120.0001, 30.0001, 120.0002), groups.getJSONObject(2).getJSONArray("systemAreaBusinessResFormList"));
    }

    @Test
    public void exitConfirmedRepliesCancelAndMissingIdsAreRefused() {
        MapServiceTrailActivity trail = openTrail("{\"cmd\":\"openServiceTrail\",\"m\":\"trail\",\"massifId\":\"9\",\"serviceId\":\"s2\",\"serviceType\":\"耕地\",\"muAmount\":\"2\"}");
        trail.findViewById(R.id.iv_start).performClick();
        trail.findViewById(R.id.iv_suspend_continue).performClick(); // paused before any fix: nothing to save
        trail.findViewById(R.id.iv_start).performClick();
        // With no reading recorded, the confirmed save is refused with the no-data toast and the
        // screen stays open.
        confirm(true);
        assertEquals("暂未绘制数据", ShadowToast.getTextOfLatestToast());
        assertFalse(trail.isFinishing());
        // Back asks for confirmation, and declining it leaves the screen open with no reply sent.
        trail.findViewById(R.id.rl_back).performClick();
        confirm(false); // staying on the screen keeps the page waiting
        assertFalse(trail.isFinishing());
        trail.findViewById(R.id.iv_cancel).performClick();
        confirm(true);
        assertTrue(trail.isFinishing());
        // The cancel reply carries an error object rather than code 1.
        assertEquals("取消", AppHarness.reply(main, "trail").getJSONObject("error").getString("msg"));

        // Cleared so the null check below can only see an activity started by the bad command.
        shadowOf(app).clearNextStartedActivities();
        // massifId is missing, so the command fails with an error reply and no screen is opened.
        AppHarness.invoke(main, "{\"cmd\":\"openServiceTrail\",\"m\":\"bad\",\"serviceId\":\"s2\"}");
        assertEquals("参数错误", AppHarness.reply(main, "bad").getJSONObject("error").getString("msg"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
