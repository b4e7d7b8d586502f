/*
 * Answers the page's location request, as the command named by getLocation, with a JSON fix or an
 * error. execute asks for location permission on the current activity's UI thread and checks that
 * GPS is on, then calls getLocation. getLocation stores the listener in a field and starts
 * LocationHelper on a pool thread, passing it the main-looper handler. The handler turns the
 * result Bundle into a LocationInfo and calls that stored listener, which sends the reply through
 * BaseImpl. Only the most recent listener is called, because each getLocation call replaces the
 * field.
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.BaseApplication;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.location.LocationHelper;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.model.HandlerComm;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.domain.map.LocationInfo;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.NetworkUtils;
import com.solvotro.common.utils.StringUtils;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.JsLocationInteractor;

public class JsLocationInteractorImpl extends BaseImpl implements JsLocationInteractor, JsInterfactor {

	/**
	 * Shared between getLocation, which sets it, and the handler, which reads it when a fix or an
	 * error arrives; it may be null if no request has been made.
	 */
	OnLocationFinishListener locationFinishListener;

	/**
	 * The registry key that onSuccess checks in JsMapCmd before replying; it is the same text that
	 * setCmd returns.
	 */
	String cmd = JSFunctionEnum.getLocation.toString();

	private Context mContext;

	public JsLocationInteractorImpl(JsWebViewInteractorImpl interactorImpl, Context mContext) {
		super(interactorImpl);
		this.mContext = mContext;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerComm.GET_LOCATION:
				// Location is stopped on every message from this case, whether it succeeded or
				// not, so each request yields at most one result from this handler.
				LocationHelper.getInstance().stopLocation();// 停止定位
				Bundle bundleMsg = msg.getData();
				// 显示定位信息
				if (bundleMsg != null && bundleMsg.getInt("r") == 1) {
					LocationInfo locationInfo = new LocationInfo();
					locationInfo.setLongitude(bundleMsg.get("longitude").toString());
					locationInfo.setLatitude(bundleMsg.get("latitude").toString());
					locationInfo.setDesc(bundleMsg.getString("desc"));
					locationInfo.setProvince(bundleMsg.getString("province"));
					locationInfo.setCity(bundleMsg.getString("city"));
					locationInfo.setDistrict(bundleMsg.getString("district"));

					if (locationFinishListener != null) {
						locationFinishListener.onSuccess(locationInfo);
					}
				} else {
					if (locationFinishListener != null) {
						locationFinishListener.onError(-1, AppContextHolder.getContext().getString(R.string.js_location_error_1));
					}
				}

				break;
			// A what of -1 is treated as a failure and gives the same -1 error as a fix that did
			// not succeed.
			case -1:
				if (locationFinishListener != null) {
					locationFinishListener.onError(-1, AppContextHolder.getContext().getString(R.string.js_location_error_1));
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void execute(JsRequest jsRequestData) {
		// The permission request and the dialog need an activity, so the work is moved onto the
		// current activity's UI thread.
		AppContextHolder.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				PermissionUtils.requestLocationPermission(AppContextHolder.getInstance().getCurrentActivity(), new PermissionCallback() {

									  @Override
									  public void onGranted() {
										  if (!FileProviderUtils.isGpsEnabled(mContext)) {
											  // GPS is off: offer to open the system location settings
											  ConfirmDialogHelper.create(mContext, R.string.map_not_open_gps_tips, R.string.yes, R.string.no, dialog -> {
												  FileProviderUtils.openLocationSettings(mContext);
												  sendError(BaseApplication.appContext.getString(R.string.go_setting));
												  return null;
											  }, null).show();

											  // This error goes out at once, without waiting for
											  // the user to answer the dialog; pressing yes opens
											  // settings and sends a second error with the
											  // go_setting text.
											  sendError("gps权限未开启");

										  } else {

											  getLocation(new OnLocationFinishListener() {
												  @Override
												  public void onError(int errorNo, String desc) {
													  // Sends both the message and the numeric code
													  // through to the page, for example -4 when there is
													  // no network or -1 when the fix fails.
													  sendError(desc, errorNo);
												  }

												  @Override
												  public void onSuccess(LocationInfo locationInfo) {
													  // A success is delivered only while a request is
													  // still registered under cmd; if there is none, the
													  // fix is dropped and nothing is sent.
													  if (JsMapCmd.get(cmd) == null) {
														  return;
													  }

													  // Only non-empty fields are added, and each value is
													  // trimmed; for example, a latitude of " 30.5 " with
													  // an empty city gives {"lat":"30.5"} and no city
													  // key.
													  JSONObject jsonLocation = new JSONObject();

													  if (StringUtils.isNotEmpty(locationInfo.getLatitude())) {
														  jsonLocation.put("lat", locationInfo.getLatitude().trim());
													  }

													  if (StringUtils.isNotEmpty(locationInfo.getLongitude())) {
														  jsonLocation.put("lng", locationInfo.getLongitude().trim());
													  }

													  if (StringUtils.isNotEmpty(locationInfo.getDesc())) {
														  jsonLocation.put("address", locationInfo.getDesc().trim());
													  }
													  if (StringUtils.isNotEmpty(locationInfo.getProvince())) {
														  jsonLocation.put("province", locationInfo.getProvince().trim());
													  }
													  if (StringUtils.isNotEmpty(locationInfo.getCity())) {
														  jsonLocation.put("city", locationInfo.getCity().trim());
													  }
													  if (StringUtils.isNotEmpty(locationInfo.getDistrict())) {
														  jsonLocation.put("district", locationInfo.getDistrict().trim());
													  }

													  JsReturn jsReturn = new JsReturn();
													  jsReturn.setData(jsonLocation.toString());

													  sendSuccess(jsReturn);

												  }
											  });
										  }
									  }

									  @Override
									  public void onDenied() {
										  sendError(BaseApplication.appContext.getString(R.string.request_permisson_fail));
									  }
								  }
				);
			}
		});

	}

	@Override
	public void getLocation(OnLocationFinishListener listener) {
		locationFinishListener = listener;

		// When there is no connection, location is never started and the listener gets -4 at once;
		// LocationHelper is started only when a connection is present.
		if (NetworkUtils.getInstance(AppContextHolder.getContext()).isNetworkConnected()) {
			ThreadPoolTask task = new ThreadPoolTask();
			task.setTaskName("MainActivity_getClientLocation");
			task.setCallback(new ThreadPoolTask.Callback() {
				@Override
				public void onRun() {
					LocationHelper.getInstance().startLocation(handler);
				}
			});
			ThreadPools.getThreadPoolManager().execute(task);

		} else {
			if (locationFinishListener != null) {
				locationFinishListener.onError(-4, AppContextHolder.getContext().getString(R.string.js_location_error_4));
			}
		}

	}

	@Override
	public String setCmd() {
		return JSFunctionEnum.getLocation.toString();
	}

}
