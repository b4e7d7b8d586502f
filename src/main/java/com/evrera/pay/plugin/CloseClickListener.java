/*
 * When the close button is clicked, ends the whole payment flow by finishing the Activity that
 * hosts the PayChannelPage.
 */
package com.evrera.pay.plugin;

import android.view.View;

/**
 * 关闭按钮 监听.
 */
final class CloseClickListener implements View.OnClickListener {

    CloseClickListener(PayChannelPage host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        this.host.getActivity().finish();
    }

    private PayChannelPage host;

}
