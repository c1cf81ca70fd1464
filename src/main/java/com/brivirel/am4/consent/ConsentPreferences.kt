/*
 * Exposes push and email consent as properties stored through PreferenceConsentDelegate, each
 * under its own key from Am4Core.
 */
package com.brivirel.am4.consent

import com.brivirel.am4.core.Am4Core
import com.brivirel.android.analytics.AuthorizationStatus

internal object ConsentPreferences {

    var pushConsent: AuthorizationStatus by PreferenceConsentDelegate(Am4Core.pushConsentKey())
    var emailConsent: AuthorizationStatus by PreferenceConsentDelegate(Am4Core.emailConsentKey())
}
