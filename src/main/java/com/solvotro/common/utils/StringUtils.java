/*
 * Provides empty-or-not checks on strings and objects. Also looks up a manifest meta-data value
 * through the application context held by BaseApplication.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solvotro.base.BaseApplication;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /** True for a non-null object whose text is not empty. */
    public static boolean isNotEmpty(Object obj) {
        // An object whose toString is "" counts as empty, for example an empty StringBuilder.
        return obj != null && obj.toString().length() > 0;
    }

    /** The application's manifest meta-data value under key, as text, or "" when there is none. */
    public static String getMetaData(String key) {
        Context context = BaseApplication.appContext;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns non-string meta-data, such as an integer 5, into "5". A missing
            // package and a missing key both end in "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
