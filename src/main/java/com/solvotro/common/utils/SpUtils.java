/*
 * Stores app settings in one private SharedPreferences file opened when the class initializes.
 * Generic typed getters and putters wrap the file, and named accessors fix the key and default for
 * particular settings, some of them per user id or per mode number. Every write goes through
 * apply, so the value is visible in memory at once and saved to disk in the background.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.config.AppConfig;

public class SpUtils {
    /**
     * The file name is the app code followed by "_main_set", so each app configuration keeps its
     * own file.
     */
    private static final String PREFS_NAME = AppConfig.getInstance().appCode + "_main_set";

    /**
     * Static initialization needs AppConfig and the AppContextHolder context ready; touching the
     * class before that makes initialization fail.
     */
    private static SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * These key strings are what is stored on disk; changing one leaves values saved under the old
     * key unreadable.
     */
    public static final String KEY_DEVICE_ID = "a8";
    public static final String KEY_UPDATE_DOWNLOADING = "a10";
    public static final String VERSION_IGNORE_KEY = "verison_ignore";//忽略版本升级
    public static final String KEY_A11 = "a11";
    public static final String KEY_A12 = "a12";
    public static final String KEY_SEARCH_HISTORY = "a13";// 搜索历史

    private static final String KEY_STRING_14 = "a14";
    private static final String KEY_TELEPHONE = "a15";

    private static final String KEY_NOTIFICATION_PROMPTED = "a16";
    private static final String KEY_FLAG_17 = "a17";
    private static final String KEY_FLAG_18_PREFIX = "a18";

    public static boolean getFlag17() {
        return getBoolean(KEY_FLAG_17, false);
    }

    /**
     * A null defaultValue throws NullPointerException when it is unboxed for the call.
     */
    public static Boolean getBoolean(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static String getString14() {
        return getString(KEY_STRING_14, "");
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static boolean getFlag18(int userId) {
        // Per-user key: the prefix plus the id, so user 42 reads "a1842".
        return getBoolean(KEY_FLAG_18_PREFIX + userId, false);
    }

    public static boolean isNotificationPrompted() {
        return getBoolean(KEY_NOTIFICATION_PROMPTED, false);
    }

    public static String getString(String key, String defaultValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    public static String getTelephone() {
        return getString(KEY_TELEPHONE, "");
    }

    public static void removeKey(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Clears every key in this file, including the selected host, privacy consent and per-user
     * flags.
     */
    public static void clearAll() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().apply();
    }

    public static void setFlag17(boolean isOpen) {
        putBoolean(KEY_FLAG_17, isOpen);
    }

    public static void putBoolean(String key, Boolean value) {
        // A null value throws NullPointerException when it is unboxed.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void setString14(String string14) {
        putString(KEY_STRING_14, string14);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static void setFlag18(int userId, boolean value) {
        putBoolean(KEY_FLAG_18_PREFIX + userId, value);
    }

    public static void setNotificationPrompted(boolean prompted) {
        putBoolean(KEY_NOTIFICATION_PROMPTED, prompted);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void setTelephone(String telephone) {
        putString(KEY_TELEPHONE, telephone);
    }

    /** The backend host chosen by HostChooser; also the cookie domain source (UserCookieManager). */
    private static final String KEY_SELECTED_HOST = "HOST_DOMAIN";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    /**
     * Per-mode key: mode 3 uses "video_played_3".
     */
    private static final String KEY_VIDEO_PLAYED_PREFIX = "video_played_";

    public static String getSelectedHost() {
        // Returns an empty string when no host was saved.
        return getString(KEY_SELECTED_HOST, "");
    }

    public static void saveSelectedHost(String host) {
        putString(KEY_SELECTED_HOST, host);
    }

    public static boolean isPrivacyAgreed() {
        return getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        putBoolean(KEY_PRIVACY_AGREED, agreed);
    }

    /** Whether the guide video of a measure mode (by ordinal) has played. */
    public static boolean isVideoPlayed(int mode) {
        return getBoolean(KEY_VIDEO_PLAYED_PREFIX + mode, false);
    }

    public static void setVideoPlayed(int mode, boolean played) {
        putBoolean(KEY_VIDEO_PLAYED_PREFIX + mode, played);
    }

}
