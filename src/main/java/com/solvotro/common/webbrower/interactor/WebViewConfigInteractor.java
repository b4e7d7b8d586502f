/*
 * Sets up a WebView: general settings, cookies for a given URL, and exposing a
 * JsWebViewInteractorImpl as the JavaScript bridge for a URL.
 */
package com.solvotro.common.webbrower.interactor;

import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;

public interface WebViewConfigInteractor {


    /**
     * 输出jsbridge
     */
    void setJSInterfaceConfig(String url, JsWebViewInteractorImpl webInterface);

    /**
     * 配置webview
     */
    void setWebViewConfig();

    /**
     * 配置cookie
     */
    void setCookieConfig(String url);
}
