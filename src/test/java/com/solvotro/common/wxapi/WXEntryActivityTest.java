package com.solvotro.common.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvotro.common.model.event.WebViewEvent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    public static class Recorder {
        final List<WebViewEvent> events = new ArrayList<>();

        @Subscribe
        public void on(WebViewEvent e) { events.add(e); }
    }

    @Test
    public void miniProgramResponseReachesTheWebViewEvent() {
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"paid\":true}";

        activity.onResp(resp);

        assertEquals(1, recorder.events.size());
        assertEquals(WebViewEvent.TYPE_COMMAND_LAUNCH_WX_MINIPROGRAM, recorder.events.get(0).getType());
        assertEquals("{\"paid\":true}", recorder.events.get(0).getMiniProgramMessage());
        assertTrue(activity.isFinishing());
        EventBus.getDefault().unregister(recorder);
    }
}
