package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import android.content.SharedPreferences;
import android.location.Location;

import com.talvato.android.quinoa.lib.QuinoaContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own places (where most visits happen), as found by
 * PersonalizedPlacesIdentifierService.
 */
public class PersonalizedPlacesManager {
    static final String PLACES_STORE = "sense360_personalized_places";
    static final String PLACES_KEY = "places";

    private final SharedPreferences preferences;

    public PersonalizedPlacesManager(QuinoaContext quinoaContext) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(PLACES_STORE);
    }

    public List<Location> getPersonalizedPlaces() {
        List<Location> places = new ArrayList<>();
        String stored = preferences.getString(PLACES_KEY, "");
        for (String place : stored.split(";")) {
            String[] coordinates = place.split(",");
            if (coordinates.length == 2) {
                Location location = new Location("personalized_place");
                location.setLatitude(Double.parseDouble(coordinates[0]));
                location.setLongitude(Double.parseDouble(coordinates[1]));
                places.add(location);
            }
        }
        return places;
    }

    public void savePersonalizedPlaces(List<Location> places) {
        StringBuilder stored = new StringBuilder();
        for (Location place : places) {
            stored.append(stored.length() > 0 ? ";" : "").append(place.getLatitude()).append(',').append(place.getLongitude());
        }
        preferences.edit().putString(PLACES_KEY, stored.toString()).commit();
    }
}
