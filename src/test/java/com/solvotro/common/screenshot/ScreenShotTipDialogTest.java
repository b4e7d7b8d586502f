package com.solvotro.common.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solvotro.backend.BackendServer;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.model.event.FeedbackUploadResultEvent;
import com.solvotro.common.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

/** A screenshot taken while a signed-in user uses the app shows the tip; tapping it uploads the image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreenShotTipDialogTest {
    private static String shotPath;
    private FeedbackUploadResultEvent uploaded;

    /** The media store with the newest image: the screenshot. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{shotPath, System.currentTimeMillis(), 100, 100});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Subscribe
    public void onUploaded(FeedbackUploadResultEvent event) {
        uploaded = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BackendServer.stop();
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return value.get();
    }

    @Test
    public void newScreenshotShowsTheTipAndTappingUploadsIt() throws Exception {
        AppConfig.getInstance().channel = BackendServer.start();
        UrlStrategyHolder.factory.createStrategy();
        PreferenceUtils.putString("ticketCookie", "token");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File shot = new File(AppConstants.screenshotDir, "Screenshot_1.png");
        Files.write(shot.toPath(), image);
        shotPath = shot.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().windowFocusChanged(true).get();
        EventBus.getDefault().register(this);

        // as CommonApplication wires them
        Context app = RuntimeEnvironment.getApplication();
        ScreenShotListenerManager manager = ScreenShotListenerManager.getInstance(app);
        manager.setListener(path -> new ScreenShotTipDialog(path).show());
        manager.startListening();
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        Supplier<View> tip = () -> windows.getViews().stream().filter(v -> v.getId() == R.id.root).findFirst().orElse(null);
        View shown = await(tip);
        assertNotNull(shown);

        shown.performClick();
        assertNull(tip.get());
        assertNotNull(await(() -> uploaded));
        try (java.io.InputStream in = new URL(uploaded.getUploadResultUrl()).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        manager.stopListening();
    }
}
