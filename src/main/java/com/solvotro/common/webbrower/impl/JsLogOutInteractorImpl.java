/*
 * Handles the page's zntLogOut command by ending the session on the device. It removes the push
 * alias, clears the login data and the two static map caches, then sends success to the page. When
 * AppConfig's isSheep is true, it also clears cookies and web storage, and it always ends by
 * sending zntLogOut to the web view listener, if one was given.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;
import android.os.Build;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.ui.activity.map.MapOperateActivity;
import com.solvotro.common.ui.activity.map.MapOperateKfActivity;
import com.solvotro.common.utils.PushAliasUtils;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.WebViewInteractor;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebStorage;

public class JsLogOutInteractorImpl extends BaseImpl implements JsInterfactor {

	Context mContext;
	WebViewInteractor webviewListener;
	public JsLogOutInteractorImpl( JsWebViewInteractorImpl interactorImpl, Context mContext,
			WebViewInteractor webviewListener ) {
		super(interactorImpl);
		this.mContext = mContext;
		this.webviewListener = webviewListener;
	}

	@Override
	public void execute( JsRequest jsRequestData ) {
		PushAliasUtils.deletePushAlias();

		LoginManager.clearLoginInfo();
		MapOperateKfActivity.cachedMassifs.clear();
		MapOperateActivity.massifCache.clear();
		// Success is sent before the cookies and storage are wiped, so the reply goes out while
		// the page's state is still in place.
		sendSuccess();

		if (AppConfig.getInstance().isSheep()) {
			// This creates the sync manager that CookieSyncManager.getInstance().sync() needs in
			// the branch for older releases.
			CookieSyncManager.createInstance(BaseApplication.appContext);
			CookieManager cookieManager = CookieManager.getInstance();

			// API 21 and later use the removal calls that take a callback, here null, and then
			// flush; older releases use the older calls and then sync.
			if (Build.VERSION.SDK_INT >= 21) {
				cookieManager.removeSessionCookies(null);
				cookieManager.removeAllCookies(null);
				cookieManager.flush();

			} else {
				cookieManager.removeSessionCookie();
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}

			WebStorage.getInstance().deleteAllData();
		}

		if (webviewListener != null) {
			webviewListener.bingerJsInteraceHander(JSFunctionEnum.zntLogOut);
		}
	}

	@Override
	public String setCmd() {
		return JSFunctionEnum.zntLogOut.toString();
	}

}
