/*
 * Prepares one WebView for the hybrid pages: it syncs cookies for a URL, exposes the JavaScript
 * bridge and applies settings for scripts, zoom, caching and layout. All three methods act on the
 * webview given to the constructor. setWebViewConfig also reads the context's cache directory and
 * the current connectivity, so the cache mode it sets reflects the network state at the moment it
 * is called.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;
import android.os.Build;

import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.NetworkUtils;
import com.solvotro.common.webbrower.WebViewUtil;
import com.solvotro.common.webbrower.interactor.WebViewConfigInteractor;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewConfigInteractorImpl implements WebViewConfigInteractor {
	WebView webview;
	Context mContext;

	public WebViewConfigInteractorImpl(WebView webview, Context mContext) {
		this.webview = webview;
		this.mContext = mContext;
	}

	@Override
	public void setCookieConfig(String url) {
		AppSettings.logWarn("获取cookie");
		WebViewUtil.webviewSyncCookie(url);
	}

	@Override
	public void setJSInterfaceConfig(String url,
									 JsWebViewInteractorImpl listener) {
		// A null or empty url skips the whole block, so no bridge is added and no interfaces are
		// removed.
		if ((url == null || url.equals(""))) {
		} else {
			if (listener != null) {
				// Page scripts reach the listener under the name oatongJSBridge.
				webview.addJavascriptInterface(listener, "oatongJSBridge");
			}

			// These three names are removed whenever the url is non-empty, even when no listener
			// was given.
			webview.removeJavascriptInterface("searchBoxJavaBridge_");
			webview.removeJavascriptInterface("accessibility");
			webview.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	// 设置 WebView 的各项参数
	@Override
	public void setWebViewConfig() {
		webview.getSettings().setJavaScriptEnabled(true);// 支持js
		// 设置支持Zoom
		webview.getSettings().setBuiltInZoomControls(true);
		// 5.0以上https页面可加载http图片、音视频，不加载http脚本和框架
		if (Build.VERSION.SDK_INT >= 21) {
			webview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Build.VERSION.SDK is the API level as a string; parseInt turns, for example, "21" into
		// 21.
		if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
			webview.getSettings().setDisplayZoomControls(false);
		}
		webview.getSettings().setUserAgentString(
				FileProviderUtils.buildUserAgent(webview.getSettings().getUserAgentString()));
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染
		webview.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 缓存最多可以有8M
		String appCacheDir = mContext.getCacheDir().getAbsolutePath();
		webview.getSettings().setAppCachePath(appCacheDir);// 设置缓存路径
		webview.getSettings().setAllowFileAccess(true);// 允许访问文件
		webview.getSettings().setAppCacheEnabled(true);// 开启缓存
		// 有网络时按cache-control加载，无网络时优先使用缓存
		if (NetworkUtils.getInstance(mContext).isNetworkConnected()) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		webview.getSettings().setUseWideViewPort(true);// 支持viewport
		webview.getSettings().setLoadWithOverviewMode(true);// 以概览模式加载页面
		AppSettings.logWarn("userAgent------" + webview.getSettings().getUserAgentString());
	}

}
