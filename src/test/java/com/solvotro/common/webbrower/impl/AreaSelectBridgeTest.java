/*
 * Drives the page's areaSelect command through MainWebActivity and answers it by tapping the area
 * picker dialogs. Each test sends a command JSON with the callback name "area" and then reads the
 * reply sent back to the page under that same name. A single-choice request opens a
 * MultiCityPickerDialog, and a four-level request opens a CityPickerDialog that loads its data
 * first. The backend is started before each test and stopped after it.
 */
package com.solvotro.common.webbrower.impl;

import static com.solvotro.common.ui.activity.city.CityPickerTest.click;
import static com.solvotro.common.ui.activity.city.CityPickerTest.tap;
import static com.solvotro.common.ui.activity.city.CityPickerTest.tapChildren;
import static com.solvotro.common.ui.activity.city.CityPickerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.ui.activity.city.CityPickerDialog;
import com.solvotro.common.ui.activity.city.CityPickerTest;
import com.solvotro.common.ui.activity.city.MultiCityPickerDialog;
import com.solvotro.common.ui.activity.web.MainWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The page's areaSelect, answered from the area pickers. */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectBridgeTest {
    /**
     * The web screen the commands are sent to, launched again for each test.
     */
    private MainWebActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        // Grants the media and location permissions up front so no permission request interrupts
        // opening the dialogs.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = AppHarness.launchMain().get();
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    /**
     * Sends areaSelect with the given fields appended after "m"; for example open(",\"single\":2")
     * sends {"cmd":"areaSelect","m":"area","single":2}. The dialog list is reset first so
     * getLatestDialog returns the dialog this command opened.
     */
    private Dialog open(String json) {
        ShadowDialog.reset();
        AppHarness.invoke(main, "{\"cmd\":\"areaSelect\",\"m\":\"area\"" + json + "}");
        return ShadowDialog.getLatestDialog();
    }

    private JSONArray areas() {
        JSONObject reply = AppHarness.reply(main, "area");
        // A code other than 1 fails here, and the failure message shows the whole reply.
        assertEquals(reply.toString(), 1, reply.getIntValue("code"));
        return reply.getJSONObject("data").getJSONArray("areaList");
    }

    @Test
    public void singleChoiceToCountyAndWholeProvince() {
        // single 2 must give the MultiCityPickerDialog.
        Dialog dialog = open(",\"single\":2");
        assertTrue(dialog instanceof MultiCityPickerDialog);
        tap(dialog.findViewById(R.id.rv_province), "河北省");
        // Confirming with only a province chosen is refused with a toast asking for the city
        // level, and no reply is sent to the page.
        click(dialog, R.id.tv_confirm);
        assertEquals("请选择市级", ShadowToast.getTextOfLatestToast());
        tap(dialog.findViewById(R.id.rv_city), "石家庄市");
        tap(dialog.findViewById(R.id.rv_county), "长安区");
        click(dialog, R.id.tv_confirm);
        JSONObject area = areas().getJSONObject(0);
        // The axis joins the code of each level, each with a "$" in front: province 13, city 1301
        // and county 130102.
        assertEquals("$13$1301$130102", area.getString("axis"));
        assertEquals("长安区", area.getString("text"));
        assertEquals("河北省/石家庄市/长安区", AppHarness.reply(main, "area").getJSONObject("data")
                .getJSONArray("areaNameListShow").getJSONObject(0).getString("desc"));

        // whole 1 adds a "全部" entry to the city list; choosing it ends the choice at the province,
        // so the axis is only "$13".
        dialog = open(",\"single\":2,\"whole\":1");
        tap(dialog.findViewById(R.id.rv_province), "河北省");
        tap(dialog.findViewById(R.id.rv_city), "全部");
        click(dialog, R.id.tv_confirm);
        assertEquals("$13", areas().getJSONObject(0).getString("axis"));
    }

    @Test
    public void multiChoiceOnFourLevelsComesBackAsTheDefault() throws Exception {
        // Removes the stored area file so the dialog must prepare the four-level data itself.
        CityPickerTest.noAreaFile();

        // the screen prepares the four-level file when the dialog asks for it
        Dialog dialog = open(",\"defaultData\":\"{\\\"rank\\\":4}\"");
        assertTrue(dialog instanceof CityPickerDialog);
        CityPickerTest.waitLoaded(dialog);
        CityPickerTest.pickBeijingAndJianbei(dialog);
        JSONArray chosen = areas();
        assertEquals(2, chosen.size());
        assertEquals("$11", chosen.getJSONObject(0).getString("axis"));
        // One choice is a whole province, with one level, and the other is a street, with four
        // levels.
        assertEquals("$13$1301$130102$130102001", chosen.getJSONObject(1).getString("axis"));

        // the page hands the answer back as the default: it is shown and confirmed unchanged
        JSONObject defaults = new JSONObject();
        defaults.put("rank", 4);
        defaults.put("areaList", chosen);
        JSONObject request = new JSONObject();
        request.put("defaultData", defaults.toString());
        // defaultData is itself a JSON string, so the object is serialised twice; the outer braces
        // are then cut off so the fields fit after the leading comma that open expects.
        dialog = open("," + request.toString().substring(1, request.toString().length() - 1));
        CityPickerTest.waitLoaded(dialog);
        // tv_check opens the summary list of the current choices, which here must have been filled
        // from the defaults.
        click(dialog, R.id.tv_check);
        RecyclerView summary = dialog.findViewById(R.id.rv_result);
        assertEquals("石家庄市（长安区（建北街道））",
                text(summary.findViewHolderForAdapterPosition(1).itemView, R.id.tv_child));
        click(dialog, R.id.tv_confirm);
        // Confirming without changes must give back exactly the list that was passed in as the
        // default.
        assertEquals(chosen, areas());
    }

    @Test
    public void cancelAnswersThePageOnce() {
        // With no options the request opens the default picker.
        Dialog dialog = open("");
        click(dialog, R.id.tv_cancel);
        assertFalse(dialog.isShowing());
        JSONObject reply = AppHarness.reply(main, "area");
        assertEquals(0, reply.getIntValue("code"));
        // A cancel answers the page with code 0 and the message "取消选择".
        assertEquals("取消选择", reply.getJSONObject("error").getString("msg"));
        AppHarness.webView(main).loadUrl("about:blank");
        AppHarness.idle();
        // The blank page is still the last URL loaded, so no second reply reached the page after
        // the cancel.
        assertEquals("about:blank", AppHarness.lastLoaded(main));
    }
}
