/*
 * Serializable holder of one pay request whose channel, merId, merCustId, tradeNo, amount and sign
 * are plain public strings.
 */
package com.evrera.pay.sdk;

import java.io.Serializable;

/**
 * 支付请求包装类.
 */
public class UmfRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 支付渠道, 如 {@link UmfPay#CHANNEL_WECHAT}. */
    public String channel;
    public String merId;
    public String merCustId;
    public String tradeNo;
    public String amount;
    public String sign;
}
