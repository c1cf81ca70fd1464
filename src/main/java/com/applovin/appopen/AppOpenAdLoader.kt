/*
 * Loads an app open ad for one key and retries after failures, using a Handler tied to the thread
 * that creates the loader. loadAppOpenAd uses isAppOpenAdLoading to block overlapping requests and
 * passes each request to OptimizedAppOpenAds. onAdLoadFailed either schedules retryRunnable or
 * gives up and resets the counter, and onAdHidden asks for the next ad. Assigning config also
 * restarts the retry count.
 */
package com.applovin.appopen

import android.os.Handler
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import timber.log.Timber

/**
 * Iteratively loads an app open ad with retries and delays.
 */
class AppOpenAdLoader(
    private val appOpenKey: String?,
) : AppOpenManagerListener() {

    /**
     * Retry behavior configuration.
     */
    var config: AppOpenManagerConfig = AppOpenManagerConfig()
        set(value) {
            log("updateConfig retryCount = ${value.retryCount} retryInterval = ${value.retryInterval} mode = ${value.mode}")
            field = value
            // A new config restarts counting, so a changed retryCount applies from the first
            // attempt of the next series.
            resetCount()
        }

    private var isAppOpenAdLoading = false

    private var attemptCount = 1
    /**
     * Counts attempts in the current series, starting at 1 for the first request.
     */
    private var retryCount = 1

    private val handler = Handler()
    private val retryRunnable = Runnable {
        retryCount++
        log("Retry loading. Retry count $retryCount")
        // The flag must be cleared first, or loadAppOpenAd would return without requesting
        // anything.
        isAppOpenAdLoading = false
        loadAppOpenAd()
    }

    private fun log(s: String) {
        Timber.tag(TAG).d(s)
    }

    private fun resetCount() {
        log("reset retry count")
        retryCount = 1
    }

    fun loadAppOpenAd() {
        if (isAppOpenAdLoading || appOpenKey == null) return
        isAppOpenAdLoading = true
        OptimizedAppOpenAds.loadAppOpenAd(appOpenKey)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        super.onAdLoadFailed(adUnitId, error)
        // With the default config (3, 30000 ms), the first failure sees 1 < 3 and the second sees
        // 2 < 3, so two retries follow the first request. The third failure stops and resets the
        // count. In RetryInInterval mode each delay is 30000 / 3 = 10000 ms instead of 30000 ms.
        if (retryCount < config.retryCount) {
            val nextTry = when (config.mode) {
                AppOpenRetryMode.RetrySequential -> config.retryInterval
                AppOpenRetryMode.RetryInInterval -> (config.retryInterval / config.retryCount)
            }
            log("Plan to retry after ${nextTry / 1000} sec. Retry count $retryCount")
            handler.postDelayed(retryRunnable, nextTry)
        } else {
            log("No more try counts. Stop trying")
            isAppOpenAdLoading = false
            resetCount()
            attemptCount += 1
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        isAppOpenAdLoading = false
        resetCount()
    }
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    override fun onAdHidden(ad: MaxAd) {
        loadAppOpenAd()
    }

    companion object {
        private const val TAG = "AppOpenAdLoader"
    }
}
