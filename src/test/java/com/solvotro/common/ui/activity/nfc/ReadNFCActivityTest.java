package com.solvotro.common.ui.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solvotro.common.R;
import com.solvotro.common.model.event.BleReadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadNFCActivityTest {

    public static class Recorder {
        final List<String> codes = new ArrayList<>();

        @Subscribe
        public void on(BleReadEvent e) { codes.add(e.getAnimalCode()); }
    }

    private static Intent tag(byte[] id) {
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .setClass(RuntimeEnvironment.getApplication(), ReadNFCActivity.class)
                .putExtra(NfcAdapter.EXTRA_ID, id);
    }

    @Test
    public void tagIdBecomesTheEarTagCodeHandedToThePage() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        // a 4-byte card id is no ear tag: nothing is handed on
        ActivityController<ReadNFCActivity> controller =
                Robolectric.buildActivity(ReadNFCActivity.class, tag(new byte[]{1, 2, 3, 4})).setup();
        ReadNFCActivity activity = controller.get();
        assertEquals(activity.getString(R.string.nfc_not_ear_tag),
                ((TextView) activity.findViewById(R.id.tv_nfc_tips)).getText().toString());
        assertTrue(recorder.codes.isEmpty());

        // the ear tag arrives through the screen's own dispatch
        controller.newIntent(tag(new byte[]{20, 26, -103, -66, 28, 39, 1, -128}));
        assertEquals("156123456789012", ((TextView) activity.findViewById(R.id.tv_ear_tag)).getText().toString());
        assertEquals(List.of("156123456789012"), recorder.codes);
        EventBus.getDefault().unregister(recorder);
    }
}
