/*
 * Holds an app code and a logging switch, both read from the AppConfig singleton when the class is
 * first loaded. Each log method checks the switch before acting, and setDebugEnabled lets any
 * caller change it at runtime for the whole process.
 */
package com.solvotro.common.utils;

import com.solvotro.common.config.AppConfig;

/*
 * 加载配置参数
 */
public class AppSettings {

	/**
	 * Final, so it keeps the value read at class load and cannot be reassigned afterwards.
	 */
	public static final String appCode = AppConfig.getInstance().appCode;

	/**
	 * Starts from the configured log flag but is not final, so setDebugEnabled can overwrite it.
	 */
	public static boolean debugEnabled = AppConfig.getInstance().logEnabled;


	/**
	 * 详细的信息
	 *
	 * @param message
	 */
	public static void logInfo(String message) {
		if (AppSettings.debugEnabled) {
		}
	}

	/**
	 * 调试信息
	 *
	 * @param message
	 */
	public static void logDebug(String message) {
		if (AppSettings.debugEnabled) {
		}
	}

	/**
	 * 警告信息
	 *
	 * @param message
	 */
	public static void logWarn(String message) {
		if (AppSettings.debugEnabled) {
		}
	}

	public static void setDebugEnabled(boolean debugEnabled) {
		AppSettings.debugEnabled = debugEnabled;
	}

	/**
	 * 错误信息
	 *
	 * @param message
	 */
	public static void logError(String message) {
		if (AppSettings.debugEnabled) {
		}
	}

	/**
	 * 详细的信息
	 *
	 * @param message
	 */
	public static void logVerbose(String message) {
		if (AppSettings.debugEnabled) {
		}
	}
}
