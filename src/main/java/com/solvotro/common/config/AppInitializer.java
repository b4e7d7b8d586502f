/*
 * Two-stage start-up of the Umeng statistics and push SDKs around the user's consent. preInit
 * passes only the key and channel; init submits the grant, runs the full set-up with the push
 * secret and registers for push, logging the outcome. Both read AppConfig and
 * BaseApplication.appContext, so those must be set before either runs.
 */
package com.solvotro.common.config;

import android.content.Context;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.utils.AppSettings;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Set-up of the outside SDKs (Umeng statistics and push) around the user's privacy consent.
 */
public class AppInitializer {

    /**
     * Until the user agrees to the privacy policy only the pre-initialisation may run (it collects
     * no device data); the full set-up runs once consent is given.
     */
    public static class PrivacyTracker {

        /** Before consent. The Umeng app key is AppConfig.apiKey, the channel the flavour (appCode). */
        public static void preInit() {
            AppConfig config = AppConfig.getInstance();
            // The log switch is set before preInit so that its own output already follows the
            // config.
            UMConfigure.setLogEnabled(config.logEnabled);
            UMConfigure.preInit(BaseApplication.appContext, config.apiKey, config.appCode);
        }

        /** After consent: statistics and push (push secret AppConfig.apiSecret), then push registration. */
        public static void init() {
            Context context = BaseApplication.appContext;
            AppConfig config = AppConfig.getInstance();
            UMConfigure.setLogEnabled(config.logEnabled);
            UMConfigure.submitPolicyGrantResult(context, true);
            UMConfigure.init(context, config.apiKey, config.appCode, UMConfigure.DEVICE_TYPE_PHONE, config.apiSecret);
            // The result arrives asynchronously and is only logged; the device token is not stored
            // here.
            PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    AppSettings.logDebug("push-register-success");
                }

                @Override
                public void onFailure(String code, String message) {
                    AppSettings.logDebug("push-register-failure:" + code + " " + message);
                }
            });
        }
    }
}
