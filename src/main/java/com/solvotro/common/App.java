/*
 * Application start-up that reads settings resources into an AppConfigBuilder, switches the
 * optional login ways and the screenshot tip on from boolean resources, writes a few AppConfig
 * fields directly, and sets up the pay SDK with init first and the app id second. builder.start
 * runs last, so by then every builder setting, the direct AppConfig fields, the pay SDK's WeChat
 * app id and its server address are already in place.
 */
package com.solvotro.common;

import com.evrera.pay.code.SdkConfig;
import com.evrera.pay.sdk.UmfPay;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.config.AppConfigBuilder;

/**
 * The application: reads the app's settings (res/values/settings.xml: name, id, flavour, keys,
 * hosts, login ways and prompts) into AppConfig through AppConfigBuilder, which then starts the SDK
 * set-up; the pay SDK gets the WeChat app id and its server address.
 */
public class App extends CommonApplication {

    @Override
    public void onCreate() {
        // Base set-up runs before any settings resource is read.
        super.onCreate();
        AppConfigBuilder builder = AppConfigBuilder.create(this)
                .setAppName(getString(R.string.settings_app_name))
                .setAppId(getString(R.string.settings_app_id))
                .setAppCode(getString(R.string.settings_app_code))
                .setSecretKey(getString(R.string.settings_secret_key))
                .setApi(getString(R.string.settings_umeng_app_key),
                        getString(R.string.settings_umeng_message_secret),
                        getResources().getBoolean(R.bool.settings_wechat_login))
                .setOneClickLogin(getString(R.string.settings_one_click_app_id),
                        getString(R.string.settings_one_click_app_key))
                .setPush(getString(R.string.settings_push_id),
                        getString(R.string.settings_push_alias_type))
                .setHosts(getString(R.string.settings_host_debug),
                        getString(R.string.settings_host_beta),
                        getString(R.string.settings_host_release));
        // Each optional feature is enabled only when its boolean resource is true; otherwise the
        // builder is not told anything about it.
        if (getResources().getBoolean(R.bool.settings_business_login)) {
            builder.enableBusinessLogin();
        }
        if (getResources().getBoolean(R.bool.settings_code_login)) {
            builder.enableCodeLogin();
        }
        if (getResources().getBoolean(R.bool.settings_screenshot_tip)) {
            builder.enableScreenshotTip();
        }
        // These fields go onto the AppConfig singleton directly, not through the builder.
        AppConfig config = AppConfig.getInstance();
        config.packageName = getPackageName();
        config.wxAppId = getString(R.string.settings_wx_app_id);
        config.mainPagePattern = getString(R.string.settings_main_page_pattern);
        UmfPay.init(this);
        // Uses the value just stored in config, so AppConfig and the pay SDK hold the same
        // settings_wx_app_id.
        UmfPay.setWeChatAppId(config.wxAppId);
        SdkConfig.serverUrl = getString(R.string.settings_pay_server_url);
        builder.start();
    }
}
