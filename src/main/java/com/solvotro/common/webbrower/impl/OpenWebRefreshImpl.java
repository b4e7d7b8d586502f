/*
 * Saves whether the previous page should refresh when the user comes back: the page's
 * refreshStatus flag is sent out as an OpenRefreshEvent.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.event.OpenRefreshEvent;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import org.greenrobot.eventbus.EventBus;

/**
 * Des:返回页面是否刷新
 */
public class OpenWebRefreshImpl extends BaseImpl implements JsInterfactor {

    private Context context;

    public OpenWebRefreshImpl(Context context, JsWebViewInteractorImpl jsWebViewInteractor) {
        super(jsWebViewInteractor);
        this.context = context;
    }

    @Override
    public void execute(JsRequest jsRequest) {
        // Success is sent before the data is read, so the page gets success even when the payload
        // is null or invalid.
        sendSuccess();
        if (jsRequest == null) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(jsRequest.getData());
        if (jsonObject == null) {
            return;
        }
        boolean refreshStatus = jsonObject.getBoolean("refreshStatus");
        // Other components receive the flag through EventBus, and nothing here keeps it.
        EventBus.getDefault().post(new OpenRefreshEvent(refreshStatus));
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.openWebRefresh.toString();
    }
}
