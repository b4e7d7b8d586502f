// Stands in for the one-click login SDK's manager (init, number prefetch, auth page, login); no operator behind it.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Reports no phone token until {@link #supplyToken} gives one. Every listener is called back on the
 * main thread.
 */
public class OneKeyLoginManager {
    private static final int OK = 1000;
    private static final int READY = 1022;
    private static final int INIT_FAIL = 1023;
    private static final int NO_NUMBER = 1020;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private volatile String token;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the operator token that the following logins hand out; null (the default) means none. */
    public void supplyToken(String token) {
        this.token = token;
    }

    /** Init: succeeds once both app keys are given. */
    public void init(Context context, String appId, String appKey, InitListener listener) {
        boolean ok = context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        if (listener != null) {
            post(() -> listener.getInitStatus(ok ? READY : INIT_FAIL, ok ? "init ok" : "app id or key missing"));
        }
    }

    /** Prefetches the number: succeeds only while a token is available. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        // Prefetch succeeds on a supplied token alone, whereas the SDK asks the mobile operator
        // for the number.
        boolean ok = token != null;
        if (listener != null) {
            post(() -> listener.getPhoneInfoStatus(ok ? READY : NO_NUMBER, ok ? "prefetch ok" : "no phone number available"));
        }
    }

    /** Takes the auth page look; the stand-in shows no auth page. */
    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /**
     * Opens the auth page and logs in: {@code opened} gets 1000 and then {@code login} gets 1000 with the
     * token as result; without a token only {@code opened} is told that no number is available.
     */
    public void openLoginAuth(boolean finishAfterLogin, int timeoutSeconds, OpenLoginAuthListener opened,
                              OneKeyLoginListener login) {
        // finishAfterLogin and timeoutSeconds are ignored, and login is reported straight after
        // the page opens, whereas the SDK waits for the user to tap its login button.
        String t = token;
        if (t == null) {
            if (opened != null) {
                post(() -> opened.getOpenLoginAuthStatus(NO_NUMBER, "no phone number available"));
            }
            return;
        }
        if (opened != null) {
            post(() -> opened.getOpenLoginAuthStatus(OK, "auth page opened"));
        }
        if (login != null) {
            post(() -> login.getOneKeyLoginStatus(OK, t));
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
