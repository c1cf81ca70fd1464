/*
 * Ad interaction kinds; AdEvent derives its event name from these.
 */
package com.brivirel.bigfoot.model.events.ad

enum class AdEventType {
    CLICK,
    IMPRESSION;
}
