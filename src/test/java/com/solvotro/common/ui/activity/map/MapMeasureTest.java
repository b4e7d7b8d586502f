/*
 * Drives the measure screen from the web page's side. Each test sends a JSON command through the
 * main activity and builds the map activity from the intent that command started. It then feeds
 * the map taps, drags, GPS readings or button clicks, and reads the JSON reply handed back to the
 * page under the callback name given in the command's "m" key. Expected perimeter and area are
 * worked out separately from the same LatLng list the gestures returned, so the label, dialog and
 * reply checks all compare against one outline. The backend and main activity must be up from
 * setUp before any open call, and the static helpers are also used by the trail and search tests.
 */
package com.solvotro.common.ui.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.solvotro.backend.BackendServer;
import com.solvotro.backend.LoginEndpoints;
import com.solvotro.backend.MapEndpoints;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.model.event.MeasureResultEvent;
import com.solvotro.common.ui.activity.login.LoginActivity;
import com.solvotro.common.ui.activity.web.MainWebActivity;
import com.solvotro.common.utils.MapUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's measureArea opens the map; a user taps or walks (GPS) a field, saves or cancels; the page gets the reply. Also the list and map pick, the layers and a save before login. */
@RunWith(RobolectricTestRunner.class)
public class MapMeasureTest {

    private Application app;
    /**
     * The main activity whose page issues the commands; replies and loaded URLs are read back from
     * it.
     */
    private MainWebActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        app = RuntimeEnvironment.getApplication();
        // Permissions and GPS are set before the main activity launches, so every map screen
        // opened from it later finds them already granted.
        allowMapping(app);
        main = AppHarness.launchMain().get();
    }

    @After
    public void tearDown() {
        // A measure the test left open: the page's handler hears it cancelled and stops listening.
        MeasureResultEvent cancel = new MeasureResultEvent();
        cancel.setCallBackType(0);
        EventBus.getDefault().post(cancel);
        AppHarness.stopBackend();
    }

    private MapOperateActivity open(String json) {
        // Sends the command, then builds the map activity from the intent the main activity just
        // started and takes it through create, start and resume before settling.
        // getNextStartedActivity pops that intent, so each open consumes exactly one start.
        AppHarness.invoke(main, json);
        Intent next = shadowOf(app).getNextStartedActivity();
        MapOperateActivity map = Robolectric.buildActivity(MapOperateActivity.class, next).setup().get();
        settle();
        return map;
    }

    static void settle() {
        // Runs AppHarness.idle on both sides of a two-second advance of the main looper clock.
        // Tasks posted with a delay of up to two seconds run, and anything they queue gets the
        // second pass.
        AppHarness.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHarness.idle();
    }

    /** A finger tap on the map at (x, y); returns the point the map puts there. */
    static LatLng tap(android.app.Activity map, int x, int y) {
        MapView view = map.findViewById(R.id.map);
        // The map point is read before any event is sent, so it is the location under (x, y) for
        // the camera as it stood when the finger went down.
        LatLng at = view.getMap().getProjection().fromScreenLocation(new Point(x, y));
        long t = SystemClock.uptimeMillis();
        // Down and up at the same spot 40 ms apart form one short press with no movement in
        // between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.idle();
        return at;
    }

    /** A finger pressing at (x0, y0) and lifted at (x1, y1); returns the point the map puts at (x1, y1). */
    private static LatLng drag(MapOperateActivity map, int x0, int y0, int x1, int y1) {
        MapView view = map.findViewById(R.id.map);
        // As in tap, the point under the release spot is read before the gesture moves anything.
        LatLng at = view.getMap().getProjection().fromScreenLocation(new Point(x1, y1));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Two move events, halfway and then at the end, give the map a path to follow. The halfway
        // coordinates are floats, so (161 + 160) / 2f is 160.5 rather than a truncated 160.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (x0 + x1) / 2f, (y0 + y1) / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        AppHarness.idle();
        return at;
    }

    /** The perimeter (m) and area (mu) labels must show the outline's. */
    static void assertLabels(android.app.Activity map, List<LatLng> outline) {
        // Each label is parsed as a number and compared with the outline's value rounded to two
        // places. The 0.011 tolerance allows one hundredth of difference, so a rounding step on
        // either side still passes.
        assertEquals(round2(perimeter(outline)), Double.parseDouble(((TextView) map.findViewById(R.id.tv_perimeter)).getText().toString()), 0.011);
        // calculateArea gives square metres; dividing by 666.66 gives the mu the label shows, e.g.
        // 6666.6 m² becomes 10.00.
        assertEquals(round2(AMapUtils.calculateArea(outline) / 666.66), Double.parseDouble(((TextView) map.findViewById(R.id.tv_area)).getText().toString()), 0.011);
    }

    private static double perimeter(List<LatLng> points) {
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            // The modulo closes the ring: with three points the last step, i = 2, measures from
            // point 2 back to point 0, so the closing edge is always counted.
            sum += AMapUtils.calculateLineDistance(points.get(i), points.get((i + 1) % points.size()));
        }
        return sum;
    }

    private static double round2(double v) {
        // Rounds half up to two places: 123.456 becomes Math.round(12345.6) = 12346, then 123.46.
        return Math.round(v * 100) / 100.0;
    }

    private JSONObject reply(String cb) {
        JSONObject ret = AppHarness.reply(main, cb);
        // The whole reply is the assertion message, so a failing code shows what the page got.
        // Code 1 is the success value these tests expect, and data arrives as a JSON string that
        // is parsed a second time.
        assertEquals(ret.toString(), 1, (int) ret.getInteger("code"));
        return JSON.parseObject(ret.getString("data"));
    }

    /** Start pressed while measuring saves: the confirm dialog shows the outline's area (mu), takes the name; the page's reply. */
    private JSONObject saveNamed(MapOperateActivity map, List<LatLng> outline, String name) {
        confirmNamed(map, outline, name);
        return reply("cb");
    }

    private static void confirmNamed(MapOperateActivity map, List<LatLng> outline, String name) {
        // Presses start and checks that the newest dialog quotes the outline's area in mu, then
        // types the name and confirms. It stops there, so callers can check a refusal or a login
        // jump instead of a reply.
        map.findViewById(R.id.iv_measure_start).performClick();
        settle();
        MassifConfirmDialog confirm = (MassifConfirmDialog) ShadowDialog.getLatestDialog();
        // String.valueOf of the rounded area, e.g. 10.0 for 6666.6 m², is matched with contains,
        // so the dialog may show more digits or text around the number.
        String mu = String.valueOf(round2(AMapUtils.calculateArea(outline) / 666.66));
        assertTrue(((TextView) confirm.findViewById(R.id.tv_confirm_area)).getText().toString().contains(mu));
        ((EditText) confirm.findViewById(R.id.et_massif_name)).setText(name);
        confirm.findViewById(R.id.tv_confirm_ok).performClick();
        settle();
    }

    /** Taps a three-vertex field and closes it. */
    private static List<LatLng> tapTriangle(MapOperateActivity map) {
        List<LatLng> field = new ArrayList<>();
        field.add(tap(map, 80, 120));
        field.add(tap(map, 240, 120));
        field.add(tap(map, 160, 280));
        // This tap lands 2 px right of and 1 px below the first vertex at (80, 120), which presses
        // that vertex and closes the outline. It is left out of the returned list, which holds
        // only the three vertices.
        tap(map, 82, 121);
        return field;
    }

    /** The fill colours of the outlines the map draws. */
    private static List<Integer> fills(MapOperateActivity map) {
        MapView view = map.findViewById(R.id.map);
        List<Integer> found = new ArrayList<>();
        // The view is drawn into a throwaway bitmap of its own size through a Canvas that only
        // records the colour of each filled path. Stroked outlines are ignored and the pixels are
        // never read.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL) found.add(paint.getColor());
            }
        });
        return found;
    }

    /** The layer legend's drawable resource, 0 when hidden. */
    private static int legend(MapOperateActivity map) {
        ImageView legend = map.findViewById(R.id.iv_jwb);
        // getCreatedFromResId comes from the Robolectric shadow of the drawable and tells which
        // resource it was loaded from. A GONE or INVISIBLE legend returns 0 without reading its
        // drawable.
        return legend.getVisibility() == View.VISIBLE ? shadowOf(legend.getDrawable()).getCreatedFromResId() : 0;
    }

    /** The map screens' permissions granted and GPS on. */
    static void allowMapping(Application app) {
        // Both the storage and media-read permissions are granted, covering either set the screens
        // may request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // GPS is switched on in the shadow location manager so location requests from the screens
        // find the provider enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Lays out the list tab's rows, checks there is one, and taps it. */
    static void pickOnlyRow(android.app.Activity list) {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The list is measured and laid out by hand in a fixed 320 × 400 px box so it creates its
        // row views before they are counted.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 400);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        AppHarness.idle();
    }

    /** A GPS fix (provider gps) reaching the app's location client, then 3 s pass. */
    private void gps(double lat, double lng, float speed, float accuracy) {
        // The reading goes through the shadow location manager, and the three seconds idled
        // afterwards let the screen handle it before the next one; the trail test's helper waits
        // first and simulates second.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(MapTrailSearchTest.fix(lat, lng, speed, accuracy));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void walkedFieldFromGoodGpsFixesSavedThenPickedOnTheMap() {
        // Signed in first, because a save with no user goes to login instead of replying, as the
        // last test shows.
        LoginManager.saveUserData(BackendServer.signIn("farmer"));
        // type 1 is the walked mode, against type 0 for tapping in the next test; the reply goes
        // to callback cb.
        MapOperateActivity map = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":1,\"close\":1}");
        List<LatLng> path = new ArrayList<>();
        // {lat, lng, speed, accuracy}: a fix standing still or coarser than 50 m adds no vertex.
        double[][] fixes = {{30.0, 120.0, 1, 5}, {30.0, 120.001, 1.2, 8}, {30.0015, 120.0015, 1, 80},
                {30.0015, 120.0, 0, 5}, {30.001, 120.0005, 0.9, 10}};
        for (double[] f : fixes) {
            gps(f[0], f[1], (float) f[2], (float) f[3]);
            // Traced over the five readings: the first, second and fifth are kept. The third is
            // dropped for 80 m accuracy and the fourth for speed 0, so the expected path is a
            // three-vertex triangle. A reading of exactly 50 m would count as kept here.
            if (f[2] != 0 && f[3] <= 50) {
                path.add(new LatLng(f[0], f[1]));
            }
        }
        assertLabels(map, path);
        JSONObject data = saveNamed(map, path, "Walked field");
        // Reply type 4 is what a newly saved massif returns, in both the walked and the tapped
        // tests.
        assertEquals(4, (int) data.getInteger("type"));
        assertTrue(map.isFinishing());

        // On the map: the saved outline is drawn; a tap inside it picks the massif.
        MapOperateActivity pick = open("{\"cmd\":\"showMeasureMapList\",\"m\":\"pick\"}");
        // This point lies inside the walked triangle. At latitude 30.0003, 30% of the way to the
        // apex at 30.001, the triangle spans longitudes from about 120.00015 to 120.00085.
        LatLng inside = new LatLng(30.0003, 120.0005);
        // Converted to a pixel with the pick screen's own projection, so the tap hits the point
        // wherever that map's camera sits.
        Point at = ((MapView) pick.findViewById(R.id.map)).getMap().getProjection().toScreenLocation(inside);
        tap(pick, at.x, at.y);
        JSONObject picked = reply("pick");
        // type 1 marks a pick, and dataId must equal the id the save replied. viewMode is 1 when
        // picking on the map here and 2 when picking from the list tab in the next test.
        assertEquals(1, (int) picked.getInteger("type"));
        assertEquals(data.getString("id"), picked.getString("dataId"));
        assertEquals(1, (int) picked.getInteger("viewMode"));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void tappedFourVertexFieldSavedWithANameRepliesItsNewId() throws Exception {
        LoginManager.saveUserData(BackendServer.signIn("farmer"));
        MapOperateActivity map = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0,\"close\":1}");
        List<LatLng> field = new ArrayList<>();
        int[][] corners = {{80, 120}, {240, 120}, {240, 280}, {80, 300}};
        for (int[] c : corners) {
            field.add(tap(map, c[0], c[1]));
        }
        tap(map, 83, 122); // a press on the first vertex closes the outline
        assertLabels(map, field);

        JSONObject data = saveNamed(map, field, "North field");
        assertEquals(4, (int) data.getInteger("type"));
        // The new id only has to be non-empty; it is reused below to match the pick.
        assertTrue(data.toString(), data.getString("id").length() > 0);
        assertTrue(map.isFinishing());

        // The same name again is refused: the page stays open for another name.
        MapOperateActivity again = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0,\"close\":1}");
        // The screen left open by this refusal is cancelled later by the event posted in tearDown.
        confirmNamed(again, tapTriangle(again), "North field");
        assertEquals("地块名称已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // The page lists the user's massifs and the user picks the new one from the list tab.
        MapOperateActivity list = open("{\"cmd\":\"showMeasureMapList\",\"m\":\"pick\",\"viewMode\":2}");
        // Exactly one row shows that the refused second save added nothing.
        pickOnlyRow(list);
        JSONObject picked = reply("pick");
        assertEquals(1, (int) picked.getInteger("type"));
        assertEquals(data.getString("id"), picked.getString("dataId"));
        assertEquals(2, (int) picked.getInteger("viewMode"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void givenOutlineSavedRepliesItsGeometryWithTheClosingEdge() {
        // A polygon and massifId are passed in, so the start button saves that outline straight
        // away without a name dialog or any taps.
        MapOperateActivity map = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0,\"massifId\":\"m7\",\"polygon\":["
                + "{\"latitude\":30.0,\"longitude\":120.0},{\"latitude\":30.0,\"longitude\":120.002},"
                + "{\"latitude\":30.001,\"longitude\":120.0}]}");
        List<LatLng> field = new ArrayList<>();
        field.add(new LatLng(30.0, 120.0));
        field.add(new LatLng(30.0, 120.002));
        field.add(new LatLng(30.001, 120.0));

        map.findViewById(R.id.iv_measure_start).performClick();
        settle();

        JSONObject data = reply("cb");
        // type 5 is the reply for a given outline, against 4 for a newly created massif.
        assertEquals(5, (int) data.getInteger("type"));
        // Each point is written longitude first, points are joined by semicolons, and each is
        // listed once without repeating the first; the closing edge shows only in the
        // circumference.
        assertEquals("120.0,30.0;120.002,30.0;120.0,30.001", data.getString("polygon"));
        assertEquals(round2(AMapUtils.calculateArea(field) / 666.66), data.getDouble("area"), 0.011);
        assertEquals(round2(perimeter(field)), data.getDouble("circumference"), 0.011);
        assertTrue(data.getString("screenShotUrl").length() > 0);
    }

    @Test
    public void closedOutlineVertexMovedAndInsertedThenUndone() {
        // No close key and no sign-in: nothing here is saved, and only the labels and the undo
        // history are checked.
        MapOperateActivity map = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0}");
        List<LatLng> field = new ArrayList<>();
        field.add(tap(map, 80, 120));
        field.add(tap(map, 240, 120));
        field.add(tap(map, 160, 280));
        tap(map, 82, 121);
        assertLabels(map, field);

        List<LatLng> moved = new ArrayList<>(field);
        // Pressing 1 px off the third vertex at (160, 280) grabs it and drags it down to y = 340.
        // The returned point replaces that vertex in the expected outline.
        moved.set(2, drag(map, 161, 281, 160, 340));
        assertLabels(map, moved);
        // One undo puts the dragged vertex back where it was.
        map.findViewById(R.id.iv_measure_revoke).performClick();
        AppHarness.idle();
        assertLabels(map, field);

        // Pressing the midpoint of the first edge inserts a vertex there, dragged out in the same press.
        List<LatLng> inserted = new ArrayList<>(field);
        // The press at (160, 120) is the midpoint of the first edge, between (80, 120) and (240,
        // 120). The inserted vertex is therefore expected at index 1, between those two.
        inserted.add(1, drag(map, 160, 120, 160, 60));
        assertLabels(map, inserted);
        map.findViewById(R.id.iv_measure_revoke).performClick(); // the new vertex goes back onto the edge
        AppHarness.idle();
        // The labels match the three-vertex outline again because a vertex left at the midpoint of
        // a straight edge changes neither the area nor the perimeter.
        assertLabels(map, field);

        // A vertex pressed while closed, then undo reopens the outline: the next tap adds a vertex again.
        tap(map, 241, 121);
        // The tap just before this lands on the vertex at (240, 120) of the closed outline; this
        // undo then reopens the outline rather than moving anything.
        map.findViewById(R.id.iv_measure_revoke).performClick();
        AppHarness.idle();
        // Expected ring after the undo: the first vertex, the midpoint kept from the earlier
        // insert, the other two vertices, then the new tap appended at the end.
        List<LatLng> grown = new ArrayList<>(field);
        grown.add(1, MapUtils.midpoint(field.get(0), field.get(1)));
        grown.add(tap(map, 60, 240));
        tap(map, 82, 121);
        assertLabels(map, grown);

        // Undo takes back the six steps left (close, five vertices) and no more.
        for (int i = 0; i < 7; i++) {
            // Seven presses for six steps: the seventh finds nothing to undo and shows the toast
            // checked below.
            map.findViewById(R.id.iv_measure_revoke).performClick();
        }
        AppHarness.idle();
        assertEquals("没有可撤销的操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outlineUnderThreePointsOrOpenIsRefusedAndCancelTellsThePage() {
        MapOperateActivity map = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0}");
        tap(map, 80, 120);
        tap(map, 240, 120);
        // With only two vertices, start is refused with the too-few-points toast.
        map.findViewById(R.id.iv_measure_start).performClick();
        settle();
        assertEquals("请至少获取三个点", ShadowToast.getTextOfLatestToast());
        tap(map, 240, 280);
        // With a third vertex but no closing tap, start is now refused because the outline is
        // open, and the screen stays.
        map.findViewById(R.id.iv_measure_start).performClick();
        settle();
        assertEquals("地块没有闭合，请先闭合地块后再保存。", ShadowToast.getTextOfLatestToast());
        assertTrue(!map.isFinishing());

        map.findViewById(R.id.iv_measure_cancel).performClick();
        AppHarness.idle();
        // The cancel dialog's positive button confirms. The page then loads a javascript: call to
        // its cb function whose argument carries the cancel message.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        settle();
        String url = AppHarness.lastLoaded(main);
        assertTrue(url, url.startsWith("javascript:znt.fn.cb('") && url.contains("取消测量"));
        assertTrue(map.isFinishing());
    }

    @Test
    public void layerButtonsColourMassifsByTemperatureOrMoistureWithTheirLegends() {
        LoginManager.saveUserData(BackendServer.signIn("farmer"));
        MapOperateActivity map = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0,\"close\":1}");
        // Saves the triangle and keeps its id so the backend can attach readings to that massif.
        String id = saveNamed(map, tapTriangle(map), "Warm field").getString("id");
        // On the bands' inclusive lower bounds: 2500 is in #FF8E00 (2500-2699), 0.3 in #2FF406 (0.3-0.45).
        MapEndpoints.setReadings(id, 2500, 0.3);
        MapOperateActivity list = open("{\"cmd\":\"showMeasureMapList\",\"m\":\"pick\"}");
        // There is one fill per massif and only one massif exists. 0x33FFFFFF is white at alpha
        // 0x33, about 20% opaque.
        assertEquals(Collections.singletonList(0x33FFFFFF), fills(list)); // no layer: the plain light fill
        assertEquals(0, legend(list));
        // btn_2 colours by the first reading and shows map_jiwenbiao, btn_3 colours by the second
        // with map_shangqingbiao, and btn_1 turns layers off and hides the legend again.
        list.findViewById(R.id.btn_2).performClick();
        assertEquals(Collections.singletonList(0xFFFF8E00), fills(list));
        assertEquals(R.drawable.map_jiwenbiao, legend(list));
        list.findViewById(R.id.btn_3).performClick();
        assertEquals(Collections.singletonList(0xFF2FF406), fills(list));
        assertEquals(R.drawable.map_shangqingbiao, legend(list));
        list.findViewById(R.id.btn_1).performClick();
        assertEquals(Collections.singletonList(0x33FFFFFF), fills(list));
        assertEquals(0, legend(list));
    }

    @Test
    public void saveWithNoUserOpensLoginThenResumesAfterLoggingIn() {
        // An account the login form can use; no user data is saved beforehand, so the save starts
        // with no user.
        LoginEndpoints.addAccount("13800000001", "secret1", "GR");
        MapOperateActivity map = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0,\"close\":1}");
        confirmNamed(map, tapTriangle(map), "Late field");
        // The save is held and LoginActivity is started instead of a reply. Its intent is popped
        // here and used to build the login screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(map.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The agreement box is ticked along with the account and password before the login button
        // is pressed.
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("地块创建成功。", ShadowToast.getTextOfLatestToast()); // the kept save went through
        assertTrue(map.isFinishing());
        // On login the page reloads home (its pending calls dropped); there the user's list holds the field.
        MapOperateActivity list = open("{\"cmd\":\"showMeasureMapList\",\"m\":\"pick\",\"viewMode\":2}");
        pickOnlyRow(list);
        assertEquals("Late field", ((TextView) list.findViewById(R.id.tv_massif_name)).getText().toString());
        // The pick still replies because this list screen was opened after the reload.
        assertTrue(reply("pick").getString("dataId").length() > 0);
    }
}
