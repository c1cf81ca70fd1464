/*
 * Keeps at most one OptimizedInterstitial at a time and relays its MaxAdListener callbacks to the
 * registered listeners. The interstitial is created on the first load from the foreground activity
 * and reused after that. A Handler runs two timers. The await timer fails a load that is still
 * running, and the loaded timer, set to awaitTimeout, reloads an expired ad while a session is
 * active or destroys it otherwise. Session codes from SessionTracker, subscribed at construction,
 * set sessionActive and can tear down an ad on screen. Callers run loadInterstitial, wait for
 * onAdLoaded, then call showInterstitial.
 */
package com.brivirel.ads.advertiser.interhelper

import android.content.Context
import android.os.Handler
import com.brivirel.ads.AdsManager
import com.brivirel.android.sessiontracker.SessionTracker
import com.ads.web.NetworkUtils
import com.applovin.impl.mediation.MaxErrorImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mobileads.OptimizedInterstitial
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

/**
 * A manager for [OptimizedInterstitial] with a single instance strategy.
 *
 * Supports synchronising with a [SessionTracker].
 *
 * @see [OptimizedInterstitial]
 */
class InterstitialManager: MaxAdListener {

    /**
     * A copy-on-write set lets a listener add or remove itself during a callback, because
     * iteration runs over a snapshot. Adding the same listener twice has no effect.
     */
    private val listeners: MutableSet<MaxAdListener> = CopyOnWriteArraySet()
    private val config = AdsManager.getInstance().interConfig
    private val sessionSubscription: Disposable

    /**
     * Read only when onAdLoaded schedules the expiry, so a change takes effect from the next
     * successful load.
     */
    var awaitTimeout: Long = defaultTimeoutMillis

    /**
     * Handler(Callback) binds to the looper of the constructing thread, so the timers fire on that
     * thread.
     */
    private val handler = Handler { message ->
        when (message.what) {
            MESSAGE_TIMEOUT_LOADED -> {
                log("received action: loaded interstitial expired")
                // An expired ad is refreshed only while a session is active; otherwise it is
                // released so no stale ad is kept.
                if (sessionActive) {
                    reloadInterstitial()
                } else {
                    log("skip reload interstitial. reason: session not started")
                    destroyInterstitial()
                }
            }
            MESSAGE_TIMEOUT_AWAIT -> {
                log("received action: interstitial await time expired")
                failPendingLoad()
            }
        }
        // Returning true marks the message as handled for both message kinds.
        true
    }

    private var sessionActive = false

    private var interstitial: OptimizedInterstitial? = null

    private var loadedAd: MaxAd? = null

    init {
        sessionSubscription = SessionTracker.getInstance().getSessionStates().subscribe(::handleSessionCode)
    }

    fun addListener(listener: MaxAdListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MaxAdListener) {
        listeners.remove(listener)
    }

    private fun cancelMessage(what: Int) = handler.removeMessages(what)

    /**
     * Acts only while the load is still running. Because destroyInterstitial detaches this
     * manager, the failure is reported to listeners directly, with an empty ad unit id and a
     * synthetic MaxError.
     */
    private fun failPendingLoad() {
        if (isLoading()) {
            log("cancel loading")
            destroyInterstitial()
            listeners.forEach {
                it.onAdLoadFailed(
                    "",
                    MaxErrorImpl("Interstitial await time expired")
                )
            }
        }
    }

    /**
     * Detaching before destroy keeps the destroyed instance's callbacks from being relayed.
     * Clearing both fields makes the next loadInterstitial build a new instance.
     */
    private fun destroyInterstitial() {
        log("destroy Interstitial, exists: ${interstitial != null}")
        interstitial?.let {
            it.removeAdListener(this)
            it.destroy()
        }
        interstitial = null
        loadedAd = null
    }

    /**
     * Does nothing unless an ad is on screen. The fields are snapshotted and cleared before
     * onAdHidden is fired by hand with the last loaded ad, since the manager's listener is removed
     * first. The top activity is then finished only if AdsManager asks for it.
     */
    private fun destroyShowingInterstitial() {
        val currentInterstitial = interstitial
        val currentAd = loadedAd
        if (currentInterstitial != null && currentInterstitial.isShowing) {
            log("destroy showing Interstitial")
            interstitial = null
            loadedAd = null
            currentInterstitial.removeAdListener(this)
            currentAd?.let { onAdHidden(currentAd) }
            currentInterstitial.destroy()

            if (AdsManager.getInstance().shouldCloseOnDestroy()) {
                val activity = SessionTracker.getInstance().topActivity
                if (null != activity) {
                    activity.finish()
                }
            }
        }
    }

    fun isEnabled(): Boolean {
        val result = config.isEnabled()
        log("isEnabled=$result")
        return result
    }

    fun isLoading(): Boolean {
        val result = interstitial?.isLoading == true
        log("isLoading=$result")
        return result
    }

    fun isReady(): Boolean {
        val result = interstitial?.isReady == true
        log("isReady=$result")
        return result
    }

    fun isShowing(): Boolean {
        val result = interstitial?.isShowing == true
        log("isShowing=$result")
        return result
    }

    /**
     * Load interstitial.
     *
     * @return true if the interstitial was neither ready nor loading. Ad events can be listened
     * to with a listener added by [addListener].
     */
    @JvmOverloads
    fun loadInterstitial(context: Context, adUnit: String?, timeoutMillis: Long = 0, localExtra: Map<String, String> = emptyMap())
            : Boolean {
        if (!isEnabled()) {
            log("disabled by config")
            return false
        }
        if (adUnit == null) {
            log("adUnit empty")
            return false
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            log("no connection")
            return false
        }
        // The local copy allows a smart cast and a single write back to the field.
        var interstitial = this.interstitial
        if (interstitial == null) {
            val activity = AdsManager.getForegroundActivity(context)
            if (activity == null) {
                log("skip load Interstitial. application is not in foreground")
                return false
            } else {
                // The adUnit and localExtra only apply here. While an instance exists, later calls
                // ignore them and reuse it.
                interstitial = OptimizedInterstitial(activity, adUnit)
                interstitial.addAdListener(this)
                interstitial.setLocalExtras(localExtra)
            }
            this.interstitial = interstitial
        }
        val ready = interstitial.isReady
        val loading = interstitial.isLoading
        // Example: with ready=false and loading=true, no new load starts and the method returns
        // false.
        return if (!(ready || loading)) {
            log("load Interstitial")
            // A value of 0 sets no await timer. For example, 5000 makes failPendingLoad run after
            // 5 s if onAdLoaded has not cancelled it by then.
            if (timeoutMillis != 0L) {
                log("schedule await in $timeoutMillis ms")
                scheduleAwait(MESSAGE_TIMEOUT_AWAIT, timeoutMillis)
            }
            interstitial.loadAd()
            true
        } else {
            log("skip load Interstitial. ready=$ready, loading=$loading")
            false
        }
    }

    // MaxAdListener Implementation

    override fun onAdClicked(ad: MaxAd) {
        log("interstitial clicked")
        listeners.forEach { it.onAdClicked(ad) }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        log("interstitial displayed")
        // Cancelling the expiry keeps a displayed ad from being reloaded or destroyed mid-show.
        cancelMessage(MESSAGE_TIMEOUT_LOADED)

        listeners.forEach { it.onAdDisplayed(ad) }
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        log("interstitial display failed")
        listeners.forEach { it.onAdDisplayFailed(ad, error) }
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        log("interstitial failed")
        listeners.forEach { it.onAdLoadFailed(adUnitId, error) }
    }

    override fun onAdHidden(ad: MaxAd?) {
        log("interstitial dismissed")
        listeners.forEach { it.onAdHidden(ad) }
    }

    override fun onAdLoaded(ad: MaxAd?) {
        log("interstitial loaded")
        loadedAd = ad
        // A finished load stops the await timer and starts the expiry, which defaults to one hour.
        cancelMessage(MESSAGE_TIMEOUT_AWAIT)
        scheduleAwait(MESSAGE_TIMEOUT_LOADED, awaitTimeout)
        listeners.forEach { it.onAdLoaded(ad) }
    }

    /**
     * Show interstitial after load.
     *
     * @return true if the interstitial was ready.
     */
    @JvmOverloads
    fun showInterstitial(extras: Map<String, String>? = null): Boolean {
        // Non-null extras replace the local extras set at creation just before showing; null keeps
        // the old ones.
        return if (isReady()) {
            log("show Interstitial")
            extras?.let {
                interstitial?.setLocalExtras(extras)
            }
            interstitial?.showAd()
            true
        } else {
            log("can't show Interstitial")
            false
        }
    }

    private fun scheduleAwait(what: Int, delayMillis: Long) {
        // Removing any pending message of the same kind leaves at most one timer per kind, so
        // rescheduling restarts the delay.
        cancelMessage(what)
        handler.sendEmptyMessageDelayed(what, delayMillis)
    }

    // session state codes emitted by the session tracker
    private fun handleSessionCode(code: Int) {
        // Code 101 sets sessionActive, 200 clears it, and 202 tears down an ad on screen; every
        // other code is ignored.
        when (code) {
            101 -> {
                sessionActive = true
            }
            200 -> {
                sessionActive = false
            }
            202 -> {
                destroyShowingInterstitial()
            }
        }
    }

    /**
     * Does nothing when no interstitial exists. Otherwise it loads again on the same instance
     * without checking whether it is loading or ready.
     */
    fun reloadInterstitial() {
        interstitial?.let {
            log("reload Interstitial")
            it.loadAd()
        }
    }

    private fun log(message: String) {
        InterHelperLogger.debug("[InterstitialManager] $message")
    }

    companion object {
        val defaultTimeoutMillis = TimeUnit.HOURS.toMillis(1)
        private const val MESSAGE_TIMEOUT_LOADED = 1
        private const val MESSAGE_TIMEOUT_AWAIT = 2
    }

}
