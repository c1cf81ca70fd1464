/*
 * Builds an AlertDialog that holds a single EditText and shows it right away. The positive button
 * reads the field's text at click time and passes it to the listener, along with the dialog and
 * the button index.
 */
package com.dormevan.oracle.secretmenu

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/**
 * Shows a dialog with a text field: [action] hands the entered text to [listener], [cancel]
 * calls [dismissListener].
 */
internal fun Context.showTextInputDialog(
    title: String,
    message: String,
    hint: String,
    action: String,
    listener: GiftCodeConfirmListener,
    cancel: String,
    dismissListener: (DialogInterface, Int) -> Unit,
    cancelable: Boolean,
): Dialog {
    val input = EditText(this).apply { this.hint = hint }
    // show() returns a dialog that is already displayed, so callers only need to keep it in order
    // to dismiss it.
    return AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setView(input)
        .setPositiveButton(action) { dialog, which -> listener.onConfirm(dialog, which, input.text.toString()) }
        .setNegativeButton(cancel, dismissListener)
        .setCancelable(cancelable)
        .show()
}
