/*
 * Drives the area picker dialogs through their views as a user would and checks what reaches the
 * listener. The helpers find a row by its text in whichever adapter the list holds, scroll it into
 * view and click it. They idle the main looper after each step, so posted work and adapter updates
 * finish before the next one. waitLoaded polls until the asynchronous area load is done. One test
 * checks defaults and cancel on the single picker; the other gives the four-level dialog a data
 * file with no areas and checks for an empty confirm and EventBus unregistration.
 */
package com.solvotro.common.ui.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.model.City;
import com.solvotro.common.model.CityResult;
import com.solvotro.common.model.CityResultDesc;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The area pickers driven through their views, on the bundled area data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CityPickerTest {
    private Activity activity;

    /**
     * Implements both pickers' listener interfaces so one object can record either dialog; cancels
     * counts every onCancel across dialogs.
     */
    static class Listener implements CityPickerDialog.CityPickerListener, MultiCityPickerDialog.CityPickerListener {
        ArrayList<CityResult> areas;
        ArrayList<CityResultDesc> descs;
        int cancels;

        @Override
        public void onConfirm(ArrayList<CityResult> areas, ArrayList<CityResultDesc> descs) {
            // Copied, so what the test checks is fixed at confirm time whatever later happens to
            // the dialog's own list; descs is kept as passed.
            this.areas = new ArrayList<>(areas);
            this.descs = descs;
        }

        @Override
        public void onCancel() {
            cancels++;
        }
    }

    @Before
    public void setUp() {
        // A plain activity is enough to own the dialogs; a fresh one is built before each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 50 ms of the paused clock, so short
        // posted delays fire too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to the row named text and returns that row's view. */
    public static View row(RecyclerView list, String text) {
        idle();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Each of the three adapters exposes its rows through getCities; any other adapter type
        // ends in a ClassCastException.
        List<City> rows = adapter instanceof CitySingleAdapter ? ((CitySingleAdapter) adapter).getCities()
                : adapter instanceof CityListAdapter ? ((CityListAdapter) adapter).getCities()
                : ((CityTreeAdapter) adapter).getCities();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getText().equals(text)) {
                // RecyclerView binds only rows on screen, so the row is scrolled in and laid out
                // before its view holder is asked for; otherwise findViewHolderForAdapterPosition
                // can return null.
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static void tap(RecyclerView list, String text) {
        row(list, text).performClick();
        idle();
    }

    /** Opens the tree row named parent and taps its children in turn. */
    public static void tapChildren(Dialog dialog, int listId, String parent, String... children) {
        RecyclerView list = dialog.findViewById(listId);
        tap(list, parent);
        for (String child : children) {
            // The child list is looked up inside the parent row's current view, fetched afresh for
            // every child rather than kept from the first lookup.
            tap(row(list, parent).findViewById(R.id.rv_child), child);
        }
    }

    public static void waitLoaded(Dialog dialog) throws InterruptedException {
        View loading = dialog.findViewById(R.id.rl_loading);
        // Up to 400 rounds of a 50 ms sleep plus idling, about 20 s, while the loading overlay
        // shows or the province list is still empty; the real sleep gives a background loader time
        // to run.
        for (int i = 0; i < 400 && (loading.getVisibility() == View.VISIBLE
                || ((RecyclerView) dialog.findViewById(R.id.rv_province)).getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails here if the loop ran out before loading ended.
        assertEquals(View.GONE, loading.getVisibility());
    }

    private static void assertArea(CityResult area, String axis, int value, String text) {
        assertEquals(axis, area.getAxis());
        assertEquals(value, area.getValue());
        assertEquals(text, area.getText());
    }

    @Test
    public void singlePickerShowsTheFirstDefaultAndCloseCancelsOnce() {
        // A single default at the county level; the test expects the province and city names above
        // it to be filled in as well.
        String defaults = "{\"rank\":3,\"areaList\":[{\"axis\":\"$13$1301$130102\",\"value\":130102,\"text\":\"长安区\"}]}";
        Listener listener = new Listener();
        MultiCityPickerDialog single = new MultiCityPickerDialog(activity, defaults, true);
        single.setCallback(listener);
        single.show();
        idle();
        View root = single.getWindow().getDecorView();
        assertEquals("河北省", text(root, R.id.tv_province));
        assertEquals("石家庄市", text(root, R.id.tv_city));
        assertEquals("长安区", text(root, R.id.tv_county));
        // Confirming without changes hands back the default exactly as given: same axis, value and
        // text.
        click(single, R.id.tv_confirm);
        assertArea(listener.areas.get(0), "$13$1301$130102", 130102, "长安区");

        // With null defaults the dialog still opens; closing it must count one cancel and hide the
        // dialog.
        MultiCityPickerDialog closed = new MultiCityPickerDialog(activity, null, true);
        closed.setCallback(listener);
        closed.show();
        idle();
        click(closed, R.id.iv_close);
        // Exactly one, so the earlier confirm must not have counted as a cancel as well.
        assertEquals(1, listener.cancels);
        assertFalse(closed.isShowing());
    }

    @Test
    public void unreadableAreaDataConfirmsNothingAndTheClosedPickerStopsListening() throws Exception {
        // Removes any real data file first, so only the blank one written below can be read.
        noAreaFile();
        byte[] blank = new byte[3 << 20]; // large enough to be read, but no area list in it
        // 3 << 20 is 3,145,728 bytes, all spaces, so the file holds no JSON value at all.
        Arrays.fill(blank, (byte) ' ');
        Files.write(new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH).toPath(), blank);
        // Location and storage are granted before show, so the dialog runs with those permissions
        // in place.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Listener listener = new Listener();
        CityPickerDialog dialog = new CityPickerDialog(activity, null, false);
        dialog.setListener(listener);
        dialog.show();
        // Polls up to 100 rounds of 50 ms for the data-error toast, which marks the failed load.
        for (int i = 0; i < 100 && !"数据出错了".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        click(dialog, R.id.tv_confirm);
        // Deleted before the assertions, so a failing assert does not leave the blank file behind
        // for later tests.
        new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH).delete();
        assertTrue(listener.areas.isEmpty() && listener.descs.isEmpty());
        // Confirming closes the dialog, and the closed dialog must no longer be registered on the
        // default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(dialog));
    }

    /** The area dir with no four-level file: the dialog's path constants keep the files dir of the first test in this process. */
    public static void noAreaFile() {
        // FOUR_LEVEL_JSON_PATH stays fixed, so its directory is created and AppConstants are
        // re-aimed at it; FILE_DIR carries a trailing slash and areaFileDir does not.
        File areaDir = new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH).getParentFile();
        areaDir.mkdirs();
        AppConstants.FILE_DIR = areaDir.getPath() + "/";
        AppConstants.areaFileDir = areaDir.getPath();
        new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH).delete();
    }

    /** Everything starts selected: clears it, then takes all of Beijing and one township in Hebei, and confirms. */
    public static void pickBeijingAndJianbei(Dialog dialog) {
        // Provinces are tapped in one list; each lower level is reached through its tab, where 全部
        // and then one child are tapped under the named parent, ending at 建北街道 under 长安区 under
        // 石家庄市.
        RecyclerView provinces = dialog.findViewById(R.id.rv_province);
        tap(provinces, "全国");
        tap(provinces, "北京市");
        tap(provinces, "河北省");
        click(dialog, R.id.ll_city);
        tapChildren(dialog, R.id.rv_city, "河北省", "全部", "石家庄市");
        click(dialog, R.id.ll_county);
        tapChildren(dialog, R.id.rv_county, "石家庄市", "全部", "长安区");
        click(dialog, R.id.ll_country);
        tapChildren(dialog, R.id.rv_country, "长安区", "全部", "建北街道");
        click(dialog, R.id.tv_confirm);
    }
}
