/*
 * Analytics event that records the splash timeout in seconds and whether an interstitial was
 * shown. The companion factories fix that flag to "True" or "False", so callers never pass the
 * text themselves.
 */
package com.brivirel.myclockfree.analytics

import com.brivirel.bigfoot.model.events.AppEvent

class ResultAfterSplashEvent(
    timeoutInSeconds: Long,
    interShown: String
) : AppEvent("Result After Splash") {

    companion object {
        fun withInterShown(timeoutInSeconds: Long) =
            ResultAfterSplashEvent(timeoutInSeconds, "True")

        fun withInterNotShown(timeoutInSeconds: Long) =
            ResultAfterSplashEvent(timeoutInSeconds, "False")
    }

    init {
        attach("Timeout", timeoutInSeconds.toString())
        attach("Inter Shown", interShown)
    }

}
