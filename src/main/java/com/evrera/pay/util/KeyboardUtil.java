/*
 * Hides the soft keyboard for an activity by finding a view attached to a window and passing its
 * token to InputMethodManager. hideKeyboard starts at the decor view, and hideKeyboardInView
 * searches children depth-first until a hide call reports success.
 */
package com.evrera.pay.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    private static final String logTag = "KeyboardUtil";

    private KeyboardUtil() {
    }

    /**
     * 隐藏键盘
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        hideKeyboardInView(activity.getWindow().getDecorView());
    }

    /**
     * 从指定view开始隐藏键盘
     * @param view
     * @return
     */
    private static boolean hideKeyboardInView(View view) {
        try {
            // The token is null when the view is not attached to a window; only then are its
            // children searched.
            IBinder token = view.getWindowToken();
            if (token != null) {
                Context context = view.getContext();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // A view with a token ends the search with the hide result, true or false, and its
                // children are not visited.
                return imm.hideSoftInputFromWindow(token, 0);
            } else if (view instanceof ViewGroup) {
                int childCount = ((ViewGroup) view).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // The first child subtree that hides the keyboard stops the loop.
                    if (hideKeyboardInView(((ViewGroup) view).getChildAt(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and reported as false.
            UmfLog.e(logTag, e.getMessage(), e);
        }
        return false;
    }
}
