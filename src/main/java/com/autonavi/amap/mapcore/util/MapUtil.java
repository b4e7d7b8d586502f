/*
 * Static helpers that take an Android Context: readAssetBytes loads an asset fully into memory,
 * dipToPx and spToPx scale an int through TypedValue.applyDimension and truncate, getVersionName
 * and getStringResource read package and resource data, and isSingleByteText tests a string's
 * chars. No method keeps state between calls.
 */
package com.autonavi.amap.mapcore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapUtil {
    /**
     * The DPI values equal Android's DisplayMetrics density buckets, from DENSITY_LOW at 120 to
     * DENSITY_XXXHIGH at 640.
     */
    public static final int DPI_120 = 120;
    public static final int DPI_160 = 160;
    public static final int DPI_240 = 240;
    public static final int DPI_320 = 320;
    public static final int DPI_480 = 480;
    public static final int DPI_640 = 640;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_NONE = -1;

    /**
     * Copies the asset through a 1024-byte buffer into a growing ByteArrayOutputStream, so a
     * 2500-byte asset is usually read as 1024, 1024 and 452 bytes before read reports -1. An empty
     * asset yields a zero-length array; null means opening or reading failed or memory ran out.
     */
    public static byte[] readAssetBytes(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the asset stream on every exit, including the null returns
        // below.
        try (InputStream is = assetManager.open(filePath)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            while (true) {
                int len = is.read(bytes);
                // Only a negative count ends the loop; a short read just appends fewer bytes and
                // continues.
                if (len < 0) {
                    break;
                }
                byteArrayOutputStream.write(bytes, 0, len);
            }
            byte[] imageViewData = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return imageViewData;
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e1) {
            return null;
        }
    }

    public static int dipToPx(Context context, int value) {
        // With no Context there is no density to apply, so the value comes back as if density were
        // 1; any exception from the lookup falls back the same way.
        if (context == null) {
            return value;
        }
        try {
            // The cast truncates, so 3 dp at density 1.5 gives 4.5, which is returned as 4.
            float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
            return (int) f;
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Flag 0 asks for no extra package details; a NameNotFoundException becomes an empty string.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * No fallback: an unknown id propagates Resources.NotFoundException from getString, and a null
     * context throws on the first line.
     */
    public static String getStringResource(Context context, int stringResourceId) {
        Resources resources = context.getResources();
        return resources.getString(stringResourceId);
    }

    /**
     * Returns true only for a non-empty string whose every UTF-16 char lies in 1..0xFF; null and
     * empty give false. For example "abc" and "é" (0xE9) pass, while "€" (0x20AC) or any string
     * holding a NUL char fails.
     */
    public static boolean isSingleByteText(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char[] chars = str.toCharArray();
        int i = 0;
        while (true) {
            if (i < chars.length) {
                // char is unsigned, so <= 0 matches only the zero char; the first char out of
                // range breaks to return false, and reaching the end returns true. Surrogate
                // halves are at least 0xD800, so characters outside the BMP fail.
                if (chars[i] >= '\u0100' || chars[i] <= 0) {
                    break;
                } else {
                    i++;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Where scaling is linear, 15 sp at a scaled density of 1.5 gives 22.5, returned as 22.
     */
    public static int spToPx(Context context, int value) {
        // COMPLEX_UNIT_SP also follows the user's font scale. Unlike
        // dipToPx, there is no null check or fallback.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }
}
