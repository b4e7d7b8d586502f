package com.solvotro.common.webbrower.interactor;

/**
 * webview 调用结果监听.
 */
public interface JSWebViewListner {


    /**
     * @param result     返回
     * @param callbackId 调用函数
     */
    void onSuccess(String result, String callbackId);

    /**
     * @param errorNumber 错误编号
     * @param erroMessage 错误信息
     */
    void onError(int errorNumber, String erroMessage);


}
