/*
 * Takes a channel's result intent and logs its code, message, channel name and channel data. It
 * then maps the code to the activity result: ok gives RESULT_OK (-1), cancel gives RESULT_CANCELED
 * (0), and any other code gives 1. The same intent is returned as result data.
 */
package com.evrera.pay.view;

import android.content.Intent;

import com.evrera.pay.channel.ChannelCallback;
import com.evrera.pay.code.DicConstants;
import com.evrera.pay.util.UmfLog;

final class PayPageChannelCallback implements ChannelCallback {

    private PayPage page;

    PayPageChannelCallback(PayPage page) {
        this.page = page;
    }

    public final void handleIntent(Intent intent) {
        String s = intent.getStringExtra("code");
        String s1 = intent.getStringExtra("msg");
        String s2 = intent.getStringExtra("channel");
        String s3 = intent.getStringExtra("channel_data");
        UmfLog.i(PayPage.TAG, (new StringBuilder("[\u652F\u4ED8\u7ED3\u679C]")).append(" Code        :").append(s).toString());
        UmfLog.i(PayPage.TAG, (new StringBuilder("[\u652F\u4ED8\u7ED3\u679C]")).append(" Msg         :").append(s1).toString());
        UmfLog.i(PayPage.TAG, (new StringBuilder("[\u652F\u4ED8\u7ED3\u679C]")).append(" channelName :").append(s2).toString());
        UmfLog.i(PayPage.TAG, (new StringBuilder("[\u652F\u4ED8\u7ED3\u679C]")).append(" channelData :").append(s3).toString());
        // Ok is tested before cancel, so a code that matches both is reported as ok.
        if (DicConstants.isResultOk(s))
            page.getActivity().setResult(-1, intent);
        else
        if (DicConstants.isResultCancel(s))
            page.getActivity().setResult(0, intent);
        else
            page.getActivity().setResult(1, intent);
        // Finishing is decided apart from the result kind, so a result can be set while the
        // activity stays open.
        if (DicConstants.isResultFinish(s))
            page.getActivity().finish();
    }
}
