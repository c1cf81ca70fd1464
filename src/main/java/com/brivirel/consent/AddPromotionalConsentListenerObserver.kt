/*
 * Unregisters its promotional consent listener from ConsentManager's promotional listener
 * collection once the observed lifecycle owner is destroyed.
 */
package com.brivirel.consent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class AddPromotionalConsentListenerObserver : LifecycleEventObserver {

    /**
     * Must be assigned before ON_DESTROY arrives, or reading it throws.
     */
    lateinit var listener: PromotionalConsentListener

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            ConsentManager.getPromotionalConsentListeners().remove(listener)
        }
    }

}
