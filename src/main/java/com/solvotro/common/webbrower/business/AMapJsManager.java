/*
 * Bridges AMap location to the web layer. Each getLocation call stores the reply Handler and the
 * JS function name in fields, then starts a single-fix request on an AMapLocationClient that is
 * built only when needed. The client answers through onLocationChanged, which packs coordinates
 * and address into a GET_LOCATION message for the stored Handler; failures go through sendHandler
 * with r 0. getLocation must run before any reply, since both reply paths post to that Handler.
 */
package com.solvotro.common.webbrower.business;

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
import com.solvotro.common.utils.NetworkUtils;

/**
 * <p> 高德地图js接口处理 </p>
 */
public class AMapJsManager implements AMapLocationListener {

    private static AMapJsManager instance;

    private AMapLocationClient aMapLocationClient = null;

    /**
     * Both this Handler and funName are set by each getLocation call and read when the fix
     * arrives; a second call before then replaces them, so the fix goes to the latest caller.
     */
    private Handler handle;

    private String funName = "";

    /**
     * Failure reply: the message is stored twice, as m/r and as error/errorCode, with the code
     * turned into a string, so r 0 gives errorCode "0".
     */
    private void sendHandler(int r, String m, String f) {
        Bundle data = new Bundle();
        data.putString("m", m);
        data.putInt("r", r);
        data.putString("f", f);
        // 结果
        data.putString("error", m);
        // 错误码
        data.putString("errorCode", r + "");
        Message sendMessage = handle.obtainMessage();
        sendMessage.what = HandlerComm.GET_LOCATION;
        sendMessage.setData(data);
        handle.sendMessage(sendMessage);
    }


    public void getLocation(Handler handle) {
        getLocation(handle, "");
    }

    public void getLocation(Handler handle, String f) {

        this.handle = handle;
        this.funName = f;

        // The network check runs first; offline, the client is neither built nor started and the
        // failure is sent at once.
        if (NetworkUtils.getInstance(AppContextHolder.getContext()).isNetworkConnected()) {

            // Built once; the listener and options set here stay with the client until
            // stopLocation destroys it.
            if (aMapLocationClient == null) {
                //初始化定位
                aMapLocationClient = new AMapLocationClient(BaseApplication.appContext);
                //初始化AMapLocationClientOption对象
                AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
                aMapLocationClient.setLocationListener(this);
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                // Ten-second HTTP timeout, a single fix per start, and an address lookup so
                // onLocationChanged can read getAddress.
                aMapLocationClientOption.setHttpTimeOut(10000);
                aMapLocationClientOption.setInterval(1000);
                aMapLocationClientOption.setNeedAddress(true);
                aMapLocationClientOption.setOnceLocation(true);
                aMapLocationClientOption.setOnceLocationLatest(true);
                //给定位客户端对象设置定位参数
                aMapLocationClient.setLocationOption(aMapLocationClientOption);
                //启动定位
                aMapLocationClient.startLocation();
            } else {
                aMapLocationClient.startLocation();
            }

        } else {
            sendHandler(0, BaseApplication.appContext.getString(R.string.js_location_error_4), funName);
        }

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location && location.getErrorCode() == 0) {
            // The location's own extras Bundle is used when present, so whatever it holds travels
            // along with longitude, latitude and address.
            Bundle data = location.getExtras() != null ? location.getExtras() : new Bundle();
            data.putDouble("longitude", location.getLongitude());
            data.putDouble("latitude", location.getLatitude());
            data.putString("address", location.getAddress());
            data.putInt("r", 1);
            data.putString("m", "");
            data.putString("f", funName);
            Message msg = handle.obtainMessage();
            msg.what = HandlerComm.GET_LOCATION;
            msg.setData(data);
            handle.sendMessage(msg);
        } else {
            // A null location matches neither branch, so no message is sent for it.
            if (null != location && location.getErrorCode() != 0) {
                //定位失败
                sendHandler(0, location.getErrorInfo(), funName);
            }
        }
    }


    /**
     * Clearing the field after onDestroy makes the next getLocation create and configure a fresh
     * client.
     */
    public void stopLocation() {
        if (null != aMapLocationClient) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        aMapLocationClient = null;
    }
}
