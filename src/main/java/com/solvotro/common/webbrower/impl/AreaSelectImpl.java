/*
 * Answers the page's area-selection request by showing a city picker dialog and returning the
 * chosen areas. execute reads defaultData, single and whole from the request JSON and decides
 * between three- and four-level addresses from defaultData. It then opens a multi-select picker
 * when single is 2, or a single picker otherwise. Both dialogs reply in the same way: cancel sends
 * an error, and confirm sends the area list and its display names.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.model.CityDefault;
import com.solvotro.common.model.CityResult;
import com.solvotro.common.model.CityResultDesc;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.ui.activity.city.CityPickerDialog;
import com.solvotro.common.ui.activity.city.MultiCityPickerDialog;
import com.solvotro.common.utils.JsonUtils;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import java.util.ArrayList;

/**
 * webWiew选择地区js接口实现类
 *
 */
public class AreaSelectImpl extends BaseImpl implements JsInterfactor {

    Context mContext;


    public AreaSelectImpl(Context mContext, JsWebViewInteractorImpl listener) {
        super(listener);
        this.mContext = mContext;
    }


    @Override
    public void execute(JsRequest jsRequest) {
        // The dialogs need an Activity; with any other context the request gets no reply at all.
        if (!(mContext instanceof Activity)) return;
        JSONObject jsonObject = JSON.parseObject(jsRequest.getData());
        String defaultData = jsonObject.getString("defaultData");
        int single = 1;//默认为1，为2时使用多选弹框
        boolean is_single = jsonObject.containsKey("single");
        if (is_single) {
            // Any value other than 2, such as 0 or 3, falls through to the single picker below.
            single = jsonObject.getInteger("single");
        }
        int whole = 0;//默认为0
        boolean is_whole = jsonObject.containsKey("whole");
        if (is_whole) {
            // Only the value 1 lets the multi picker accept a whole region; the single picker
            // ignores this flag.
            whole = jsonObject.getInteger("whole");
        }
        //判断是否三级地址
        boolean isThreeLevel = true;
        // Three levels is the default. Only a defaultData that parses and reports level four turns
        // it off, and a parse failure is logged and keeps three levels.
        try {
            CityDefault cityDefault = JsonUtils.fromJson(defaultData, CityDefault.class);
            if (cityDefault == null) isThreeLevel = true;
            else if (cityDefault.isLevelFour()) isThreeLevel = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (single == 2) {
            final MultiCityPickerDialog multiCityPickerDialog =
                    new MultiCityPickerDialog((Activity) mContext, defaultData, isThreeLevel);
            multiCityPickerDialog.setAllowWholeSelection(whole == 1);
            multiCityPickerDialog.show();
            multiCityPickerDialog.setCallback(new MultiCityPickerDialog.CityPickerListener() {
                @Override
                public void onCancel() {
                    // Cancel is reported through sendError with the default error code -1.
                    sendError("取消选择");
                }

                @Override
                public void onConfirm(ArrayList<CityResult> areaList, ArrayList<CityResultDesc> areaNameList) {
                    // fastjson serialises both lists under areaList and areaNameListShow; the
                    // single picker below sends the same shape.
                    JSONObject backJs = new JSONObject();
                    backJs.put("areaList", areaList);
                    backJs.put("areaNameListShow", areaNameList);
                    JsReturn jsReturn = new JsReturn();
                    jsReturn.setData(backJs.toString());
                    sendSuccess(jsReturn);
                }
            });
        } else {
            CityPickerDialog cityPickerDialog = new CityPickerDialog((Activity) mContext, defaultData,isThreeLevel);
            cityPickerDialog.show();
            cityPickerDialog.setListener(new CityPickerDialog.CityPickerListener() {
                @Override
                public void onCancel() {
                    sendError("取消选择");
                }

                @Override
                public void onConfirm(ArrayList<CityResult> areaList, ArrayList<CityResultDesc> areaNameList) {
                    JSONObject backJs = new JSONObject();
                    backJs.put("areaList", areaList);
                    backJs.put("areaNameListShow", areaNameList);
                    JsReturn jsReturn = new JsReturn();
                    jsReturn.setData(backJs.toString());
                    sendSuccess(jsReturn);
                }
            });
        }
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.areaSelect.toString();
    }
}
