/*
 * Launches the app by initializing the oracle inside a coroutine tied to this activity's
 * lifecycle, fetching its settings and saving the in-app tracking flag to the privacy store. It
 * then builds a stack of activities, starts them all at once and finishes itself. The main screen
 * is always the bottom entry and carries the launch intent's extras, data and action. The privacy
 * banner and legal screen are stacked above it only when their conditions hold.
 */
package com.brivirel.myclockfree.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brivirel.myclockfree.monorepo.oracle.AlarmClockOracle
import com.brivirel.myclockfree.privacy.LegalActivity
import com.brivirel.myclockfree.privacy.PrivacyBannerActivity
import com.brivirel.myclockfree.privacy.PrivacyStore
import com.dormevan.legal.LegalManager
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity(), KoinComponent {

    private val legal: LegalManager by inject()
    private val privacy: PrivacyStore by inject()
    private val oracle: AlarmClockOracle by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            oracle.initialize()
            val initResults = oracle.fetchSettings()
            // A null settings result counts as tracking disabled, so it also suppresses the banner
            // below.
            val trackingEnabled = initResults?.isInAppTrackingEnabled == true
            privacy.setInAppTrackingEnabled(trackingEnabled)
            val intents = buildList {
                add(
                    Intent(baseContext, MainAdsActivity::class.java)
                        .apply {
                            // Copying extras, data and action passes the launch request on to the
                            // main screen, because this activity finishes right after starting it.
                            putExtras(intent)
                            data = intent.data
                            action = intent.action
                        }
                )
                if (trackingEnabled && legal.privacyManager().shouldShowBanner()) {
                    add(Intent(baseContext, PrivacyBannerActivity::class.java))
                }
                // The legal screen is only considered once the oracle settings are available
                if (initResults != null && legal.shouldShowLegalScreen()) {
                    add(Intent(baseContext, LegalActivity::class.java))
                }
            }
            // With startActivities the last intent ends up on top, so the legal screen shows
            // first, then the banner, then the main screen as each one finishes.
            startActivities(intents.toTypedArray())
            finish()
        }
    }
}
