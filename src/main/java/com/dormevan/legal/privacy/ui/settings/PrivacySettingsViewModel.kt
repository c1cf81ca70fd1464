package com.dormevan.legal.privacy.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dormevan.legal.LegalManager
import com.dormevan.pico.PicoService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The privacy settings' choice: the primary action allows tracking, the secondary refuses it;
 * either is recorded and handed to Pico, then [result] holds it.
 */
class PrivacySettingsViewModel(
    private val legalManager: LegalManager,
    private val picoService: PicoService,
) : ViewModel() {
    private val choice = MutableStateFlow<Boolean?>(null)

    /**
     * The choice made (true: tracking allowed); null until one is made.
     */
    val result: StateFlow<Boolean?> = choice

    fun onPrimaryAction() = choose(true)

    fun onSecondaryAction() = choose(false)

    suspend fun privacyUrl(): String = legalManager.settings().privacyUrl

    private fun choose(allowed: Boolean) {
        viewModelScope.launch {
            legalManager.privacyManager().setTrackingAllowed(allowed)
            picoService.setTrackingAllowed(allowed)
            choice.value = allowed
        }
    }
}
