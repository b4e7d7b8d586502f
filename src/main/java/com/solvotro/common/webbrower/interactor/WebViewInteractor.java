/*
 * View-side contract the presenter drives: showing a progress bar, optionally with a title, hiding
 * it, closing the web view, and binding JavaScript interface handlers by name or by
 * JSFunctionEnum.
 */
package com.solvotro.common.webbrower.interactor;

import com.solvotro.common.webbrower.JSFunctionEnum;

/**
 * Presenter层与View层的沟通交互接口
 *
 */
public interface WebViewInteractor {



    void showProgressBar();

    void showProgressBar(String title);

    void hideProgressBar();


   void webViewFinish();

    /**
     * 和js交互绑定.
     */
    void binderJsInterace();


    void bingerJsInteraceHander(String interfaceName);

    void bingerJsInteraceHander(JSFunctionEnum js);
}
