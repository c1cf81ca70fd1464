/*
 * Draws the privacy banner and watches the view model's closed flag. Once the flag turns true, an
 * effect calls onClose. The accept button goes through the view model, which records the choice
 * before closing. The settings button calls onOpenSettings directly and leaves the view model
 * untouched. The picture is drawn only when the style names a drawable.
 */
package com.dormevan.legal.privacy.ui.banner

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dormevan.legal.R
import com.dormevan.legal.privacy.ui.PrivacyUiDefaults

/**
 * The privacy banner: the visual, the notice, "accept" (tracking allowed, then [onClose]) and
 * "settings" ([onOpenSettings]).
 */
@Composable
fun BannerScreen(
    viewModel: BannerViewModel,
    style: PrivacyUiDefaults.Banner,
    onOpenSettings: () -> Unit,
    onClose: () -> Unit,
) {
    // Collecting a StateFlow starts from its current value, so an already-closed view model closes
    // the banner on first composition.
    val closed by viewModel.isClosed.collectAsState()
    // The effect enters composition when closed first becomes true; keyed on Unit, it does not
    // rerun on later recompositions while it stays there.
    if (closed) LaunchedEffect(Unit) { onClose() }
    Column(Modifier.padding(style.padding)) {
        // 0 is the style's "no picture" value; painterResource would fail on it.
        if (style.visualRes != 0) {
            // visualHeight is a plain Int read as dp; no content description is given.
            Image(painterResource(style.visualRes), null, Modifier.height(style.visualHeight.dp))
        }
        Text(stringResource(R.string.privacy_banner_title), style = MaterialTheme.typography.titleLarge)
        Text(stringResource(R.string.privacy_banner_message), Modifier.padding(vertical = 8.dp))
        Row {
            // Accepting does not close the banner by itself; the closed flag and the effect above
            // do.
            Button(onClick = viewModel::onAccept) { Text(stringResource(R.string.privacy_accept)) }
            TextButton(onClick = onOpenSettings) { Text(stringResource(R.string.privacy_settings)) }
        }
    }
}
