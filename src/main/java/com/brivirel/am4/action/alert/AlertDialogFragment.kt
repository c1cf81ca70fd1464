/*
 * Shows an alert action as an AppCompat AlertDialog, reading its texts, button styles and actions
 * from the alert display held by the session's active action. onCreateDialog builds the dialog.
 * onStart styles the buttons once they exist. onDismiss finishes the host activity unless the
 * close came through dismissAlert.
 */
package com.brivirel.am4.action.alert

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.R
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.brivirel.am4.ResourceAttrs
import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.action.display.AlertActionDisplay
import com.brivirel.am4.core.model.Action

class AlertDialogFragment : DialogFragment(), AlertDismissible {
    private var actionDismissed = false
    private var presenter: AlertActionDisplay? = null

    private val hostActivity get() = activity as? InAppActionActivity

    private fun performActions(actions: List<Action>) {
        hostActivity?.processActions(actions)
    }

    override fun dismissAlert() {
        actionDismissed = true
        dismiss()
    }

    /**
     * The first button sits in the negative slot and the second in the positive slot, matching how
     * onCreateDialog assigns them.
     */
    private fun styleButtons(dialog: AlertDialog) {
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

        AlertUtils.applyStyle(positiveButton, presenter?.secondButtonStyle)
        AlertUtils.applyStyle(negativeButton, presenter?.firstButtonStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val action = SessionManager.currentSession?.activeAction
        presenter = action?.display as? AlertActionDisplay

        // With no alert display, the fragment stops acting as a dialog and dismisses itself,
        // returning the default dialog only to satisfy the return type.
        if (presenter == null) {
            showsDialog = false
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }

        val context: Context = activity!!
        // The theme comes from the host app's amAlertStyle attribute, falling back to the
        // AppCompat DayNight alert theme.
        val theme = AlertUtils.resolveStyleOrDefault(
            attrId = ResourceAttrs.amAlertStyle,
            defaultId = R.style.Theme_AppCompat_DayNight_Dialog_Alert
        )

        val builder = AlertDialog.Builder(context, theme)

        builder.setTitle(presenter!!.title)
        builder.setMessage(presenter!!.message)

        // A button is added only when its title resolved. AlertDialog closes itself after a button
        // click, so onDismiss then finishes the activity unless the actions have called
        // dismissAlert.
        presenter!!.firstButtonTitle?.let { title ->
            builder.setNegativeButton(title) { _, _ ->
                performActions(presenter!!.firstButtonActions)
            }
        }

        presenter!!.secondButtonTitle?.let { title ->
            builder.setPositiveButton(title) { _, _ ->
                performActions(presenter!!.secondButtonActions)
            }
        }

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        hostActivity?.let {
            //if activity is not already finishing and the alert was not dismissed by code, finish the activity too
            if (!it.isFinishing && !actionDismissed) {
                it.scheduleFinish()
            }
        }

        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()

        // Buttons can be fetched only after super.onStart has shown the dialog, so styling happens
        // here rather than in onCreateDialog.
        val dialog = dialog as AlertDialog? ?: return
        styleButtons(dialog)
    }
}
