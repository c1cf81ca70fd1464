package com.brivirel.bigfoot.model.events.validation

import com.brivirel.bigfoot.util.toJson
import org.json.JSONObject

/**
 * A purchase validation as BigFoot reports it: the mode it was made in, the validated in-app
 * purchases and subscriptions, and the subscription the app treats as its main one.
 */
data class Validation(
    val status: Mode,
    val inapps: List<InApp>,
    val subscriptions: List<Subscription>,
    val mainSubscription: Subscription?,
) {

    enum class Mode { OFFLINE, ONLINE }

    enum class Code { VALID, CANNOT_VERIFY, INVALID }

    enum class SubscriptionStatus { ON_HOLD, ACTIVE, ON_GRACE, ON_PAUSE, CANCELLED }

    data class InApp(
        val productId: String,
        val code: Code,
        val isActive: Boolean,
        val type: String,
        val purposes: List<String>,
        val period: String?,
        val price: Double?,
        val currency: String?,
        val buyTimeMs: Long?,
        val sharingType: String?,
    ) {
        fun params() = JSONObject(toJson())
    }

    data class Subscription(
        val productId: String,
        val code: Code,
        val isActive: Boolean,
        val type: String,
        val purposes: List<String>,
        val buyTimeMs: Long?,
        val isTrial: Boolean?,
        val expirationTimeMs: Long?,
        val status: SubscriptionStatus?,
        val cancelReason: String?,
        val period: String?,
        val price: Double?,
        val currency: String?,
        val sharingType: String?,
    ) {
        fun params() = JSONObject(toJson())
    }
}
