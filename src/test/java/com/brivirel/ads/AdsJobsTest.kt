/*
 * Robolectric tests that drive each ad format end to end on the test host activity: banner, cached
 * and instant interstitials, app-open, rewarded and native ads, plus bidding setup. setUp starts
 * the SDK and shipped settings through AdsTestSupport, and tearDown closes the activities the test
 * opened. Ads appear as dialogs, which the helpers find with ShadowDialog and click by visible
 * label. Events recorded by AdsTestSupport are filtered by ad type and event type to count
 * impressions and clicks.
 */
package com.brivirel.ads

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.applovin.appopen.AppOpenAdManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mobileads.OptimizedBannerView
import com.applovin.nativeads.OptimizedNativeAd
import com.applovin.rewarded.RewardedVideoManager
import com.applovin.rewarded.RewardedVideoManagerListener
import com.applovin.sdk.AppLovinSdk
import com.amazon.device.ads.AdRegistration
import com.brivirel.ads.advertiser.base.AdViewIds
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.interstitial.InterstitialListener
import com.brivirel.android.interstitial.InterstitialManager
import com.brivirel.android.module.ModuleType
import com.brivirel.bigfoot.model.events.ad.AdEvent
import com.brivirel.bigfoot.model.events.ad.AdEventType
import com.brivirel.bigfoot.model.events.ad.AdType
import com.brivirel.bigfoot.model.events.ad.IlrdEvent
import com.brivirel.myclockfree.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsJobsTest {

    @Before
    fun setUp() {
        AdsTestSupport.start()
    }

    @After
    fun tearDown() = AdsTestSupport.finish()

    /**
     * Takes the most recently created dialog and fails at once if it is not showing, so a click
     * never lands on a dismissed ad.
     */
    private fun shownAd(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun Dialog.click(label: String) {
        val root = window!!.decorView
        val views = ArrayList<View>()
        root.findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches a TextView's text as a case-insensitive substring, and first
        // takes the earliest match in the tree. A label shared by several views clicks whichever
        // comes first, and no match throws NoSuchElementException.
        views.first { it is TextView }.performClick()
        // Runs the main looper so that work posted by the click, such as dismissal callbacks, has
        // finished before the caller checks results.
        AdsTestSupport.idle()
    }

    /**
     * Filters the shared list AdsTestSupport fills; start clears it, so the counts cover only this
     * test.
     */
    private fun adEvents(type: AdType, eventType: AdEventType) =
        AdsTestSupport.events.filterIsInstance<AdEvent>().filter { it.adType == type && it.eventType == eventType }

    @Test
    fun advertiserModuleStartsTheAdNetworksAndServesAm4() {
        val module = ModuleType.Advertiser.moduleInitializer
        // One object plays both roles: it is the optimizer start-up module and the interstitial
        // manager that later tests cast it to.
        assertTrue(module is OptimizerInitModule && module is InterstitialManager)
        AdsTestSupport.idle()
        // The advertiser start must have set the mediation provider to "max".
        assertEquals("max", AppLovinSdk.getInstance(AdsTestSupport.activity()).mediationProvider)
        assertTrue(AdsManager.getInstance().isOptimizerInitialized)
    }

    @Test
    fun bannerLoadsIntoThePlaceholderAndReportsClicks() {
        val activity = AdsTestSupport.activity()
        val banner = OptimizedBannerView(activity)
        activity.setContentView(banner)
        banner.loadAd()
        // The banner's first child is a MaxAdView, and the ad content becomes that view's first
        // child when an asynchronous load ends, hence the wait.
        assertTrue(AdsTestSupport.await { (banner.getChildAt(0) as MaxAdView).childCount > 0 })
        val adView = banner.getChildAt(0) as MaxAdView
        assertEquals("banner-phone", adView.adUnitId)
        assertNotNull(adView.getLocalExtraParameter("amazon_ad_response"))
        (adView.getChildAt(0) as TextView).performClick()
        // Exactly one CLICK event for the one click on the content view.
        assertEquals(1, adEvents(AdType.BANNER, AdEventType.CLICK).size)
        assertTrue(AdsTestSupport.events.any { it is IlrdEvent })
    }

    @Test
    fun cachedInterstitialShowsForAm4AndReportsItsCallbacks() {
        val activity = AdsTestSupport.activity()
        val calls = mutableListOf<String>()
        val callback = object : InterstitialListener {
            override fun onInterstitialClicked() { calls.add("clicked") }
            override fun onInterstitialLoaded() { calls.add("loaded") }
            override fun onInterstitialFailed(error: Throwable) { calls.add("failed") }
            override fun onInterstitialShown() { calls.add("shown") }
            override fun onInterstitialDismissed() { calls.add("dismissed") }
        }
        val module = ModuleType.Advertiser.moduleInitializer as InterstitialManager
        InterHelper.loadInterToCache(activity)
        assertTrue(AdsTestSupport.await { InterHelper.isCachedInterReady() })
        // With the state flag set, a show is refused: the listener gets only onInterstitialFailed
        // and nothing is displayed.
        InterHelper.setStateFlag(true)
        module.showInterstitial(emptyMap(), callback)
        assertEquals(listOf("failed"), calls)
        InterHelper.setStateFlag(false)
        // Emptied so the next checks see only the callbacks of the following show.
        calls.clear()
        module.showInterstitial(mapOf("placement" to "alarm_stop"), callback)
        val ad = shownAd()
        ad.click("Ad")
        ad.click("Close")
        // take(3) checks the first three callbacks in order; any later ones are not checked.
        assertEquals(listOf("shown", "clicked", "dismissed"), calls.take(3))
        assertEquals(1, adEvents(AdType.INTERSTITIAL, AdEventType.IMPRESSION).size)
        // the next one is cached (its load ends in this test, not cut off by its end)
        assertTrue(AdsTestSupport.await { InterHelper.isCachedInterReady() })
    }

    @Test
    fun instantInterstitialLoadsAndShowsAtOnce() {
        val activity = AdsTestSupport.activity()
        // The instant path loads and shows on request, with no cache step first.
        InterHelper.showFullscreenAd(activity, mapOf("placement" to "snooze"))
        assertTrue(AdsTestSupport.await { InterHelper.instantInter.isShowing() })
        shownAd().click("Close")
        // click idles the main looper, so isShowing must already be false here.
        assertFalse(InterHelper.instantInter.isShowing())
    }

    @Test
    fun appOpenAdLoadsAndShows() {
        AdsTestSupport.activity()
        AppOpenAdManager.init(AdsTestSupport.activity())
        AdsTestSupport.idle()
        // One looper run after init was enough for the load to end.
        assertTrue(AppOpenAdManager.hasAd())
        AppOpenAdManager.showOpenAppAd()
        shownAd().click("Close")
        assertEquals(1, adEvents(AdType.APP_OPEN, AdEventType.IMPRESSION).size)
        // Adjust queues the impression with the config's impression token.
        assertTrue(AdsTestSupport.adjustQueue().toString(), AdsTestSupport.await {
            // Looks for a queued package whose event token matches the config's impression token
            // and whose callback params carry adType app_open. The assertion message prints the
            // whole queue if none is found.
            AdsTestSupport.adjustQueue().any {
                it.parameters["event_token"] == "000001" && JSONObject(it.parameters["callback_params"]!!).getString("adType") == "app_open"
            }
        })
    }

    @Test
    fun rewardedVideoRewardsTheUser() {
        val activity = AdsTestSupport.activity()
        val rewards = mutableListOf<MaxReward>()
        RewardedVideoManager.addListener(object : RewardedVideoManagerListener() {
            override fun onUserRewarded(ad: MaxAd, maxReward: MaxReward) { rewards.add(maxReward) }
        })
        RewardedVideoManager.initializeRewardedVideo(activity)
        AdsTestSupport.idle()
        assertTrue(RewardedVideoManager.hasVideo())
        RewardedVideoManager.showRewardedVideo()
        AdsTestSupport.idle()
        shownAd().click("Close")
        // A single view yields exactly one reward and one impression.
        assertEquals(1, rewards.size)
        assertEquals(1, adEvents(AdType.REWARD_VIDEO, AdEventType.IMPRESSION).size)
    }

    @Test
    fun rewardedVideoLoadsAfterALoadAskedForWithNoScreenOpen() {
        // The user leaves: the last screen is closed when the load is asked for.
        val start = PlatformTestStart.activity
        // close() ends the activity's lifecycle, so the get() below hands over an activity that is
        // no longer on screen.
        start.close()
        RewardedVideoManager.initializeRewardedVideo(start.get())
        AdsTestSupport.idle()
        // The user comes back (the new session caches an interstitial, which ends here).
        PlatformTestStart.activity = Robolectric.buildActivity(Activity::class.java).setup()
        // The Boolean is ignored; the wait only lets that load end within this test.
        AdsTestSupport.await { InterHelper.isCachedInterReady() }
        // A second request from a live activity; the assertion shows the earlier request from a
        // closed screen did not block it.
        RewardedVideoManager.initializeRewardedVideo(PlatformTestStart.activity.get())
        AdsTestSupport.idle()
        assertTrue(RewardedVideoManager.hasVideo())
    }

    @Test
    fun nativeAdFillsItsLayout() {
        val activity = AdsTestSupport.activity()
        val native = OptimizedNativeAd(activity)
        native.setCustomLayoutId(R.layout.ao_native_ad_view)
        activity.setContentView(native)
        native.loadAdInternal()
        AdsTestSupport.idle()
        assertTrue(native.isLoaded)
        // The custom layout's title view receives the ad's headline text.
        assertEquals("Native ad", native.requireViewById<TextView>(AdViewIds.title_text_view).text.toString())
        native.requireViewById<Button>(AdViewIds.cta_button).performClick()
        assertEquals(1, adEvents(AdType.NATIVE, AdEventType.CLICK).size)
    }

    @Test
    fun nativeAdLoadsAgainAfterAFailedLoad() {
        val activity = AdsTestSupport.activity()
        val native = OptimizedNativeAd(activity)
        activity.setContentView(native)
        native.loadAdInternal()
        AdsTestSupport.idle()
        // With no custom layout set, the load does not end in a loaded state.
        assertFalse(native.isLoaded)
        native.setCustomLayoutId(R.layout.ao_native_ad_view)
        native.loadAdInternal()
        AdsTestSupport.idle()
        // The same object loads after the failure once a layout is set, so a failed load leaves it
        // reusable.
        assertTrue(native.isLoaded)
    }

    @Test
    fun amazonBiddingStartsFromTheGlobalConfig() {
        // setUp's start has already registered the bidding app key from the global config.
        assertEquals("aps-app-key", AdRegistration.getAppKey())
        var bid: Any? = null
        AdsManager.getInstance().biddingProvider.createInterstitialLoader().requestKeywords { bid = it }
        // The keyword callback comes from another thread, so a short sleep comes before idling the
        // looper to deliver it.
        Thread.sleep(200)
        AdsTestSupport.idle()
        // Compares the response's toString, which names the slot the interstitial loader asked
        // for.
        assertEquals("DTBAdResponse{slot=aps-inter-phone}", bid.toString())
    }
}
