/*
 * Takes a channel's result Intent and hands it to the host PayChannelPage. Alipay results only
 * show a tip, and every other channel goes through the page's normal result handling.
 */
package com.evrera.pay.plugin;

import android.content.Intent;

import com.evrera.pay.channel.ChannelCallback;
import com.evrera.pay.sdk.UmfPay;

/**
 * 支付结果回调接口.
 */
final class ChannelResultCallback implements ChannelCallback {

    ChannelResultCallback(PayChannelPage host) {
        this.host = host;
    }

    @Override
    public final void handleIntent(Intent intent) {
        String channelName = intent.getStringExtra(UmfPay.RESULT_CHANNEL_NAME);
        if (UmfPay.CHANNEL_ALIPAY.equals(channelName)) {
            final String code = intent.getStringExtra(UmfPay.RESULT_CODE);
            // This is a substring match, so any code containing 0406 sets the flag passed to the
            // tip.
            boolean unknownResult = (code.contains("0406"));
            this.host.showAplipayTips(unknownResult);
        } else {
            this.host.handleActivityResult(intent);
        }
    }

    private PayChannelPage host;

}
