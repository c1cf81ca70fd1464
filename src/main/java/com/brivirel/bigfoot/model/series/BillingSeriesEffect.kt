/*
 * Turns a billing validation event into one record on the series: the status, the params of each
 * subscription and the params of each in-app purchase are gathered into a JSON object. That object
 * is stored under billing_validation in the shared series JSON. Events of any other kind are
 * ignored, and each new validation replaces the previous record.
 */
package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.ValidationEvent
import com.brivirel.bigfoot.session.SessionListener
import com.brivirel.bigfoot.util.putIfNotNull
import com.brivirel.bigfoot.util.toJsonArray
import com.brivirel.bigfoot.util.toLowerName
import org.json.JSONObject

internal class BillingSeriesEffect(private val series: Series) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event !is ValidationEvent) return
        val json = series.json
        val validation = JSONObject()
        val validationEvent = event.validation

        validation.putIfNotNull(BILLING_STATE_KEY, validationEvent.status.toLowerName())

        val subscriptionsList = arrayListOf<String>()
        validationEvent.subscriptions.forEach {
            subscriptionsList.add(it.params().toString())
        }
        validation.putIfNotNull(BILLING_SUBSCRIPTIONS_KEY, subscriptionsList.toJsonArray())

        val purchasesList = arrayListOf<String>()
        validationEvent.inapps.forEach {
            purchasesList.add(it.params().toString())
        }
        validation.putIfNotNull(BILLING_PRODUCTS_KEY, purchasesList.toJsonArray())

        // The record is stored as serialized text rather than as a nested object, so readers must
        // parse it again.
        json.put(BILLING_VALIDATION_KEY, validation.toString())
    }

    companion object {
        private const val BILLING_VALIDATION_KEY = "billing_validation"
        private const val BILLING_STATE_KEY = "status"
        private const val BILLING_SUBSCRIPTIONS_KEY = "subscriptions"
        private const val BILLING_PRODUCTS_KEY = "purchases"
    }
}
