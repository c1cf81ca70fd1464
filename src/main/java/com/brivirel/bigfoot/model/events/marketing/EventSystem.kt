/*
 * Closed set of marketing systems; the name fills MarketingEvent's system field.
 */
package com.brivirel.bigfoot.model.events.marketing

sealed class EventSystem(val name: String) {

    object Am4System : EventSystem("am4")

}
