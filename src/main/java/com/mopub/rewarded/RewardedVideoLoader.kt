/*
 * Keeps at most one rewarded ad load in flight for a fixed ad unit key and retries failed loads by
 * the current config. A load starts on direct request, after an ad closes or after an ad fails to
 * show. On failure or success a request event is logged, and then either a retry is scheduled or
 * the loading flag is cleared. retryCount counts tries within one request, and attempt counts
 * finished requests.
 */
package com.mopub.rewarded

import android.os.Handler
import com.brivirel.android.BrivirelSdk
import com.mopub.mobileads.MoPubErrorCode
import timber.log.Timber

/**
 * RewardedVideoLoader contains logic for multiple video ad loading and loading retry.
 */
class RewardedVideoLoader(private val rewardedKey: String?) : RewardedVideoManagerListener() {

    /**
     * Check if rewarded ad is loading now.
     */
    private var loading = false
    /**
     * A new config restarts the retry count but leaves any pending retry and the loading flag as
     * they are.
     */
    var config: RewardedVideoManagerConfig = RewardedVideoManagerConfig()
        set(value) {
            log("updateConfig retryCount = ${value.retryCount} retryInterval = ${value.retryInterval} mode = ${value.mode}")
            field = value
            resetRetryCount()
        }

    /**
     * Number of request attempt.
     */
    private var attempt: Int = 1

    /**
     * Number of request retries after initial load fail.
     */
    private var retryCount = 1
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so retries run on
     * that thread.
     */
    private val retryHandler = Handler()
    private val retryRunnable = Runnable { retryLoad() }

    private fun retryLoad() {
        // The count goes up before the load, so the first retry reports count 2. Loading is
        // cleared so the guard in loadRewardedVideo lets the retry through.
        log("Retry loading. Retry count ${++retryCount}")
        loading = false
        loadRewardedVideo()
    }

    private fun log(message: String) = Timber.tag(LOG_TAG).d(message)

    private fun resetRetryCount() {
        log("reset retry count")
        retryCount = 1
    }

    /**
     * Load rewarded video.
     */
    fun loadRewardedVideo() {
        log("loadRewardedVideo isRewardedVideoLoading = $loading")
        if (loading) {
            log("Won't load video, awaiting existing loading request to complete")
            return
        }
        // With a null key, loading stays false and no load is made.
        rewardedKey?.let {
            loading = true
            log("call OptimizedMoPubRewardedVideos.loadRewardedVideo")
            OptimizedMoPubRewardedVideos.loadRewardedVideo(it)
        }
    }

    override fun onRewardedAdClosed(adUnitId: String?) {
        loadRewardedVideo()
    }

    override fun onRewardedAdLoadFailure(adUnitId: String?, errorCode: MoPubErrorCode?) {
        super.onRewardedAdLoadFailure(adUnitId, errorCode)
        BrivirelSdk.logEvent(RequestRewardedVideoEvent(RequestResult.Failure, retryCount, attempt))
        // Example: with retryCount 3 and retryInterval 30000, sequential mode waits 30 s and
        // interval mode waits 10 s. Counts 1 and 2 schedule a retry, and count 3 gives up.
        if (retryCount < config.retryCount) {
            val delay = when (config.mode) {
                RetryMode.RetrySequential -> config.retryInterval
                RetryMode.RetryInInterval -> config.retryInterval / config.retryCount
            }
            log("Plan to retry after ${delay / 1000} sec. Retry count $retryCount")
            retryHandler.postDelayed(retryRunnable, delay)
        } else {
            log("No more try counts. Stop trying")
            loading = false
            resetRetryCount()
            attempt++
        }
    }

    override fun onRewardedAdLoadSuccess(adUnitId: String?) {
        super.onRewardedAdLoadSuccess(adUnitId)
        BrivirelSdk.logEvent(RequestRewardedVideoEvent(RequestResult.Success, retryCount, attempt))
        attempt++
        retryHandler.removeCallbacks(retryRunnable)
        resetRetryCount()
        loading = false
        log("Stop retrying. Reset retry count to $retryCount")
    }

    override fun onRewardedAdShowError(adUnitId: String?, errorCode: MoPubErrorCode?) {
        loadRewardedVideo()
    }

    companion object {
        private const val LOG_TAG = "RewardedVideoLoader"
    }
}
