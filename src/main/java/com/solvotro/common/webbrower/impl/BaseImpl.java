/*
 * Shared base for the page's JS commands: each subclass names its command through setCmd and
 * replies through sendSuccess or sendError. Those put a JsReturn in a Bundle message to
 * callBackHandler. callBackHandler delivers it only while the command is still in the JsMapCmd
 * cache, then removes the command and passes JSON from getJsonData to the listener.
 * callJsBackBleCodeResult instead calls a page function directly with an escaped scan result.
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.StringUtils;

import java.util.Locale;

/**
 * js接口实现类基类
 */
public abstract class BaseImpl {

    protected final String TAG = this.getClass().getSimpleName();

    protected JsWebViewInteractorImpl listener;

    protected String cmd;

    public BaseImpl(JsWebViewInteractorImpl listener) {
        this.listener = listener;
        // setCmd runs from this constructor before subclass fields are assigned, so overrides must
        // not read them.
        this.cmd = setCmd();
    }

    public abstract String setCmd();

    private JsReturn getJsonData(JsReturn jsReturn) {
        JSONObject backJs = new JSONObject();
        backJs.put("code", jsReturn.getR());
        // The error form is used only when the code is zero or negative and a message is present.
        // For example, sendError("Timeout") gives
        // {"code":0,"error":{"errorCode":-1,"msg":"timeout"}}; any other case puts the parsed data
        // string under data.
        if (jsReturn.getErrorCode() <= 0 && StringUtils.isNotEmpty(jsReturn.getError())) {
            JSONObject error = new JSONObject();
            error.put("errorCode", jsReturn.getErrorCode());
            error.put("msg", jsReturn.getError());
            backJs.put("error", error);
        } else {
            backJs.put("data", JSON.parse(jsReturn.getData()));
        }
        jsReturn.setData(backJs.toString());
        return jsReturn;
    }

    private void sendHandlerMessage(int what, JsReturn jsReturn) {
        jsReturn.setCmd(cmd);
        Bundle data = new Bundle();
        data.putSerializable("JsReturn", jsReturn);
        Message sendMessage = callBackHandler.obtainMessage();
        sendMessage.what = what;
        sendMessage.setData(data);
        callBackHandler.sendMessage(sendMessage);
    }


    protected void sendError(String errorMessage) {
        sendError(errorMessage, -1);
    }

    public void sendSuccess() {
        sendSuccess(new JsReturn());
    }

    public void sendError(String errorMessage, int errorCode) {
        JsReturn jsReturn = new JsReturn();
        jsReturn.setR(0);
        jsReturn.setErrorCode(errorCode);
        // The whole message is lowercased and any "java.lang.exception:" text removed, so
        // "java.lang.Exception: Bad" becomes " bad".
        jsReturn.setError(errorMessage.toLowerCase().replace("java.lang.Exception:".toLowerCase(), ""));
        sendHandlerMessage(0, jsReturn);
    }

    protected void sendSuccess(JsReturn jsReturn) {
        jsReturn.setR(1);
        sendHandlerMessage(1, jsReturn);
    }

    protected void jsCallBackFinished() {
        //子类可以不重写
    }

    /**
     * <p> 回调js识别成功的条形码，二维码结果 </p>
     *
     * @param scanResult 扫描结果
     */
    public void callJsBackBleCodeResult(String scanResult) {

        String script = "javascript:registScanCallbackFn('" + escapeJsString(scanResult) + "')";

        AppSettings.logDebug("BaseImpl-->method:" + script);

        if (listener != null) {
            listener.callbackJS(script);
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Bound to the looper of the thread that builds the object. A reply is dropped once its
     * command has left the cache, so each request gets at most one reply; the request's m value is
     * copied onto the return before the removal.
     */
    @SuppressLint("HandlerLeak")
    protected Handler callBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!JsMapCmd.containsKey(cmd)) return;//cache中没找到cmd，直接返回
            JsReturn jsReturn = (JsReturn) msg.getData().getSerializable("JsReturn");
            if (jsReturn == null) return;
            jsReturn.setM(JsMapCmd.getJsRequestM(cmd));
            JsMapCmd.remove(cmd);
            if (listener != null) {
                listener.callbackJsFunction(getJsonData(jsReturn));
            }
        }
    };
}
