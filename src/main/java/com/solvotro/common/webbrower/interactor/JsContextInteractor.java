/*
 * Contract for carrying out one JS request, given the bridge implementation and the view-side
 * WebViewInteractor.
 */
package com.solvotro.common.webbrower.interactor;

import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;

public interface JsContextInteractor {

    /**
     * @param request js请求
     */
    void execute(JsRequest request, JsWebViewInteractorImpl env, WebViewInteractor front);
}
