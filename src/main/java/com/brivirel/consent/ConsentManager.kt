/*
 * Wraps the OneTrust headless SDK in a process-wide singleton. init stores the config and starts
 * the SDK. On success the SDK callback marks the module initialized, notifies banner listeners and
 * registers email and push purpose receivers. SDK events go through sdkListener to banner
 * listeners and analytics, while the receivers parse each broadcast's status JSON and forward it
 * to promotional listeners. SessionTracker state 101 restarts the SDK and state 202 unregisters
 * the receivers. Status queries return false and updates do nothing while sdk is null.
 */
package com.brivirel.consent

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.consent.analytics.BigFootConsentImpl
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.DataModel.OTUXParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Group id checked by isAnalyticsConsented; its result goes to analytics on every consent change.
 */
private const val VALUE_GOOGLE_ANALYTICS = "C0019"
/**
 * Action strings handed to saveConsent by setConsent and by the banner-close path.
 */
private const val CONSENT_ACTION_BANNER_REJECT_ALL = "Banner - Reject All"
private const val CONSENT_ACTION_BANNER_ALLOW_ALL = "Banner - Allow All"
/**
 * Intent extra holding the JSON whose "status" field the receivers read.
 */
private const val INTENT_KEY_CONSENT_STATUS = "OT_UCP_EVENT_STATUS"
/**
 * Each purpose id serves both as a receiver's broadcast action and as the id passed to
 * updateUCPurposeConsent.
 */
private const val UC_PURPOSE_EMAIL_ID = "373a8060-4a93-432c-9c6e-e565733938f6"
private const val UC_PURPOSE_PUSH_ID = "52f6c1e4-e984-4ca8-a699-8c33efe9f8d9"
/**
 * Keys read from the default SharedPreferences by getTcString and getUsPrivacyString.
 */
private const val VALUE_IAB_TCF = "IABTCF_TCString"
private const val VALUE_USP = "IABUSPrivacy_String"

object ConsentManager {

    /**
     * Lazy, so the analytics object is created on the first banner or consent event.
     */
    private val analytics by lazy { BigFootConsentImpl() }
    /**
     * Copy-on-write lists let the notify helpers iterate over a snapshot while listeners are added
     * from other threads.
     */
    private val bannerListeners = CopyOnWriteArrayList<ConsentListener>()
    private val promotionalListeners = CopyOnWriteArrayList<PromotionalConsentListener>()

    @SuppressLint("StaticFieldLeak")
    private var sdk: OTPublishersHeadlessSDK? = null

    /**
     * lateinit: restarts on state 101 read it, so init must run before any other use.
     */
    lateinit var config: ConsentConfig

    /**
     * Volatile so the value written in the SDK callback is seen by showConsent and addListener on
     * other threads.
     */
    @Volatile
    private var initialized = false

    /**
     * Guards against subscribing again, because startSdk runs on every restart.
     */
    private var sessionFlowSubscribed = false

    fun init(config: ConsentConfig) {
        this.config = config

        // observeSession is passed as onReady, so restarts are only subscribed after the first
        // start finishes, whether it succeeds or fails.
        startSdk(config) { observeSession() }
    }

    private fun startSdk(config: ConsentConfig, onReady: () -> Unit = {}) {
            // Reset before the sdk instance is replaced, so showConsent refuses until the new
            // instance reports success.
            initialized = false
        sdk = OTPublishersHeadlessSDK(AppContext.requireApplication())
        val sdk = sdk ?: return
        // Registered before startSDK so that banner events from this instance reach sdkListener.
        sdk.addEventListener(sdkListener)
        val uxParams = OTUXParams.OTUXParamsBuilder.newInstance()
            .setOTSDKTheme("OT_THEME_APP_COMPACT_LIGHT_NO_ACTION_BAR")
            .build()
        val sdkParams = OTSdkParams.SdkParamsBuilder
            .newInstance()
            .shouldCreateProfile("false")
            .setOTUXParams(uxParams)
            .build()
        sdk.startSDK(
            config.appUrl,
            config.appId,
            Locale.getDefault().language,
            sdkParams,
            object : OTCallback {
                override fun onSuccess(otResponse: OTResponse) {
                    // Set before notifyReady, so a listener that calls showConsent from onReady
                    // passes the initialized check.
                    initialized = true
                    onReady.invoke()
                    notifyReady()
                    registerEmailReceiver()
                    registerPushReceiver()
                }

                // On failure initialized stays false, so the banner cannot be shown and no
                // receivers are registered.
                override fun onFailure(otResponse: OTResponse) {
                    notifyError(
                        ConsentException(
                            otResponse.responseCode,
                            otResponse.responseMessage
                        )
                    )
                    onReady.invoke()
                }
            })
        // Called on every start, but sessionFlowSubscribed limits it to a single subscription.
        subscribeToSessionFlow()
    }

    /**
     * Only a status of 1 counts as shown; any other value, or a null sdk, gives false.
     */
    fun isBannerShown(): Boolean = sdk?.isBannerShown(AppContext.requireApplication()) == 1

    fun isGroupConsented(id: String): Boolean {
        // For example, a status of 1 gives true, while 0 or any other code gives false.
        return sdk?.getConsentStatusForGroupId(id) == 1
    }

    fun isAnalyticsConsented(): Boolean {
        return isGroupConsented(VALUE_GOOGLE_ANALYTICS)
    }

    fun shouldShowBanner(): Boolean = sdk?.shouldShowBanner() == true

    /**
     * Needs a successful start and a foreground AppCompatActivity; true shows the banner,
     * otherwise setupUI is called with 0.
     */
    fun showConsent(showBanner: Boolean) {
        if (!initialized) {
            ConsentLog.logError("Module is not initialized yet.")
            return
        }

        val activity = SessionTracker.instance.currentActivity as? AppCompatActivity
        if (activity == null) {
            ConsentLog.logError("Unable to start consent screen. Application is not in foreground.")
            return
        }
        if (showBanner) {
            sdk?.showBannerUI(activity)
        } else {
            sdk?.setupUI(activity, 0)
        }
    }

    private fun registerEmailReceiver() {
        // Not exported, so broadcasts from other apps are not delivered to this receiver.
        AppContext.requireApplication().registerReceiver(
            promoEmailReceiver,
            IntentFilter(UC_PURPOSE_EMAIL_ID),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    private fun registerPushReceiver() {
        AppContext.requireApplication().registerReceiver(
            promoPushReceiver,
            IntentFilter(UC_PURPOSE_PUSH_ID),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    private fun unregisterEmailReceiver() {
        // runCatching swallows the exception thrown when the receiver is not registered, for
        // example when state 202 arrives before a successful start.
        runCatching {
            AppContext.requireApplication().unregisterReceiver(promoEmailReceiver)
        }
    }

    private fun unregisterPushReceiver() {
        runCatching {
            AppContext.requireApplication().unregisterReceiver(promoPushReceiver)
        }
    }

    fun setEmailConsent(consent: Boolean) {
        // Before the first start sdk is null, so the update is silently skipped.
        sdk?.updateUCPurposeConsent(UC_PURPOSE_EMAIL_ID, consent)
    }

    fun setPushConsent(consent: Boolean) {
        sdk?.updateUCPurposeConsent(UC_PURPOSE_PUSH_ID, consent)
    }

    fun addListener(listener: ConsentListener) {
        // A listener added after a successful start gets onReady at once, because notifyReady has
        // already run.
        if (initialized) listener.onReady()
        bannerListeners.add(listener)
    }

    fun addPromotionalListener(listener: PromotionalConsentListener) {
        promotionalListeners.add(listener)
    }

    /**
     * Returns the live backing list, so callers can add or remove listeners directly.
     */
    fun getConsentListeners(): MutableList<ConsentListener> = bannerListeners

    fun getPromotionalConsentListeners(): MutableList<PromotionalConsentListener> = promotionalListeners

    /**
     * Saves the choice as if the user had allowed or rejected everything on the banner.
     */
    fun setConsent(consent: Boolean) {
        sdk?.saveConsent(if (consent) CONSENT_ACTION_BANNER_ALLOW_ALL else CONSENT_ACTION_BANNER_REJECT_ALL)
        // Runs the consent-change path directly, so listeners get onAccepted and analytics gets
        // the new status for both allow and reject.
        sdkListener.onConsentChanged()
    }

    fun getUsPrivacyString(context: Context): String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns an empty string when the key is missing or stored as null.
        return pref.getString(VALUE_USP, "") ?: ""
    }

    fun getTcString(context: Context): String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getString(VALUE_IAB_TCF, "") ?: ""
    }

    private fun notifyAccepted() {
        bannerListeners.forEach(ConsentListener::onAccepted)
    }

    private fun notifyDismissed() {
        bannerListeners.forEach(ConsentListener::onDismiss)
    }

    private fun notifyError(exception: ConsentException) {
        bannerListeners.forEach { it.onError(exception) }
    }

    private fun notifyReady() {
        bannerListeners.forEach(ConsentListener::onReady)
    }

    private fun notifyBannerShown() {
        bannerListeners.forEach(ConsentListener::onBannerShown)
    }

    // Restarts the SDK whenever the session tracker reports state 101
    private fun observeSession() {
        // Each 101 state builds a fresh sdk instance with the stored config; the subscription is
        // never disposed.
        SessionTracker.instance.sessionStates
            .filter { it == 101 }
            .doOnNext { startSdk(config) }
            .subscribe()
    }

    // Drops the promotional receivers when the session tracker reports state 202
    private fun subscribeToSessionFlow() {
        if (sessionFlowSubscribed) return
        sessionFlowSubscribed = true
        SessionTracker.instance.sessionStates
            .doOnNext { state ->
                if (state == 202) {
                    // The receivers are registered again only by the next successful start.
                    unregisterEmailReceiver()
                    unregisterPushReceiver()
                }
            }
            .subscribe()
    }

    /**
     * Routes SDK events to analytics and to the banner listeners.
     */
    private val sdkListener = object : AnalyticsEvents() {
        override fun onShowBanner(type: OTUIDisplayReason?) {
            analytics.consentShown()
            notifyBannerShown()
        }

        override fun onConsentChanged() {
            notifyAccepted()
            analytics.consentStatusChanged(isAnalyticsConsented())
        }

        override fun allSDKViewsDismissed(s: String?) {
            // Closing the banner counts as reject-all: consent is saved and change listeners run
            // before dismissal is reported, while other dismissals only notify.
            if ("banner - close".equals(s, ignoreCase = true)) {
                sdk?.saveConsent(CONSENT_ACTION_BANNER_REJECT_ALL)
                onConsentChanged()
            }
            notifyDismissed()
        }
    }

    /**
     * {"status":1} gives true and any other status gives false; a missing extra returns early, and
     * bad JSON is swallowed, so no listener is called.
     */
    private val promoEmailReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            runCatching {
                val purposeStr = intent?.getStringExtra(INTENT_KEY_CONSENT_STATUS) ?: return
                val consentStatus = JSONObject(purposeStr).getInt("status") == 1
                promotionalListeners.forEach {
                    it.onPromotionalEmailConsentChanged(consentStatus)
                }
            }
        }
    }

    private val promoPushReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            runCatching {
                val purposeStr = intent?.getStringExtra(INTENT_KEY_CONSENT_STATUS) ?: return
                val consentStatus = JSONObject(purposeStr).getInt("status") == 1
                promotionalListeners.forEach {
                    it.onPromotionalPushConsentChanged(consentStatus)
                }
            }
        }
    }
}
