/*
 * Drives MapOperateKfActivity for the frog flavour from the web screen. A JSON command invoked on
 * MainWebActivity starts the map screen; the test then draws or picks a field and reads the answer
 * back from the last javascript URL loaded into the web view. Guide videos come from the local
 * backend, and videosPlayed collects and closes every VideoPlayerDialog shown. Statics of the map
 * screen outlive a test, so setUp fixes the backend port once for the class and clears the kept
 * video paths before each run. tearDown posts a cancel MeasureResultEvent and restores the fox
 * flavour.
 */
package com.solvotro.common.ui.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;


import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.solvotro.backend.BackendServer;
import com.solvotro.backend.MapEndpoints;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.model.event.MeasureResultEvent;
import com.solvotro.common.ui.activity.web.MainWebActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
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

/** The custom edition (frog) measures and lists fields on MapOperateKfActivity, with its guide videos. */
@RunWith(RobolectricTestRunner.class)
public class MapKfTest {

    /** One backend port for the class: the screen keeps the video lookup URLs it built on first use. */
    private static int port;
    private Application app;
    private MainWebActivity main;
    private String drawVideo;
    private String walkVideo;
    /**
     * How many shown dialogs videosPlayed has already looked at; each call sees only the newer
     * ones.
     */
    private int dialogsSeen;

    @Before
    public void setUp() throws Exception {
        if (port == 0) { // the screen builds its video lookup URL once, from the host of its first use
            // Binding port 0 gets a free port from the system; the socket closes at once and only
            // its number goes into the host.
            try (ServerSocket free = new ServerSocket(0)) {
                AppConfig.getInstance().host = "http://127.0.0.1:" + free.getLocalPort();
            }
            Field lookup = MapOperateKfActivity.class.getDeclaredField("ROAD_VIDEO_URL");
            lookup.setAccessible(true);
            // Reads the lookup URL from the static field by reflection and keeps its port, so
            // every later test starts the backend where the screen will look.
            port = java.net.URI.create((String) lookup.get(null)).getPort();
        }
        // BackendServer listens on the kept port before AppHarness starts its own backend part.
        BackendServer.start(port);
        AppHarness.startBackend();
        app = RuntimeEnvironment.getApplication();
        MapMeasureTest.allowMapping(app);
        main = AppHarness.launchMain().get();
        AppConfig.getInstance().appCode = "frog";
        for (String kept : new String[]{"drawVideoPath", "walkVideoPath"}) { // kept by the screen for the process
            Field path = MapOperateKfActivity.class.getDeclaredField(kept);
            path.setAccessible(true);
            // Emptied before each test, so each test expects a fresh fetch and first play of its
            // guide videos.
            path.set(null, "");
        }
        // setGuideVideo returns the URL the dialog should play for each kind; the one-byte bodies
        // tell the two apart.
        drawVideo = MapEndpoints.setGuideVideo("HUIZHISHIPIN", new byte[]{1});
        walkVideo = MapEndpoints.setGuideVideo("RAODISHIPIN", new byte[]{2});
        // A signed-in farmer user is saved before any map screen opens.
        LoginManager.saveUserData(BackendServer.signIn("farmer"));
    }

    @After
    public void tearDown() {
        MeasureResultEvent cancel = new MeasureResultEvent();
        // callBackType 0 is posted as a cancel to whatever subscriber the test left behind.
        cancel.setCallBackType(0);
        EventBus.getDefault().post(cancel);
        AppConfig.getInstance().appCode = "fox";
        AppHarness.stopBackend();
    }

    private MapOperateKfActivity open(String json) {
        // The command goes through the web screen; the started intent must target the map screen
        // and is then used to build it, and settle waits for the map.
        AppHarness.invoke(main, json);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MapOperateKfActivity.class.getName(), next.getComponent().getClassName());
        MapOperateKfActivity map = Robolectric.buildActivity(MapOperateKfActivity.class, next).setup().get();
        MapMeasureTest.settle();
        return map;
    }

    /** The videos the guide dialogs shown since the last call were asked to play; each dialog is closed. */
    private List<String> videosPlayed() {
        List<String> played = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // subList takes the dialogs from dialogsSeen up to the current size, and the same call
        // moves dialogsSeen to that size; with 3 seen and 5 shown, dialogs 3 and 4 are checked and
        // dialogsSeen becomes 5.
        for (Dialog dialog : shown.subList(dialogsSeen, dialogsSeen = shown.size())) {
            if (dialog instanceof VideoPlayerDialog) {
                played.add(shadowOf((VideoView) dialog.findViewById(R.id.video_view)).getVideoURIString());
                dialog.dismiss();
            }
        }
        return played;
    }

    private JSONObject reply(String prefix) {
        String url = AppHarness.lastLoaded(main);
        assertTrue(url, url.startsWith(prefix));
        // Strips the prefix and the last two characters, the closing quote and parenthesis, then
        // unescapes \" so the argument parses; javascript:znt.fn.cb('{\"a\":1}') gives {"a":1}.
        return JSON.parseObject(url.substring(prefix.length(), url.length() - 2).replace("\\\"", "\""));
    }

    @Test
    public void drawnFieldSavedByNameThenListedAndPicked() {
        MapOperateKfActivity map = open("{\"cmd\":\"measureArea\",\"m\":\"cb\",\"type\":0,\"close\":1}");
        assertEquals(Arrays.asList(drawVideo), videosPlayed()); // fetched, then played by itself
        List<LatLng> field = new ArrayList<>();
        // Four corners in screen pixels; each tap returns the LatLng it placed.
        int[][] corners = {{80, 120}, {240, 120}, {240, 280}, {80, 300}};
        for (int[] c : corners) {
            field.add(MapMeasureTest.tap(map, c[0], c[1]));
        }
        MapMeasureTest.tap(map, 82, 121); // a press on the first vertex closes the outline
        MapMeasureTest.assertLabels(map, field);
        // Starting the save opens the confirm dialog, where the field is named and confirmed,
        // which sends the result to the web page.
        map.findViewById(R.id.iv_measure_start).performClick();
        AppHarness.idle();
        MassifConfirmDialog confirm = (MassifConfirmDialog) ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.et_massif_name)).setText("North field");
        confirm.findViewById(R.id.tv_confirm_ok).performClick();
        AppHarness.idle();

        JSONObject saved = JSON.parseObject(reply("javascript:znt.fn.cb('").getString("data"));
        // The reply's data holds the saved field with type 4 and the id that the pick below must
        // return.
        assertEquals(4, (int) saved.getInteger("type"));
        assertTrue(map.isFinishing());

        // The list (its rows come from the backend) and a pick; this flavour answers through xlwCallback.
        MapOperateKfActivity list = open("{\"cmd\":\"showMeasureMapList\",\"m\":\"pick\",\"viewMode\":2}");
        MapMeasureTest.pickOnlyRow(list);
        JSONObject picked = reply("javascript:xlwCallback('");
        assertEquals(1, (int) picked.getInteger("type"));
        // The only row is the field just saved: its id comes back as dataId, and viewMode 2 from
        // the command is echoed.
        assertEquals(saved.getString("id"), picked.getString("dataId"));
        assertEquals(2, (int) picked.getInteger("viewMode"));
        // No guide video plays for a list opened this way.
        assertTrue(videosPlayed().isEmpty());
    }

    @Test
    public void typeThreeOpensTheListWithTheModeChoiceAndEachModePlaysItsOwnVideoOnce() {
        // measureType 3 opens the list with the walk button visible, and the draw video plays
        // first by itself.
        MapOperateKfActivity map = open("{\"cmd\":\"showMeasureMapList\",\"m\":\"pick\",\"measureType\":3}");
        assertEquals(View.VISIBLE, map.findViewById(R.id.ivWalk).getVisibility());
        assertEquals(Arrays.asList(drawVideo), videosPlayed());
        map.findViewById(R.id.ivWalk).performClick();
        assertEquals(Arrays.asList(walkVideo), videosPlayed());
        map.findViewById(R.id.ivDraw).performClick();
        map.findViewById(R.id.ivWalk).performClick();
        // Each mode's video plays only the first time, so switching back and forth plays none.
        assertTrue(videosPlayed().isEmpty());

        // Cancelling the measure goes back to the list, as the screen was opened on it.
        map.findViewById(R.id.iv_measure_cancel).performClick();
        AppHarness.idle();
        // Confirms the MaterialDialog's positive button; the screen is back on its list with the
        // add button visible and stays open.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        AppHarness.idle();
        assertEquals(View.VISIBLE, map.findViewById(R.id.iv_add).getVisibility());
        assertFalse(map.isFinishing());
    }
}
