/*
 * Builds an analytics event describing one rewarded-video load request: its result, the retry
 * number within the round, and the round number, all stored as strings.
 */
package com.applovin.rewarded

import com.brivirel.android.event.manual.ManualEvent
import com.brivirel.bigfoot.model.events.AppEvent

internal class RequestRewardedVideoEvent(result: RequestResult?, requestNumber: Int, attempt: Int) : AppEvent("Request Rewarded Video"), ManualEvent {
    init {
        // A null result is stored as the text "null", because Kotlin's toString on a nullable
        // receiver does not throw.
        data.putString("Result", result.toString())
        data.putString("Request Number", requestNumber.toString())
        data.putString("Attempt", attempt.toString())
    }
}
