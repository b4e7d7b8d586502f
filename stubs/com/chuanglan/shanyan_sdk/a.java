// Stands in for the one-click login SDK's manager (init, number prefetch, auth page, login); no operator behind it.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.g.ResultListener;

/**
 * Reports no phone token until {@link #supplyToken} gives one. Every listener is called back on the
 * main thread.
 */
public class a {
    private static final int OK = 1000;
    private static final int READY = 1022;
    private static final int INIT_FAIL = 1023;
    private static final int NO_NUMBER = 1020;

    private static final a INSTANCE = new a();

    private volatile String token;

    public static a R() {
        return INSTANCE;
    }

    /** Test hook: the operator token that the following logins hand out; null (the default) means none. */
    public void supplyToken(String token) {
        this.token = token;
    }

    /** Init: succeeds once both app keys are given. */
    public void Y(Context context, String appId, String appKey, ResultListener listener) {
        boolean ok = context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        post(listener, ok ? READY : INIT_FAIL, ok ? "init ok" : "app id or key missing");
    }

    /** Prefetches the number: succeeds only while a token is available. */
    public void S(ResultListener listener) {
        boolean ok = token != null;
        post(listener, ok ? READY : NO_NUMBER, ok ? "prefetch ok" : "no phone number available");
    }

    /** Takes the auth page look; the stand-in shows no auth page. */
    public void p0(com.chuanglan.shanyan_sdk.h.a config) {
    }

    /**
     * Opens the auth page and logs in: {@code opened} gets 1000 and then {@code login} gets 1000 with the
     * token as result; without a token only {@code opened} is told that no number is available.
     */
    public void j0(boolean finishAfterLogin, int timeoutSeconds, ResultListener opened, ResultListener login) {
        String t = token;
        if (t == null) {
            post(opened, NO_NUMBER, "no phone number available");
            return;
        }
        post(opened, OK, "auth page opened");
        post(login, OK, t);
    }

    private static void post(ResultListener listener, int code, String result) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(code, result));
        }
    }
}
