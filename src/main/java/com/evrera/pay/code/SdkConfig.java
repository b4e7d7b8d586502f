/*
 * Process-wide static settings; UmfHttpManager reads serverUrl on every request.
 */
package com.evrera.pay.code;

/**
 * SDK 配置.
 */
public final class SdkConfig {

    /** 是否输出调试日志. */
    public static boolean debugEnabled = false;

    /** 支付服务地址 (由宿主设置), 为空时下单失败. */
    public static String serverUrl;

    private SdkConfig() {
    }
}
