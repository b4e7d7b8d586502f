/*
 * Fills in the process-wide AppConfig singleton through chained setters, then validates it and
 * starts initialization that depends on privacy consent. Creating a builder resets the shared
 * AppConfig to its defaults, and every setter writes straight into that same instance. start()
 * must come last: it throws if appName, appId, appCode or secretKey is still empty, or if no host
 * was supplied, and only then hands off to AppInitializer.PrivacyTracker.
 */
package com.solvotro.common.config;

import android.app.Application;
import android.text.TextUtils;

import com.solvotro.common.R;
import com.solvotro.common.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppConfigBuilder {

    private final Application application;
    /**
     * This is the shared AppConfig.getInstance() object, not a copy, so every write here is
     * visible to all readers at once, even before start() runs.
     */
    private final AppConfig config;

    public static AppConfigBuilder create(Application application) {
        return new AppConfigBuilder(application);
    }

    private AppConfigBuilder(Application application) {
        this.application = application;
        // Resets every field of the singleton, so a second builder wipes values set through an
        // earlier one, including hostMap and hostList.
        this.config = AppConfig.createWithDefaults();
    }


    public AppConfigBuilder setServer(String host, String port) {
        config.serverHost = host;
        config.serverPort = port;
        return this;
    }

    public AppConfigBuilder setOneClickLogin(String appId, String appKey) {
        config.oneClickAppId = appId;
        config.oneClickAppKey = appKey;
        return this;
    }

    public AppConfigBuilder setTheme(int themeResId) {
        config.themeResId = themeResId;
        return this;
    }

    public AppConfigBuilder setPush(String pushId, String aliasType) {
        config.pushId = pushId;
        config.pushAliasType = aliasType;
        return this;
    }

    public AppConfigBuilder setBrand(String brand) {
        config.brand = brand;
        return this;
    }

    public AppConfigBuilder setApi(String apiKey, String apiSecret, boolean wechatLogin) {
        config.apiKey = apiKey;
        config.apiSecret = apiSecret;
        config.wechatLoginEnabled = wechatLogin;
        return this;
    }

    public AppConfigBuilder setAppCode(String appCode) {
        config.appCode = appCode;
        return this;
    }

    public AppConfigBuilder setAppId(String appId) {
        config.appId = appId;
        return this;
    }

    public AppConfigBuilder setAppName(String appName) {
        config.appName = appName;
        return this;
    }

    public AppConfigBuilder setHost(String host) {
        config.host = host;
        return this;
    }

    public AppConfigBuilder setDebug(boolean debug) {
        config.debugEnabled = debug;
        return this;
    }

    public AppConfigBuilder setHosts(String debug, String beta, String release) {
        // The keys come from string resources, which is why the Application is needed. A value may
        // be empty as long as at least one of the three is not, otherwise start() throws.
        config.hostMap.put(application.getString(R.string.host_debug), debug);
        config.hostMap.put(application.getString(R.string.host_beta), beta);
        config.hostMap.put(application.getString(R.string.host_release), release);
        return this;
    }


    public void start() {
        //核验appName，appId，appCode,secretKey和hostMap
        checkNotEmpty(config.appName, "appName");
        checkNotEmpty(config.appId, "appId");
        checkNotEmpty(config.appCode, "appCode");
        checkNotEmpty(config.secretKey, "secretKey");
        checkHostMap(config.hostMap);
        // Until the user agrees to the privacy terms only preInit runs, whatever the debug flag.
        if (!SpUtils.isPrivacyAgreed()) {
            AppInitializer.PrivacyTracker.preInit();
        } else {
            AppInitializer.PrivacyTracker.init();
        }
    }

    private void checkNotEmpty(String value, String params) {
        if (TextUtils.isEmpty(value)) {
            throw new RuntimeException(params + " is not allow to be null!");
        }
    }

    /**
     * Passes as soon as one value is non-empty: debug "", beta "" and release "x" passes. If
     * setHosts was never called, the map is empty after the reset, the loop finds nothing and the
     * call throws.
     */
    private void checkHostMap(HashMap<String, String> mapHost) {
        boolean emptyToHost = true;
        for (String host : mapHost.values()) {
            if (!TextUtils.isEmpty(host)) {
                emptyToHost = false;
                break;
            }
        }
        if (emptyToHost) {
            throw new RuntimeException("mapHost is not allow to be null!");
        }
    }


    public AppConfigBuilder setLogEnabled(boolean enabled) {
        config.logEnabled = enabled;
        return this;
    }

    public AppConfigBuilder setServerUrl(String url) {
        config.serverUrl = url;
        return this;
    }

    public AppConfigBuilder setHostList(List<String> list) {
        // The defaults leave hostList null and the first call always creates a list, so even
        // setHostList(null) turns null into an empty list.
        if (config.hostList == null) {
            config.hostList = new ArrayList<>(5);
        }
        if (list == null) {
            return this;
        }
        // Replaces the contents rather than appending, so entries from an earlier call are
        // dropped.
        config.hostList.clear();
        config.hostList.addAll(list);
        return this;
    }

    public AppConfigBuilder setCustomAuth(String appUser, String appToken) {
        // The flag is turned on whatever the arguments are, including null or empty user and
        // token.
        config.customAuthEnabled = true;
        config.customAuthUser = appUser;
        config.customAuthToken = appToken;
        return this;
    }

    public AppConfigBuilder setSecretKey(String secretKey) {
        config.secretKey = secretKey;
        return this;
    }

    public AppConfigBuilder enableBusinessLogin() {
        config.businessLoginEnabled = true;
        return this;
    }

    public AppConfigBuilder enableScreenshotTip() {
        config.screenshotTipEnabled = true;
        return this;
    }

    public AppConfigBuilder enableCodeLogin() {
        config.codeLoginEnabled = true;
        return this;
    }


}
