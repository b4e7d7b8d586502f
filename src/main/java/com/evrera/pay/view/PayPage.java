/*
 * Runs a payment as a page with an empty content view. When hosted, it reads the request from the
 * activity intent's "data" extra, builds and validates an order, and hands it to the channel named
 * by the request. Missing or invalid input, or an unknown channel, ends the activity with an error
 * code. Otherwise PayPageChannelCallback sets the final result, and activity results are passed on
 * to the channel.
 */
package com.evrera.pay.view;

import android.content.Intent;
import android.view.View;

import com.evrera.pay.channel.BaseChannel;
import com.evrera.pay.channel.ChannelFactory;
import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;
import com.evrera.pay.util.UmfLog;

public class PayPage extends BasePage {

    private BaseChannel channel;

    static final String TAG = "PayPage";

    public PayPage(UmfPayActivity umfpayactivity) {
        super(umfpayactivity);
    }

    /**
     * Sets result code 1 (RESULT_FIRST_USER) with the code and the message looked up for it, then
     * closes the activity.
     */
    private void finishWithCode(int i, String s) {
        String s1 = DicConstants.getResultMsgForCode(s);
        Intent intent = new Intent();
        intent.putExtra("msg", s1);
        intent.putExtra("code", s);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    public View createContentView() {
        return new View(getActivity());
    }

    /**
     * Results are dropped until onHostContentView has created a channel, or if no channel matched.
     */
    public void onActivityResult(int i, int j, Intent intent) {
        if (channel != null)
            channel.onActivityResult(i, j, intent);
    }

    public void onHostContentView() {
        UmfRequest request = (UmfRequest) getActivity().getIntent().getSerializableExtra("data");
        if (request == null) {
            UmfLog.e(TAG, "[\u521D\u59CB\u5316]\u68C0\u6D4B\u53C2\u6570\u4E3A\u7A7A");
            finishWithCode(1, "0401");
            return;
        }
        UmfOrder order = UmfOrder.createOrder(request);
        if (!order.isValid()) {
            UmfLog.e(TAG, "[\u521D\u59CB\u5316]\u68C0\u6D4B\u53C2\u6570\u65E0\u6548");
            finishWithCode(1, "0401");
            return;
        }
        channel = ChannelFactory.createChannel(getActivity(), request.channel);
        // A null channel means the factory has none for request.channel.
        if (channel != null) {
            // The callback is attached before the request starts, so any result the channel
            // reports reaches this page.
            channel.setChannelCallback(new PayPageChannelCallback(this));
            channel.requestInitPay(order);
            // A canceled result with code "0300" is set in advance, so the activity reports
            // RESULT_CANCELED if it closes before the channel replaces it.
            Intent intent = DicConstants.getIntentForCode(null, "0300", null);
            getActivity().setResult(0, intent);
            return;
        } else {
            UmfLog.e(TAG, (new StringBuilder("[\u521D\u59CB\u5316]")).append("\u5F53\u524D\u901A\u9053\u4E0D\u652F\u6301").append(", ").append("Channel : ").append(request.channel).toString());
            finishWithCode(1, "0401");
            return;
        }
    }
}
