/*
 * Checks that ScreenShotTipDialog places its tip view in the window of the focused activity, and
 * that tapping the tip uploads the screenshot file to the local backend. The test subscribes
 * itself on EventBus and waits for FeedbackUploadResultEvent, then downloads the returned URL to
 * compare bytes. Finally it checks that the tip follows a recreated activity and that show returns
 * when no activity is in front.
 */
package com.solvotro.common.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solvotro.backend.BackendServer;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.model.event.FeedbackUploadResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

/** The screenshot tip floats over the activity in front; tapping it uploads the screenshot for feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreenShotTipDialogTest {
    /**
     * Set by the EventBus delivery, and the polling loop below waits until it is no longer null.
     */
    private FeedbackUploadResultEvent uploaded;

    @Subscribe
    public void onUploaded(FeedbackUploadResultEvent event) {
        uploaded = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Also stops the backend, which this test starts directly through BackendServer.
        BackendServer.stop();
    }

    @Test
    public void tipShowsOverTheFocusedActivityAndTappingUploadsTheShot() throws Exception {
        AppConfig.getInstance().host = BackendServer.start();
        // The strategy is rebuilt after the host changes so that upload URLs point at this
        // backend.
        UrlStrategyHolder.Factory.createStrategy();
        // Only the byte-for-byte round trip of these few bytes is checked.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File shot = new File(AppConstants.screenshotDir, "Screenshot_1.png");
        Files.write(shot.toPath(), image);
        // windowFocusChanged(true) makes this the focused activity that the tip attaches to.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup().windowFocusChanged(true);
        FragmentActivity activity = screen.get();
        EventBus.getDefault().register(this);

        ScreenShotTipDialog dialog = new ScreenShotTipDialog(shot.getPath());
        dialog.show();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // The tip is looked up by its R.id.root id among the views added through the window
        // manager, and null means it is not shown.
        Supplier<View> tip = () -> windows.getViews().stream().filter(v -> v.getId() == R.id.root).findFirst().orElse(null);
        View shown = tip.get();
        assertNotNull(shown);

        shown.performClick();
        // Tapping removes the tip at once, before the upload finishes.
        assertNull(tip.get());
        // The upload completes off the main thread, so each pass sleeps 25 ms of real time and
        // advances the main looper by 100 ms, for at most 200 passes.
        for (int i = 0; i < 200 && uploaded == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(uploaded);
        try (InputStream in = new URL(uploaded.getUploadResultUrl()).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }

        // The next shot goes over the activity recreated in front; with no activity in front none shows.
        screen.recreate().windowFocusChanged(true);
        dialog.show();
        assertNotNull(tip.get());
        screen.pause().stop().destroy();
        // No activity is in front after destroy, and this call only has to return without
        // throwing.
        dialog.show();
    }
}
