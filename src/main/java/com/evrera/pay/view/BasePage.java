/*
 * Abstract base of pages on UmfPayActivity: keeps the host activity passed at construction and
 * leaves every forwarded callback empty, so subclasses override only what they need;
 * createContentView and onHostContentView stay abstract and each page must supply them.
 */
package com.evrera.pay.view;

import android.content.Intent;
import android.os.Bundle;

import com.evrera.pay.sdk.UmfPayActivity;

/**
 * 页面基类: 生命周期事件默认不处理.
 */
public abstract class BasePage implements IPage {

    private final UmfPayActivity activity;

    public BasePage(UmfPayActivity activity) {
        this.activity = activity;
    }

    public UmfPayActivity getActivity() {
        return activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onHostBackPressed() {
        return false;
    }

    public void onHostCreate(Bundle savedInstanceState) {
    }

    public void onHostDestroy() {
    }

    public void onHostPause() {
    }

    public void onHostResume() {
    }
}
