package com.brivirel.sos

import android.net.Uri
import com.brivirel.sos.variant.ScreenVariant

/**
 * Interface for choosing a suitable [ScreenVariant] reference for the provided configuration, spot and deep link
 */
interface ScreenVariantChooser {
    /**
     * Returns a suitable [ScreenVariant] for a particular spot and deep link if any exists. Returns null, otherwise
     *
     * @param spot spot to show a variant
     * @param deepLink Uri for a deep link view
     */
    fun chooseVariant(
        spot: String,
        deepLink: Uri?
    ): ScreenVariant?
}
