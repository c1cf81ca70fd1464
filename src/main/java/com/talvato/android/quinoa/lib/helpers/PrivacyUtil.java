package com.talvato.android.quinoa.lib.helpers;

import android.location.Location;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.obfuscation.ObfuscatedLocation;

/**
 * Location privacy: when the user limits ad tracking, a location leaves the device only coarsened
 * to three decimals (about 110 m) with its accuracy widened to match.
 */
public final class PrivacyUtil {
    static final double PRECISION = 1000.0;
    static final float OBFUSCATED_MIN_ACCURACY_M = 111f;

    private PrivacyUtil() {
    }

    public static ObfuscatedLocation obfuscateLocation(QuinoaContext quinoaContext, Location location) {
        if (!new UserDataManager(quinoaContext).isLimitAdTrackingEnabled()) {
            return new ObfuscatedLocation(location, false);
        }
        Location coarse = new Location(location);
        coarse.setLatitude(Math.round(location.getLatitude() * PRECISION) / PRECISION);
        coarse.setLongitude(Math.round(location.getLongitude() * PRECISION) / PRECISION);
        coarse.setAccuracy(Math.max(location.getAccuracy(), OBFUSCATED_MIN_ACCURACY_M));
        return new ObfuscatedLocation(coarse, true);
    }
}
