/*
 * Builds a one-text dialog from dialog_content; a single flag sets both the back-key cancel and
 * the cancel on outside taps.
 */
package com.solvotro.common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.solvotro.common.R;

/**
 * A plain dialog that shows one text. It is returned unshown.
 */
public class ContentDialog extends Dialog {

    public ContentDialog(Activity activity, String content, boolean cancelable) {
        super(activity);
        setContentView(R.layout.dialog_content);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
