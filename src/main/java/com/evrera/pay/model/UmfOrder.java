/*
 * Order data copied field by field from a UmfRequest. PayChannelPage shows a 0401 result when
 * isValid is false and otherwise hands the order to the chosen channel.
 */
package com.evrera.pay.model;

import android.text.TextUtils;

import com.evrera.pay.sdk.UmfRequest;

/**
 * 平台订单.
 */
public class UmfOrder {

    public String merId;
    public String merCustId;
    public String tradeNo;
    public String orderAmount;
    public String sign;

    /**
     * request must be non-null; request.amount becomes orderAmount.
     */
    public static UmfOrder createOrder(UmfRequest request) {
        UmfOrder order = new UmfOrder();
        order.merId = request.merId;
        order.merCustId = request.merCustId;
        order.tradeNo = request.tradeNo;
        order.orderAmount = request.amount;
        order.sign = request.sign;
        return order;
    }

    /**
     * 商户号, 订单号, 金额, 签名必填; 商户用户号可选.
     */
    public boolean isValid() {
        // Only emptiness is checked, not the format of the amount or the signature.
        return !TextUtils.isEmpty(merId) && !TextUtils.isEmpty(tradeNo)
                && !TextUtils.isEmpty(orderAmount) && !TextUtils.isEmpty(sign);
    }
}
