/*
 * Application base that publishes itself as a static context from attachBaseContext on, then in
 * onCreate registers AppContextHolder's activity tracking and builds the AppConstants directories.
 */
package com.solvotro.base;

import android.app.Application;
import android.content.Context;

import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.constant.AppConstants;

/**
 * Holds the application context in {@link #appContext} from attachBaseContext on, so that static
 * initialisers of the app's classes can read it.
 */
public class BaseApplication extends Application {
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set after super.attachBaseContext so the context is usable; before this point appContext
        // is null.
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        AppConstants.init(this);
    }
}
