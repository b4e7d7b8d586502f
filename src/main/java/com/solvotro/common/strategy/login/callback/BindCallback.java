package com.solvotro.common.strategy.login.callback;

/**
 * 绑定手机号回调
 */
public interface BindCallback {

    void onSuccess();

    void onFailure();
}
