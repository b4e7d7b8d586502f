package com.solvotro.common.strategy.main.callback;

/**
 * 主页右侧切换按钮回调
 */
public interface SwitchBtnCallback {
    /**
     * @param visible 切换按钮是否显示
     */
    void onSwitchChanged(boolean visible);
}
