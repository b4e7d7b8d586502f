/*
 * Answers the getBleConnectedNum command with the number of devices BleManager reports as
 * connected. The request data is ignored, and there is no error reply.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.bluetooth.BleManager;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

/**
 * 获取已连接的蓝牙阅读器数量，回传 {"num": n}
 */
public class GetBleConnectedNumImpl extends BaseImpl implements JsInterfactor {

    /**
     * The context is not kept; impl goes to BaseImpl.
     */
    public GetBleConnectedNumImpl(Context context, JsWebViewInteractorImpl impl) {
        super(impl);
    }

    @Override
    public void execute(JsRequest request) {
        JSONObject json = new JSONObject();
        json.put("num", BleManager.Companion.getInstance().getConnectedDevices().size());
        JsReturn jr = new JsReturn();
        jr.setData(json.toString());
        sendSuccess(jr);
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.getBleConnectedNum.toString();
    }
}
