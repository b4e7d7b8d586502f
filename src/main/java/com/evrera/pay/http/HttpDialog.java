/*
 * Keeps at most one holder, tied to the last Context passed in; asking with a different Context
 * replaces it. dismissProgress also drops the shared instance, so the next getInstance after a
 * dismiss builds a new holder and dialog. WxChannel shows the dialog before each order request and
 * dismisses it in both reply callbacks.
 */
package com.evrera.pay.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求进度对话框, 每个 Context 一个.
 */
public final class HttpDialog {

    private static HttpDialog instance;

    private final Context context;
    private ProgressDialog dialog;

    private HttpDialog(Context context) {
        this.context = context;
    }

    public static synchronized HttpDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new HttpDialog(context);
        }
        return instance;
    }

    public void showProgress() {
        // A finishing activity gets no dialog; the call just returns.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("请稍候...");
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        synchronized (HttpDialog.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
