/*
 * Checks the app-update flow end to end against a local backend: the offered version is fetched
 * over HTTP, passed to AppUpdateHelper, confirmed in its prompt, and then downloaded either in
 * DownloadDialog when the update is forced or in VersionUpdateService when it is not. Each run
 * either ends in an install Intent for the saved APK or ends with no activity started. setUp must
 * run first, because it starts the backend, sets the app code that names the saved file, and
 * grants the permissions the download dialog checks. tearDown clears that shared config again.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.backend.BackendServer;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.model.domain.app.AppNewVersion;
import com.solvotro.common.service.VersionUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** An offered update is downloaded from the backend and installed only when the APK matches its digest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppUpdateHelperTest {
    /**
     * Bytes the backend serves as the new APK; the saved file must equal them exactly.
     */
    private static final byte[] APK = "apk of version 2.0.0".getBytes(StandardCharsets.UTF_8);
    private Application app;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Points the app config at the freshly started backend. appCode "fox" is what makes the
        // saved file fox-2.0.0.apk, as the test asserts.
        AppConfig.getInstance().host = BackendServer.start();
        AppConfig.getInstance().appCode = "fox";
        UrlStrategyHolder.Factory.createStrategy();
        app = RuntimeEnvironment.getApplication();
        // DownloadDialog asks for the app's common permission set first
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // A real, fully created activity is needed because AppUpdateHelper shows dialogs on it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppHarness.freshPrefs(); // each test has its own files dir, while FileProvider keeps the roots it resolved first
    }

    @After
    public void tearDown() {
        // Resets the shared singleton so later test classes do not inherit "fox".
        AppConfig.getInstance().appCode = null;
        BackendServer.stop();
    }

    /** What the app's version check (MainWebActivity, task 3) gets for version 1.0. */
    private static AppNewVersion offered(boolean force) throws Exception {
        // Publishes version 2.0.0 with the given force flag and APK bytes before asking for it, so
        // the check below always finds a newer version.
        BackendServer.setLatestVersion("2.0.0", "", force, APK);
        JSONObject body = new JSONObject();
        body.put("verId", "1.0");
        body.put("type", "Android");
        Request request = new Request.Builder().url(UrlStrategyHolder.getUrlStrategy().getVersionUrl())
                .post(RequestBody.create(body.toJSONString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the "data" object is kept; it goes back through a string so fastjson can bind
            // it to AppNewVersion.
            String data = JSON.parseObject(response.body().string()).getJSONObject("data").toString();
            return JSON.parseObject(data, AppNewVersion.class);
        }
    }

    /**
     * Polls up to 200 times 25 ms, about 5 s, idling the main looper each round so posted UI
     * callbacks run. It returns silently on timeout and leaves the following assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Offers the update, confirms it and returns the install request, if any, once the download has ended. */
    private Intent update(boolean force, boolean genuine) throws Exception {
        AppNewVersion version = offered(force);
        // Replaces appKey, which carries the digest the download is checked against, with 40 hex
        // digits (39 zeros and a 1). No download matches it.
        if (!genuine) version.setAppKey(String.format("%040x", 1));
        new AppUpdateHelper(activity).checkUpdate(version, true);
        // The most recent dialog is the update prompt; a positive click confirms the download.
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(prompt, WhichButton.POSITIVE).performClick();
        if (force) {
            // downloads in DownloadDialog
            TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.progress_percent);
            // Both final texts contain "安装", so the wait ends on success as well as on a digest
            // mismatch. The assert then tells the two apart.
            await(() -> percent.getText().toString().contains("安装"));
            assertEquals(genuine ? "下载完成，请安装应用" : "安装应用出错了", percent.getText().toString());
        } else {
            // downloads in VersionUpdateService
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(VersionUpdateService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(VersionUpdateService.class, start).create().startCommand(0, 1);
            // "a10" is set while it downloads
            await(() -> !SpUtils.getBoolean(SpUtils.KEY_UPDATE_DOWNLOADING, false));
        }
        // Returns null when no install activity was started, which is the expected result for a
        // forged digest.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void offeredUpdateIsDownloadedAndInstalledOnlyWhenTheApkMatchesItsDigest() throws Exception {
        // Each mode runs twice, first with the genuine digest and then with a forged one, in the
        // same test files dir.
        for (boolean force : new boolean[]{true, false}) {
            Intent install = update(force, true);
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is exposed through the FileProvider content URI under files/download, not as
            // a file path.
            assertEquals("content://com.solvotro.common.fileprovider/files/download/fox-2.0.0.apk", install.getData().toString());
            assertArrayEquals(APK, Files.readAllBytes(new File(AppConstants.DOWNLOAD_PATH, "fox-2.0.0.apk").toPath()));

            assertNull(update(force, false));
        }
    }
}
