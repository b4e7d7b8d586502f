/*
 * Vibrates the device once for the startVibration command. time must be a positive number of
 * milliseconds. The reply is an error for bad input or when VibrateManager reports no vibrator,
 * and success right after vibrate is called.
 */
package com.solvotro.common.webbrower.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.utils.VibrateManager;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

/**
 * 手机震动：按 "time"（毫秒）震动一次
 */
public class VibrateJsImpl extends BaseImpl implements JsInterfactor {

    public VibrateJsImpl(JsWebViewInteractorImpl impl) {
        super(impl);
    }

    @Override
    public void execute(JsRequest request) {
        JSONObject jsonObject = JSON.parseObject(request.getData());
        Long time = jsonObject == null ? null : jsonObject.getLong("time");
        // A missing field, 0 and -5 all give the parameter error before the vibrator is checked.
        if (time == null || time <= 0) {
            sendError("参数错误");
            return;
        }
        VibrateManager vibrateManager = VibrateManager.Companion.getInstance();
        if (!vibrateManager.isVibratorAvailable()) {
            sendError("设备不支持震动");
            return;
        }
        vibrateManager.vibrate(time);
        sendSuccess();
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.startVibration.toString();
    }
}
