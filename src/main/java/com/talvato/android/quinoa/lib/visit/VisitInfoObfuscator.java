package com.talvato.android.quinoa.lib.visit;

import android.location.Location;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.PrivacyUtil;
import com.talvato.android.quinoa.lib.obfuscation.ObfuscatedLocation;

/**
 * Applies the location privacy rule (PrivacyUtil) to a visit.
 */
public class VisitInfoObfuscator {
    private final QuinoaContext quinoaContext;

    public VisitInfoObfuscator(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    /**
     * The location the visit may be recorded with, or null when it has none.
     */
    public ObfuscatedLocation obfuscate(Visit visit) {
        Location location = visit.getLocation();
        return location != null ? PrivacyUtil.obfuscateLocation(quinoaContext, location) : null;
    }
}
