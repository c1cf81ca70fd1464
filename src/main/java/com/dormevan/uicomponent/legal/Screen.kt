/*
 * Renders the legal screen in Compose: a default Settings is shown until legalManager.settings()
 * returns, then the update message and any links. Accept runs acceptLegal in a coroutine tied to
 * this composition and calls onNotNow only after it returns. isNightMode picks a black or white
 * background, with text in the opposite colour.
 */
package com.dormevan.uicomponent.legal

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dormevan.legal.LegalManager
import com.dormevan.legal.R
import com.dormevan.oracle.models.Settings
import kotlinx.coroutines.launch

/**
 * The legal screen: the oracle's update message with links to the terms and the privacy policy,
 * "accept" (recorded by [legalManager]) and, as [endNowCfg] says, "not now". Both leave through
 * [onNotNow].
 */
@Composable
fun Screen(
    @DrawableRes imageId: Int,
    isNightMode: Boolean,
    legalManager: LegalManager,
    endNowCfg: EndNowConfig,
    onNotNow: () -> Unit,
) {
    // With no keys, the producer runs once while the screen stays in composition, replacing the
    // initial Settings() with the fetched one.
    val settings by produceState(Settings()) { value = legalManager.settings() }
    // This scope is cancelled when Screen leaves composition, which also stops an acceptLegal
    // still in progress.
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    val textColor = if (isNightMode) Color.White else Color.Black
    Column(
        Modifier.fillMaxSize().background(if (isNightMode) Color.Black else Color.White).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(imageId), null, Modifier.size(120.dp))
        Text(stringResource(R.string.legal_title), color = textColor)
        // A null update message falls back to the generic message resource.
        Text(settings.tosUpdateMessage ?: stringResource(R.string.legal_message), Modifier.padding(vertical = 8.dp), color = textColor)
        // Each link is hidden while its URL is empty.
        if (settings.tosUrl.isNotEmpty()) {
            TextButton(onClick = { uriHandler.openUri(settings.tosUrl) }) { Text(stringResource(R.string.legal_terms)) }
        }
        if (settings.privacyUrl.isNotEmpty()) {
            TextButton(onClick = { uriHandler.openUri(settings.privacyUrl) }) { Text(stringResource(R.string.privacy_policy)) }
        }
        // If acceptLegal throws or is cancelled, onNotNow is not called and the screen stays.
        Button(onClick = { scope.launch { legalManager.acceptLegal(); onNotNow() } }) {
            Text(stringResource(R.string.privacy_accept))
        }
        // When "not now" is hidden, accept is the only way off this screen.
        if (endNowCfg.isNotNowVisible) {
            TextButton(onClick = onNotNow) { Text(stringResource(R.string.legal_not_now)) }
        }
    }
}
