/*
 * Base OnClickListener that forwards a click to onSingleClick only when over 1000 ms have passed
 * since the last forwarded one.
 */
package com.solvotro.common.ui.activity.video;

import android.view.View;

/**
 * 防止多次点击
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final int CLICK_INTERVAL = 1000; // 可接受的点击时间间隔
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        // Dropped clicks do not update lastClickTime.
        if ((curTime - lastClickTime) > CLICK_INTERVAL) {
            lastClickTime = curTime;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
