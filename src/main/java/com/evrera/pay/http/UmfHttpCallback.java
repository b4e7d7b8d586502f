package com.evrera.pay.http;

import org.json.JSONObject;

/**
 * 支付服务应答回调, 在主线程调用.
 */
public interface UmfHttpCallback {

    /** retCode 为 0000 的应答. */
    void onSuccess(JSONObject data);

    /** 网络错误, 应答无法解析或 retCode 非 0000. */
    void onFailure(String msg);
}
