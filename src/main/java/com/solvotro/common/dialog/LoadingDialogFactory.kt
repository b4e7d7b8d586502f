/*
 * Builds a MaterialDialog around the dialog_loading layout and shows it right away. It then writes
 * the given text into the layout's tv_content view. The cancelable flag controls both the back-key
 * dismissal and dismissal by tapping outside.
 */
package com.solvotro.common.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.solvotro.common.R

class LoadingDialogFactory : DialogFactory() {
    @SuppressLint("InflateParams")
    override fun createDialog(
        activity: Activity,
        content: String,
        cancelable: Boolean
    ): Dialog {
        val dialog = MaterialDialog(activity)
        dialog.customView(R.layout.dialog_loading, null, true, true, true, true)
        dialog.cancelable(cancelable)
        dialog.cancelOnTouchOutside(cancelable)
        // The dialog is shown before the text view is looked up, so callers get a dialog that is
        // already on screen.
        dialog.show()
        // The !! throws a NullPointerException if the inflated layout has no tv_content view.
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)!!
        tvContent.text = content
        return dialog
    }
}
