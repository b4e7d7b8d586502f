package com.solvotro.common.strategy.login.callback;

/**
 * 登录结果回调（密码、验证码、一键登录）
 */
public interface LoginCallback {

    void onSuccess();

    void onFailure();
}
