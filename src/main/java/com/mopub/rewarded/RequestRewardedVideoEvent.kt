/*
 * Manual app event named "Request Rewarded Video" that records a load result, its request number
 * and its attempt, each stored as a string in the event data.
 */
package com.mopub.rewarded

import com.brivirel.android.event.AppEvent
import com.brivirel.android.event.manual.ManualEvent

class RequestRewardedVideoEvent(result: RequestResult, requestNumber: Int, attempt: Int) :
    AppEvent("Request Rewarded Video"), ManualEvent {

    init {
        mData.putString("Result", result.toString())
        mData.putString("Request Number", requestNumber.toString())
        mData.putString("Attempt", attempt.toString())
    }
}
