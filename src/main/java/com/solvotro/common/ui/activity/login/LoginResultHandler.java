/*
 * Turns a finished async login result into a callback: getLoginInfo stores the callback, saves
 * user data when result code r is 0, and posts message what 0, or what 1 with r and m in a Bundle;
 * handleMessage then calls onSuccess or onError(r, m), and does nothing if no callback is stored.
 */
package com.solvotro.common.ui.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.network.AsyncTaskMessage;
import com.solvotro.common.utils.AppSettings;

public class LoginResultHandler implements LoginResultListener {

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (LoginResultHandler.this.callback != null) {
				if (msg.what == 0) {
					LoginResultHandler.this.callback.onSuccess();
				} else {
					String m = msg.getData().getString("m");
					LoginResultHandler.this.callback.onError(msg.getData().getInt("r"), m);
				}
			}
		}
	};

	LoginResultCallback callback;


	@Override
	public void getLoginInfo(AsyncTaskMessage message, LoginResultCallback callback) {
		this.callback = callback;
		AppSettings.logWarn("getLoginInfo message.result.r = " + message.result.r);
		if (message.result.r == 0) {
			// 成功
			LoginManager.saveUserData(message.result.data);
			handler.sendEmptyMessage(0);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("m", message.result.m);
			bundle.putInt("r", message.result.r);
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}


}
