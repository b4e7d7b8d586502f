/*
 * Starts UmfPayActivity with the request under "data" and PayChannelPage's class name under
 * "page". The caller's onActivityResult receives the result Intent built by DicConstants.
 */
package com.evrera.pay.plugin;

import android.app.Activity;
import android.content.Intent;

import com.evrera.pay.sdk.UmfPay;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;

/**
 * 收银台入口: 打开支付渠道页, 结果以请求码 {@link UmfPay#REQUEST_CODE} 返回给 activity.
 */
public class UmfPayment {

    private UmfPayment() {
    }

    public static void pay(Activity activity, UmfRequest request) {
        Intent intent = new Intent(activity, UmfPayActivity.class);
        intent.putExtra("data", request);
        intent.putExtra("page", PayChannelPage.class.getName());
        activity.startActivityForResult(intent, UmfPay.REQUEST_CODE);
    }
}
