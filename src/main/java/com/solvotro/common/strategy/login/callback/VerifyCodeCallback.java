package com.solvotro.common.strategy.login.callback;

/**
 * 短信验证码已发出
 */
public interface VerifyCodeCallback {

    void onSuccess();
}
