/*
 * Opens BluetoothConnectListActivity for the openBleDevicePage command. It replies success right
 * after the launch, without waiting for anything done on that page.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.Context;

import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivity;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

/**
 * 进入蓝牙阅读器页面：已连接设备列表，没有已连接的设备时直接去扫描
 */
public class OpenBleDevicePageImpl extends BaseImpl implements JsInterfactor {

    private Context mContext;

    public OpenBleDevicePageImpl(Context context, JsWebViewInteractorImpl impl) {
        super(impl);
        this.mContext = context;
    }

    @Override
    public void execute(JsRequest request) {
        // The cast requires the constructor's context to be an Activity. The request data is never
        // read.
        BluetoothConnectListActivity.start((Activity) mContext, true);
        sendSuccess();
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.openBleDevicePage.toString();
    }
}
