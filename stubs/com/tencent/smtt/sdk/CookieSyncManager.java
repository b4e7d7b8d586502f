// Stands in for Tencent X5's CookieSyncManager: hands on to android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Each call goes to Android's CookieSyncManager; one instance is shared.
 */
public class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        return INSTANCE;
    }

    public static CookieSyncManager getInstance() {
        android.webkit.CookieSyncManager.getInstance();
        return INSTANCE;
    }

    public void sync() {
        android.webkit.CookieSyncManager.getInstance().sync();
    }
}
