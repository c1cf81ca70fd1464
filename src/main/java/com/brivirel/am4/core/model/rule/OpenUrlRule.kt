/*
 * Decides whether a URL can be opened, either by an Android activity that resolves an ACTION_VIEW
 * intent for it or by the session's event core listeners, and compares that result with the rule's
 * required outcome.
 */
package com.brivirel.am4.core.model.rule

import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import com.brivirel.am4.SessionManager
import com.brivirel.android.AppContext

@Keep
class OpenUrlRule(
    override val type: RuleType,
    val comparation: OpenComparation,
    val url: String?
) : Rule() {
    override fun isValid(context: RuleContext): Boolean {
        val packageManager = AppContext.application.packageManager
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: ""))
        val canOpenBySystem = packageManager.resolveActivity(intent, 0) != null
        val canOpenByListeners = SessionManager.eventCore.canHandle(url ?: "")
        logRule(
            type,
            "required: $url, comparation: $comparation: by system - $canOpenBySystem, by listeners - $canOpenByListeners",
            context.campaign?.id
        )
        // CAN_OPEN passes if either the system or a listener can handle the URL; any other
        // comparation passes only when neither can, and a null url is checked as an empty string.
        return when (comparation) {
            OpenComparation.CAN_OPEN -> canOpenBySystem || canOpenByListeners
            else -> !canOpenBySystem && !canOpenByListeners
        }
    }
}
