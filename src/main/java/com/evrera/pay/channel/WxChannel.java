/*
 * The order and the wxReturned flag carry state across two order requests. The first request opens
 * WeChat; after WeChat reports success, the same request is sent again to confirm payment. Both
 * replies arrive in onSuccess, which uses wxReturned to tell them apart. The WeChat result reaches
 * this object only through the static WxResponseHolder.handler, which is set just before sendReq
 * and cleared on failure or response. Every outcome ends in sendResult with a code from
 * DicConstants.
 */
package com.evrera.pay.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrera.pay.http.HttpDialog;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.util.AppInfo;
import com.evrera.pay.util.CaHelper;
import com.evrera.pay.util.UmfLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信渠道: 平台下单, 已支付的订单直接成功; 否则用下单返回的参数调起微信,
 * 微信返回成功后再向平台查询订单状态.
 */
final class WxChannel extends BaseChannel implements UmfHttpCallback {

    private static final String TAG = "WxChannel";

    private UmfOrder order;
    /** 微信已返回成功, 下一次下单应答只用来确认订单状态. */
    private boolean wxReturned;

    /**
     * Bound to the main looper, so onWxResp runs on the main thread whichever thread posts;
     * msg.obj must be a BaseResp.
     */
    private final Handler respHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onWxResp((BaseResp) msg.obj);
        }
    };

    WxChannel(Activity activity) {
        super(activity);
    }

    @Override
    public void requestInitPay(UmfOrder order) {
        this.order = order;
        requestOrder();
    }

    private void requestOrder() {
        // The progress dialog shown here is dismissed in both onSuccess and onFailure.
        HttpDialog.getInstance(activity).showProgress();
        CaHelper.requestOrder(order, UmfPay.CHANNEL_WECHAT, this);
    }

    @Override
    public void onSuccess(JSONObject data) {
        HttpDialog.getInstance(activity).dismissProgress();
        // A paid order succeeds at once, even on the first request, so WeChat is never opened for
        // an order that is already paid.
        if ("PAID".equals(data.optString("tradeState"))) {
            sendResult(UmfPay.CHANNEL_WECHAT, "0000", data.optString("tradeNo"));
            return;
        }
        // On the confirming request, any state other than PAID ends with 0403 instead of opening
        // WeChat again.
        if (wxReturned) {
            sendResult(UmfPay.CHANNEL_WECHAT, "0403", data.optString("tradeNo"));
            return;
        }
        PayReq req = new PayReq();
        req.appId = data.optString("appId");
        req.partnerId = data.optString("partnerId");
        req.prepayId = data.optString("prepayId");
        req.nonceStr = data.optString("nonceStr");
        req.timeStamp = data.optString("timeStamp");
        req.packageValue = data.optString("package");
        req.sign = data.optString("sign");
        AppInfo.setValue("WXAPI", req.appId);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        // The install check comes before registration; a missing app ends with 0405.
        if (!api.isWXAppInstalled()) {
            sendResult(UmfPay.CHANNEL_WECHAT, "0405", null);
            return;
        }
        api.registerApp(req.appId);
        // The handler is registered before sendReq so that a response has somewhere to go. A
        // failed send clears it again and reports 0407.
        WxResponseHolder.handler = respHandler;
        if (!api.sendReq(req)) {
            WxResponseHolder.handler = null;
            sendResult(UmfPay.CHANNEL_WECHAT, "0407", null);
        }
    }

    @Override
    public void onFailure(String msg) {
        HttpDialog.getInstance(activity).dismissProgress();
        UmfLog.e(TAG, "[下单] " + msg);
        // Both the first request and the confirming request report failure as 0402, with the
        // server or network message as channel data.
        sendResult(UmfPay.CHANNEL_WECHAT, "0402", msg);
    }

    private void onWxResp(BaseResp resp) {
        // Cleared first, so a later response cannot reach this channel.
        WxResponseHolder.handler = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            wxReturned = true;
            // WeChat success is not final; the result is decided by the confirming order reply in
            // onSuccess.
            requestOrder();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            sendResult(UmfPay.CHANNEL_WECHAT, "0300", null);
        } else {
            // Any other WeChat error becomes 0404, with WeChat's error text as channel data.
            sendResult(UmfPay.CHANNEL_WECHAT, "0404", resp.errStr);
        }
    }
}
