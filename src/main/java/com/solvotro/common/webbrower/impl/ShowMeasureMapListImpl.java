/*
 * Opens the map measuring screen for a web page and returns the measured result to it. execute
 * reads measureType, viewMode, isBack and close into fields. It then opens the screen directly,
 * or, when GPS is off, first requests location permission and shows a dialog offering location
 * settings or going on. The instance subscribes to EventBus when it is built and unsubscribes in
 * jsCallBackFinished, which every MeasureResultEvent path except a null event calls before
 * answering. The close flag read at request time decides the shape of the final payload.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.event.MeasureResultEvent;
import com.solvotro.common.ui.activity.map.MapMode;
import com.solvotro.common.ui.activity.map.MapOperateActivity;
import com.solvotro.common.ui.activity.map.MapOperateKfActivity;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 调用测量功能或者返回
 **/
public class ShowMeasureMapListImpl extends BaseImpl implements JsInterfactor {
    private Context context;
    /**
     * These request options are kept in fields so that toMeasureList and measureResult see the
     * values from the latest execute.
     */
    private int measureType;
    private int viewMode;
    private int isBack;
    private boolean close;

    public ShowMeasureMapListImpl(Context c, JsWebViewInteractorImpl impl) {
        super(impl);
        context = c;
        EventBus.getDefault().register(this);
    }

    /**
     * In frog mode the payload is passed to the page's xlwCallback function as a quoted JSON
     * string instead of through sendSuccess; nothing is sent there when listener is null.
     */
    private void dispatchCallback(int type, String data, int viewMode) {
        JSONObject returnObject = new JSONObject();
        returnObject.put("type", type);
        returnObject.put("dataId", data);
        returnObject.put("viewMode", viewMode);
        JsReturn jsReturn = new JsReturn();
        if (!AppConfig.getInstance().isFrog()) {
            jsReturn.setData(returnObject.toString());
            sendSuccess(jsReturn);
        } else {
            String fullJs = "javascript:xlwCallback('" + returnObject.toString() + "')";
            if (listener != null) {
                AppSettings.logWarn("ShowMeasureMapListImpl-----dispatchCallback--" + fullJs);
                listener.callbackJS(fullJs);
            }
        }
    }

    private void toMeasureList() {
        Intent intent = new Intent(context, MapOperateActivity.class);
        // Frog mode opens the Kf variant of the map screen, with the same extras.
        if (AppConfig.getInstance().isFrog()) {
            intent = new Intent(context, MapOperateKfActivity.class);
        }
        intent.putExtra("mesaure_type", measureType);
        intent.putExtra("view_mode", viewMode);
        intent.putExtra("is_back", isBack);
        intent.putExtra("close", close);
        context.startActivity(intent);
    }

    @Override
    public void execute(JsRequest request) {
        // The defaults are the MASSIF_LIST ordinal, viewMode 1 and isBack 0; if the data cannot be
        // parsed, the fields keep their values from the previous request, which are zero or false
        // on the first.
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(request.getData());
            if (jsonObject.has("measureType"))
                measureType = jsonObject.getInt("measureType");
            else
                measureType = MapMode.MASSIF_LIST.ordinal();

            if (jsonObject.has("viewMode"))
                viewMode = jsonObject.getInt("viewMode");
            else viewMode = 1;

            if (jsonObject.has("isBack"))
                isBack = jsonObject.getInt("isBack");
            else isBack = 0;

            // close is true only when the key is present and holds exactly 1.
            close = jsonObject.has("close") && jsonObject.getInt("close") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //若地图未开GPS---》打开GPS
        if (!FileProviderUtils.isGpsEnabled(context)) {
            // The context is cast to Activity, so this path requires an Activity context.
            PermissionUtils.requestLocationPermission((Activity) context, new PermissionCallback() {
                @Override
                public void onDenied() {
                    jsCallBackFinished();
                    sendError(BaseApplication.appContext.getString(R.string.request_permisson_fail));
                }

                @Override
                public void onGranted() {
                    // The first dialog action opens location settings and answers the page with an
                    // error; the second goes on to the measure screen without GPS.
                    ConfirmDialogHelper.create(context, R.string.map_not_open_gps_tips, R.string.yes,
                            R.string.no, dialog -> {
                                FileProviderUtils.openLocationSettings(context);
                                sendError(BaseApplication.appContext.getString(R.string.go_setting));
                                return null;
                            }, dialog -> {
                                //开始测量面积
                                toMeasureList();
                                return null;
                            }).show();
                }
            });
        } else
            toMeasureList();
    }

    @Override
    protected void jsCallBackFinished() {
        super.jsCallBackFinished();
        // After unsubscribing, this instance no longer receives measure results.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.showMeasureMapList.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void measureResult(MeasureResultEvent event) {
        // A null event is answered with an error but keeps the subscription.
        if (event == null) {
            sendError(BaseApplication.appContext.getString(R.string.measure_data_error));
            return;
        }
        // 0: 取消测量
        if (event.getCallBackType() == 0) {
            jsCallBackFinished();
            sendError("取消");
            return;
        }
        // 1: 只返回数据id
        if (event.getCallBackType() == 1) {
            jsCallBackFinished();
            dispatchCallback(1, event.getId(), event.getViewMode());
            return;
        }
        // Any callback type other than 0 or 1 produces a type 4 payload.
        jsCallBackFinished();
        JSONObject returnObject = new JSONObject();
        returnObject.put("type", 4);
        // With close set, only the record id is returned; otherwise the full set of measurement
        // fields is sent.
        if (close) {
            returnObject.put("id", event.getId());
        } else {
            returnObject.put("measuretype", event.getMeasureType());
            returnObject.put("polygon", event.getPolygon());
            returnObject.put("area", event.getArea());
            returnObject.put("circumference", event.getCircumference());
            returnObject.put("province", event.getProvince());
            returnObject.put("city", event.getCity());
            returnObject.put("district", event.getDistrict());
            returnObject.put("address", event.getAddress());
            returnObject.put("screenShotUrl", event.getScreenShotUrl());
        }
        JsReturn jsReturn = new JsReturn();
        jsReturn.setData(returnObject.toString());
        sendSuccess(jsReturn);
    }
}
