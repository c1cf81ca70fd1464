/*
 * Loads one rewarded ad unit with retries. loadRewardedVideo starts a load unless one is already
 * in flight, and the load callbacks this listener receives decide what happens next. Each failure
 * is tracked as an event and, while retryCount is below the configured limit, posts retryRunnable
 * on the handler. Once the limit is reached, the loading flag clears and attemptCount rises. A
 * successful load or a new config resets retryCount to 1.
 */
package com.applovin.rewarded

import android.os.Handler
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.bigfoot.BigFoot
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import timber.log.Timber

internal class RewardedVideoLoader(private val rewardedKey: String?) : RewardedVideoManagerListener() {
    private var isRewardedVideoLoading = false
    /**
     * Assigning a new config restarts the retry count, so the next failure begins a fresh round
     * under the new limits.
     */
    var config = RewardedVideoManagerConfig()
        set(value) {
            log("updateConfig retryCount = ${value.retryCount} retryInterval = ${value.retryInterval} mode = ${value.mode}")
            field = value
            resetCount()
        }
    /**
     * Numbers the rounds of retries, starting at 1 and rising each time a round runs out. It is
     * never reset.
     */
    private var attemptCount = 1
    private var retryCount = 1
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the loader.
     */
    private val handler = Handler()

    private val retryRunnable = Runnable {
        log("Retry loading. Retry count " + ++retryCount)
        // The flag must clear first, because loadRewardedVideo returns early while it is set.
        isRewardedVideoLoading = false
        loadRewardedVideo()
    }

    fun loadRewardedVideo() {
        // With no top activity nothing is loaded, so the flag is not set.
        if (isRewardedVideoLoading || rewardedKey == null || SessionTracker.getInstance().topActivity == null) return
        isRewardedVideoLoading = true
        OptimizedRewardedVideos.loadRewardedVideo(rewardedKey)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        super.onAdDisplayFailed(ad, error)
    }

    override fun onAdHidden(ad: MaxAd) {
        super.onAdHidden(ad)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        super.onAdLoadFailed(adUnitId, error)
        BigFoot.trackEvent(RequestRewardedVideoEvent(RequestResult.Failure, retryCount, attemptCount))
        // With defaults 3 and 30000 ms, failures at retryCount 1 and 2 schedule retries and the
        // failure at 3 stops, giving three loads. RetryInInterval waits 30000 / 3 = 10000 ms
        // between them, and RetrySequential waits 30000 ms.
        if (retryCount < config.retryCount) {
            // Either spread the retries over the interval or wait the whole interval before each one
            val nextInterval = when (config.mode) {
                RetryMode.RetryInInterval -> config.retryInterval / config.retryCount
                RetryMode.RetrySequential -> config.retryInterval
            }
            log("Plan to retry after " + nextInterval / 1000 + " sec. Retry count " + retryCount)
            handler.postDelayed(retryRunnable, nextInterval)
        } else {
            log("No more try counts. Stop trying")
            isRewardedVideoLoading = false
            resetCount()
            ++attemptCount
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        super.onAdLoaded(ad)
        // Clearing the flag lets the next loadRewardedVideo call start another load.
        isRewardedVideoLoading = false
        resetCount()
    }

    private fun log(message: String) {
        Timber.tag(TAG).d(message)
    }

    private fun resetCount() {
        log("reset retry count")
        retryCount = 1
    }

    companion object {
        private const val TAG = "RewardedVideoLoader"
    }
}
