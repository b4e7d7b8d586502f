/*
 * Detects two ACTION_DOWN touches within 1500 ms on a view and invokes a DoubleClickCallback,
 * keeping the tap count and first-tap time across events.
 */
package com.solvotro.common.ui.activity.video;

import android.view.MotionEvent;
import android.view.View;

import com.solvotro.common.utils.AppSettings;

public class DoubleClickListener implements View.OnTouchListener {

    private final String tag = getClass().getSimpleName();
    private int count = 0; // 计数器
    private long firstClick = 0;
    private long secondClick = 0;
    private final int doubleClickInterval = 1500; // 双击间隔时间
    private DoubleClickCallback listener;

    /**
     * 双击回调接口
     */
    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    public DoubleClickListener(DoubleClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (1 == count) {
                firstClick = System.currentTimeMillis();
            } else if (2 == count) {
                secondClick = System.currentTimeMillis();
                // A second tap 1500 ms or more after the first becomes the new first tap. Downs at
                // 0 and 2000 ms reset count to 1 with firstClick at 2000, so a down at 2500 fires
                // the callback.
                if (secondClick - firstClick < doubleClickInterval) {
                    if (listener != null) {
                        listener.onDoubleClick();
                    } else {
                        // Without a callback only a warning is logged, and the counting still
                        // resets.
                        AppSettings.logWarn(tag + "请在构造方法中传入一个双击回调--OnDoubleClickListener");
                    }
                    // 成功处理完毕后，把条件还原，重新开始计数
                    count = 0;
                    firstClick = 0;
                } else {
                    // 期间超过双击间隔判断为一次单击事件
                    firstClick = secondClick;
                    count = 1;
                }
                secondClick = 0;
            }
        }
        return true; // 始终消费触摸事件
    }
}
