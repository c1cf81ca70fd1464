/*
 * Resolves an alert action against a rule context and keeps the result for the alert fragments.
 * execute must run first: it picks the texts and fills the fields that the fragments later read
 * through the session's active action. presentIn then opens the dialog or sheet chosen by the
 * preferred style and logs the impression.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.action.alert.ActionSheetAlertFragment
import com.brivirel.am4.action.alert.AlertDialogFragment
import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.AlertAction
import com.brivirel.am4.core.model.Button.ButtonStyle
import com.brivirel.am4.core.model.rule.RuleContext

internal class AlertActionDisplay(override val action: AlertAction, private val processor: ActionProcessor) :
    ActionDisplay<AlertAction> {

    var title: String? = null; private set

    var message: String? = null; private set

    var firstButtonTitle: String? = null; private set
    var firstButtonStyle: ButtonStyle? = null; private set
    var firstButtonActions: List<Action> = emptyList(); private set

    var secondButtonTitle: String? = null; private set
    var secondButtonStyle: ButtonStyle? = null; private set
    var secondButtonActions: List<Action> = emptyList(); private set

    override suspend fun execute(context: RuleContext) {
        // Takes the first variant whose rule matches. For variants [A: false, B: true, C: true]
        // the result is B; with no match the field is null.
        title = action.title.firstOrNull { it.rule.isCorrect(context) }?.value
        message = action.message.firstOrNull { it.rule.isCorrect(context) }?.value

        // Only the first two buttons are used. let is applied without a safe call, so a missing
        // button still runs the block and resets the title and style to null and the actions to an
        // empty list.
        action.buttons.getOrNull(0).let { button ->
            firstButtonTitle = button?.title?.firstOrNull { it.rule.isCorrect(context) }?.value
            firstButtonStyle = button?.style
            // Unlike titles, every action whose rule matches is kept, in order.
            firstButtonActions = button?.actions?.filter { it.rule.isCorrect(context) } ?: emptyList()
        }

        action.buttons.getOrNull(1).let { button ->
            secondButtonTitle = button?.title?.firstOrNull { it.rule.isCorrect(context) }?.value
            secondButtonStyle = button?.style
            secondButtonActions = button?.actions?.filter { it.rule.isCorrect(context) } ?: emptyList()
        }
    }

    override fun presentIn(activity: InAppActionActivity) {
        val fragmentManager = activity.supportFragmentManager
        // The fragment is only created here; it reads this display's fields later, when it builds
        // its dialog or view.
        val fragment = when (action.preferredStyle) {
            AlertAction.AlertStyle.ALERT -> AlertDialogFragment()
            AlertAction.AlertStyle.ACTION_SHEET -> ActionSheetAlertFragment()
        }
        fragment.show(fragmentManager, "alertAction")

        // The impression is logged right after the fragment is queued, using the processor's
        // current rule context.
        logImpression(processor.ruleContext)
    }
}
