/*
 * Drives the main web screen and the applet screen through AppHarness against a backend started
 * for each test, acting as the page. Bridge requests are JSON strings with a cmd and a callback
 * name "m", and replies come back as loaded "javascript:znt.fn.<m>(...)" URLs. Page loads are
 * simulated by calling the WebViewClient callbacks by hand, and backend round trips by idling the
 * main looper, with await retrying until a result shows. The flavour strategies and EventBus are
 * process-wide statics, so setUp gives each test a fresh bus and tearDown destroys screens, stops
 * the backend and restores the configured flavour.
 */
package com.solvotro.common.ui.activity.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.backend.BackendServer;
import com.solvotro.common.AppHarness;
import com.solvotro.common.CommonApplication;
import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.ModuleConstants;
import com.solvotro.common.main.MainCompat;
import com.solvotro.common.strategy.tab.NavigationStrategyProvider;
import com.solvotro.common.strategy.toolbar.ToolBarStrategyProvider;
import com.solvotro.common.ui.view.MyToolBar;
import com.solvotro.common.ui.view.SwitchScanMsgToolBar;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.model.event.FeedbackUploadResultEvent;
import com.solvotro.common.model.event.LoginCancelEvent;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.utils.SpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** The main web screen driven from the page's side of the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {
    /**
     * Base URL of the backend started for this test; every page URL is built from it.
     */
    private String host;
    /**
     * Screens this class built itself rather than through AppHarness; tearDown takes them down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = AppHarness.startBackend();
        AppConstants.needLogoutDialog = true;
        // screens of earlier test classes stay subscribed to the process-wide bus: start a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, the next EventBus.getDefault() builds a new bus that has no
        // subscribers.
        bus.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // destroyed screens leave EventBus, so later tests' events reach only their own screen (the harness closes its own)
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        AppHarness.stopBackend();
        // Restores the flavour from the app's settings_app_code and clears the cached strategies,
        // so a test that switched flavour leaves nothing behind.
        flavour(RuntimeEnvironment.getApplication().getString(R.string.settings_app_code));
    }

    private MainWebActivity launch() {
        // Screens launched here are tracked and closed by the harness, so they are not added to
        // opened.
        return AppHarness.launchMain().get();
    }

    private static void back(MainWebActivity main) {
        // Idles afterwards so work the back handler posts has run before the caller asserts.
        main.onBackPressed();
        AppHarness.idle();
    }

    private static void pageFinished(MainWebActivity main, String url) {
        android.webkit.WebView web = AppHarness.webView(main);
        // The test WebView runs no client callbacks by itself, so a finished load is reported to
        // the screen's WebViewClient directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        AppHarness.idle();
    }

    /** Idles until the value is there (non-null, not false): backend round trips on a busy machine. */
    private static <T> T await(Supplier<T> value) {
        T v = value.get();
        // At most 100 idle rounds; a value still null or false after that is returned as it is, so
        // the caller's assertion fails on it. A Boolean supplier, for example, keeps idling while
        // it yields false and stops at the first true.
        for (int i = 0; i < 100 && (v == null || Boolean.FALSE.equals(v)); i++) {
            AppHarness.idle();
            v = value.get();
        }
        return v;
    }

    /** The shown dialog holding this text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing filters out dialogs that were shown and later dismissed, such as the
            // declined update prompt.
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) return dialog;
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // Matches a substring of any TextView's text, searching the view tree depth first.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void backKeyGoesToPageHookThenBackThenAsksTwiceToExitOnHome() {
        MainWebActivity main = launch();
        String home = host + "/h5/home";
        AppHarness.invoke(main, "{\"m\":\"b\"}");
        // With needHandler 1 the page takes the back key: the press below calls the page's
        // zntHandleNativeBack hook instead of navigating.
        AppHarness.invoke(main, "{\"cmd\":\"handlerBackAction\",\"m\":\"b\",\"needHandler\":1}");
        back(main);
        assertEquals("javascript:zntHandleNativeBack('')", AppHarness.lastLoaded(main));
        // needHandler 0 hands the back key back to the screen.
        AppHarness.invoke(main, "{\"cmd\":\"handlerBackAction\",\"m\":\"b\",\"needHandler\":0}");

        pageFinished(main, host + "/h5/detail");
        // A page other than home shows the native back button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_back).getVisibility());
        shadowOf(AppHarness.webView(main)).setCanGoBack(true);
        back(main);
        // While the page can go back, back steps the WebView back once and the screen stays open.
        assertEquals(1, shadowOf(AppHarness.webView(main)).getGoBackInvocations());
        assertFalse(main.isFinishing());

        pageFinished(main, home);
        // On the home page the back button hides and back starts the exit sequence.
        assertEquals(View.GONE, main.findViewById(R.id.rl_back).getVisibility());
        back(main);
        // The first press only shows a toast and leaves the screen open; the second press finishes
        // it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /** A fresh process of this flavour: the URL, toolbar, tab and main-screen strategies are picked on first use. */
    private static void flavour(String appCode) throws Exception {
        // appCode decides which strategies are built for this flavour.
        AppConfig.getInstance().appCode = appCode;
        // The URL strategy is rebuilt now; the other three are static caches, cleared below so
        // they are built again for the new appCode on first use.
        UrlStrategyHolder.Factory.createStrategy();
        for (Field cached : new Field[] {ToolBarStrategyProvider.class.getDeclaredField("toolBar"),
                NavigationStrategyProvider.class.getDeclaredField("baseNavigationViewStrategy"),
                MainCompat.class.getDeclaredField("instance")}) {
            cached.setAccessible(true);
            cached.set(null, null);
        }
    }

    @Test
    public void eachFlavourHasItsToolBarAndOnlySheepHasBottomTabsThatLoadTheirPage() throws Exception {
        // Each row pairs an appCode with the toolbar class expected as the first child of
        // fl_custom_toolbar, where null means no custom toolbar.
        Object[][] flavours = {{"fox", null}, {"frog", SwitchScanMsgToolBar.class}, {"potato", SwitchScanMsgToolBar.class},
                {"pig", MyToolBar.class}, {"garlic", MyToolBar.class}, {"sheep", null}};
        MainWebActivity main = null;
        for (Object[] f : flavours) {
            flavour((String) f[0]);
            // Every flavour gets a new screen, because the strategies are picked while it is
            // built.
            main = launch();
            pageFinished(main, host + "/h5/home");
            ViewGroup bar = main.findViewById(R.id.fl_custom_toolbar);
            // The flavour name is the assertion message, so a failure names its row.
            assertEquals(f[0] + "", f[1], bar.getChildCount() == 0 ? null : bar.getChildAt(0).getClass());
            int tabs = main.findViewById(R.id.nav_view).getVisibility();
            assertEquals(f[0] + "", "sheep".equals(f[0]) ? View.VISIBLE : View.GONE, tabs);
        }
        // After the loop, main is the sheep screen, the only one with tabs, and the scan tab must
        // load the URL the Sheep table maps to it.
        String scan = ModuleConstants.Sheep.MAP_TAB_ID_URL.get(R.id.tab_scan);
        main.findViewById(R.id.tab_scan).performClick();
        assertEquals(scan, AppHarness.lastLoaded(main));
        pageFinished(main, scan);
        // Once that page finishes, the toolbar is rebuilt as SwitchScanMsgToolBar for the scan
        // page.
        assertTrue(((ViewGroup) main.findViewById(R.id.fl_custom_toolbar)).getChildAt(0) instanceof SwitchScanMsgToolBar);
    }

    @Test
    public void noNetworkShowsRetryWhichReloadsOnceConnected() {
        MainWebActivity main = launch();
        String home = host + "/h5/home";
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // Kept so the connection can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // From here the active network reports a disconnected wifi connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        android.webkit.WebView web = AppHarness.webView(main);
        // an https page may show http images but loads no http scripts or frames
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // Reports the home load as failed while offline, which brings up the no-network panel.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", home);
        // The test loads a blank page itself, so lastLoaded still being "about:blank" after an
        // offline retry shows the retry loaded nothing.
        web.loadUrl("about:blank");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_network).getVisibility());
        main.findViewById(R.id.sb_retry).performClick();
        // Retrying while offline keeps the panel up.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_network).getVisibility());
        assertEquals("about:blank", AppHarness.lastLoaded(main));

        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.sb_retry).performClick();
        // Once online, retry swaps the panel for the content and loads the failed home URL again.
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_network).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_content).getVisibility());
        assertEquals(home, AppHarness.lastLoaded(main));

        // pull to refresh: off until the page turns it on
        SmartRefreshLayout layout = main.findViewById(R.id.refreshLayout);
        // Before the page asks for it, a pull does not reload.
        pull(layout);
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // refreshStatus true from the page turns pull to refresh on, so the next pull reloads
        // once.
        AppHarness.invoke(main, "{\"cmd\":\"openWebRefresh\",\"m\":\"r\",\"refreshStatus\":true}");
        pull(layout);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    private static void pull(View layout) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A vertical drag at x 10 from y 0 to y 600; only ACTION_DOWN sits at the top.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : 600, 0));
        }
        AppHarness.idle();
    }

    @Test
    public void staleTokenAtStartLogsOutWithTheExpiredDialog() {
        // Cloned so the stale token goes into a copy while the object signIn returned keeps its
        // real token.
        JSONObject user = (JSONObject) BackendServer.signIn("801").clone();
        user.put("token", "stale");
        LoginManager.saveUserData(user);
        assertTrue(LoginManager.isLoggedIn());
        MainWebActivity main = launch();
        // The screen checks the saved token with the backend at start, and the refusal logs the
        // user out.
        assertTrue(await(() -> !LoginManager.isLoggedIn()));
        // The logout then shows the expired dialog, found by its content text and checked for its
        // title.
        Dialog dialog = await(() -> dialogWith(main.getString(R.string.dialog_logout_content)));
        assertNotNull(dialog);
        assertTrue(holds(dialog.getWindow().getDecorView(), main.getString(R.string.dialog_title)));
    }

    @Test
    public void setWebViewCookieSignsInWithAGoodSignAndOpensLoginOnABadOne() {
        MainWebActivity main = launch();
        JSONObject user = BackendServer.signIn("802");
        JSONObject data = new JSONObject();
        // data carries the backend's real token for user 802 and travels as a JSON string nested
        // inside the request.
        data.put("token", user.getString("token"));
        data.put("userId", "802");
        JSONObject request = new JSONObject();
        request.put("cmd", "setWebViewCookie");
        request.put("m", "ck");
        request.put("data", data.toJSONString());
        // Makes /h5/mine the asking page, so the home load afterwards can be told apart from it.
        AppHarness.webView(main).loadUrl(host + "/h5/mine");
        AppHarness.invoke(main, request.toJSONString());
        // Sign-in goes through the backend, so the login info appears only after some idling.
        assertNotNull(await(LoginManager::getLoginInfo));
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("802", LoginManager.getLoginInfo().getUserInfo().getBoId());
        // the answer is the home page loaded in place of the asking page (its pending reply goes with it)
        assertEquals(host + "/h5/home", AppHarness.lastLoaded(main));

        // a site cookie with its domain is kept for outside pages and answered at once
        String site = AppHarness.invoke(main, "{\"cmd\":\"setWebViewCookie\",\"m\":\"site\",\"data\":\"{\\\"mobSite\\\":\\\"s1\\\"}\",\"domain\":\"farm.test\"}");
        // A request with a domain is answered at once on the "site" callback.
        assertTrue(site, site.startsWith("javascript:znt.fn.site('") && site.contains("注册成功"));
        // The cookie is stored as "mob_site=<mobSite>;domain=<domain>;path=/" under the
        // ticket_cookie_external preference.
        assertEquals("mob_site=s1;domain=farm.test;path=/",
                com.solvotro.common.utils.PreferenceUtils.getString("ticket_cookie_external", ""));
        // Even without data, the request is answered with code 0.
        AppHarness.invoke(main, "{\"cmd\":\"setWebViewCookie\",\"m\":\"nd\"}");
        assertEquals(0, AppHarness.reply(main, "nd").getIntValue("code"));

        // The same request again, now with a token the backend will not accept.
        data.put("token", "forged");
        request.put("data", data.toJSONString());
        AppHarness.invoke(main, request.toJSONString());
        // This time the reply goes to "ck" and mentions the token, and the login screen is
        // started.
        String reply = await(() -> AppHarness.lastLoaded(main).startsWith("javascript:znt.fn.ck('") ? AppHarness.lastLoaded(main) : null);
        assertTrue(reply, reply.contains("token"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().contains("Login"));

        // a page opened later gets its own answer: the earlier requests' handlers have left the bus
        String other = AppHarness.invoke(launch(), "{\"cmd\":\"setWebViewCookie\",\"m\":\"site2\",\"data\":\"{\\\"mobSite\\\":\\\"s2\\\"}\",\"domain\":\"farm.test\"}");
        // A screen launched later gets its reply on its own "site2" callback.
        assertTrue(other, other.startsWith("javascript:znt.fn.site2('"));
    }

    @Test
    public void toLoginReturnsToTheRedirectPageAfterLoginAndLogOutClearsIt() {
        MainWebActivity main = launch();
        LoginManager.saveUserData(BackendServer.signIn("803"));
        // Logging out is answered on "lo" and clears the saved login.
        String reply = AppHarness.invoke(main, "{\"cmd\":\"zntLogOut\",\"m\":\"lo\"}");
        assertTrue(reply, reply.startsWith("javascript:znt.fn.lo('"));
        assertFalse(LoginManager.isLoggedIn());

        String mine = host + "/h5/mine";
        // toLogin replies on "lg" at once, opens the login screen and keeps the redirect page.
        reply = AppHarness.invoke(main, "{\"cmd\":\"toLogin\",\"m\":\"lg\",\"redirectUrl\":\"" + mine + "\"}");
        assertTrue(reply, reply.startsWith("javascript:znt.fn.lg('"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().contains("Login"));
        // Observer count taken before login, to compare once the new page's bridge is built.
        int observers = ((LifecycleRegistry) main.getLifecycle()).getObserverCount();
        // Success reported from the login screen sends the main screen to the kept redirect page.
        EventBus.getDefault().post(new LoginSuccessEvent());
        AppHarness.idle();
        assertEquals(mine, AppHarness.lastLoaded(main));
        // the bridge rebuilt for the new page replaces the old one on the screen's lifecycle
        assertEquals(observers, ((LifecycleRegistry) main.getLifecycle()).getObserverCount());
    }

    @Test
    public void pigLoginCancelledBeforeAnyHomePageLoadsHome() throws Exception {
        // Only the pig flavour is set for this case.
        flavour("pig");
        MainWebActivity main = launch();
        AppHarness.webView(main).loadUrl(host + "/h5/mine");
        // Cancelling login while /h5/mine is shown makes the screen load home.
        EventBus.getDefault().post(new LoginCancelEvent());
        AppHarness.idle();
        assertEquals(host + "/h5/home", AppHarness.lastLoaded(main));
    }

    @Test
    public void updateIgnoredAtStartIsOfferedAgainWhenThePageAsksAndForcedCannotBeDeclined() throws Exception {
        // Version, the text shown in the prompt, whether the update is forced, and the package
        // bytes.
        BackendServer.setLatestVersion("99.0.0", "新版本说明", false, new byte[] {1, 2, 3});
        MainWebActivity main = launch();
        // The start-up check finds 99.0.0 and shows the prompt with its text.
        MaterialDialog prompt = (MaterialDialog) await(() -> dialogWith("新版本说明"));
        assertNotNull(prompt);
        // Declining dismisses the prompt.
        DialogActionExtKt.getActionButton(prompt, WhichButton.NEGATIVE).performClick();
        AppHarness.idle();
        assertTrue(dialogWith("新版本说明") == null);

        // Although it was declined at start, the version is offered again when the page sends
        // checkAppNewVersion.
        AppHarness.invoke(main, "{\"cmd\":\"checkAppNewVersion\",\"m\":\"up\"}");
        assertNotNull(await(() -> dialogWith("新版本说明")));

        BackendServer.setLatestVersion("99.0.1", "必须更新", true, new byte[] {4});
        // A forced version's prompt is not dismissed by back.
        AppHarness.invoke(main, "{\"cmd\":\"checkAppNewVersion\",\"m\":\"up\"}");
        MaterialDialog forced = (MaterialDialog) await(() -> dialogWith("必须更新"));
        assertNotNull(forced);
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void openH5WinShowsTheAppletWithItsIconAndANewIntentLoadsItsUrl() {
        MainWebActivity main = launch();
        // requestUrl is relative and is resolved against the backend host; iconUrl puts an icon in
        // the applet's title.
        AppHarness.invoke(main, "{\"cmd\":\"openH5Win\",\"m\":\"ow\",\"requestUrl\":\"/h5/applet\",\"iconUrl\":\""
                + host + "/files/icon.png\"}");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppletsWebActivity.class.getName(), open.getComponent().getClassName());
        // Without requestUrl, openH5Win is still answered with code 0.
        AppHarness.invoke(main, "{\"cmd\":\"openH5Win\",\"m\":\"ow2\"}");
        assertEquals(0, AppHarness.reply(main, "ow2").getIntValue("code"));
        // Built directly from the started intent, so it goes into opened for tearDown.
        ActivityController<AppletsWebActivity> applet = Robolectric.buildActivity(AppletsWebActivity.class, open).setup();
        opened.add(applet);
        AppHarness.idle();
        assertEquals(host + "/h5/applet", AppHarness.lastLoaded(applet.get()));
        assertEquals(View.VISIBLE, applet.get().findViewById(R.id.iv_title_icon).getVisibility());
        // The applet screen has its own bridge.
        assertNotNull(AppHarness.bridge(applet.get()));

        int observers = ((LifecycleRegistry) applet.get().getLifecycle()).getObserverCount();
        // A new intent with Key_Web_Url loads that URL in the same screen.
        applet.newIntent(new Intent(open).putExtra("Key_Web_Url", host + "/h5/other"));
        AppHarness.idle();
        assertEquals(host + "/h5/other", AppHarness.lastLoaded(applet.get()));
        // The bridge rebuilt for the new URL replaces the old observer instead of adding one.
        assertEquals(observers, ((LifecycleRegistry) applet.get().getLifecycle()).getObserverCount());

        // the back key: back in the page while it can go back, else the screen closes
        android.webkit.WebView web = AppHarness.webView(applet.get());
        shadowOf(web).setCanGoBack(true);
        pressBack(applet.get());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(applet.get().isFinishing());
        shadowOf(web).setCanGoBack(false);
        pressBack(applet.get());
        assertTrue(applet.get().isFinishing());
    }

    private static void pressBack(Activity screen) {
        // Down and up are sent as a pair, as a real key press would send them.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.idle();
    }

    private static final FileChooserParams images = new FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    };

    @Test
    public void notificationPromptFileChooserAndFeedbackShot() {
        Application app = RuntimeEnvironment.getApplication();
        // With notifications set to none, the screen prompts for them at launch.
        shadowOf(app.getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_NONE);
        ActivityController<MainWebActivity> screen = AppHarness.launchMain();
        MainWebActivity main = screen.get();
        Dialog prompt = dialogWith(main.getString(R.string.please_open_notification_permissons));
        // Accepting opens the app's details settings and records that the prompt was shown.
        DialogActionExtKt.getActionButton((MaterialDialog) prompt, WhichButton.POSITIVE).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertTrue(SpUtils.isNotificationPrompted());

        // the page's file input: answered with nothing when its permissions are refused or the chooser is cancelled,
        // else a chooser for its type whose picked file goes back to the page
        Uri[][] picked = new Uri[1][];
        android.webkit.WebView web = AppHarness.webView(main);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, images);
        // The first chooser request asks for permissions, and every one is refused here.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The refusal answers the page with an empty array, not null.
        assertArrayEquals(new Uri[0], picked[0]);
        // With these granted, the next chooser starts without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, images);
        AppHarness.idle();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker intent is wrapped in a chooser, and its inner intent carries the page's
        // accept type.
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", content.getType());
        // Cancelling also answers with an empty array.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[0], picked[0]);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, images);
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/external/images/1");
        // A picked content URI goes back to the page as a one-element array.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, picked[0]);

        // the screenshot feedback: a new screenshot shows the tip over the main screen, the uploaded shot opens in it
        screen.windowFocusChanged(true);
        ((CommonApplication) app).onShot(new File(AppConstants.screenshotDir, "Screenshot_2.png").getPath());
        // The screen already has window focus and a new file in the screenshot directory has been
        // reported, so the tip is looked for among the window manager's views by its root id.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(v -> v.getId() == R.id.root));
        String shot = BackendServer.fileUrl(BackendServer.storeFile("shot.png", "image/png", new byte[] {1}));
        // An uploaded shot's URL is loaded in the main screen.
        EventBus.getDefault().post(new FeedbackUploadResultEvent(shot));
        assertEquals(shot, AppHarness.lastLoaded(main));
        // An empty URL means the upload did not finish: the screen only shows a toast.
        EventBus.getDefault().post(new FeedbackUploadResultEvent(""));
        assertEquals("意见反馈未完成", ShadowToast.getTextOfLatestToast());
    }
}
