/*
 * Handles the sweepQrcode command by opening CaptureActivity for a scan and sending the result
 * back to the page. execute reads needResult and saves the raw request data. It then posts to a
 * main-looper handler, which asks for camera permission and starts the scanner with request code
 * 1001. The scan result comes back through scanningRecult, which uses needResult and an optional
 * urlParam to decide whether to reply. The class is a lazy singleton, so needResult and
 * requestData carry over from one call to the next until clearInstance.
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvotro.common.R;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.qrcode.activity.CaptureActivity;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.JsSweepQrcodeInteractor;

import org.json.JSONObject;

public class JsSweepQrcodeInteractorImpl extends BaseImpl implements JsInterfactor, JsSweepQrcodeInteractor {

	Context mContext;

	/**
	 * 1 makes an empty scan send an error; 0 removes the pending request without replying; any
	 * other value is treated like 1 for a non-empty scan.
	 */
	private int needResult;

	static JsSweepQrcodeInteractorImpl instance;

	private String requestData = "";

	private JsSweepQrcodeInteractorImpl(JsWebViewInteractorImpl interactorImpl, Context mContext) {
		super(interactorImpl);
		this.mContext = mContext;
	}

	public synchronized static JsSweepQrcodeInteractorImpl getInstance(JsWebViewInteractorImpl interactorImpl, Context mContext) {
		if (instance == null) {
			instance = new JsSweepQrcodeInteractorImpl(interactorImpl, mContext);
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// mContext must be an Activity, both for the permission request and for
			// startActivityForResult; if permission is denied, the user sees only a toast and the
			// page gets no reply.
			PermissionUtils.requestCameraPermission((Activity) mContext, new PermissionCallback() {

				@Override
				public void onGranted() {
					Intent intent = new Intent(mContext, CaptureActivity.class);
					intent.putExtra("i1",needResult);
					((Activity) mContext).startActivityForResult(intent, 1001);

				}

				@Override
				public void onDenied() {
					Toast.makeText(mContext, R.string.Permissons_Not_Camra, Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	@Override
	public void execute(JsRequest jsRequestData) {

		try {
			JSONObject jsonObject = new JSONObject(jsRequestData.getData());
			// needResult arrives as a string; a missing key, bad JSON or a non-numeric value all
			// give 0.
			needResult = Integer.parseInt(jsonObject.getString("needResult"));
		} catch (Exception e) {
			needResult = 0;
		}
		// requestData is set after the post; this works because the handler runs later on the main
		// looper and does not read requestData.
		handler.sendEmptyMessage(0x00);
		if(jsRequestData != null) {
			requestData = jsRequestData.getData();
		}

	}

	@Override
	public void scanningRecult(Intent data, int requestCode, int resultCode) {
		// Only results for request code 1001 that carry the scanner's QR result code are handled;
		// all other results are ignored.
		if (requestCode == 1001 && resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {

			String urlParam = null;
			if(requestData != null) {
				try {
					JSONObject jsonObject = new JSONObject(requestData);
					// urlParam is optional; if it is missing or the saved data does not parse, it
					// stays null and nothing is appended.
					urlParam = jsonObject.getString("urlParam");
				} catch (Exception e) {
				}
			}

			String resultString = data.getStringExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN);
			if (TextUtils.isEmpty(resultString)) {
				if (needResult==1) {
					resultString = "";
					sendError(resultString);
				} else JsMapCmd.remove(cmd);

				return;
			} else {
				if (needResult==0) {
					JsMapCmd.remove(cmd);
					return;
				}
			}

			// For example, a scan of "page?id=7" with a urlParam of "a=1" gives "page?id=7&a=1",
			// and "page" gives "page?a=1".
			if(!TextUtils.isEmpty(urlParam)) {
				if (resultString.contains("?")) {
					resultString += "&" + urlParam;
				} else {
					resultString += "?" + urlParam;
				}
			}

			// The reply has the form {"resultStr": result}; the fastjson type is written out in
			// full because org.json's JSONObject is the one imported.
			com.alibaba.fastjson.JSONObject redirectUrl = new com.alibaba.fastjson.JSONObject();
			redirectUrl.put("resultStr", resultString);

			JsReturn jsReturn = new JsReturn();
			jsReturn.setData(redirectUrl.toString());

			sendSuccess(jsReturn);
		}
	}

	@Override
	public String setCmd() {
		return JSFunctionEnum.sweepQrcode.toString();
	}

}
