/*
 * Static holder of the Application. getInstance is non-null only after init, and a later init
 * replaces the stored one.
 */
package com.evrera.pay.code;

import android.app.Application;
import android.content.Context;

/**
 * SDK 使用的应用上下文, 初始化前为 null.
 */
public final class UmfContext {

    private static Application instance;

    private UmfContext() {
    }

    public static void init(Application application) {
        instance = application;
    }

    public static Context getInstance() {
        return instance;
    }
}
