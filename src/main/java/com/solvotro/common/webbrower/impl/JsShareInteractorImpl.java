/*
 * Handles jsShareNet by passing the request's raw data string to the web view listener; no reply
 * is sent from this class.
 */
package com.solvotro.common.webbrower.impl;

import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.WebViewInteractor;

public class JsShareInteractorImpl extends BaseImpl implements JsInterfactor {

	private WebViewInteractor webviewListener;

	public JsShareInteractorImpl(JsWebViewInteractorImpl interactorImpl, WebViewInteractor webviewListener) {
		super(interactorImpl);
		this.webviewListener = webviewListener;
	}

	@Override
	public void execute(final JsRequest jsRequestData) {
		// webviewListener must be non-null, because, unlike the logout and login classes, this
		// class does not check it.
		webviewListener.bingerJsInteraceHander(jsRequestData.getData());
	}

	@Override
	public String setCmd() {
		return JSFunctionEnum.jsShareNet.toString();
	}

}
