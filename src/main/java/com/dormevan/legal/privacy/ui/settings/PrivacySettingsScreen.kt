/*
 * Shows a link to the privacy policy once the view model has loaded its URL, and passes the view
 * model's tracking choice to onResult when one appears. The choice is collected from a state flow.
 * The URL is fetched once, in a producer coroutine.
 */
package com.dormevan.legal.privacy.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import com.dormevan.legal.R
import com.dormevan.legal.privacy.ui.PrivacyUiDefaults

/**
 * The link to the privacy policy; hands the choice made to [onResult] (true: tracking allowed).
 */
@Composable
fun PrivacySettingsScreen(
    viewModel: PrivacySettingsViewModel,
    uiDefaults: PrivacyUiDefaults,
    onResult: (Boolean) -> Unit,
) {
    val result by viewModel.result.collectAsState()
    // LaunchedEffect is keyed on the granted value, so onResult runs once for each distinct choice
    // rather than on every recomposition.
    result?.let { granted -> LaunchedEffect(granted) { onResult(granted) } }
    // The URL starts as "", so the button stays hidden until the suspend call returns.
    val privacyUrl by produceState("") { value = viewModel.privacyUrl() }
    val uriHandler = LocalUriHandler.current
    if (privacyUrl.isNotEmpty()) {
        TextButton(onClick = { uriHandler.openUri(privacyUrl) }, Modifier.padding(uiDefaults.padding)) {
            Text(stringResource(R.string.privacy_policy))
        }
    }
}
