package com.solvotro.common.strategy.login.callback;

/**
 * 第三方账号绑定状态查询回调
 * The login managers report bound as onBound or onBindSuccess, unbound as onUnbound or
 * onBindNotFound, and a failed query as onFailure; a screen overrides the names it uses
 * (onNeedBinding for unbound, onError or onQueryFailed for a failed query).
 */
public interface BindStateCallback {

    /** 已绑定，用户数据已保存 */
    void onBound();

    default void onBindSuccess() {
        onBound();
    }

    /** 未绑定，需走绑定流程 */
    default void onUnbound() {
        onNeedBinding();
    }

    default void onBindNotFound() {
        onUnbound();
    }

    default void onNeedBinding() {
    }

    /** 查询失败 */
    default void onFailure() {
        onError();
    }

    default void onError() {
        onQueryFailed();
    }

    default void onQueryFailed() {
    }
}
