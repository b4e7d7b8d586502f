/*
 * Handles the page's checkAppNewVersion call by posting a CheckNewVersionEvent on the default
 * EventBus for whatever subscriber handles it.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;

import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.event.CheckNewVersionEvent;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import org.greenrobot.eventbus.EventBus;

/**
 * js调用checkAppNewVersion 方法
 *
 */

public class CheckNewVersionImpl extends BaseImpl implements JsInterfactor {

    Context mContext;

    public CheckNewVersionImpl(Context mContext, JsWebViewInteractorImpl listener) {
        super(listener);
        this.mContext = mContext;
    }

    @Override
    public void execute(JsRequest jsRequest) {
        // The command leaves the cache first, so the page never gets a reply for this call.
        JsMapCmd.remove(cmd);
        EventBus.getDefault().post(new CheckNewVersionEvent());
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.checkAppNewVersion.toString();
    }
}
