/*
 * Static wrapper around a single private SharedPreferences file named by PREFS_NAME, opened once
 * when the class is initialized and shared by every method. Reads pass straight through with the
 * caller's default. Each put, remove and clear opens its own editor and calls commit, which writes
 * synchronously on the calling thread and whose boolean result is discarded.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvotro.base.app.AppContextHolder;

/**
 * SharedPreferences 偏好设置 SharedPreferences 轻量级的存储类，特别适合用于保存软件配置参数。
 * 它的原理是以“键 – 值”对的方式存储数据，并且保存在文件系统，在数据区的一个xml文件。存放在data/data/包名/shared_prefs
 * 目录下。 SharedPreferences 的常用方法如下：
 * 
 * @see SharedPreferences#edit() 返回Editor，Editor用来修改键值对
 * @see SharedPreferences#getString(String, String) 返回key值对应的value，没有返回默认值defValue
 */
public class PreferenceUtils {
	public static final String PREFS_NAME = "fox_user_set";

	/**
	 * Set during class initialization, so AppContextHolder must already hold a context before any
	 * method here is first called.
	 */
	private static SharedPreferences prefs = AppContextHolder.getContext()
			.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

	public static void clear() {
		prefs.edit().clear().commit();
	}

	/**
	 * The Boolean default and value are unboxed for SharedPreferences, so passing null here or to
	 * putBoolean throws NullPointerException.
	 */
	public static Boolean getBoolean(String key, Boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public static String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public static void remove(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	public static void putBoolean(String key, Boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

}
