/*
 * Runs the Play in-app review flow in two asynchronous steps: requestReviewFlow yields a
 * ReviewInfo, which launchReviewFlow then uses from the action activity. Unlike most displays here
 * it does not implement DisplayMarker, and it schedules the activity's finish only when the flow
 * ends or fails. Every path, including a synchronous exception, ends in scheduleFinish, but only a
 * completed launch logs an impression.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.RateReviewAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger
import com.brivirel.android.AppContext
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

internal class RateReviewActionDisplay(
    override val action: RateReviewAction,
    private val processor: ActionProcessor
) : ActionDisplay<RateReviewAction> {

    override suspend fun execute(context: RuleContext) {
        super.execute(context)
    }

    override fun presentIn(activity: InAppActionActivity) {
        try {
            val manager = ReviewManagerFactory.create(AppContext.requireApplication())
            val request = manager.requestReviewFlow()
            // The listener runs later, so presentIn returns while the request is still pending and
            // the activity stays open.
            request.addOnCompleteListener { task: Task<ReviewInfo> ->
                onReviewInfoReceived(manager, activity, this, task)
            }
        } catch (e: Exception) {
            AppLogger.error("Error occurred during requesting rate review flow", e)
            activity.scheduleFinish()
        }
    }

    private fun onReviewInfoReceived(
        reviewManager: ReviewManager,
        activity: InAppActionActivity,
        display: RateReviewActionDisplay,
        task: Task<ReviewInfo>
    ) {
        if (task.isSuccessful) {
            reviewManager.launchReviewFlow(activity, task.result!!).addOnCompleteListener { task1 ->
                onReviewFlowComplete(display, activity, task1)
            }
        } else {
            // A failed request finishes the activity with no impression logged.
            AppLogger.warn("Review flow failed", task.exception)
            activity.scheduleFinish()
        }
    }

    private fun onReviewFlowComplete(
        display: RateReviewActionDisplay,
        activity: InAppActionActivity,
        task: Task<Void?>
    ) {
        // Completion of the launch counts as an impression whether or not the task succeeded.
        AppLogger.debug("Review flow completed. Is successful - ${task.isSuccessful}")
        display.logImpression(display.processor.ruleContext)
        activity.scheduleFinish()
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }

    override fun show() {
        super.show()
    }
}
