/*
 * Each request runs on a new background thread, and its result is handed back on the main thread.
 * A reply counts as success only when retCode is 0000. Any other reply or any exception reaches
 * onFailure with a message only, so the parsed reply is not passed on failure.
 */
package com.evrera.pay.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrera.pay.code.SdkConfig;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.IoUtil;
import com.evrera.pay.util.UmfLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 支付服务客户端: 以 JSON POST 到 {@link SdkConfig#serverUrl}, 报文带功能码 funcCode.
 */
public final class UmfHttpManager {

    private static final String TAG = "UmfHttpManager";

    private UmfHttpManager() {
    }

    public static void request(final String funcCode, final Map<String, String> params, final UmfHttpCallback callback) {
        // Created on the calling thread but bound to the main looper, so callbacks run on the main
        // thread whoever calls request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                String error;
                try {
                    data = post(funcCode, params);
                    // A non-0000 reply uses its retMsg, or a default message when retMsg is
                    // absent.
                    error = "0000".equals(data.optString("retCode")) ? null : data.optString("retMsg", "支付服务应答错误");
                } catch (Exception e) {
                    UmfLog.e(TAG, e.getMessage(), e);
                    // Every exception, including a missing serverUrl, a timeout or a non-JSON
                    // reply, becomes the same generic message; the detail only goes to the log.
                    error = "网络请求失败";
                }
                // These final copies are what the inner Runnable can capture.
                final JSONObject result = data;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject post(String funcCode, Map<String, String> params) throws Exception {
        // Fails before any connection is opened; request() turns this into the generic
        // network-failure message.
        if (TextUtils.isEmpty(SdkConfig.serverUrl)) {
            throw new IllegalStateException("支付服务地址未配置");
        }
        JSONObject body = new JSONObject(params);
        // funcCode is put after the params, so it replaces any params entry with the same key.
        body.put("funcCode", funcCode);
        HttpURLConnection conn = (HttpURLConnection) new URL(SdkConfig.serverUrl).openConnection();
        OutputStream out = null;
        InputStream in = null;
        try {
            // Connect and read each have a 15-second timeout.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.flush();
            in = conn.getInputStream();
            // The whole reply is buffered and parsed as one UTF-8 JSON object; an HTTP error
            // status makes getInputStream throw before this point.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            CaHelper.copyStream(in, buffer);
            return new JSONObject(buffer.toString("UTF-8"));
        } finally {
            // The finally block closes both streams and disconnects, whether the exchange
            // succeeded or failed.
            IoUtil.close(out);
            IoUtil.close(in);
            conn.disconnect();
        }
    }
}
