/*
 * Null whenever no channel waits. WxChannel sets it before opening WeChat and clears it on a
 * response or a failed send.
 */
package com.evrera.pay.channel;

import android.os.Handler;

/**
 * 等待微信支付结果的渠道 Handler, WXPayEntryActivity 把 BaseResp 发给它.
 */
public final class WxResponseHolder {

    public static Handler handler;

    private WxResponseHolder() {
    }
}
