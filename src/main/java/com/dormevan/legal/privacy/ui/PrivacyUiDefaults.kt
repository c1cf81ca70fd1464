package com.dormevan.legal.privacy.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

/**
 * Look of the privacy screens: the padding around the settings screen, and the banner's.
 */
data class PrivacyUiDefaults(val padding: PaddingValues = PaddingValues(16.dp)) {

    /**
     * The banner's picture (0: none) with its height in dp, and the padding around the banner.
     */
    data class Banner(
        @DrawableRes val visualRes: Int = 0,
        val visualHeight: Int = 120,
        val padding: PaddingValues = PaddingValues(16.dp),
    )

    companion object {
        val banner = Banner()

        fun defaults() = PrivacyUiDefaults()
    }
}
