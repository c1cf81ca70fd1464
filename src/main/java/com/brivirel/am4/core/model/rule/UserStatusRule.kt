/*
 * Compares the stored user property named by Am4Core.userStatus() with the rule's user_status
 * value, using StringComparationRule's string comparison.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.Am4Core
import com.google.gson.annotations.SerializedName

@Keep
internal class UserStatusRule(
    override val type: RuleType,
    override val comparation: Comparation,
    @SerializedName("user_status") val userStatus: String
) : StringComparationRule() {

    override fun actualValue(context: RuleContext): String? {
        return context.storage.getUserProperty(Am4Core.userStatus())
    }

    override val target: String
        get() = userStatus
}
