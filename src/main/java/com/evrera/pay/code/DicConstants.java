/*
 * Lookup tables searched linearly: result codes map to messages and decide whether a result ends
 * payment, and product ids map to ChannelModel descriptions. getIntentForCode builds the Intent
 * that channels and pages pass around, so its four extras form the SDK's result format.
 */
package com.evrera.pay.code;

import android.content.Intent;

import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.sdk.UmfPay;

/**
 * 支付结果码表与渠道产品号表.
 */
public final class DicConstants {

    /** 银联卡(信用卡/借记卡合并)产品号. */
    public static final String ProductId_Upay = UmfPay.CHANNEL_UPAY;

    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_CANCEL = "0300";
    /** 结果未知: 页面保持, 等待用户刷新. */
    public static final String CODE_UNKNOWN = "0406";

    /** 返回码, 提示信息. */
    private static final String[][] RESULT_CODES = {
            {CODE_SUCCESS, "支付成功"},
            {CODE_CANCEL, "用户取消支付"},
            {"0401", "支付参数错误"},
            {"0402", "下单失败，请稍后重试"},
            {"0403", "订单未支付"},
            {"0404", "支付失败"},
            {"0405", "未安装微信，无法使用微信支付"},
            {CODE_UNKNOWN, "支付结果未知，请稍后查询"},
            {"0407", "微信支付调起失败"},
            {"0416", "使用银联支付码支付"},
    };

    /** 产品号, 名称, 支付应用包名(空为不检查), 依赖类名(空为不检查). */
    private static final String[][] PRODUCTS = {
            {UmfPay.CHANNEL_WECHAT, "微信支付", "", "com.tencent.mm.opensdk.openapi.WXAPIFactory"},
    };

    private DicConstants() {
    }

    public static String getResultMsgForCode(String code) {
        for (String[] item : RESULT_CODES) {
            // item[0] is never null, so a null code simply matches nothing.
            if (item[0].equals(code)) {
                return item[1];
            }
        }
        // Unlisted codes still get a message; for example, "9999" yields the unknown-code text
        // followed by 9999.
        return "未知返回码：" + code;
    }

    /**
     * 结果 Intent: code, msg, channel, channel_data.
     */
    public static Intent getIntentForCode(String channel, String code, String channelData) {
        Intent intent = new Intent();
        intent.putExtra(UmfPay.RESULT_CODE, code);
        // The message always comes from the code, so callers pass only the code.
        intent.putExtra(UmfPay.RESULT_MSG, getResultMsgForCode(code));
        intent.putExtra(UmfPay.RESULT_CHANNEL_NAME, channel);
        // Channel data may be null; WxChannel passes null for codes such as 0405 and 0407.
        intent.putExtra(UmfPay.RESULT_CHANNEL_DATA, channelData);
        return intent;
    }

    public static boolean isResultOk(String code) {
        return CODE_SUCCESS.equals(code);
    }

    public static boolean isResultCancel(String code) {
        return CODE_CANCEL.equals(code);
    }

    /**
     * 码表内除"结果未知"外的结果都结束支付.
     */
    public static boolean isResultFinish(String code) {
        // 0406 is in the table but is excluded, so PayChannelPage shows it as a tip and keeps the
        // page open.
        if (CODE_UNKNOWN.equals(code)) {
            return false;
        }
        for (String[] item : RESULT_CODES) {
            if (item[0].equals(code)) {
                return true;
            }
        }
        // Codes missing from the table do not end payment either and are also shown as tips.
        return false;
    }

    /**
     * 产品号对应的渠道, 不支持时为 null.
     */
    public static ChannelModel createChannelModelFromProductId(String productId) {
        for (String[] item : PRODUCTS) {
            if (item[0].equals(productId)) {
                // Table columns go to the constructor in order: id, name, app package and library
                // class.
                return new ChannelModel(item[0], item[1], item[2], item[3]);
            }
        }
        return null;
    }
}
