/*
 * A stateless composable with a title, an explanation and two buttons that only invoke the
 * caller's callbacks. The caller decides what allowing or denying tracking does and whether the
 * screen closes.
 */
package com.dormevan.legal.privacy.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dormevan.legal.R

/**
 * The privacy settings' text with the two choices: allow tracking (primary) or not (secondary).
 */
@Composable
fun PrivacySettingsContent(onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) {
    // Padding is fixed at 16 dp rather than taken from a style parameter.
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.privacy_settings), style = MaterialTheme.typography.titleLarge)
        Text(stringResource(R.string.privacy_settings_message), Modifier.padding(vertical = 8.dp))
        // The primary button allows tracking.
        Button(onClick = onPrimaryAction) { Text(stringResource(R.string.privacy_allow)) }
        // The secondary text button denies tracking.
        TextButton(onClick = onSecondaryAction) { Text(stringResource(R.string.privacy_deny)) }
    }
}
