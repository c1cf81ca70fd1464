/*
 * Shows an alert action as a bottom sheet, building its content from the alert display held by the
 * session's active action. onCreate applies the sheet theme. onCreateView then loads the display
 * and either inflates the title, message and up to two buttons, or dismisses itself at once when
 * there is nothing to show. Button clicks pass the button's actions to the host activity.
 * onDismiss finishes that activity unless the alert was closed through dismissAlert.
 */
package com.brivirel.am4.action.alert

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.brivirel.am4.ActionResources
import com.brivirel.am4.ResourceAttrs
import com.brivirel.am4.ResourceIds
import com.brivirel.am4.ResourceStyles
import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.action.display.AlertActionDisplay
import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.Button.ButtonStyle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ActionSheetAlertFragment : BottomSheetDialogFragment(), AlertDismissible {

    /**
     * Set only by dismissAlert, just before dismissing, so onDismiss can tell a programmatic close
     * from any other dismissal, such as the user closing the sheet.
     */
    private var actionDismissed = false

    /**
     * Filled in onCreateView and read by createContentView, so it must be set before the view is
     * built; null means there is no alert to show.
     */
    private var presenter: AlertActionDisplay? = null
    private val hostActivity get() = activity as? InAppActionActivity

    private fun createContentView(inflater: LayoutInflater, container: ViewGroup?) =
        inflater.inflate(ActionResources.layout_action_sheet_dialog, container, false).apply {
            findViewById<TextView>(ResourceIds.tvTitle)?.text = presenter?.title ?: ""
            findViewById<TextView>(ResourceIds.tvMessage)?.text = presenter?.message ?: ""

            presenter?.firstButtonTitle?.let { buttonTitle ->
                val button = findViewById<Button>(ResourceIds.btnLeft)
                button?.setup(buttonTitle, presenter?.firstButtonStyle, presenter?.firstButtonActions ?: emptyList())
            }

            presenter?.secondButtonTitle?.let { buttonTitle ->
                val button = findViewById<Button>(ResourceIds.btnRight)
                button?.setup(buttonTitle, presenter?.secondButtonStyle, presenter?.secondButtonActions ?: emptyList())
            }
        }

    /**
     * Called only for buttons whose title resolved, so a button without a title keeps the layout's
     * own visibility. A click hands the button's filtered actions to the host activity and does
     * not dismiss the sheet here.
     */
    private fun Button.setup(title: String, buttonStyle: ButtonStyle?, actions: List<Action>) {
        visibility = View.VISIBLE
        text = title
        AlertUtils.applyStyle(this, buttonStyle)
        setOnClickListener { performActions(actions) }
    }

    private fun performActions(actions: List<Action>) {
        hostActivity?.processActions(actions)
    }

    override fun dismissAlert() {
        actionDismissed = true
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the style from the host app's amBottomSheetAlertStyle theme attribute, or
        // AmBottomSheetStyle when the attribute is missing or cannot be read.
        setStyle(
            STYLE_NORMAL,
            AlertUtils.resolveStyleOrDefault(
                attrId = ResourceAttrs.amBottomSheetAlertStyle,
                defaultId = ResourceStyles.AmBottomSheetStyle
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val action = SessionManager.currentSession?.activeAction
        presenter = action?.display as? AlertActionDisplay

        // If the active action has no alert display, dialog mode is turned off and the fragment
        // dismisses itself right away; returning null leaves it with no view.
        if (presenter == null) {
            showsDialog = false
            dismiss()
            return null
        }

        return createContentView(inflater, container)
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
}
