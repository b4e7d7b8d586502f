package com.solvotro.common.ui.activity.login;

import com.solvotro.common.network.AsyncTaskMessage;

/**
 * 接口定义：约定了结果回调需要实现的逻辑
 */
public interface LoginResultListener {

	/**
	 * 结果回调
	 *
	 * @param message 结果数据，来自异步任务
	 * @param callback 结果回调
	 */
	void getLoginInfo(AsyncTaskMessage message, LoginResultCallback callback);

	/**
	 * 回调接口定义
	 */
	interface LoginResultCallback {

		/**
		 * 成功响应
		 */
		void onSuccess();

		/**
		 * 失败响应
		 * @param code 错误码
		 * @param m 错误文案
		 */
		void onError(int code, String m);
	}
}
