/*
 * Opens a sub-application page in AppletsWebActivity, using a path and an icon URL taken from the
 * page request.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.ui.activity.web.AppletsWebActivity;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des:子应用在WebView 打开
 */
public class OpenAppletsImpl extends BaseImpl implements JsInterfactor {

    private Context context;
    private String url = "", iconUrl = "";

    public OpenAppletsImpl(Context context, JsWebViewInteractorImpl jsWebViewInteractor) {
        super(jsWebViewInteractor);
        this.context = context;
    }

    @Override
    public void execute(JsRequest jsRequest) {
        try {
            // org.json getString throws when a key is missing. If requestUrl is present but
            // iconUrl is missing, url stays set, iconUrl stays "", and the page still opens.
            JSONObject jsonobject = new JSONObject(jsRequest.getData());
            url = jsonobject.getString("requestUrl");
            iconUrl = jsonobject.getString("iconUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty url, whether from a missing key or bad JSON, is reported as a parameter error.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url)) {
            sendError("参数错误");
        } else {
            Intent intent2Web = new Intent(context, AppletsWebActivity.class);
            intent2Web.putExtra("Key_Web_Url", AppConfig.getInstance().host + url);
            intent2Web.putExtra("icon_url", iconUrl);
            context.startActivity(intent2Web);
        }
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.openH5Win.toString();
    }
}
