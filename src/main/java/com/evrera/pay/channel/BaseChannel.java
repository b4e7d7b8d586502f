/*
 * Payment channel base class. PayChannelPage gets a channel from ChannelFactory, sets a callback
 * and calls requestInitPay. The subclass reports each outcome as a result code through sendResult,
 * which wraps the code in the shared result Intent.
 */
package com.evrera.pay.channel;

import android.app.Activity;
import android.content.Intent;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.UmfOrder;

/**
 * 支付渠道基类.
 */
public abstract class BaseChannel {

    protected final Activity activity;
    private ChannelCallback channelCallback;

    protected BaseChannel(Activity activity) {
        this.activity = activity;
    }

    public void setChannelCallback(ChannelCallback callback) {
        this.channelCallback = callback;
    }

    /**
     * 下单并调起渠道支付.
     */
    public abstract void requestInitPay(UmfOrder order);

    /**
     * Does nothing by default; PayChannelPage forwards its activity results here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 把结果码交给回调.
     */
    protected void sendResult(String channel, String code, String channelData) {
        // If no callback is set, the result is dropped.
        if (channelCallback != null) {
            channelCallback.handleIntent(DicConstants.getIntentForCode(channel, code, channelData));
        }
    }
}
