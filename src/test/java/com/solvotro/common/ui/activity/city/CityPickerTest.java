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
import com.solvotro.common.model.event.LoadAreaFileEvent;
import com.solvotro.common.utils.FileUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The area pickers driven through their views, on the bundled area data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CityPickerTest {
    private Activity activity;

    static class Listener implements CityPickerDialog.CityPickerListener, MultiCityPickerDialog.CityPickerListener {
        ArrayList<CityResult> areas;
        ArrayList<CityResultDesc> descs;
        int cancels;

        @Override
        public void onConfirm(ArrayList<CityResult> areas, ArrayList<CityResultDesc> descs) {
            this.areas = new ArrayList<>(areas);
            this.descs = descs;
        }

        @Override
        public void onCancel() {
            cancels++;
        }
    }

    /** Does what MainWebActivity.prepareAreaFiles does on the event, then posts it again. */
    public static class AreaFilePreparer {
        boolean prepared;

        @Subscribe
        public void onLoadAreaFile(LoadAreaFileEvent event) {
            if (prepared) return;
            prepared = true;
            FileUtils2.copyAssetFile("city_level_four.zip", CityPickerDialog.FOUR_LEVEL_ZIP_PATH);
            FileUtils2.unzipFile(AppConstants.areaFileDir, CityPickerDialog.FOUR_LEVEL_ZIP_PATH);
            EventBus.getDefault().post(new LoadAreaFileEvent());
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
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
        List<City> rows = adapter instanceof CitySingleAdapter ? ((CitySingleAdapter) adapter).getCities()
                : adapter instanceof CityListAdapter ? ((CityListAdapter) adapter).getCities()
                : ((CityTreeAdapter) adapter).getCities();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getText().equals(text)) {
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
            tap(row(list, parent).findViewById(R.id.rv_child), child);
        }
    }

    public static void waitLoaded(Dialog dialog) throws InterruptedException {
        View loading = dialog.findViewById(R.id.rl_loading);
        for (int i = 0; i < 400 && (loading.getVisibility() == View.VISIBLE
                || ((RecyclerView) dialog.findViewById(R.id.rv_province)).getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
    }

    private static void assertArea(CityResult area, String axis, int value, String text) {
        assertEquals(axis, area.getAxis());
        assertEquals(value, area.getValue());
        assertEquals(text, area.getText());
    }

    @Test
    public void singleChoiceDownToCounty() {
        MultiCityPickerDialog dialog = new MultiCityPickerDialog(activity, null, true);
        Listener listener = new Listener();
        dialog.setCallback(listener);
        dialog.show();
        idle();
        tap(dialog.findViewById(R.id.rv_province), "河北省");
        click(dialog, R.id.tv_confirm);
        assertEquals("请选择市级", ShadowToast.getTextOfLatestToast());
        tap(dialog.findViewById(R.id.rv_city), "石家庄市");
        tap(dialog.findViewById(R.id.rv_county), "长安区");
        assertEquals("长安区", text(dialog.getWindow().getDecorView(), R.id.tv_county));
        click(dialog, R.id.tv_confirm);

        assertFalse(dialog.isShowing());
        assertEquals(1, listener.areas.size());
        assertArea(listener.areas.get(0), "$13$1301$130102", 130102, "长安区");
        assertEquals("河北省/石家庄市/长安区", listener.descs.get(0).getDesc());
        assertEquals(0, listener.cancels);
    }

    @Test
    public void wholeOfAProvince() {
        MultiCityPickerDialog dialog = new MultiCityPickerDialog(activity, null, true);
        Listener listener = new Listener();
        dialog.setCallback(listener);
        dialog.setAllowWholeSelection(true);
        dialog.show();
        idle();
        tap(dialog.findViewById(R.id.rv_province), "河北省");
        tap(dialog.findViewById(R.id.rv_city), "全部");
        click(dialog, R.id.tv_confirm);

        assertArea(listener.areas.get(0), "$13", 13, "河北省");
        assertEquals("河北省", listener.descs.get(0).getDesc());
    }

    @Test
    public void multiChoiceOnTheFourLevelFile() throws Exception {
        // One process keeps one files dir; Robolectric gives each test another, while the dialog's
        // path constants keep the dir of the test that loaded the class first.
        File areaDir = new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH).getParentFile();
        areaDir.mkdirs();
        AppConstants.FILE_DIR = areaDir.getPath() + "/";
        AppConstants.areaFileDir = areaDir.getPath();
        new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH).delete();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AreaFilePreparer preparer = new AreaFilePreparer();
        EventBus.getDefault().register(preparer);
        CityPickerDialog dialog = new CityPickerDialog(activity, null, false);
        Listener listener = new Listener();
        dialog.setListener(listener);
        try {
            dialog.show();
            waitLoaded(dialog);
        } finally {
            EventBus.getDefault().unregister(preparer);
        }
        assertTrue(FileUtils2.isFileOversized());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_country).getVisibility());

        pickBeijingAndJianbei(dialog);

        assertEquals(2, listener.areas.size());
        assertArea(listener.areas.get(0), "$11", 11, "北京市");
        assertArea(listener.areas.get(1), "$13$1301$130102$130102001", 130102001, "建北街道");
        assertEquals("全部区域", listener.descs.get(0).getDesc());
        assertEquals("河北省", listener.descs.get(1).getProv());
        assertEquals("石家庄市（长安区（建北街道））", listener.descs.get(1).getDesc());
        assertEquals(0, listener.cancels);
    }

    @Test
    public void defaultSelectionShownAgain() {
        String defaults = "{\"rank\":3,\"areaList\":[{\"axis\":\"$11\",\"value\":11,\"text\":\"北京市\"},"
                + "{\"axis\":\"$13$1301$130102\",\"value\":130102,\"text\":\"长安区\"}]}";
        CityPickerDialog multi = new CityPickerDialog(activity, defaults, true);
        Listener listener = new Listener();
        multi.setListener(listener);
        multi.show();
        idle();
        click(multi, R.id.tv_check);
        RecyclerView summary = multi.findViewById(R.id.rv_result);
        assertEquals(View.VISIBLE, summary.getVisibility());
        View second = summary.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("全部区域", text(summary.findViewHolderForAdapterPosition(0).itemView, R.id.tv_child));
        assertEquals("河北省", text(second, R.id.tv_province));
        assertEquals("石家庄市（长安区）", text(second, R.id.tv_child));
        click(multi, R.id.tv_confirm);
        assertEquals(2, listener.areas.size());
        assertArea(listener.areas.get(1), "$13$1301$130102", 130102, "长安区");

        // The single picker shows the first default area.
        MultiCityPickerDialog single = new MultiCityPickerDialog(activity, defaults.replace("$11\"", "$13$1301$130102\""), true);
        single.setCallback(listener);
        single.show();
        idle();
        View root = single.getWindow().getDecorView();
        assertEquals("河北省", text(root, R.id.tv_province));
        assertEquals("石家庄市", text(root, R.id.tv_city));
        assertEquals("长安区", text(root, R.id.tv_county));
        click(single, R.id.tv_confirm);
        assertArea(listener.areas.get(0), "$13$1301$130102", 130102, "长安区");
    }

    @Test
    public void cancelCallsBackOnce() {
        Listener listener = new Listener();
        CityPickerDialog multi = new CityPickerDialog(activity, null, true);
        multi.setListener(listener);
        multi.show();
        idle();
        click(multi, R.id.tv_cancel);
        assertEquals(1, listener.cancels);

        MultiCityPickerDialog single = new MultiCityPickerDialog(activity, null, true);
        single.setCallback(listener);
        single.show();
        idle();
        click(single, R.id.iv_close);
        assertEquals(2, listener.cancels);
        assertFalse(multi.isShowing() || single.isShowing());
        assertEquals(null, listener.areas);
    }

    /** Everything starts selected: clears it, then takes all of Beijing and one township in Hebei, and confirms. */
    public static void pickBeijingAndJianbei(Dialog dialog) {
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
