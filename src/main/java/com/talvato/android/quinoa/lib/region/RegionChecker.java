package com.talvato.android.quinoa.lib.region;

/**
 * Whether coordinates name a real place on Earth: in range, and not the 0,0 that a failed fix
 * reports.
 */
public class RegionChecker {
    public boolean isValidRegion(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }
}
