/*
 * Requests a single location fix through the AMap client and reports the outcome to a caller's
 * Handler as a message whose what is HandlerComm.GET_LOCATION. The data always holds an int "r": 1
 * together with coordinates and address on success, or 0 with an error text under "m" on failure.
 * One shared instance keeps the client and the latest handler, so results go to whoever called
 * startLocation last.
 */
package com.solvotro.common.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.solvotro.base.BaseApplication;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.model.HandlerComm;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.NetworkUtils;

public class LocationHelper implements AMapLocationListener {
    private AMapLocationClient locationClient;
    /**
     * Replaced on every startLocation, which sets it before any result can be sent.
     */
    private Handler handler;


    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance(){
        return INSTANCE;
    }

    /**
     * This is the failure path: r is 0 and m carries the readable reason.
     */
    private void sendResult(int r, String msg) {

        Bundle bundle = new Bundle();
        bundle.putString("m", msg);
        bundle.putInt("r", r);

        Message nMsg = handler.obtainMessage();
        nMsg.what = HandlerComm.GET_LOCATION;
        nMsg.setData(bundle);
        handler.sendMessage(nMsg);
    }

    public void startLocation(Handler handler) {
        this.handler = handler;
        // With no network, no request is made and a failure message is sent at once.
        if (NetworkUtils.getInstance(AppContextHolder.getContext()).isNetworkConnected()) {
            //初始化定位
            if (locationClient == null) {
                locationClient = new AMapLocationClient(BaseApplication.appContext);
                //初始化定位参数
                AMapLocationClientOption option = new AMapLocationClientOption();
                //设置定位回调监听
                locationClient.setLocationListener(this);
                //设置定位模式为高精度模式
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // Ten seconds, given in milliseconds.
                option.setHttpTimeOut(10 * 1000);

                //设置返回地址信息
                option.setNeedAddress(true);
                //设置只定位一次
                option.setOnceLocation(true);
                // Along with the one-shot setting, this asks for a single fix and prefers the most
                // recent one.
                option.setOnceLocationLatest(true);
                //给定位客户端对象设置定位参数
                locationClient.setLocationOption(option);
                //启动定位
                locationClient.startLocation();
            } else {
                locationClient.startLocation();
            }
        } else {
            sendResult(0, BaseApplication.appContext.getString(R.string.js_location_error_4));
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Clearing the field makes the next startLocation build and configure a fresh client.
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        AppSettings.logWarn("AMapManager--onLocationChange--location:" + (location == null));
        // Error code 0 means success, and only then are the coordinates and address copied.
        if (location != null && location.getErrorCode() == 0) {
            // The fields are added to the location's own extras bundle, and that bundle becomes
            // the message data together with whatever extras it already held.
            Bundle params = location.getExtras();
            params.putDouble("longitude", location.getLongitude());
            params.putDouble("latitude", location.getLatitude());
            params.putString("province", location.getProvince());
            params.putString("city", location.getCity());
            params.putString("district", location.getDistrict());//区
            params.putString("desc", location.getAddress());//详细地址
            params.putString("adCode", location.getAdCode());//区域编码
            params.putInt("r", 1);

            Message message = handler.obtainMessage();
            message.what = HandlerComm.GET_LOCATION;
            message.setData(params);
            handler.sendMessage(message);
        } else {
            if (location != null) {
                // The SDK's error text becomes the message; a null location gets a fixed string
                // resource instead.
                sendResult(0, location.getErrorInfo());
            } else {
                sendResult(0, BaseApplication.appContext.getString(R.string.js_location_error_1));
            }
        }
    }
}
