package com.solvotro.common.strategy.login.callback;

/**
 * 登录结果回调（密码、验证码、一键登录）
 * The login managers report a failed login through onFailure; a screen overrides onFailure or
 * onError, whichever it names.
 */
public interface LoginCallback {

    void onSuccess();

    default void onFailure() {
        onError();
    }

    default void onError() {
    }
}
