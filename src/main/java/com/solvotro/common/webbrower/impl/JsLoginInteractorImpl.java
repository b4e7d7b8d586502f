/*
 * Handles the page's toLogin command. It saves an optional redirectUrl from the request, then
 * posts to a main-looper handler, which clears the login data, opens the login page and sends
 * success to the page. Last, it sends toLogin to the web view listener.
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.WebViewInteractor;

public class JsLoginInteractorImpl extends BaseImpl implements JsInterfactor {

	private Context mContext;

	private WebViewInteractor webviewListener;

	/**
	 * Static and public, so the value outlives this instance for other code to read; it is
	 * overwritten only when a request contains the key, so an earlier value remains otherwise.
	 */
	public static String redirectUrl = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage( Message message ) {
			super.handleMessage(message);

			LoginManager.clearLoginInfo();
			LoginManager.openLoginPage(mContext);

			sendSuccess();

			if (webviewListener != null) {
				webviewListener.bingerJsInteraceHander(JSFunctionEnum.toLogin);
			}

		}

	};

	JsLoginInteractorImpl( JsWebViewInteractorImpl interactorImpl, Context mContext,
			WebViewInteractor webviewListener ) {
		super(interactorImpl);
		this.mContext = mContext;
		this.webviewListener = webviewListener;
	}

	@Override
	public void execute( JsRequest jsRequestData ) {
		JSONObject jsonObject = JSON.parseObject(jsRequestData.getData());
		if (jsonObject.containsKey("redirectUrl")) {
			redirectUrl = jsonObject.getString("redirectUrl");
		}
		// Posting, rather than running the steps inline, moves the page changes onto the main
		// looper.
		handler.sendEmptyMessage(0);
	}

	@Override
	public String setCmd() {
		return JSFunctionEnum.toLogin.toString();
	}

}
