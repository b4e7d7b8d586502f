/*
 * Answers the isBaoSenDevice command by scanning BleManager's connected devices for a name
 * containing BAOSEN, ignoring case. With no connected devices the answer is false. The request
 * data is not read.
 */
package com.solvotro.common.webbrower.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.bluetooth.BleManager;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import java.util.Locale;

/**
 * 是不是宝森设备：已连接的蓝牙阅读器中有名称含 "baosen" 的即为是，回传 {"isBaoSen": true/false}
 */
public class IsBaoSenDeviceJsImpl extends BaseImpl implements JsInterfactor {

    private static final String BAOSEN = "baosen";

    public IsBaoSenDeviceJsImpl(Context context, JsWebViewInteractorImpl impl) {
        super(impl);
    }

    @Override
    public void execute(JsRequest request) {
        boolean isBaoSen = false;
        for (BluetoothDevice device : BleManager.Companion.getInstance().getConnectedDevices()) {
            // Lower-casing with Locale.ROOT turns a name like "BaoSen-R1" into "baosen-r1" the
            // same way on every device locale, which makes the check case-insensitive.
            if (BleManager.Companion.nameOf(device).toLowerCase(Locale.ROOT).contains(BAOSEN)) {
                isBaoSen = true;
                // One match is enough, so the loop stops at the first one.
                break;
            }
        }
        JSONObject json = new JSONObject();
        json.put("isBaoSen", isBaoSen);
        JsReturn jr = new JsReturn();
        jr.setData(json.toString());
        sendSuccess(jr);
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.isBaoSenDevice.toString();
    }
}
