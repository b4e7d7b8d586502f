/*
 * Process-wide static key/value store of app settings, plus an app id taken from the package name
 * of the context UmfContext holds; getWxAppId only returns a real id after setValue has stored the
 * "WXAPI" key.
 */
package com.evrera.pay.util;

import android.content.Context;

import com.evrera.pay.code.UmfContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置信息.
 */
public class AppInfo {

    private static final Map<String, String> values = new HashMap<String, String>();

    private AppInfo() {
    }

    public static synchronized void setValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * 微信 app id, 未设置时为空串.
     */
    public static synchronized String getWxAppId() {
        return StringUtil.nullToEmpty(values.get("WXAPI"));
    }

    /**
     * 接入应用标识: 应用包名.
     */
    public static String getAppId() {
        Context context = UmfContext.getInstance();
        // With no context yet, the id is an empty string rather than null.
        return context == null ? "" : context.getPackageName();
    }
}
