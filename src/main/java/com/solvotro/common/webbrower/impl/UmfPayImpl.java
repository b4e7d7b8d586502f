/*
 * Bridges a web page's pay command to a native payment SDK and reports the result back to the
 * page. execute parses the request data into UmfPayInfo, checks the required fields and posts the
 * info to a main-looper Handler, which builds an UmfRequest and starts the payment from the stored
 * Context cast to Activity. The outcome arrives later through payResult(Intent, int, int), which
 * filters by request code, normalises the return code and hands resultCode and payMsg to
 * sendSuccess. One shared instance holds the context and listener used by both steps.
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

import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.model.UmfPayInfo;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.utils.JsonHelper;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.PayCallBack;
import com.evrera.pay.plugin.UmfPayment;
import com.evrera.pay.sdk.UmfRequest;

/**
 * 联动支付：返回码末四位为 0000 时视为支付成功，回传给页面的 resultCode 为 "0"
 */
@SuppressLint("HandlerLeak")
public class UmfPayImpl extends BaseImpl implements JsInterfactor,PayCallBack {
	private Context context;
	private UmfPayImpl(Context context, JsWebViewInteractorImpl listener) {
		super(listener);
		this.context = context;
		this.listener = listener;
	}

	private JsWebViewInteractorImpl listener;

	public static volatile UmfPayImpl instance = null;

	/**
	 * Double-checked locking over the volatile field; the context and listener from the first call
	 * are kept until clearInstance runs, and arguments passed on later calls are ignored.
	 */
	public static UmfPayImpl getInstance(Context context, JsWebViewInteractorImpl listener) {
		if (instance == null) {
			synchronized (UmfPayImpl.class) {
				if (instance == null) {
					instance = new UmfPayImpl(context, listener);
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}
	
	private static final String PAY_SUCCESS = "0000";

	// 在主线程中调起联动支付
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				sendError("支付调起失败：参数传递失败");
				return;
			}
			// The handler is private and execute is its only sender, so msg.obj is always an
			// UmfPayInfo here.
			UmfPayInfo info = (UmfPayInfo) msg.obj;
			UmfRequest umfRequest = new UmfRequest();
			umfRequest.channel = "wx";
			umfRequest.merId = info.getMerId();
			umfRequest.merCustId = info.getMerCustId();
			umfRequest.tradeNo = info.getTradeNo();
			umfRequest.amount = info.getAmount();
			umfRequest.sign = info.getSign();

			UmfPayment.pay((Activity) context, umfRequest);
		}
	};
	
	@Override
	public void execute(JsRequest request) {
		UmfPayInfo info = null;
		try {
			info = JsonHelper.fromJsonClass(request.getData(), UmfPayInfo.class);
		} catch (Exception e) {
			sendError("支付调起失败：参数错误");
			return;
		}
		if (info == null) {
			sendError("支付调起失败：参数错误");
			return;
		}
		// merId, tradeNo, amount and sign must all be non-empty before anything is posted;
		// merCustId is not checked and is copied into the request as it is.
		if (!TextUtils.isEmpty(info.getMerId()) && !TextUtils.isEmpty(info.getTradeNo()) && !TextUtils.isEmpty(info.getAmount()) && !TextUtils.isEmpty(info.getSign())) {
			Message msg = Message.obtain();
			msg.obj = info;
			handler.sendMessage(msg);
		}else {
			sendError("支付调起失败：参数错误");
			return;
		}
	}

	@Override
	public String setCmd() {
		return JSFunctionEnum.payCallLianDongSDK.toString();
	}

	@Override
	public void payResult(String result) {}

	@Override
	public void payResult(Intent intent, int uf_request_code, int wx_result_callback) {
		// Only results carrying request code 6568 are handled; any other code returns without
		// notifying the page.
		if (uf_request_code != 6568) {
			return;
		}

		String code = "";
		String msg= "";
		if (intent != null) {
			code = intent.getStringExtra("code");
			msg = intent.getStringExtra("msg");
		}
		// 只取返回码的末四位
		if (code != null && code.length() > 4) {
			code = code.substring(code.length() - 4);
		}
		if (PAY_SUCCESS.equals(code)) {
			code = "0";
		}
		// With no intent, both resultCode and payMsg go out empty. The reply always goes through
		// sendSuccess whatever the code, so the page has to read resultCode to tell success from
		// failure.
		JSONObject json = new JSONObject();
		json.put("resultCode", code);
		json.put("payMsg", msg);
		JsReturn ret = new JsReturn();
		ret.setData(json.toString());
		sendSuccess(ret);
	}

}
