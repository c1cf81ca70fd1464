/*
 * Gives whole-number counts of one billing period inside another, using fixed ratios of 4 weeks
 * per month, 52 weeks per year and 12 months per year.
 */
package com.brivirel.billing.client.data

import androidx.annotation.Keep

@Keep
enum class Period {

    WEEK, MONTH, YEAR;

    /**
     * Reads as "this inside period": MONTH.countInOtherPeriod(YEAR) is 12, while
     * YEAR.countInOtherPeriod(MONTH) is 0.
     */
    fun countInOtherPeriod(period: Period): Int =
        when (this) {
            WEEK -> weeksCountInPeriod(period)
            MONTH -> monthsCountInPeriod(period)
            YEAR -> yearsCountInPeriod(period)
        }

    private fun weeksCountInPeriod(period: Period) =
        when (period) {
            WEEK -> 1
            MONTH -> 4
            YEAR -> 52
        }

    private fun monthsCountInPeriod(period: Period) =
        when (period) {
            WEEK -> 0
            MONTH -> 1
            YEAR -> 12
        }

    private fun yearsCountInPeriod(period: Period) =
        when (period) {
            WEEK -> 0
            MONTH -> 0
            YEAR -> 1
        }

}
