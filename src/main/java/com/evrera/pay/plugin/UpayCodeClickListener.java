/*
 * Builds a upay result Intent for code 0416 through DicConstants and feeds it to the host page's
 * result handling, as if that channel had returned it.
 */
package com.evrera.pay.plugin;

import android.content.Intent;
import android.view.View;

import com.evrera.pay.code.DicConstants;

/**
 * 银联支付码 监听.
 */
final class UpayCodeClickListener implements View.OnClickListener {

    UpayCodeClickListener(PayChannelPage host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = DicConstants.getIntentForCode("upay", "0416", null);
        this.host.handleActivityResult(intent);
    }

    private PayChannelPage host;

}
