/*
 * Defines how to build a dialog from an activity, text and a cancelable flag.
 */
package com.solvotro.common.dialog

import android.app.Activity
import android.app.Dialog

/**
 * 控制弹窗样式
 */
abstract class DialogFactory {
    abstract fun createDialog(
        activity: Activity,
        content: String,
        cancelable: Boolean
    ): Dialog
}
