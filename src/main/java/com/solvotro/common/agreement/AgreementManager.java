/*
 * Singleton that builds the v2 SMS, password-login, SMS-login and binding endpoint URLs by putting
 * fixed paths after AppConfig.host.
 */
package com.solvotro.common.agreement;

import com.solvotro.common.config.AppConfig;

/**
 * sheep 登录接口地址（LoginApiImpl），同样在当前后台地址下
 */
public class AgreementManager {

    private static final AgreementManager INSTANCE = new AgreementManager();

    public static AgreementManager getInstance() {
        return INSTANCE;
    }

    private String url(String path) {
        // The host is read on every call, so a later host change is picked up; e.g. host H gives H
        // + "/api/v2/bind".
        return AppConfig.getInstance().host + path;
    }

    public String getSmsUrl() {
        return url("/api/v2/sms/send");
    }

    public String getPasswordLoginUrl() {
        return url("/api/v2/login/pwd");
    }

    public String getVerifyLoginUrl() {
        return url("/api/v2/login/sms");
    }

    /** 绑定与查询绑定状态共用 */
    public String getBindingUrl() {
        return url("/api/v2/bind");
    }
}
