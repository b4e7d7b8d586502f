package com.solvotro.common.webbrower.interactor;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.solvotro.common.model.domain.js.JsReturn;

public interface JsWebViewInteractor {

	/**
	 * js调用入口
	 * 
	 * @param js_request
	 *            js请求参数
	 */
	@JavascriptInterface
	public void invoke(String js_request);

	/**
	 * 回调js方法
	 * 
	 * @param jsReturn
	 *            js调用后的返回参数
	 */
	public void callbackJsFunction(JsReturn jsReturn);

	/**
	 * 触发调用js 脚本
	 * 
	 * @param script
	 *            js 脚本
	 */
	public void callbackJS(String script);

	public String getWebViewUrl();
 	/**
	 * 返回按键时的处理
	 */
	public boolean onBackPressed();

	/**
	 * Passes a new intent to a page that is already showing.
	 */
	void onNewIntent(Intent intent);

	/**
	 * 启动其他界面后，返回时的处理。
	 */
	void onActivityResult(int reqCode, int resultCode, Intent data);

}
