/*
 * Holds the SDK's logging switches, namely the DEBUG flag set by UmfPay.setDebug and a tag prefix.
 * Also provides the e, i and debug entry points, called with a tag and message throughout the SDK.
 */
package com.evrera.pay.util;

import com.evrera.pay.code.SdkConfig;

/**
 * 输出日志工具类.
 */
public class UmfLog {

    public static String customTagPrefix = "u_log";

    /**
     * 是否开启 DEBUG 模式.
     */
    public static boolean DEBUG = false;

    private UmfLog() {

    }

    // 以下方法仅读取开关, 不输出日志
    public static void e(String tag, String msg) {
        boolean enabled = DEBUG;
    }

    public static void e(String tag, String msg, Throwable tr) {
        boolean enabled = DEBUG;
    }

    public static void debug(String tag, String msg) {
        boolean enabled = SdkConfig.debugEnabled;
    }

    public static void i(String tag, String msg) {
        boolean enabled = DEBUG;
	}
}
