/*
 * Shows short, long or centred toasts with the application context, from either a string or a
 * string resource. Each call creates a new Toast, so rapid calls show separate toasts in turn
 * rather than updating one.
 */
package com.solvotro.common.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.solvotro.base.app.AppContextHolder;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    public static void showShortToastRes(int string) {
        showShortToast(AppContextHolder.getAppContext().getString(string));
    }

    public static void showShortToast(String toast) {
        // The toast is created with empty text and then filled by setText. Toast.makeText must run
        // on a thread with a Looper, normally the main thread.
        Toast myToast = Toast.makeText(AppContextHolder.getAppContext(), "", Toast.LENGTH_SHORT);
        myToast.setText(toast);
        myToast.show();
    }

    public static void showLongToastRes(int string) {
        showLongToast(AppContextHolder.getAppContext().getString(string));
    }

    /**
     * Show a long toast message
     *
     * @param toast    message to show
     */
    public static void showLongToast(String toast) {
        Toast myToast = Toast.makeText(AppContextHolder.getAppContext(), "", Toast.LENGTH_LONG);
        myToast.setText(toast);
        myToast.show();
    }

    /**
     * Show a toast message centered on screen
     *
     * @param toast    message to show
     */
    public static void showCenteredToast(String toast) {
        final Toast myToast = Toast.makeText(AppContextHolder.getAppContext(), "", Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly at the screen centre.
        myToast.setGravity(Gravity.CENTER, 0, 0);
        myToast.setText(toast);
        myToast.show();
    }

    /**
     * Counts down one second per step. Each step schedules a TimerTask on a new Timer that calls
     * this method again with seconds minus one. So 3 gives three one-second waits before cancel,
     * and zero or a negative value cancels at once.
     */
    private static void cancelToastAfter(final Toast toast, final int seconds) {
        if (seconds <= 0) {
            toast.cancel();
        } else {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cancelToastAfter(toast, seconds - 1);
                }
            }, 1 * 1000);
        }
    }

}
