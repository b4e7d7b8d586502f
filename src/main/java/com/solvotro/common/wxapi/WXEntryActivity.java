/*
 * Receives WeChat OpenSDK callbacks in a translucent activity, turns a mini-program launch
 * response into a WebViewEvent on the default EventBus, and closes itself after every request or
 * response. The IWXAPI built in onCreate is reused by onNewIntent, so onCreate must run first.
 * Each delivered intent goes through handleIntent, which calls back onReq or onResp.
 */
package com.solvotro.common.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.event.WebViewEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页：小程序返回的 extMsg 通过 WebViewEvent 交给 H5
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window takes it when the window is
        // created.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getInstance().wxAppId, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only launch-mini-program responses reach the web page, which is also why the cast below
        // holds; any other response still finishes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WebViewEvent event = new WebViewEvent(WebViewEvent.TYPE_COMMAND_LAUNCH_WX_MINIPROGRAM);
            // extMsg is the text the mini-program handed back, and the event carries it to whoever
            // handles WebViewEvent.
            event.setMiniProgramMessage(((WXLaunchMiniProgram.Resp) resp).extMsg);
            EventBus.getDefault().post(event);
        }
        finish();
    }
}
