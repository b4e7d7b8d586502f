/*
 * Process-wide singleton of open activities, guarded by its own monitor so adds, removes and
 * lookups from different threads see one consistent stack.
 */
package com.solvotro.base.activity;

import android.app.Activity;

import java.util.Stack;

/** The app's open activities, added in onCreate and removed in onDestroy (BaseActivity). */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes the first equal entry wherever it sits, so an activity destroyed out of order
        // leaves the others in place.
        activities.remove(activity);
    }

    /** The activity added last and not yet removed, or null. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }
}
