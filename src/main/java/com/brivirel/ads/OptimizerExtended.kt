/*
 * Routes optimizer calls to optional ad-network adapters and to the AppLovin SDK. init loads each
 * adapter by class name through reflection, gives the IronSource adapter to an
 * OptimizerLifecycleProcessor that is registered for activity lifecycle callbacks, starts AppLovin
 * with the "max" mediation provider, and then pushes consent status. The other overrides send a
 * CALL_ command string and its arguments to whichever adapters loaded, through each wrapper's
 * ecex. Every wrapper field stays null until init runs, so calls made before init reach only
 * AppLovin (location) or do nothing.
 */
package com.brivirel.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.applovin.sdk.AppLovinSdk
import com.ads.config.global.GlobalConfigValues
import com.ads.config.optimizer.OptimizerConfig
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_ENABLE_TEST_ADS
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_INIT
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_SET_REPORT_LOCATION
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_UPDATE_CONSENT

@Keep
class OptimizerExtended private constructor(context: Context) : OptimizerStub(context) {

    /**
     * Each wrapper is set only by init; null means either init has not run yet or the adapter
     * class could not be loaded.
     */
    private var facebookWrapper: OptimizerNetworkWrapper? = null
    private var fyberWrapper: OptimizerNetworkWrapper? = null
    private var smaatoWrapper: OptimizerNetworkWrapper? = null
    private var verveWrapper: OptimizerNetworkWrapper? = null
    private var vungleWrapper: OptimizerNetworkWrapper? = null
    private var adMobWrapper: OptimizerNetworkWrapper? = null
    private var ironSourceWrapper: OptimizerNetworkWrapper? = null
    private var pangleWrapper: OptimizerNetworkWrapper? = null
    private var inmobiWrapper: OptimizerNetworkWrapper? = null
    private var googleAMWrapper: OptimizerNetworkWrapper? = null
    private var renlaRixWrapper: OptimizerNetworkWrapper? = null
    private var pubmaticWrapper: OptimizerNetworkWrapper? = null

    /**
     * Only the Smaato and Verve adapters get the location flag; AppLovin's own location collection
     * is set directly, so that part takes effect even when no adapter loaded.
     */
    private fun enableLocation(enable: Boolean) {
        smaatoWrapper?.ecex(CALL_SET_REPORT_LOCATION, enable)
        verveWrapper?.ecex(CALL_SET_REPORT_LOCATION, enable)
        AppLovinSdk.getInstance(mContext).settings.isLocationCollectionEnabled = enable
    }

    // Network adapters are optional; a missing one leaves its wrapper null.
    @Keep
    private fun loadNetworkWrapper(name: String): OptimizerNetworkWrapper? {
        var adNetwork: OptimizerNetworkWrapper? = null
        try {
            // Class.forName plus newInstance needs a public no-arg constructor; a missing class or
            // a failed cast to OptimizerNetworkWrapper ends in the catch blocks below, leaving
            // null.
            adNetwork = Class.forName(name).newInstance() as OptimizerNetworkWrapper
        } catch (e: Error) {
            AppLogger.d("Failed to load wrapper", e.message, e)
        } catch (e: Exception) {
            AppLogger.d("Failed to load wrapper", e.message, e)
        }
        return adNetwork
    }

    companion object {
        @Keep
        @JvmStatic
        fun getInstance(context: Context): OptimizerExtended {
            return OptimizerExtended(context)
        }
    }

    override fun applyConfig(config: GlobalConfigValues) {
        enableLocation(config.isLocation)

        // storeUrl reaches only the Pubmatic adapter, as its init command; a null storeUrl skips
        // it.
        config.storeUrl?.let {
            pubmaticWrapper?.ecex(CALL_INIT, it)
        }
    }

    override fun enableTestAds() {
        // Argument lists differ per adapter: Facebook receives the context while AdMob, Verve and
        // Vungle receive true.
        facebookWrapper?.ecex(CALL_ENABLE_TEST_ADS, mContext)
        adMobWrapper?.ecex(CALL_ENABLE_TEST_ADS, true)
        verveWrapper?.ecex(CALL_ENABLE_TEST_ADS, true)
        vungleWrapper?.ecex(CALL_ENABLE_TEST_ADS, true)
    }

    override fun init(config: OptimizerConfig?, loaded: OptimizerInitListener?, adActivities: Set<Class<out Activity>>) {
        adMobWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.AdMobWrapper")
        facebookWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.FacebookWrapper")
        fyberWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.FyberWrapper")
        smaatoWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.SmaatoWrapper")
        verveWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.PubNativeWrapper")
        vungleWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.VungleWrapper")
        ironSourceWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.IronSourceWrapper")
        pangleWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.PangleWrapper")
        inmobiWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.InmobiWrapper")
        googleAMWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.GoogleAMWrapper")
        renlaRixWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.RenlaRixWrapper")
        pubmaticWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.PubmaticWrapper")
        // The lifecycle processor gets a one-element list holding the IronSource adapter, which
        // may be null, plus the ad activity classes passed in.
        val application = mContext.applicationContext as Application
        application.registerActivityLifecycleCallbacks(
            OptimizerLifecycleProcessor(
                application,
                listOf(
                    ironSourceWrapper
                ),
                adActivities
            )
        )
        // loaded hears about readiness only from AppLovin's completion callback, not when this
        // method returns.
        AppLovinSdk.getInstance(mContext).mediationProvider = "max"
        AppLovinSdk.getInstance(mContext).initializeSdk {
            AppLogger.e("OptimizerStub", "Applovin initialization finished")
            loaded?.onInitialized()
        }
        // Consent is pushed right after the adapters load, without waiting for AppLovin to finish
        // initializing.
        updateNetworksConsentStatus()
    }

    /**
     * Only five of the twelve adapters get a consent update, and each receives the context.
     */
    override fun updateNetworksConsentStatus() {
        fyberWrapper?.ecex(CALL_UPDATE_CONSENT, mContext)
        verveWrapper?.ecex(CALL_UPDATE_CONSENT, mContext)
        vungleWrapper?.ecex(CALL_UPDATE_CONSENT, mContext)
        ironSourceWrapper?.ecex(CALL_UPDATE_CONSENT, mContext)
        facebookWrapper?.ecex(CALL_UPDATE_CONSENT, mContext)
    }
}
