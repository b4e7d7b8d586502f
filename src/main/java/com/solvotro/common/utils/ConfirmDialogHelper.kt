/*
 * Builds material-dialogs dialogs, either a message with up to two buttons or a titled list. The
 * resource overload resolves every id to a string and delegates to the text form, so both forms
 * share the same empty-text and null-callback rules. Each button callback receives the dialog
 * itself. The list form accepts List<String> where the library takes CharSequence items, because
 * Kotlin lists are covariant.
 */
package com.solvotro.common.utils

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

/** A button's click callback; null only closes the dialog. */
typealias DialogClick = ((MaterialDialog) -> Unit)?

/**
 * Confirm and list dialogs (material-dialogs). Every form returns the dialog unshown, so callers
 * can still set the title or cancelable before show(). An empty button text (or R.string.empty)
 * leaves that button out; a null callback only closes the dialog.
 */
object ConfirmDialogHelper {

    @JvmStatic
    fun create(
        context: Context, message: CharSequence, positive: CharSequence, negative: CharSequence,
        onPositive: DialogClick, onNegative: DialogClick
    ): MaterialDialog {
        val dialog = MaterialDialog(context).message(null, message, null)
        if (positive.isNotEmpty()) {
            dialog.positiveButton(null, positive) { onPositive?.invoke(it) }
        }
        if (negative.isNotEmpty()) {
            dialog.negativeButton(null, negative) { onNegative?.invoke(it) }
        }
        return dialog
    }

    // Every id must name a string resource; getString throws Resources.NotFoundException for an id
    // that names none, such as 0.
    @JvmStatic
    fun create(context: Context, messageRes: Int, positiveRes: Int, negativeRes: Int, onPositive: DialogClick, onNegative: DialogClick) =
        create(context, context.getString(messageRes), context.getString(positiveRes), context.getString(negativeRes), onPositive, onNegative)

    /** A titled list; a tap closes the dialog and reports (dialog, index, text). */
    @JvmStatic
    fun showListDialog(
        context: Context, title: String, items: List<String>,
        onSelect: (MaterialDialog, Int, CharSequence) -> Unit
    ): MaterialDialog = MaterialDialog(context).title(null, title)
        .listItems(null, items, null, true, onSelect)
}
