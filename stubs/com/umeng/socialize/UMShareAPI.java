// Stands in for the Umeng share SDK's entry point; sign-in reports no identity until a caller supplies one.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_INFO = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> identities = new EnumMap<>(SHARE_MEDIA.class);

    private Handler handler;

    /** Test hook: the user info a sign-in on this platform returns (keys as the platform gives them); null removes it. */
    public static synchronized void supplyIdentity(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) {
            identities.remove(platform);
        } else {
            identities.put(platform, new HashMap<>(info));
        }
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * The config is dropped, so its settings change nothing here, unlike the SDK.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    /** Whether the platform's app is installed on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (platform.appPackage == null) {
            return true;
        }
        try {
            activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Signs in and fetches the user info, calling back on the main thread: onStart, then onComplete
     * with the supplied identity, or onCancel when none was supplied.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> info;
        synchronized (UMShareAPI.class) {
            info = identities.containsKey(platform) ? new HashMap<>(identities.get(platform)) : null;
        }
        // No sign-in screen or platform app opens, unlike the SDK, and the activity argument is
        // not used.
        handler().post(() -> {
            listener.onStart(platform);
            if (info != null) {
                listener.onComplete(platform, ACTION_GET_INFO, info);
            } else {
                listener.onCancel(platform, ACTION_GET_INFO);
            }
        });
    }

    /** No platform screen is started by this stand-in, so no result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the callbacks not yet delivered, so none reaches a closed screen. */
    public void release() {
        handler().removeCallbacksAndMessages(null);
    }

    private synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
