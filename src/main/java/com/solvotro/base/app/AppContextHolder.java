/*
 * Singleton that answers two questions for code without a Context: the application context, read
 * from BaseApplication.appContext, and the activity in front. The activity is held only through a
 * WeakReference, so the holder alone never keeps a finished activity alive, and a destroy callback
 * clears it only when it is still the tracked one.
 */
package com.solvotro.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.solvotro.base.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * Gives the application context and the activity in front. The activity is followed through
 * the application's activity lifecycle callbacks, registered by {@link #init(Application)}.
 */
public class AppContextHolder implements Application.ActivityLifecycleCallbacks {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    /**
     * Starts as an empty reference rather than null, so getCurrentActivity can call get() without
     * a null check.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        // Unregistering first means repeated init calls leave a single registration instead of
        // several that would each receive every callback.
        application.unregisterActivityLifecycleCallbacks(INSTANCE);
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /**
     * Same value as getAppContext; null before BaseApplication.attachBaseContext has run.
     */
    public static Context getContext() {
        return BaseApplication.appContext;
    }

    public static Context getAppContext() {
        return BaseApplication.appContext;
    }

    /** The activity last created or resumed and not yet destroyed, or null. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The current activity, else the application context. */
    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        // Can still be null when no activity is tracked and appContext has not been set yet.
        return activity != null ? activity : getAppContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one; e.g. A created, A resumed, B
        // created, then A destroyed leaves B as the current activity.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
