/*
 * Receives WeChat payment callbacks. The WeChat SDK's handleIntent parses each incoming Intent and
 * calls onResp, which closes this translucent Activity and posts the response to the Handler held
 * in WxResponseHolder.handler.
 */
package com.evrera.pay.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrera.pay.channel.WxResponseHolder;
import com.evrera.pay.util.AppInfo;
import com.evrera.pay.util.UmfLog;

/**
 * 微信支付回调类.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to take effect, which keeps this short-lived
        // screen see-through.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppInfo.getWxAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent keeps getIntent consistent with the callback being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        UmfLog.i(TAG, "=============[微信支付结果]==================");
        UmfLog.i(TAG, "WXPayEntryActivity onResp:"+resp);
        finish();
        Handler handler = WxResponseHolder.handler;
        if(handler != null) {
            // The message's what is 0 and its obj is the BaseResp. When no handler is registered,
            // the response is dropped.
            handler.obtainMessage(0,resp).sendToTarget();
        }
    }

}
