/*
 * Maps a channel name to its BaseChannel; only the WeChat name is recognised. Any other name,
 * including null, yields null because equals is called on the constant.
 */
package com.evrera.pay.channel;

import android.app.Activity;

import com.evrera.pay.sdk.UmfPay;

/**
 * 按渠道名创建支付渠道.
 */
public final class ChannelFactory {

    private ChannelFactory() {
    }

    /**
     * @return 不支持的渠道返回 null.
     */
    public static BaseChannel createChannel(Activity activity, String channel) {
        if (UmfPay.CHANNEL_WECHAT.equals(channel)) {
            return new WxChannel(activity);
        }
        return null;
    }
}
