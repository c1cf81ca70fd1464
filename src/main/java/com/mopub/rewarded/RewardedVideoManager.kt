/*
 * Keeps one app-wide rewarded ad for the configured ad unit. It sets up the ad manager once, loads
 * an ad when none is ready, and shows it on request. Every ad callback goes to a single
 * ListenerBroadcaster, which logs it, passes it to each registered listener and reports starts and
 * completions to RewardedAdTracker. The loader is one of those listeners, so it sees load results.
 * hasVideo stays false until initializeSdk has run, so earlier load or show calls only reach the
 * loader.
 */
package com.mopub.rewarded

import android.app.Activity
import android.os.Looper
import com.ads.config.SdkConfigProvider
import com.brivirel.ads.AdsSdk
import com.mopub.common.MediationSettings
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedAdListener
import com.mopub.mobileads.MoPubRewardedAdManager
import com.mopub.mobileads.MoPubRewardedAds
import java.util.concurrent.CopyOnWriteArraySet
import timber.log.Timber

object RewardedVideoManager {

    const val TAG = "RewardedVideoManager"

    fun logDebug(message: String) {
        Timber.tag(TAG).d(message)
    }

    /**
     * Read once, when the object is first used; if it is null, hasVideo is always false and
     * nothing is shown.
     */
    private val adUnitKey: String? =
        AdsSdk.getInstance().rewardedConfig.key

    private var initialized = false

    private val loader = RewardedVideoLoader(adUnitKey)
    private val listeners = ListenerBroadcaster()

    fun hasVideo(): Boolean = initialized && adUnitKey != null &&
            MoPubRewardedAds.hasRewardedAd(adUnitKey)

    /**
     * Runs after the fields above are set, so listeners already exists here; if this block were
     * placed above that field, addListener would find it null.
     */
    init {
        addListener(loader)
    }

    /**
     * Setup must run on the main thread; from any other thread it is posted to the UI thread, and
     * this call returns before setup is done.
     */
    fun initializeRewardedVideo(activity: Activity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initializeSdk(activity)
        } else {
            activity.runOnUiThread {
                initializeSdk(activity)
            }
        }
    }

    fun initializeSdk(activity: Activity) {
        // The first call creates the manager with the configured mediation settings (none if there
        // is no configuration) and registers the broadcaster; later calls only pass in the new
        // activity.
        if (!initialized) {
            MoPubRewardedAdManager.init(
                activity,
                *(SdkConfigProvider.getSdkConfiguration()?.mediationSettings ?: emptyArray<MediationSettings>())
            )
            OptimizedMoPubRewardedVideos.setRewardedVideoListener(listeners)
            initialized = true
        } else {
            MoPubRewardedAdManager.updateActivity(activity)
        }

        // Starts a load only when no ad is ready, so repeated setup does not request a second ad.
        if (!hasVideo()) {
            loader.loadRewardedVideo()
        }
    }

    fun addListener(listener: MoPubRewardedAdListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MoPubRewardedAdListener) {
        listeners.remove(listener)
    }

    fun loadRewardedVideo() {
        if (!hasVideo()) {
            loader.loadRewardedVideo()
        }
    }

    fun updateConfig(config: RewardedVideoManagerConfig) {
        loader.config = config
    }

    fun showRewardedVideo() {
        // With no ready ad this starts a load instead of showing, and the caller learns the
        // outcome only through the load callbacks.
        if (hasVideo() && adUnitKey != null) {
            OptimizedMoPubRewardedVideos.showRewardedVideo(adUnitKey)
        } else {
            loader.loadRewardedVideo()
        }
    }

    class ListenerBroadcaster : MoPubRewardedAdListener {

        /**
         * A copy-on-write set lets a listener add or remove itself during a callback without
         * breaking the loop; adding the same listener twice keeps one entry.
         */
        private val listeners: MutableSet<MoPubRewardedAdListener> = CopyOnWriteArraySet()

        fun add(
            listener: MoPubRewardedAdListener
        ): Boolean = listeners.add(listener)

        fun remove(
            listener: MoPubRewardedAdListener
        ): Boolean = listeners.remove(listener)

        override fun onRewardedAdLoadSuccess(adUnitId: String) {
            // A success is passed on only if an ad is actually available; otherwise listeners
            // receive a failure with UNSPECIFIED instead.
            if (hasVideo()) {
                logDebug("onRewardedVideoLoadSuccess(adUnitId='$adUnitId')")
                listeners.forEach { it.onRewardedAdLoadSuccess(adUnitId) }
            } else {
                logDebug("onRewardedVideoLoadSuccess(adUnitId='$adUnitId') But has no video!")
                onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.UNSPECIFIED)
            }
        }

        override fun onRewardedAdLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
            logDebug("onRewardedVideoLoadFailure(adUnitId='$adUnitId', errorCode='$errorCode')")
            listeners.forEach { it.onRewardedAdLoadFailure(adUnitId, errorCode) }
        }

        override fun onRewardedAdStarted(adUnitId: String) {
            logDebug("onRewardedVideoStarted(adUnitId='$adUnitId')")
            listeners.forEach { it.onRewardedAdStarted(adUnitId) }
            RewardedAdTracker.trackImpression(adUnitId)
        }

        override fun onRewardedAdShowError(adUnitId: String, errorCode: MoPubErrorCode) {
            logDebug("onRewardedVideoPlaybackError(adUnitId='$adUnitId', errorCode='$errorCode')")
            listeners.forEach { it.onRewardedAdShowError(adUnitId, errorCode) }
        }

        override fun onRewardedAdClicked(adUnitId: String) {
            logDebug("onRewardedVideoClicked(adUnitId='$adUnitId')")
            listeners.forEach { it.onRewardedAdClicked(adUnitId) }
        }

        override fun onRewardedAdClosed(adUnitId: String) {
            logDebug("onRewardedVideoClosed(adUnitId='$adUnitId')")
            listeners.forEach { it.onRewardedAdClosed(adUnitId) }
        }

        override fun onRewardedAdCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
            logDebug("onRewardedVideoCompleted(adUnitIds='$adUnitIds')")
            listeners.forEach { it.onRewardedAdCompleted(adUnitIds, reward) }
            // Only the first unit in the set is tracked; an empty set tracks nothing.
            adUnitIds.firstOrNull()?.let { RewardedAdTracker.trackClick(it) }
        }
    }
}
