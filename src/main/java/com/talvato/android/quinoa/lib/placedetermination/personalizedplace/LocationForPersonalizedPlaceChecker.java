package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import android.location.Location;

import java.util.List;

/**
 * Whether a location lies within PLACE_RADIUS_M of one of the user's own places.
 */
public class LocationForPersonalizedPlaceChecker {
    static final float PLACE_RADIUS_M = 100f;

    public boolean isAtPersonalizedPlace(Location location, List<Location> places) {
        for (Location place : places) {
            if (location.distanceTo(place) <= PLACE_RADIUS_M) {
                return true;
            }
        }
        return false;
    }
}
