/*
 * BILLING event named "payment_attribution". It always stores active as the text "true" or
 * "false", and stores processor and transaction id only when present.
 */
package com.brivirel.bigfoot.model.events

internal class PaymentAttributionEvent(
    private val processor: String?,
    private val active: Boolean,
    private val transactionId: String?,
) : BigFootEvent("payment_attribution") {

    init {
        putNullableString("processor", processor)
        putNullableString("active", active.toString())
        putNullableString("transaction_id", transactionId)
    }

    override val type: EventType = EventType.BILLING

    companion object
}
