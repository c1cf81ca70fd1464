/*
 * Shows a privacy banner whose view model is built from the Koin-provided legal manager and Pico
 * service. The banner either closes the activity directly or opens the privacy settings screen,
 * and a RESULT_OK from that screen finishes the banner too.
 */
package com.brivirel.myclockfree.privacy

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Surface
import androidx.compose.ui.unit.dp
import com.brivirel.myclockfree.R
import com.brivirel.myclockfree.ui.AppTheme
import com.dormevan.legal.LegalManager
import com.dormevan.legal.privacy.ui.PrivacyUiDefaults
import com.dormevan.legal.privacy.ui.banner.BannerScreen
import com.dormevan.legal.privacy.ui.banner.BannerViewModel
import com.dormevan.pico.PicoService
import org.koin.android.ext.android.get

class PrivacyBannerActivity : AppCompatActivity() {
    private val picoClient by lazy { get<PicoService>() }
    private val legalManager by lazy { get<LegalManager>() }

    /**
     * Created lazily on first access during composition, as a plain property rather than a
     * retained view model, so each activity instance, including one recreated after rotation,
     * builds its own.
     */
    private val bannerViewModel by lazy { BannerViewModel(legalManager, picoClient) }

    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * starts; any other result, such as backing out, keeps the banner showing.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                Surface {
                    BannerScreen(
                        viewModel = bannerViewModel,
                        style = PrivacyUiDefaults.banner.copy(
                            visualRes = R.drawable.ic_privacy_banner_visual,
                            visualHeight = bannerVisualHeight() + 50,
                            padding = PaddingValues(16.dp, 16.dp)
                        ),
                        onOpenSettings = {
                            settingsLauncher.launch(PrivacySettingsActivity.createIntent(this))
                        },
                        onClose = { finish() }
                    )
                }
            }
        }
    }
}
