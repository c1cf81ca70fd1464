package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule
import com.google.gson.annotations.SerializedName

/**
 * Shows an interstitial ad.
 */
@Keep
internal class InterstitialAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    @SerializedName("interstitial_type")
    val interstitialType: InterstitialType
) : Action()
