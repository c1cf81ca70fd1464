package com.brivirel.android.verification.data

/**
 * A billing period in ISO 8601 form, such as "P1M" or "P1Y2M"; the empty period is the lifetime of
 * a one-time purchase.
 */
data class SubscriptionPeriod(val isoPeriod: String) {

    class Count(val count: Int)

    val years get() = Count(amount('Y'))
    val months get() = Count(amount('M'))
    val weeks get() = Count(amount('W'))
    val days get() = Count(amount('D'))

    /** The ISO form, as am4's web paywall reads it. */
    val value: String
        get() = isoPeriod

    val isOneTime: Boolean
        get() = isoPeriod.isEmpty()

    private fun amount(unit: Char) = Regex("(\\d+)$unit").find(isoPeriod)?.groupValues?.get(1)?.toInt() ?: 0

    fun periodName(): String = if (isOneTime) "lifetime" else isoPeriod

    companion object {
        fun lifetime() = SubscriptionPeriod("")
    }
}
