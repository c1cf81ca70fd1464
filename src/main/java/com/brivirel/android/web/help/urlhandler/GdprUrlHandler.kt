package com.brivirel.android.web.help.urlhandler

import android.content.Context
import com.brivirel.android.web.help.HelpManager
import com.brivirel.consent.ConsentManager

class GdprUrlHandler : UrlHandler {

    companion object {

        /**
         * Consent is needed only when the banner has been shown and the user is neither premium
         * nor limiting tracking.
         */
        fun isConsentRequired(): Boolean {
            return when {
                !ConsentManager.isBannerShown() -> false
                HelpManager.isPremium -> false
                HelpManager.trackingLimited -> false
                else -> true
            }
        }

    }

    override fun canHandle(context: Context, url: String) = "screen://gdpr.me" == url

    override fun handle(context: Context, url: String) {
        ConsentManager.showConsent(true)
    }
}
