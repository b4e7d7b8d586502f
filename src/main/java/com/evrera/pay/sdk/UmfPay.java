/*
 * Public entry point of the SDK: init stores the Application in UmfContext, and pay then starts
 * UmfPayActivity for a result, carrying the request under "data" and the first page class under
 * "page". The calls must come in that order, because pay only logs and returns when UmfContext has
 * no instance or the request's channel is empty. The string constants name the channels and the
 * extras that a result Intent carries. setDebug and setWeChatAppId set process-wide values.
 */
package com.evrera.pay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.evrera.pay.code.UmfContext;
import com.evrera.pay.util.AppInfo;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.view.PayPage;

/**
 * SDK 启动入口类.
 */
public class UmfPay {

	private static final String TAG = UmfPay.class.getSimpleName();

	/** 启动请求码. */
	public static final int REQUEST_CODE = 6568;

	/**
	 * 银联微信渠道
	 */
	public static final String CHANNEL_WECHAT  = "wx";

	/**
	 * 银联支付宝渠道
	 */
	public static final String CHANNEL_ALIPAY  = "alipay";

	/**
	 * 银联银联渠道
	 */
	public static final String CHANNEL_UNIONPAY  = "unionpay";

	/**
	 * 银联三星渠道
	 */
	public static final String CHANNEL_SAMSUNG  = "samsung";

	/**
	 * UPAY 渠道
	 */
	public static final String CHANNEL_UPAY     = "upay";

	/**
	 * 支付结果渠道名称(String)
	 */
	public static final String RESULT_CHANNEL_NAME  = "channel";

	/**
	 * 支付结果code (String)
	 */
	public static final String RESULT_CODE = "code";

	/**
	 * 支付结果message(String)
	 */
	public static final String RESULT_MSG = "msg";

	/**
	 * 支付结果附加数据 (String)
	 */
	public static final String RESULT_CHANNEL_DATA = "channel_data";

    /**
     * 初始化 SDK.
     *
     * @param context
     */
    public static void init(Application context) {
        UmfContext.init(context);
    }

	/**
	 * 调起支付.
	 *
	 * @param activity
	 * @param request 请求包装类. @see {@link UmfRequest}
	 */
	public static void pay(Activity activity, UmfRequest request) {
		if(UmfContext.getInstance() == null) {
			UmfLog.e(TAG,"启动支付插件失败 : 未初始化. ");
			UmfLog.e(TAG,"请调用初始化方法 : UmfPay.init()");
			return;
		}

		if(TextUtils.isEmpty(request.channel)) {
			UmfLog.e(TAG,"启动支付插件失败 : channel 为空. ");
			return;
		}

		Intent intent = new Intent(activity, UmfPayActivity.class);
		intent.putExtra("data", request);
		intent.putExtra("page", PayPage.class.getName());
		// The caller's onActivityResult should match REQUEST_CODE to pick out this flow's result.
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/***
	 * 设置调试模式， true : 开启日志.
	 *
	 * @param isDebug
	 */
	public static void setDebug(boolean isDebug) {
		UmfLog.DEBUG = isDebug;
	}

    /**
     * 设置微信的 app id
     *
     * @param appId
     */
    public static void setWeChatAppId(String appId) {
        // Stored under the WXAPI key in AppInfo. WXPayEntryActivity builds its WeChat API object
        // from AppInfo.getWxAppId().
        AppInfo.setValue("WXAPI",appId);
    }

}
