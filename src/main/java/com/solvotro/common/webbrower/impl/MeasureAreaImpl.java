/*
 * Starts the native land-measurement map screen from a page request and returns the measured
 * result to the page. execute reads the mode, an optional polygon, a massif id and a close flag
 * into fields, then calls toMeasure right away if GPS is on. If GPS is off, it first asks for
 * permission and shows a dialog. The instance registers on EventBus when it is built and waits for
 * a MeasureResultEvent. That event is turned into JSON for the page, and jsCallBackFinished
 * unregisters the instance.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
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
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des:测亩
 */
public class MeasureAreaImpl extends BaseImpl implements JsInterfactor {
    private Context context;
    /**
     * Polygon points from the request, each an object with latitude and longitude. They are used
     * only in DRAW mode.
     */
    private JSONArray arrPolygon;
    /*
      标段id
     */
    private String massifId;
    /**
     * 测量完成后是否关闭，未传时为false。
     */
    private boolean close;

    /**
     * Registers at construction, so each measureArea command adds one subscriber. It stays
     * registered until jsCallBackFinished runs.
     */
    public MeasureAreaImpl(Context context, JsWebViewInteractorImpl jsWebViewInteractor) {
        super(jsWebViewInteractor);
        this.context = context;
        EventBus.getDefault().register(this);
    }

    private void toMeasure(int type) {
        Intent intent = new Intent(context, MapOperateActivity.class);
        // When AppConfig reports isFrog, the alternate map activity is used with the same extras.
        if (AppConfig.getInstance().isFrog()) {
            intent = new Intent(context, MapOperateKfActivity.class);
        }
        // type is compared with MapMode ordinals, so the page's numbers must match the enum order.
        if (type == MapMode.DRAW.ordinal()) {
            if (arrPolygon != null) {
                ArrayList<LatLng> latLngList = new ArrayList<>(10);
                for (int i = 0; i < arrPolygon.size(); i++) {
                    JSONObject jsonObject = arrPolygon.getJSONObject(i);
                    // A point missing either coordinate is skipped and the rest are kept. Three
                    // valid points and one bad point give a list of three.
                    try {
                        double latitude = jsonObject.getDouble("latitude");
                        double longitude = jsonObject.getDouble("longitude");
                        LatLng latLng = new LatLng(latitude, longitude);
                        latLngList.add(latLng);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                intent.putParcelableArrayListExtra("edit_area_polygon", latLngList);
            }
        }
        // The extra keys, including the spelling "mesaure_type", must match what the map
        // activities read.
        intent.putExtra("mesaure_type", type);
        intent.putExtra("massif_Id", massifId);
        intent.putExtra("close",close);
        context.startActivity(intent);
    }

    @Override
    public void execute(JsRequest jsRequest) {
        JSONObject jsonObject = JSON.parseObject(jsRequest.getData());
        // type must be present in the request, since it is unboxed to an int.
        int type = jsonObject.getInteger("type");
        arrPolygon = jsonObject.getJSONArray("polygon");
        massifId = jsonObject.getString("massifId");
        if (jsonObject.containsKey("close")) {
            // Only 1 means close. For example, close:0 or close:2 both give false.
            close = jsonObject.getInteger("close") == 1;
        } else {
            close = false;
        }
        boolean gpsOpen = FileProviderUtils.isGpsEnabled(context);
        if (gpsOpen) {
            toMeasure(type);
        } else {
            // This cast assumes the context is an Activity.
            PermissionUtils.requestPermission((Activity) context, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // Choosing yes opens location settings and reports an error to the page.
                    // Choosing no measures anyway with GPS off.
                    ConfirmDialogHelper.create(context, R.string.map_not_open_gps_tips, R.string.yes, R.string.no,
                            dialog -> {
                                FileProviderUtils.openLocationSettings(context);
                                sendError(BaseApplication.appContext.getString(R.string.go_setting));
                                return null;
                            }, dialog -> {
                                toMeasure(type);
                                return null;
                            }).show();

                }

                @Override
                public void onDenied() {
                    //拒绝授权做的处理
                    jsCallBackFinished();
                    sendError(BaseApplication.appContext.getString(R.string.request_permisson_fail));
                }
            });
        }
    }

    @Override
    protected void jsCallBackFinished() {
        super.jsCallBackFinished();
        // Unregisters so later measurement events no longer reach this finished request.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void measureResult(MeasureResultEvent event) {
        // A null event reports an error but does not call jsCallBackFinished, so the subscriber
        // stays registered.
        if (event == null) {
            sendError(BaseApplication.appContext.getString(R.string.measure_data_error));
            return;
        }
        AppSettings.logWarn(TAG + "  measureResult--context:" + context + ";event:" + event);

        jsCallBackFinished();
        // A callback type of 0 means the user cancelled measuring.
        if (event.getCallBackType() == 0) {
            sendError("取消测量");
            return;
        }
        JSONObject json = new JSONObject();
        json.put("type", event.getCallBackType());
        //close 为true时，返回massifId
        if (close){
            json.put("id", event.getId());
        } else {
            json.put("measuretype", event.getMeasureType());
            json.put("polygon", event.getPolygon());
            json.put("area", event.getArea());
            json.put("circumference", event.getCircumference());
            json.put("province", event.getProvince());
            json.put("city", event.getCity());
            json.put("district", event.getDistrict());
            json.put("township", event.getTownship());
            json.put("address", event.getAddress());
            json.put("screenShotUrl", event.getScreenShotUrl());
        }
        JsReturn jr = new JsReturn();
        jr.setData(json.toString());
        sendSuccess(jr);
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.measureArea.toString();
    }
}
