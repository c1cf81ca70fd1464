/*
 * Series kinds; CUSTOM series get no side effects from SeriesProcessor.
 */
package com.brivirel.bigfoot.model.series

enum class SeriesType {
    CUSTOM, OFFER, ONBOARDING
}
