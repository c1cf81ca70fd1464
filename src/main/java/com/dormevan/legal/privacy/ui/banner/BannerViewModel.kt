/*
 * Handles the banner's accept in viewModelScope. It stores the tracking choice for the current
 * privacy version, tells PicoService, and only then sets the closed flag. If either call throws,
 * the flag stays false.
 */
package com.dormevan.legal.privacy.ui.banner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dormevan.legal.LegalManager
import com.dormevan.pico.PicoService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The banner's choice: accepting allows tracking, records the choice and closes the banner.
 */
class BannerViewModel(
    private val legalManager: LegalManager,
    private val picoService: PicoService,
) : ViewModel() {
    private val closed = MutableStateFlow(false)

    /**
     * A read-only view of the flag for the screen.
     */
    val isClosed: StateFlow<Boolean> = closed

    fun onAccept() {
        viewModelScope.launch {
            legalManager.privacyManager().setTrackingAllowed(true)
            picoService.setTrackingAllowed(true)
            // Set last, so the banner closes only after both calls have returned.
            closed.value = true
        }
    }
}
