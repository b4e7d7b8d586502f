/*
 * Static helpers for activities: hiding the soft keyboard, and finishing a context only when it is
 * an activity. For the keyboard, a non-activity context is replaced by AppContextHolder's current
 * activity.
 */
package com.solvotro.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvotro.base.app.AppContextHolder;

public class ActivityUtils {

    /** Hides the soft keyboard of the given activity, or of the current one for another context. */
    public static void hideSoftInput(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context
                : AppContextHolder.getInstance().getCurrentActivity();
        // No activity in front: there is no window to hide the keyboard from.
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // Without a focused view, the decor view's window token still identifies the activity's
        // window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; the hide call is then skipped.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Finishes the context when it is an activity. */
    public static void finishActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
