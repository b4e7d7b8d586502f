/*
 * Exercises three dialogs of the measure screens in isolation, each owned by a plain activity. The
 * save confirmation prefills its name from MassifConfirmDialog.pendingState and rejects a blank
 * name. The mode choice reports the chosen mode and closes. The guide video player plays a URL or
 * says there is none. pendingState is static, so tearDown empties its id to keep a suggested name
 * from reaching other tests.
 */
package com.solvotro.common.ui.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvotro.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The dialogs of the measure screens: save confirmation (J10), mode choice (J13), guide video (J15). */
@RunWith(RobolectricTestRunner.class)
public class MapDialogsTest {
    /**
     * Built per test, as JUnit makes a new instance of the class for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        MassifConfirmDialog.pendingState.setId("");
    }

    @Test
    public void confirmDialogSuggestsTheServerNameAndNeedsAName() {
        List<String> calls = new ArrayList<>();
        // Set before the dialog is created; the name field shows it as the suggestion.
        MassifConfirmDialog.pendingState.setId("地块3");
        MassifConfirmDialog dialog = new MassifConfirmDialog(activity);
        // Area 12.34 is shown below as 12.34亩, with no rounding.
        dialog.setData(12.34, "浙江省 杭州市 西湖区", "30.1、120.2");
        dialog.setConfirmCallback(new MassifConfirmDialog.ConfirmCallback() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onConfirm(String name, double area) {
                calls.add(name + "/" + area);
            }
        });
        dialog.show();
        EditText name = dialog.findViewById(R.id.et_massif_name);
        assertEquals("地块3", name.getText().toString());
        assertEquals("12.34亩", ((TextView) dialog.findViewById(R.id.tv_confirm_area)).getText().toString());

        // A name of spaces only counts as empty: no callback, and an error is set on the field.
        name.setText("  ");
        dialog.findViewById(R.id.tv_confirm_ok).performClick();
        assertTrue(calls.isEmpty());
        assertNotNull(name.getError());

        // The name is trimmed before it is handed on, so " 南坡 " arrives as 南坡 with area 12.34.
        name.setText(" 南坡 ");
        dialog.findViewById(R.id.tv_confirm_ok).performClick();
        dialog.onBackPressed();
        // Idling lets the cancel raised by the back press reach the callback before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[南坡/12.34, cancel]", calls.toString());
    }

    @Test
    public void modeDialogHandsOnTheChosenModeAndCloses() {
        List<Integer> modes = new ArrayList<>();
        MeasureModeDialog dialog = new MeasureModeDialog(activity);
        // modes::add records each mode value the dialog reports.
        dialog.setOnModeSelectedListener(modes::add);
        dialog.show();
        dialog.findViewById(R.id.tv_mode_walk).performClick();
        // Choosing a mode closes the dialog, so it is shown again for the second choice.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.tv_mode_draw).performClick();
        // Walk was reported as 1 and draw as 0, in click order.
        assertEquals("[1, 0]", modes.toString());
    }

    @Test
    public void videoDialogPlaysTheUrlOrSaysThereIsNone() {
        VideoPlayerDialog dialog = new VideoPlayerDialog(activity);
        dialog.show();
        // An empty URL shows the no-video message instead of playing anything.
        dialog.play("");
        TextView message = dialog.findViewById(R.id.tv_video_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.map_video_empty), message.getText().toString());

        dialog.play("http://127.0.0.1/files/guide.mp4");
        VideoView video = dialog.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        // A real URL is set on the VideoView and started, and the message is hidden again.
        assertEquals("http://127.0.0.1/files/guide.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.GONE, message.getVisibility());
    }
}
