/*
 * Wraps the activity and text in a ContentDialog and returns it without calling show here.
 */
package com.solvotro.common.dialog

import android.app.Activity
import android.app.Dialog
import com.solvotro.common.ui.view.ContentDialog

class PlainDialogFactory : DialogFactory() {
    override fun createDialog(
        activity: Activity,
        content: String,
        cancelable: Boolean
    ): Dialog {
        return ContentDialog(activity, content, false)
    }
}
