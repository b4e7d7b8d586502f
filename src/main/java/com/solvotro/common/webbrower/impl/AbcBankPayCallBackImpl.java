/*
 * Starts a bank app payment through AbcPayLauncher for a web page and returns its result to the
 * page. execute reads tokenID from the request JSON and posts it to a main-looper Handler. That
 * Handler checks that the bank app is installed and launches it from the current top activity. The
 * bank's answer later arrives through payResult(String), which replies with sendSuccess or
 * sendError. One shared instance is kept until clearInstance.
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solvotro.base.activity.ActivityStack;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.PayCallBack;

import bank.abc.pay.AbcPayLauncher;

import org.json.JSONObject;

/**
 * <p> 农业银行支付回调接口 </p>
 */
public class AbcBankPayCallBackImpl extends BaseImpl implements JsInterfactor, PayCallBack {

    /**
     * Only the first context and listener are kept until the web screen is destroyed (clearInstance).
     */
    private static volatile AbcBankPayCallBackImpl instance;

    private static final int TO_PAY = 101;

    private Context context;

    private JsWebViewInteractorImpl listener;

    private AbcBankPayCallBackImpl(Context context, JsWebViewInteractorImpl listener) {
        super(listener);
        this.context = context;
        this.listener = listener;
    }

    public static AbcBankPayCallBackImpl getInstance(Context context, JsWebViewInteractorImpl listener) {

        // The volatile field plus the second check inside the class lock mean two threads racing
        // here still create only one instance.
        if (instance == null) {

            synchronized (AbcBankPayCallBackImpl.class) {

                if (instance == null) {
                    instance = new AbcBankPayCallBackImpl(context, listener);
                }

            }

        }

        return instance;

    }

    public static void clearInstance() {
        instance = null;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case TO_PAY:

                    // The token is never null here because execute starts from an empty string; an
                    // empty token, e.g. after a parse failure, shows a toast and sends the page no
                    // reply.
                    String tokenId = msg.obj.toString();

                    if (TextUtils.isEmpty(tokenId)) {
                        ToastUtils.showShortToastRes(R.string.param_lost);

                        return;
                    }

                    if (AbcPayLauncher.isAbcAppInstalled(ActivityStack.getInstance().currentActivity())) {

                        // The top activity serves as the launch context and, by class name, as the
                        // callback argument given to startPay along with the configured package
                        // name.
                        Activity topActivity = ActivityStack.getInstance().currentActivity();

                        String callBack = topActivity.getClass().getName();

                        String packageName = AppConfig.getInstance().packageName;

                        AppSettings.logDebug("" + TAG + "--activityName-" + callBack);

                        AppSettings.logDebug("" + TAG + "--packageName-" + packageName);

                        AppSettings.logDebug("" + TAG + "--callBack-" + callBack);

                        AbcPayLauncher.startPay(topActivity, packageName, callBack, "pay", tokenId);
                    } else {
                        ToastUtils.showShortToastRes(R.string.webview_error_payabc);
                    }

                    break;

                default:

                    break;

            }

        }

    };


    @Override
    public void execute(JsRequest jsRequest) {

        String tokenId = "";

        try {

            // A missing or malformed tokenID only logs the exception; the empty token still goes
            // to the handler, which rejects it.
            JSONObject jsonObject = new JSONObject(jsRequest.getData());

            tokenId = jsonObject.getString("tokenID");

        } catch (Exception e) {
            e.printStackTrace();
        }

        Message message = Message.obtain();

        message.what = TO_PAY;
        message.obj = tokenId;

        // Posted so the install check and launch run on the main thread, whatever thread execute
        // is called on.
        handler.sendMessage(message);

    }


    @Override
    public void payResult(Intent data, int requestCode, int resultCode) {

    }

    /**
     * Non-empty data is wrapped as {"param": data}, so "abc" becomes {"param":"abc"} in the
     * reply's data field; null or empty data is reported as an error with code -1.
     */
    @Override
    public void payResult(String data) {

        if (!TextUtils.isEmpty(data)) {

            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

            jsonObject.put("param", data);

            JsReturn jsReturn = new JsReturn();

            jsReturn.setData(jsonObject.toString());

            sendSuccess(jsReturn);

        } else {

            sendError("中国农业银行APP调用失败");

        }

    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.payCallBankABC.toString();
    }
}
