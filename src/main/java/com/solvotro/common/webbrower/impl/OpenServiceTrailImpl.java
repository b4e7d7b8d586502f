/*
 * Opens the service-trail map screen with the massif and service values from the page request. It
 * registers on EventBus when built and waits for a ServiceTrailResult, which it reports to the
 * page as success or cancellation before unregistering.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.event.ServiceTrailResult;
import com.solvotro.common.ui.activity.map.MapServiceTrailActivity;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des:农事服务轨迹地图
 */
public class OpenServiceTrailImpl extends BaseImpl implements JsInterfactor {
    private Context context;
    /**
     * Extra keys shared with MapServiceTrailActivity, so both sides must use the same strings.
     */
    public static final String MASSIF_ID = "massifId";//标段id
    public static final String SERVICE_ID = "serviceId";//服务ID
    public static final String SERVICE_TYPE = "serviceType";//服务类型
    public static final String MU_AMOUNT = "muAmount";//服务面积
    private String massifId = "", serviceId = "", serviceType = "", muNumber = "";//服务数量或者面积

    public OpenServiceTrailImpl(Context context, JsWebViewInteractorImpl jsWebViewInteractor) {
        super(jsWebViewInteractor);
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void execute(JsRequest jsRequest) {
        // Fields are read in order, and a missing key stops the reading there. If serviceType is
        // missing, massifId and serviceId keep their values, while serviceType and muNumber stay
        // "".
        try {
            JSONObject jsonobject = new JSONObject(jsRequest.getData());
            massifId = jsonobject.getString("massifId");
            serviceId = jsonobject.getString("serviceId");
            serviceType = jsonobject.getString("serviceType");
            muNumber = jsonobject.getString("muAmount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only massifId and serviceId are required. An empty serviceType or muAmount is still
        // passed on.
        if (TextUtils.isEmpty(massifId) || TextUtils.isEmpty(serviceId)) {
            sendError("参数错误");
        } else {
            Intent intent2Map = new Intent(context, MapServiceTrailActivity.class);
            intent2Map.putExtra(OpenServiceTrailImpl.MASSIF_ID, massifId);
            intent2Map.putExtra(OpenServiceTrailImpl.SERVICE_ID, serviceId);
            intent2Map.putExtra(OpenServiceTrailImpl.SERVICE_TYPE, serviceType);
            intent2Map.putExtra(OpenServiceTrailImpl.MU_AMOUNT, muNumber);
            context.startActivity(intent2Map);
        }
    }

    @Override
    protected void jsCallBackFinished() {
        super.jsCallBackFinished();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void measureResult(ServiceTrailResult event) {
        if (event == null) {
            return;
        }
        // Unregisters before replying, so this request answers only once.
        jsCallBackFinished();
        if (!event.isSuccess()) {//取消
            sendError("取消");
            return;
        }
        sendSuccess();
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.openServiceTrail.toString();
    }
}
