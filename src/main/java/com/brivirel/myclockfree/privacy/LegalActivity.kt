/*
 * Shows the legal screen as Compose content inside the app theme, handing it the injected
 * LegalManager, a visual and the app's night-mode setting. Back presses are ignored, so the only
 * exit this code wires up is the "not now" callback, which finishes the activity.
 */
package com.brivirel.myclockfree.privacy

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.Surface
import androidx.compose.ui.platform.ComposeView
import com.brivirel.myclockfree.AppSettings
import com.brivirel.myclockfree.R
import com.brivirel.myclockfree.ui.AppTheme
import com.dormevan.legal.LegalManager
import com.dormevan.uicomponent.legal.Screen
import org.koin.android.ext.android.inject

class LegalActivity : AppCompatActivity() {

    private val uxManager: LegalManager by inject()

    /**
     * The empty override skips super, so the back button cannot dismiss the screen; the lint
     * warning is suppressed for that.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = ComposeView(this)
        view.setContent {
            AppTheme {
                Surface {
                    val legalManager = uxManager
                    // Night mode comes from AppSettings, not from the system configuration.
                    val isNightMode = AppSettings
                        .getInstance()
                        .isNightMode()
                    Screen(
                        imageId = R.drawable.legal_visual,
                        isNightMode = isNightMode,
                        legalManager = legalManager,
                        endNowCfg = LegalScreenConfig.create(),
                        onNotNow = { finish() },
                    )
                }
            }
        }
        setContentView(view)
    }
}
