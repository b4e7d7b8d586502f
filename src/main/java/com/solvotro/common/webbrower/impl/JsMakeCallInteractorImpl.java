/*
 * Handles the jsMakeCall command by opening the dialer with a number taken from the request. On
 * the current activity's UI thread it asks for call permission, reads phoneNo from the request
 * JSON and passes the number to a main-looper handler. The handler sends success and starts an
 * ACTION_DIAL intent.
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.utils.StringUtils;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

public class JsMakeCallInteractorImpl extends BaseImpl implements JsInterfactor {

	Context mContext;

	public JsMakeCallInteractorImpl(JsWebViewInteractorImpl interactorImpl, Context mContext) {
		super(interactorImpl);
		this.mContext = mContext;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Success is sent before the dialer is started, so it means the dialer was asked to
			// open, not that a call took place.
			sendSuccess();
			String phoneNo = (String) msg.obj;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);// 准备拨打电话
			// For example, a phoneNo of "12345" becomes the URI tel:12345; ACTION_DIAL only fills
			// in the dialer and does not place the call.
			intent.setData(Uri.parse("tel:" + phoneNo));// 添加要拨打的信息
			mContext.startActivity(intent);// 执行跳转
		}
	};

	@Override
	public void execute(final JsRequest jsRequestData) {
		AppContextHolder.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// mContext must be an Activity for this cast; any exception thrown while
					// setting up the request, such as a failed cast, is caught below and reported
					// as js_call_error_1.
					PermissionUtils.requestCallPhonePermission((Activity) mContext, new PermissionCallback() {

						@Override
						public void onGranted() {
							JSONObject jsonObject = JSON.parseObject(jsRequestData.getData());
							String phoneNo = "";
							if (jsonObject.containsKey("phoneNo")) {
								phoneNo = jsonObject.getString("phoneNo");
							}
							AppSettings.logInfo(phoneNo);
							// A missing or empty phoneNo gives js_call_error_2, and no message is
							// posted.
							if (StringUtils.isNotEmpty(phoneNo)) {
								Message message = new Message();
								// The handler does not read what; only obj, which holds the
								// number, is used.
								message.what = 0x00;
								message.obj = phoneNo;
								handler.sendMessage(message);
							} else {
								sendError(mContext.getString(R.string.js_call_error_2));
							}
						}

						@Override
						public void onDenied() {
							sendError("无法获得拨打电话权限");
						}
					});
				} catch (Exception e) {
					sendError(mContext.getString(R.string.js_call_error_1));
				}

			}
		});

	}

	@Override
	public String setCmd() {
		return JSFunctionEnum.jsMakeCall.toString();
	}

}
