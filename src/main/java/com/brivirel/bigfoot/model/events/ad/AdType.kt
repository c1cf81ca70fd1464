/*
 * Ad formats that AdEvent records, via toLowerName, in its type field.
 */
package com.brivirel.bigfoot.model.events.ad

enum class AdType {
    BANNER,
    INTERSTITIAL,
    REWARD_VIDEO,
    NATIVE,
    APP_OPEN,
    UNKNOWN;
}
