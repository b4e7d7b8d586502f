/*
 * On refresh, passes the host page's current tips field back to its showTips, redisplaying what
 * the page already holds.
 */
package com.evrera.pay.plugin;

import android.view.View;

/**
 * 刷新按钮 监听.
 */
final class RefreshClickListener implements View.OnClickListener {

    RefreshClickListener(PayChannelPage host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        this.host.showTips(this.host.tips);
    }

    private PayChannelPage host;

}
