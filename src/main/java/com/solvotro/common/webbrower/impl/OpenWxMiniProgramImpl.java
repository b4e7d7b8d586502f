/*
 * Launches a WeChat mini program that a web page asks for, through the WeChat open SDK. execute
 * reads name, an optional path and an optional preview flag from the request's JSON data and hands
 * them to openWXMiniProgram, which builds a launch request using the configured WeChat app id and
 * sends it. One shared instance lives in a static field: getInstance only creates it when the
 * field is empty, so the context and interactor given on later calls are ignored until
 * clearInstance empties it.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OpenWxMiniProgramImpl extends BaseImpl implements JsInterfactor {

    Context mContext;
    private static OpenWxMiniProgramImpl instance;

    private OpenWxMiniProgramImpl(Context context, JsWebViewInteractorImpl impl) {
        super(impl);
        mContext = context;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static OpenWxMiniProgramImpl getInstance(Context context, JsWebViewInteractorImpl impl) {
        if (instance == null) {
            instance = new OpenWxMiniProgramImpl(context, impl);
        }
        return instance;
    }

    private void openWXMiniProgram(String userName, String path, boolean preview) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppConfig.getInstance().wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // An empty or null path leaves req.path unset, so the SDK's default entry page is used.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        // preview true selects the preview build; false or absent selects the release build.
        req.miniprogramType = preview ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public void callBackMessage(String message) {
        JSONObject jsonObject = new JSONObject();
        // The success payload is a JSON object of the form {"message": text}.
        jsonObject.put("message", message);
        JsReturn jsReturn = new JsReturn();
        jsReturn.setData(jsonObject.toString());
        sendSuccess(jsReturn);
    }

    @Override
    public void execute(JsRequest request) {
        String name = "";
        String url = "";
        Boolean preview = false;
        JSONObject jsonObject = JSON.parseObject(request.getData());
        // Missing keys keep the defaults of an empty name and path and preview false; a failure
        // while reading a field is only logged, and the launch below still runs with whatever was
        // read.
        try {
            name = jsonObject.getString("name");
            if (jsonObject.containsKey("path")) {
                url = jsonObject.getString("path");
            }
            if (jsonObject.containsKey("preview")) {
                preview = jsonObject.getBoolean("preview");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        openWXMiniProgram(name, url, preview);
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.openWxMiniProgram.toString();
    }

}
