/*
 * Keeps promotional consent in step between stored preferences and ConsentManager. init() first
 * launches a background coroutine that waits for the session to reach READY. It then pushes any
 * stored, decided email and push consent into ConsentManager. Next it registers this object as a
 * listener, so later consent changes are written back to preferences.
 */
package com.brivirel.am4.consent

import androidx.annotation.Keep
import com.brivirel.am4.SessionManager
import com.brivirel.am4.SessionState
import com.brivirel.android.analytics.AuthorizationStatus
import com.brivirel.consent.ConsentManager
import com.brivirel.consent.PromotionalConsentListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

@Keep
class ConsentProxyImpl : ConsentProxy, PromotionalConsentListener {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the work runs on the IO
     * dispatcher.
     */
    private val innerScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private fun initCurrentState() {
        innerScope.launch {
            SessionManager.activeState
                .filter { state -> state == SessionState.READY }
                .take(1)
                .collect {
                    val emailConsent: AuthorizationStatus = ConsentPreferences.emailConsent
                    // NOT_DETERMINED means no decision is stored, so ConsentManager is left
                    // untouched. Any other status becomes true only for AUTHORIZED.
                    if (emailConsent !== AuthorizationStatus.NOT_DETERMINED) {
                        ConsentManager.setEmailConsent(emailConsent === AuthorizationStatus.AUTHORIZED)
                    }
                    val pushConsent: AuthorizationStatus = ConsentPreferences.pushConsent
                    if (pushConsent !== AuthorizationStatus.NOT_DETERMINED) {
                        ConsentManager.setPushConsent(pushConsent === AuthorizationStatus.AUTHORIZED)
                    }
                }
        }
    }

    /**
     * Listener booleans map to only two statuses, so these callbacks never write NOT_DETERMINED.
     */
    private fun toConsent(consented: Boolean): AuthorizationStatus =
        if (consented) AuthorizationStatus.AUTHORIZED else AuthorizationStatus.DENIED

    override fun init() {
        initCurrentState()
        ConsentManager.addPromotionalListener(this)
    }

    override fun onPromotionalEmailConsentChanged(consented: Boolean) {
        ConsentPreferences.emailConsent = toConsent(consented)
    }

    override fun onPromotionalPushConsentChanged(consented: Boolean) {
        ConsentPreferences.pushConsent = toConsent(consented)
    }
}
