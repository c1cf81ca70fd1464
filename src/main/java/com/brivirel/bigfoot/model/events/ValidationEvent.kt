/*
 * BILLING event named "validation_" plus the status text. It stores the status, the subscriptions
 * and purchases as JSON lists, and the user's payment-account params as JSON when present.
 */
package com.brivirel.bigfoot.model.events

import com.brivirel.bigfoot.model.events.validation.Validation
import com.brivirel.bigfoot.model.events.validation.ValidationUser
import com.brivirel.bigfoot.util.toJson2
import com.brivirel.bigfoot.util.toJsonString
import com.brivirel.bigfoot.util.toLowerName

class ValidationEvent(
    val validation: Validation,
    val user: ValidationUser
) :
    BigFootEvent("validation_${validation.status.toLowerName()}") {

    init {
        putNullableString("status", validation.status.toLowerName())
        // Each item becomes the toString of its params(), so the JSON list holds strings, not
        // nested objects.
        putNullableString("subscriptions",
                validation.subscriptions.map { it.params().toString() }.toJsonString()
        )
        putNullableString("purchases",
                validation.inapps.map { it.params().toString() }.toJsonString()
        )
        // When params() is null the call gives null and the entry is left out.
        putNullableString("payment_account", user.params()?.toJson2())
    }

    override val type: EventType
        get() = EventType.BILLING

    companion object
}
