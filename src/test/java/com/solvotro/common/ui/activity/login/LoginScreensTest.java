/*
 * Logs in through each login screen the way a user would, against the local backend that
 * AppHarness starts. Each flow is checked for the shared outcome: LoginManager state, the saved
 * ticket cookie, the count of LoginSuccessEvent, the screen finishing and the last toast. The test
 * instance subscribes to EventBus to count login events. It registers in setUp and unregisters in
 * tearDown. tearDown also clears the WeChat identity and one-key token given to the SDK classes,
 * so neither carries into the next test.
 */
package com.solvotro.common.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvotro.backend.LoginEndpoints;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.controller.host.HostChooser;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.utils.PreferenceUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The login screens driven as a user does, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int loginEvents;

    /**
     * EventBus calls this on the posting thread for each LoginSuccessEvent while the test is
     * registered; assertLoggedIn compares the running total.
     */
    @Subscribe
    public void onLogin(LoginSuccessEvent event) {
        loginEvents++;
    }

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        // HostChooser runs once the backend is up; its callback does nothing here.
        HostChooser.chooseHost(app, () -> { }); // the saved host, as the launcher picks it
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // Registering this instance relies on the @Subscribe method above; EventBus throws for a
        // subscriber class without one.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clears the WeChat identity and the one-key token, so the next test starts with neither
        // login route answering.
        UMShareAPI.supplyIdentity(SHARE_MEDIA.WEIXIN, null);
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().supplyToken(null);
        AppHarness.stopBackend();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // AppHarness.idle lets the work started by the click finish before the caller asserts.
        AppHarness.idle();
    }

    /**
     * A full login: manager logged in, ticket cookie stored, a user id present, the expected
     * running count of events, the screen closing, and no failure toast.
     */
    private void assertLoggedIn(Activity screen, int events) {
        assertTrue(LoginManager.isLoggedIn());
        assertFalse(PreferenceUtils.getString("ticketCookie", "").isEmpty());
        assertNotNull(LoginManager.getLoginInfo().getUserInfo().getBoId());
        assertEquals(events, loginEvents);
        assertTrue(screen.isFinishing());
        assertFalse(ShadowToast.showedToast("登录失败"));
    }

    /**
     * A refused attempt: nothing logged in, no event at all, the screen still open, and the latest
     * toast equal to the given text.
     */
    private void assertNotLoggedIn(Activity screen, String toast) {
        assertFalse(LoginManager.isLoggedIn());
        assertEquals(0, loginEvents);
        assertFalse(screen.isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginPersonalWithHistoryThenBusiness() {
        // The account exists at the backend with type GR before the screen opens.
        LoginEndpoints.addAccount("13800000001", "secret1", "GR");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the shipped settings offer every login way
        for (int way : new int[] {R.id.rl_business, R.id.tv_login_verify, R.id.tv_login_wechat, R.id.tv_login_shanyan}) {
            assertEquals(View.VISIBLE, screen.findViewById(way).getVisibility());
        }
        type(screen, R.id.et_account, "13800000001");
        type(screen, R.id.et_password, "secret1");
        click(screen, R.id.btn_login);
        // Correct credentials are still refused with the agreement toast while cb_agree is
        // unticked.
        assertNotLoggedIn(screen, "请阅读并同意协议");

        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        click(screen, R.id.btn_login);
        assertLoggedIn(screen, 1);
        // The account is stored under phoneno; the history popup below later offers it.
        assertEquals("13800000001", PreferenceUtils.getString("phoneno", ""));

        // next time: the account is offered in the history popup
        LoginManager.clearLoginInfo();
        LoginEndpoints.addAccount("13800000002", "secret2", "GR");
        // Clearing the login leaves the account history behind, as the popup on this new screen
        // shows.
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.et_account, "");
        // An empty account field without focus; tapping the list row then opens the history popup.
        screen.findViewById(R.id.et_account).clearFocus();
        click(screen, R.id.rl_account_list);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_account_list);
        // Row 0 is the account that logged in earlier, and picking it fills the account field.
        shadowOf(list).performItemClick(0);
        assertEquals("13800000001", ((EditText) screen.findViewById(R.id.et_account)).getText().toString());

        // business account, with the business toggle of the flavours that have it
        LoginEndpoints.addAccount("corp01", "secret3", "QY");
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        // The business toggle is tapped before the credentials, which the QY account then logs in
        // with.
        click(screen, R.id.rl_business);
        type(screen, R.id.et_account, "corp01");
        type(screen, R.id.et_password, "secret3");
        click(screen, R.id.btn_login);
        // Two events, because the first screen's login in this test still counts.
        assertLoggedIn(screen, 2);
    }

    @Test
    public void smsCodeLoginWithCountdown() {
        VerityLoginActivity screen = Robolectric.buildActivity(VerityLoginActivity.class).setup().get();
        type(screen, R.id.et_phone, "1380000");
        click(screen, R.id.btn_verity);
        // Seven digits fail the phone format check, so no code is sent and the format message is
        // shown.
        assertNotLoggedIn(screen, app.getString(R.string.phone_format_bad));

        type(screen, R.id.et_phone, "13800000003");
        click(screen, R.id.btn_verity);
        Button send = screen.findViewById(R.id.btn_verity);
        assertFalse(send.isEnabled());
        // Just after sending, the disabled button shows a countdown of 60 or 59 with any text
        // around it; the assert message is the actual label.
        assertTrue(send.getText().toString(), send.getText().toString().matches("\\D*(59|60)\\D*"));
        // The backend reports the code it issued, so the test can type it.
        String code = LoginEndpoints.issuedCode("13800000003");
        assertNotNull(code);

        // Picks a six-digit code that always differs from the issued one: 000001 if 000000 was
        // issued, otherwise 000000.
        type(screen, R.id.et_verity, code.equals("000000") ? "000001" : "000000");
        click(screen, R.id.btn_login);
        assertNotLoggedIn(screen, "验证码错误或已失效");
        // A refused code also empties the code field.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_verity)).getText().toString());

        type(screen, R.id.et_verity, code);
        click(screen, R.id.btn_login);
        assertLoggedIn(screen, 1);
        // A successful code login sets result code 10003 on the screen.
        assertEquals(10003, shadowOf(screen).getResultCode());
    }

    @Test
    public void oneClickLogin() throws Exception {
        // A ready SIM is set before the screen is built.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHarness.idle();
        click(screen, R.id.tv_login_shanyan); // no number from the operator yet
        assertFalse(LoginManager.isLoggedIn());
        assertFalse(screen.isFinishing());

        // LoginEndpoints builds the operator result for this number; once it is given to the
        // one-key manager, the next tap logs in.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().supplyToken(LoginEndpoints.oneClickResult("13800000004"));
        click(screen, R.id.tv_login_shanyan);
        assertLoggedIn(screen, 1);
    }

    @Test
    public void wechatLoginUnboundBindsPhoneThenBoundLogsIn() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = SHARE_MEDIA.WEIXIN.appPackage;
        // Installing a package under WeChat's package name makes the app see WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Map<String, String> identity = new HashMap<>();
        identity.put("openid", "oid-1");
        identity.put("unionid", "uid-1");
        identity.put("name", "微信用户");
        identity.put("iconurl", "http://127.0.0.1/a.png");
        // The identity the share SDK returns for WEIXIN; at first it leads to binding, not to a
        // login.
        UMShareAPI.supplyIdentity(SHARE_MEDIA.WEIXIN, identity);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_wechat);
        // The unbound identity starts FastBindingActivity, and its intent is reused to build that
        // screen with the same extras.
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(FastBindingActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertFalse(LoginManager.isLoggedIn());

        FastBindingActivity bind = Robolectric.buildActivity(FastBindingActivity.class, bindIntent).setup().get();
        ((CheckBox) bind.findViewById(R.id.cb_agree)).setChecked(true);
        click(bind, R.id.btn_verity);
        // With the agreement ticked, sending a code with an empty phone is refused with the
        // empty-phone message.
        assertNotLoggedIn(bind, app.getString(R.string.phone_not_empty));
        type(bind, R.id.et_phone, "13800000005");
        click(bind, R.id.btn_verity);
        type(bind, R.id.et_verity, LoginEndpoints.issuedCode("13800000005"));
        click(bind, R.id.btn_login);
        assertLoggedIn(bind, 1);
        // Binding ends with result 10004, and the login screen underneath finishes too.
        assertEquals(10004, shadowOf(bind).getResultCode());
        assertTrue(login.isFinishing());

        LoginManager.clearLoginInfo();
        // Logged out again, the same identity is now bound and logs straight in, which makes the
        // second event.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_wechat);
        assertLoggedIn(login, 2);
    }

    @Test
    public void failedCodeLoginIsNotToldOfALaterPasswordLogin() {
        VerityLoginActivity code = Robolectric.buildActivity(VerityLoginActivity.class).setup().get();
        type(code, R.id.et_phone, "13800000006");
        // Refused before any login, and the code screen stays open while the password login below
        // runs.
        type(code, R.id.et_verity, "000000"); // no code was sent: refused
        click(code, R.id.btn_login);
        assertFalse(LoginManager.isLoggedIn());

        LoginEndpoints.addAccount("13800000007", "secret7", "GR");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        type(screen, R.id.et_account, "13800000007");
        type(screen, R.id.et_password, "secret7");
        click(screen, R.id.btn_login);
        // One event, so nothing was counted for the refused code attempt.
        assertLoggedIn(screen, 1);
        assertEquals("13800000007", PreferenceUtils.getString("phoneno", ""));
    }

    @Test
    public void flavourSetUpsOfTheLoginScreens() {
        // mushroom offers no forget-password link, in personal mode either
        AppConfig.getInstance().appCode = "mushroom";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.tv_forget_password).getVisibility());

        // kenfeng with debug off hides the agreement row: binding goes through without it
        AppConfig.getInstance().appCode = "kenfeng";
        AppConfig.getInstance().debugEnabled = false;
        // binding_openid carries the identity to bind; the screen is opened directly, with no
        // WeChat login before it.
        Intent bindIntent = new Intent(app, FastBindingActivity.class).putExtra("binding_openid", "oid-2");
        FastBindingActivity bind = Robolectric.buildActivity(FastBindingActivity.class, bindIntent).setup().get();
        type(bind, R.id.et_phone, "13800000008");
        // No agreement tick here, yet the code is sent and the binding logs in.
        click(bind, R.id.btn_verity);
        type(bind, R.id.et_verity, LoginEndpoints.issuedCode("13800000008"));
        click(bind, R.id.btn_login);
        assertLoggedIn(bind, 1);
    }
}
