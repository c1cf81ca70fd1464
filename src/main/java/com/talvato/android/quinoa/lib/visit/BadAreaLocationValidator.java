/*
 * Joins three conditions into one check on the detector's last known location: the fix reports an
 * accuracy, that accuracy is within the stationary limit, and RegionChecker accepts the
 * coordinates.
 */
package com.talvato.android.quinoa.lib.visit;

import android.location.Location;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.region.RegionChecker;

/**
 * Whether a location may place a visit: a real place, fixed precisely enough.
 */
public class BadAreaLocationValidator {
    private final QuinoaContext quinoaContext;
    private final VisitUtils visitUtils;
    private final RegionChecker regionChecker;

    public BadAreaLocationValidator(QuinoaContext quinoaContext, VisitUtils visitUtils, RegionChecker regionChecker) {
        this.quinoaContext = quinoaContext;
        this.visitUtils = visitUtils;
        this.regionChecker = regionChecker;
    }

    public boolean isValid(Location location) {
        // The null test comes first, so the short-circuit never calls into a missing location. The
        // limit is inclusive: with a 50 m limit a 50 m fix passes and a 50.1 m fix fails. A fix
        // without accuracy fails outright.
        return location != null && location.hasAccuracy()
                && location.getAccuracy() <= visitUtils.getMaxAccuracyStationaryM(quinoaContext)
                && regionChecker.isValidRegion(location.getLatitude(), location.getLongitude());
    }
}
