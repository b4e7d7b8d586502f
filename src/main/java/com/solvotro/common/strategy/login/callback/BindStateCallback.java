package com.solvotro.common.strategy.login.callback;

/**
 * 第三方账号绑定状态查询回调
 */
public interface BindStateCallback {

    /** 已绑定，用户数据已保存 */
    void onBound();

    /** 未绑定，需走绑定流程 */
    void onUnbound();

    /** 查询失败 */
    void onFailure();
}
