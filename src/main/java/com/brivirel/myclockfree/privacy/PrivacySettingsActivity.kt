/*
 * Shows a Compose privacy settings screen, backed by a view model built from an injected
 * PicoService and LegalManager. Button presses go to that view model, and when the screen reports
 * its outcome the activity turns it into an activity result and closes.
 */
package com.brivirel.myclockfree.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Surface
import com.brivirel.myclockfree.ui.AppTheme
import com.dormevan.legal.LegalManager
import com.dormevan.legal.privacy.ui.PrivacyUiDefaults
import com.dormevan.legal.privacy.ui.settings.PrivacySettingsContent
import com.dormevan.legal.privacy.ui.settings.PrivacySettingsScreen
import com.dormevan.legal.privacy.ui.settings.PrivacySettingsViewModel
import com.dormevan.pico.PicoService
import org.koin.android.ext.android.inject

class PrivacySettingsActivity : AppCompatActivity() {
    companion object {
        /**
         * The activity ends with RESULT_OK when consent was granted and RESULT_CANCELED otherwise,
         * so callers that need the outcome should launch this intent for a result.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PrivacySettingsActivity::class.java)
        }
    }

    /**
     * Koin resolves both services on first access, not at construction.
     */
    private val pico: PicoService by inject()
    private val legal: LegalManager by inject()

    /**
     * Built directly rather than through a ViewModelProvider, so it is created once per activity
     * instance and rebuilt when the activity is recreated.
     */
    private val viewModel: PrivacySettingsViewModel by lazy {
        PrivacySettingsViewModel(
            legalManager = legal,
            picoService = pico,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                Surface {
                    Column {
                        PrivacySettingsContent(
                            onPrimaryAction = { viewModel.onPrimaryAction() },
                            onSecondaryAction = { viewModel.onSecondaryAction() },
                        )

                        PrivacySettingsScreen(
                            viewModel = viewModel,
                            uiDefaults = PrivacyUiDefaults.defaults(),
                            onResult = { granted ->
                                setResult(
                                    if (granted) RESULT_OK else RESULT_CANCELED
                                )
                                finish()
                            }
                        )
                    }
                }
            }
        }
    }
}
