/*
 * Action that shows an alert in one of two styles, built from Value lists for the title and
 * message and from buttons that each carry their own actions.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule
import com.google.gson.annotations.SerializedName

@Keep
internal class AlertAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    @SerializedName("preferred_style")
    val preferredStyle: AlertStyle,
    val title: List<Value>,
    val message: List<Value>,
    val buttons: List<Button>
) : Action() {

    /**
     * Gson maps "alert" and "action_sheet" from preferred_style onto these constants.
     */
    enum class AlertStyle {
        @SerializedName("alert")
        ALERT,
        @SerializedName("action_sheet")
        ACTION_SHEET
    }
}
