/*
 * The single path through which a channel reports its result Intent.
 */
package com.evrera.pay.channel;

import android.content.Intent;

/**
 * 渠道支付结果回调, Intent 带 code, msg, channel, channel_data.
 */
public interface ChannelCallback {

    void handleIntent(Intent intent);
}
