package com.brivirel.myclockfree.privacy

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Height in dp of the privacy banner's visual: a fifth of the screen's height.
 */
@Composable
fun bannerVisualHeight(): Int = LocalConfiguration.current.screenHeightDp / 5
