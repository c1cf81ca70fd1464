/*
 * Turns validation events into user properties and session context that describe billing state.
 * The payment account is stored as JSON when present. The main subscription is then reduced to a
 * renew flag and a status string, and that pair is serialized to JSON and written to both user
 * properties and session context.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.ValidationEvent
import com.brivirel.bigfoot.model.events.validation.Validation
import com.brivirel.bigfoot.util.putIfNotNull
import com.brivirel.bigfoot.util.toJson2
import com.brivirel.bigfoot.util.toJsonString

internal class BillingEventHandler(private val storage: SessionStorage) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event !is ValidationEvent) return

        val user = event.user
        val validation = event.validation

        storage.setUserProperties(
            mutableMapOf<String, String>().apply {
                putIfNotNull("payment_account", user.paymentAccount?.toJson2())
            }
        )

        val subscription = validation.mainSubscription
        val subscriptionMap = LinkedHashMap<String, String>()
        // Having no main subscription means the user is recorded as free with renewal off.
        if (subscription == null) {
            subscriptionMap["renew"] = "off"
            subscriptionMap["status"] = "free"
        } else {
            // Only a CANCELLED status turns renewal off; any other status, even on an inactive
            // subscription, records renew as on.
            if (subscription.status == Validation.SubscriptionStatus.CANCELLED) {
                subscriptionMap["renew"] = "off"
            } else {
                subscriptionMap["renew"] = "on"
            }

            subscriptionMap["status"] = subscriptionStatus(subscription)
        }
        storage.setUserProperties(mapOf("subscription" to subscriptionMap.toJsonString()))
        storage.setSessionContext(mapOf("subscription" to subscriptionMap.toJsonString()))
    }

    private fun trialOrPaid(subscription: Validation.Subscription): String {
        return if (subscription.isTrial == true) {
            "trial"
        } else {
            "paid"
        }
    }

    private fun canceledPlanType(subscription: Validation.Subscription): String {
        return if (subscription.isTrial == true) {
            "canceled_trial"
        } else {
            "canceled_paid"
        }
    }

    /**
     * Active subscriptions, or ones whose code is CANNOT_VERIFY, count as current, and a null
     * isTrial counts as paid. For example, an inactive trial with another code yields
     * canceled_trial, while an active non-trial yields paid.
     */
    private fun subscriptionStatus(subscription: Validation.Subscription): String {
        return if (subscription.isActive || subscription.code == Validation.Code.CANNOT_VERIFY) {
            trialOrPaid(subscription)
        } else {
            canceledPlanType(subscription)
        }
    }
}
