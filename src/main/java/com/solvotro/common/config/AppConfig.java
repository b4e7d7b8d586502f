package com.solvotro.common.config;

import android.text.TextUtils;

import com.solvotro.common.R;
import com.solvotro.common.constant.ModuleConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A process-wide mutable singleton. Its fields are public and are written directly by
 * AppConfigBuilder.
 */
public final class AppConfig {

    public boolean debugEnabled;
    public String appName;
    public String appId;
    public String appCode;
    public String apiKey;
    public String apiSecret;
    public boolean wechatLoginEnabled;
    public String serverHost;
    public String serverPort;
    public String oneClickAppId;
    public String oneClickAppKey;
    public String pushId;
    public String pushAliasType;
    public int themeResId;
    public HashMap<String, String> hostMap = new HashMap<>(3);
    public String brand;
    public String host;
    public String serverUrl;
    public String secretKey;
    public boolean logEnabled;
    public List<String> hostList;
    public boolean customAuthEnabled;
    public boolean screenshotTipEnabled;
    public String customAuthUser;
    public String customAuthToken;
    public boolean businessLoginEnabled;
    public boolean codeLoginEnabled;
    public String packageName;
    public String wxAppId;

    static AppConfig createWithDefaults() {
        // This returns the same shared instance after resetting it, not a new object.
        AppConfig config = getInstance();
        config.resetDefaults();
        return config;
    }

    public boolean isDemoX() {
        // The appCode checks below are exact, case-sensitive matches and return false when appCode
        // is null.
        return "demoX".equals(appCode);
    }

    public boolean isDonkey() {
        return "donkey".equals(appCode);
    }

    public boolean isFox() {
        return "fox".equals(appCode);
    }

    public boolean isGarlic() {
        return "garlic".equals(appCode);
    }

    public boolean isKenfeng() {
        return "kenfeng".equals(appCode);
    }

    public boolean isMushroom() {
        return "mushroom".equals(appCode);
    }

    public boolean isPig() {
        return "pig".equals(appCode);
    }

    public boolean isPotato() {
        return "potato".equals(appCode);
    }

    public boolean isSheep() {
        return "sheep".equals(appCode);
    }

    /** The custom edition: fields measured on MapOperateKfActivity, the scan toolbar, results through javascript:xlwCallback. */
    public boolean isFrog() {
        return "frog".equals(appCode);
    }

    /**
     * SMS-code login comes first (kenfeng, pig): their code login screen links on to the password
     * screen, while potato's returns to it.
     */
    public boolean isVerifyCodeLogin() {
        return isKenfeng() || isPig();
    }

    /** Every flavour but potato, which has its own (blue) look and map marker. */
    public boolean isDefaultFlavor() {
        return !isPotato();
    }

    /** The main (bottom tab) page URLs in tab order. */
    public List<String> getListMainTab() {
        return new ArrayList<>(ModuleConstants.Sheep.MAP_TAB_ID_URL.values());
    }

    public static AppConfig getInstance() {
        // The holder class gives lazy, thread-safe creation on first access.
        return Holder.INSTANCE;
    }

    public boolean hasPushId() {
        // Only the id is checked; pushAliasType defaults to "0" rather than empty.
        return !TextUtils.isEmpty(pushId);
    }

    public boolean hasServer() {
        // The server needs both host and port, one-click login both app id and key, to count as present.
        return !TextUtils.isEmpty(serverHost) && !TextUtils.isEmpty(serverPort);
    }

    public boolean hasOneClickLogin() {
        return !TextUtils.isEmpty(oneClickAppId) && !TextUtils.isEmpty(oneClickAppKey);
    }

    public boolean hasApiCredentials() {
        return !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(apiSecret);
    }

    private void resetDefaults() {
        this.appName = "";
        this.appId = "";
        this.appCode = "";
        this.apiKey = "";
        this.apiSecret = "";
        this.wechatLoginEnabled = false;

        this.serverHost = "";
        this.serverPort = "";
        this.oneClickAppId = "";
        this.oneClickAppKey = "";
        this.pushId = "";
        this.brand = "";
        this.host = "";
        this.serverUrl = "";
        //加密密钥
        this.secretKey = "";

        this.logEnabled = false;
        this.hostList = null;

        //主题
        this.themeResId = R.style.style_theme_fox;

        // The alias type defaults to "0" while the id defaults to "", so hasPushId() stays false by
        // default.
        this.pushAliasType = "0";
        this.codeLoginEnabled = false;
        this.businessLoginEnabled = false;

        // The map is cleared rather than replaced, so anyone holding the map sees it emptied.
        this.hostMap.clear();
        this.screenshotTipEnabled = false;
        this.customAuthEnabled = false;
        this.customAuthUser = "";
        this.customAuthToken = "";
        // Debug starts enabled.
        this.debugEnabled = true;
    }

    private AppConfig() {}

    private static final class Holder {

        private static final AppConfig INSTANCE = new AppConfig();
    }

    public boolean isDasPlatform() {
        return "das".equals(appCode);
    }

    /** The default flavour (fox) uses the default platform agreements. */
    public boolean isDefaultPlatform() {
        return "fox".equals(appCode);
    }

    /** Regular expression found in the URLs of the main (home/tab) pages; see Utils.matchesConfiguredPattern. */
    public String mainPagePattern;
}
