/*
 * Implemented by pages through IPage; BasePage gives empty defaults and a back-press result of
 * false.
 */
package com.evrera.pay.view;

import android.content.Intent;

/**
 * 宿主 Activity 转发给页面的生命周期事件.
 */
public interface ActivityEvent {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @return true 表示页面已处理返回键.
     */
    boolean onHostBackPressed();

    void onHostDestroy();

    void onHostPause();

    void onHostResume();
}
