/*
 * Opens a map app at a point sent by the page. execute reads lat, lng and an optional address,
 * then starts a geo: URI through the context. The reply is success once an app accepts it. It is
 * an error when lat or lng is missing, or when no app handles the link.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

/**
 * 地图导航：用手机上的地图应用打开到 lat/lng（可带 address 作为地点名）的导航（geo: URI）
 */
public class MapNavigationJsImpl extends BaseImpl implements JsInterfactor {

    private Context mContext;

    public MapNavigationJsImpl(Context context, JsWebViewInteractorImpl impl) {
        super(impl);
        this.mContext = context;
    }

    @Override
    public void execute(JsRequest request) {
        JSONObject jsonObject = JSON.parseObject(request.getData());
        Double lat = jsonObject == null ? null : jsonObject.getDouble("lat");
        Double lng = jsonObject == null ? null : jsonObject.getDouble("lng");
        if (lat == null || lng == null) {
            sendError("参数错误");
            return;
        }
        // With lat 31.2, lng 121.5 and address "A B", the URI is
        // geo:31.2,121.5?q=31.2,121.5(A%20B). Commas and parentheses stay unencoded, so map apps
        // can read the label.
        String point = lat + "," + lng;
        String address = jsonObject.getString("address");
        String query = address == null || address.isEmpty() ? point : point + "(" + address + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + Uri.encode(query, ",()")));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
            sendSuccess();
        } catch (ActivityNotFoundException e) {
            sendError("未安装地图应用");
        }
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.openMapNavigation.toString();
    }
}
