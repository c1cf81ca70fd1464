/*
 * Keeps the two satellite values the SDK reads: whether the satellite was used in the fix, and its
 * signal-to-noise ratio.
 */
package com.talvato.android.quinoa.lib.components.gpsStatus;

import android.location.GpsSatellite;

/**
 * One satellite of a GPS status.
 */
public class GpsSatelliteWrapper {
    private final boolean usedInFix;
    private final float snr;

    public GpsSatelliteWrapper(GpsSatellite satellite) {
        this(satellite.usedInFix(), satellite.getSnr());
    }

    /**
     * Lets code in this package make a wrapper from plain values, without a GpsSatellite.
     */
    GpsSatelliteWrapper(boolean usedInFix, float snr) {
        this.usedInFix = usedInFix;
        this.snr = snr;
    }

    public boolean usedInFix() {
        return usedInFix;
    }

    public float getSnr() {
        return snr;
    }
}
