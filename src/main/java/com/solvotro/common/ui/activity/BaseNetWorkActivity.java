/*
 * Extends BaseActivity with HTTP. onCreate creates an HttpTaskInteractorImpl with this activity as
 * its HttpResponseViewInteractor. The httpRequestPost overloads pass a task type, tag, url and a
 * JSON or map body to it, and results return through networkCallBack, which subclasses implement.
 * Back presses hide the soft keyboard first.
 */
package com.solvotro.common.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.R;
import com.solvotro.common.network.AsyncTaskMessage;
import com.solvotro.common.network.impl.HttpTaskInteractorImpl;
import com.solvotro.common.network.interactor.HttpResponseViewInteractor;

import java.util.Map;

/**
 * 基类
 */
public abstract class BaseNetWorkActivity extends BaseActivity implements HttpResponseViewInteractor {
    HttpTaskInteractorImpl httpTaskImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and set to null in onDestroy, so requests may only be made
        // between those two callbacks.
        httpTaskImpl = new HttpTaskInteractorImpl(this);

    }

    @Override
    protected void initViews() {
        // Subclasses that override this should call super to keep rootView set.
        rootView = findViewById(R.id.root_view);
    }

    @Override
    public void onDestroy() {
        // Pending tasks are cleared before super.onDestroy, so their callbacks do not reach a
        // destroyed activity.
        httpTaskImpl.clearAllTask();
        httpTaskImpl = null;
        super.onDestroy();
    }

    /**
     * 发起 http post异步请求
     *
     * @param taskType 区分不同的请求用的
     * @param url      接口方法名
     * @param jsonp    json格式参数
     */
    public void httpRequestPost(int taskType, String url, JSONObject jsonp) {
        httpTaskImpl.httpPostJson(taskType, "", url, jsonp);
    }

    public void httpRequestPost(int taskType, String requestTag, String url, JSONObject jsonp) {
        httpTaskImpl.httpPostJson(taskType, requestTag, url, jsonp);
    }

    public void httpRequestPost(int taskType, String requestTag, String url, Map<String, Object> params) {
        httpTaskImpl.httpPostMap(taskType, requestTag, url, params);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * handle network connection result
     *
     * @param message AsyncTaskMessage
     */
    @Override
    public abstract void networkCallBack(AsyncTaskMessage message);

    /**
     * 以下提供一些基础操作方法
     */
    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * close KeyBoard when back pressed
     */
    @Override
    public void onBackPressed() {
        // The keyboard is hidden before super so it does not stay open after the activity
        // finishes.
        closeSoftInput(); //关闭软键盘
        super.onBackPressed();
    }

}
