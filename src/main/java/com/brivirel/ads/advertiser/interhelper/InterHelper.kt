/*
 * Coordinates two interstitial managers: an instant one that loads and then shows right away, and
 * a cached one that is preloaded in the background and shown on demand. Session events from
 * SessionTracker set whether a user session is active; event 101 also schedules a delayed cache
 * load. RetryAdListener reloads the cache after each hide and retries failed loads with a doubling
 * delay. The premium, paused and activeUserSession flags in stateTracker gate loading and showing.
 * Delayed work runs on Dispatchers.Default and switches to Dispatchers.Main before it calls the
 * managers.
 */
package com.brivirel.ads.advertiser.interhelper

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.MainThread
import com.ads.config.inter.InterConfigValues
import com.ads.web.NetworkUtils
import com.brivirel.ads.AdsManager
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("CheckResult")
object InterHelper {
    /**
     * Holds the delayed cache load started by session event 101; event 202 cancels it.
     */
    private var loadJob: Job? = null
    /**
     * Holds the latest scheduled retry; loadInterToCache cancels it once its checks pass, so a
     * direct load replaces a pending retry.
     */
    private var retryJob: Job? = null
    val stateTracker = AppState()

    /**
     * Read once when the object is first accessed, so AdsManager must already return its inter
     * config by then.
     */
    val config: InterConfigValues = AdsManager.getInstance().getInterConfig()
    val instantInter = InterstitialManager()
    val cachedInter = InterstitialManager()

    private val retryListener = RetryAdListener()

    /**
     * Both listeners are registered before the subscription below exists, so no session-triggered
     * load can run without them.
     */
    init {
        log("start initializing InterHelper")
        registerRetryListener()
        registerPlaceholderListener()

        // The subscription result is not kept, which is what the class-level CheckResult
        // suppression covers.
        SessionTracker.getInstance().sessionStates
            .subscribe(HandleEventFunction::invoke)
    }

    private fun log(message: String) {
        InterHelperLogger.debug("[InterstitialManager] $message")
    }

    /**
     * Wraps onSessionEvent as a Function1 so it can be passed as a callable reference; each Int
     * event goes straight through.
     */
    object HandleEventFunction : Function1<Int, Unit> {
        override fun invoke(eventType: Int) {
            onSessionEvent(eventType)
        }
    }

    fun addCachedListener(listener: MaxAdListener) {
        cachedInter.addListener(listener)
    }

    fun removeCachedListener(listener: MaxAdListener) {
        cachedInter.removeListener(listener)
    }

    fun addInstantListener(listener: MaxAdListener) {
        instantInter.addListener(listener)
    }

    /**
     * The instant interstitial's events go to [listener]: it loads and then shows at once.
     */
    fun setLoadListener(listener: MaxAdListener) = addInstantListener(listener)

    /**
     * The cached interstitial's events go to [listener].
     */
    fun setShowListener(listener: MaxAdListener) = addCachedListener(listener)

    /**
     * Loads an instant interstitial, shown as soon as it is loaded (or shows a ready one).
     */
    fun load(context: Context, placements: Map<String, String>): Boolean = showFullscreenAd(context, placements)

    /**
     * Shows the cached interstitial if it can be shown now; false when it can't.
     */
    fun canShow(placements: Map<String, String>): Boolean = showCachedInter(placements)

    private fun registerRetryListener() {
        cachedInter.addListener(retryListener)
    }

    private fun registerPlaceholderListener() {
        instantInter.addListener(PlaceholderAdListener())
    }

    /**
     * Returns false when an advert activity is in the foreground or the state is premium.
     * Otherwise it shows a ready instant inter, or returns the result of starting a load with
     * config.key and interAwaitTime; PlaceholderAdListener then shows that ad once it loads.
     */
    @MainThread
    @Synchronized
    fun showFullscreenAd(
        context: Context,
        placements: Map<String, String>
    ): Boolean {
        if (AdsManager.getInstance().isAdvertActivityOnForeground()) {
            val activity = SessionTracker.getInstance().topActivity
            log("can't process showFullscreenAd because advert activity [${activity?.javaClass?.name ?: "NOT EXISTS"}] on foreground")
            InterHelperLogger.logState(stateTracker)
            return false
        } else if (stateTracker.premium) {
            log("can't load instant inter: state is premium")
        } else {
            return if (instantInter.isReady()) {
                instantInter.showInterstitial(placements)
            } else {
                instantInter.loadInterstitial(
                    context,
                    config.key,
                    config.interAwaitTime,
                    placements
                )
            }
        }
        return false
    }

    /**
     * Checks run in this order: missing cachedKey, premium, no network. Each blocked case returns
     * false.
     */
    @MainThread
    @Synchronized
    fun loadInterToCache(context: Context): Boolean {
        val adunitId = config.cachedKey
        log("load inter to cache")
        if (adunitId == null) {
            log("can't prepare interstitial because adunit not exists")
        } else if (stateTracker.premium) {
            log("can't prepare interstitial because state is premium")
            InterHelperLogger.logState(stateTracker)
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            log("can't prepare interstitial because not connected")
        } else {
            // The backoff resets to 1000 ms even when the manager turns out to be busy below.
            retryJob?.cancel()
            with(retryListener) {
                resetRetryDelay()
            }
            // Only one cached ad exists at a time: when it is ready, loading or showing, the call
            // returns false.
            if (!cachedInter.isReady() && !cachedInter.isLoading() && !cachedInter.isShowing()) {
                return cachedInter.loadInterstitial(context.applicationContext, adunitId)
            }
        }
        return false
    }

    /**
     * Checks run in this order: disabled by config, not ready, paused or no active session,
     * premium. Only when all pass does the manager's show result come back.
     */
    @MainThread
    @Synchronized
    fun showCachedInter(
        placements: Map<String, String>
    ): Boolean {
        if (!cachedInter.isEnabled()) {
            log("can't show cached inter: inters are disabled by config")
        } else if (!cachedInter.isReady()) {
            log("can't show cached inter: not ready")
        } else if (stateTracker.paused || !stateTracker.activeUserSession) {
            log("can't show cached inter: inters are paused")
        } else if (stateTracker.premium) {
            log("can't show cached inter: state is premium")
        } else {
            return cachedInter.showInterstitial(placements)
        }
        return false
    }

    /**
     * 200 and 202 end the active session, and 202 also cancels a pending delayed load. 201 starts
     * a session. 101 resumes the state and loads the cache after sessionStartCachingDelay. Any
     * other code is ignored.
     */
    private fun onSessionEvent(eventType: Int) {
        when (eventType) {
            200 -> {
                with(stateTracker) {
                    activeUserSession = false
                }
            }
            201 -> {
                with(stateTracker) {
                    activeUserSession = true
                }
            }
            202 -> {
                with(stateTracker) {
                    activeUserSession = false
                }
                loadJob?.cancel()
            }
            101 -> {
                with(stateTracker) {
                    resume()
                    activeUserSession = true
                }
                // The delay runs off the main thread, and the load then switches to Main as
                // loadInterToCache's @MainThread requires.
                loadJob = GlobalScope.launch(Dispatchers.Default) {
                    log("Delay before start loading cached interstitial ${config.sessionStartCachingDelay} ms")
                    delay(config.sessionStartCachingDelay)
                    withContext(Dispatchers.Main) {
                        loadInterToCache(AppContext.application.applicationContext)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Called only by RetryAdListener after a failed cache load; the reload runs on Main after
     * delayMs.
     */
    private fun scheduleRetryLoadCachedInter(delayMs: Long) {
        retryJob = GlobalScope.launch(Dispatchers.Default) {
            log("schedule retry load cached inter, delay $delayMs ms")
            delay(delayMs)
            withContext(Dispatchers.Main) {
                cachedInter.reloadInterstitial()
            }
        }
    }

    /**
     * Sets only the paused flag, which blocks showCachedInter but not loading.
     */
    fun pause() {
        InterHelperLogger.debug("[pause]")
        with(stateTracker) {
            paused = true
        }
    }

    fun resume() {
        InterHelperLogger.debug("[resume]")
        with(stateTracker) {
            paused = false
        }
    }

    /**
     * A true flag blocks instant loads, cache loads and cached shows.
     */
    fun setStateFlag(flag: Boolean) {
        with(stateTracker) {
            premium = flag
        }
    }

    fun isCachedInterReady(): Boolean {
        return cachedInter.isReady()
    }

    /**
     * Attached only to cachedInter, and owns the retry backoff state.
     */
    class RetryAdListener : AdListenerAdapter() {

        private var retryDelayMs: Long = TimeUnit.SECONDS.toMillis(1)

        fun resetRetryDelay() {
            retryDelayMs = TimeUnit.SECONDS.toMillis(1)
        }

        override fun onAdLoaded(ad: MaxAd) {

        }

        /**
         * Requests a new cache load as soon as the cached ad closes; that call also resets the
         * backoff to 1000 ms.
         */
        override fun onAdHidden(ad: MaxAd) {
            log("requesting cached inter reload")
            loadInterToCache(AppContext.application)
        }

        /**
         * Codes 204 and -1009 return before scheduling, so the delay is also left unchanged.
         */
        override fun onAdLoadFailed(ad: String, error: MaxError) {
            // No retry for these error codes
            when (error.code) {
                204 -> return
                -1009 -> return
            }

            scheduleRetryLoadCachedInter(retryDelayMs)

            // The delay doubles after each retry: 1000, 2000, 4000 … 32000, then 64000 is capped
            // to 60000 ms.
            retryDelayMs = min(TimeUnit.MINUTES.toMillis(1), retryDelayMs * 2)
        }
    }

    /**
     * Attached to instantInter, so an instant inter is shown as soon as it loads, with no
     * placements passed.
     */
    class PlaceholderAdListener : AdListenerAdapter() {
        override fun onAdLoaded(ad: MaxAd) {
            instantInter.showInterstitial()
        }
    }
}
