/*
 * Small app-wide helpers: resource colors through the application context, bitmap-to-Base64
 * encoding, a foreground check on this app's process, and URL matching against the main-page
 * pattern. The pattern is read from AppConfig on each call.
 */
package com.solvotro.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {

    public static int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(BaseApplication.appContext, colorRes);
    }

    /** The bitmap as JPEG (quality 100), Base64 without line breaks. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail and gives the largest output. Any alpha channel is
        // dropped, because JPEG has none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** True when this app's process is the foreground one. */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package is checked. A secondary process such
            // as "pkg:remote" does not match.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True when url contains a match of AppConfig.mainPagePattern (the main/tab pages). */
    public static boolean matchesConfiguredPattern(String url) {
        String pattern = AppConfig.getInstance().mainPagePattern;
        // The pattern is compiled on every call. find() accepts a match anywhere, so the pattern
        // "tab" matches ".../tabs/home".
        return url != null && !TextUtils.isEmpty(pattern) && Pattern.compile(pattern).matcher(url).find();
    }
}
