/*
 * Helpers that take the app from a cold start to its main web screen under Robolectric and then
 * talk to the page through the JavaScript bridge. Order matters: startBackend resets the held
 * preferences and saves the backend URL as the selected host before launchMain runs
 * SplashActivity, and stopBackend closes every launched screen before it stops the backend. invoke
 * and reply read what the app sends back from the last URL loaded into the WebView. idle mixes
 * looper idling with real sleeps because the backend and other work run on other threads.
 */
package com.solvotro.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.solvotro.backend.BackendServer;
import com.solvotro.backend.LoginEndpoints;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.ui.activity.SplashActivity;
import com.solvotro.common.ui.activity.web.MainWebActivity;
import com.solvotro.common.utils.PreferenceUtils;
import com.solvotro.common.utils.SpUtils;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test side of the program's start: the backend replacement up and saved as the chosen host, the
 * launcher run through the agreement into the main web screen, and the page's side of the JS bridge.
 */
public final class AppHarness {

    /**
     * No instances; every member is static.
     */
    private AppHarness() {
    }

    /**
     * SpUtils and PreferenceUtils open their preferences once per process, and FileProvider keeps
     * the paths it read first; Robolectric gives each test a new application and folders, so point
     * them at this test's.
     */
    public static void freshPrefs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        setStatic(SpUtils.class, "preferences", context.getSharedPreferences(
                AppConfig.getInstance().appCode + "_main_set", Context.MODE_PRIVATE));
        setStatic(PreferenceUtils.class, "prefs", context.getSharedPreferences(
                PreferenceUtils.PREFS_NAME, Context.MODE_PRIVATE));
        // An empty cache makes FileProvider read this application's paths again.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Reflection reaches private static fields; a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the backend replacement, hands it the app's secret key and sign salt, and saves it as the
     * host HostChooser picks. The device allows notifications, as a new install does (Robolectric starts
     * them at importance none).
     */
    public static String startBackend() throws Exception {
        // Preferences are reset first, or the host saved below would go into the previous test's
        // store.
        freshPrefs();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        String url = BackendServer.start();
        LoginEndpoints.setSecretKey(RuntimeEnvironment.getApplication().getString(R.string.settings_secret_key));
        BackendServer.setSignSalt(AppConstants.signSalt);
        // Clearing AppConfig's host leaves the saved selection as the only host set here.
        AppConfig.getInstance().host = null;
        SpUtils.saveSelectedHost(url);
        return url;
    }

    /** Runs the launcher (agreeing to the privacy terms when asked) and opens the screen it starts. */
    public static ActivityController<MainWebActivity> launchMain() {
        return launchMain(null);
    }

    /** As {@link #launchMain()}; {@code seen} (when given) gets the launcher and its shown agreement first. */
    public static ActivityController<MainWebActivity> launchMain(
            java.util.function.BiConsumer<Activity, android.app.Dialog> seen) {
        // setup drives the launcher through create, start and resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        android.app.Dialog agreement = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // If the terms were already accepted no dialog may be showing, and then the click is
        // skipped.
        if (agreement != null && agreement.isShowing()) {
            if (seen != null) {
                seen.accept(splash.get(), agreement);
            }
            // Confirming lets the launcher go on to start the next screen.
            agreement.findViewById(R.id.btn_confirm).performClick();
            idle();
        }
        // The launcher's start request is only recorded, so the main screen is built from that
        // intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainWebActivity> main = Robolectric.buildActivity(MainWebActivity.class, next).setup();
        // Kept so stopBackend can destroy it later.
        launched.add(main);
        idle();
        return main;
    }

    /** The android.webkit.WebView inside the screen's X5 stand-in view. */
    public static android.webkit.WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree: the first WebView in child order wins, and null comes
     * back when there is none.
     */
    private static android.webkit.WebView find(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The object the page calls as oatongJSBridge. */
    public static JsWebViewInteractorImpl bridge(Activity activity) {
        ShadowWebView web = shadowOf(webView(activity));
        // The cast throws ClassCastException if the object registered under that name has another
        // type.
        return (JsWebViewInteractorImpl) web.getJavascriptInterface("oatongJSBridge");
    }

    /** The page calls oatongJSBridge.invoke(json); returns the last URL the app loaded back into it. */
    public static String invoke(Activity activity, String json) {
        bridge(activity).invoke(json);
        // Idling lets the app handle the call and load its answer before the last URL is read.
        idle();
        return lastLoaded(activity);
    }

    /** The reply last sent to the page's callback m, as JSON ({"code":1,"data":...} or {"code":0,"error":...}). */
    public static com.alibaba.fastjson.JSONObject reply(Activity activity, String m) {
        String url = lastLoaded(activity);
        // A reply looks like javascript:znt.fn.m('json'), so the prefix and the closing two
        // characters ') are cut; for m = cb the URL javascript:znt.fn.cb('{\"code\":1}') yields
        // {"code":1}.
        String prefix = "javascript:znt.fn." + m + "('";
        if (url == null || !url.startsWith(prefix)) {
            throw new AssertionError("no reply to " + m + ": " + url);
        }
        // Inside the quotes the double quotes are escaped as \", so they are turned back into
        // plain quotes before parsing.
        return com.alibaba.fastjson.JSON.parseObject(
                url.substring(prefix.length(), url.length() - 2).replace("\\\"", "\""));
    }

    public static String lastLoaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Runs the main looper and lets background work (threads, the backend) finish, a few rounds. */
    public static void idle() {
        // 20 rounds of idling plus a 25 ms sleep give other threads about half a second; the final
        // idle runs whatever they posted during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than lost, and the rounds still go on.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screens launchMain opened; closed by stopBackend so they leave the shared EventBus. */
    private static final java.util.List<ActivityController<?>> launched = new java.util.ArrayList<>();

    public static void stopBackend() {
        // Each screen goes through pause, stop and destroy in that order; one the test already
        // closed throws and is skipped.
        for (ActivityController<?> screen : launched) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // the test closed it itself
            }
        }
        // Cleared so the next test does not try to close these screens again.
        launched.clear();
        BackendServer.stop();
    }
}
