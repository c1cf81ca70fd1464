/*
 * Answers, for each visit, whether to collect. Arrivals and any other non-departure always
 * collect; departures are screened first by place and then by a random draw against the configured
 * rate.
 */
package com.talvato.android.quinoa.lib.visit;

import android.location.Location;

import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigType;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.LocationForPersonalizedPlaceChecker;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesManager;

import java.util.Random;

/**
 * Decides how a visit's sensor data is kept. A departure from one of the user's own places, or a
 * departure outside the sampled share (DATA_COLLECTION.VISIT_SENSOR_DATA.departureSampleRate,
 * 0 to 1, default 1) is not annotated.
 */
public class DataCollectionManager {
    private final PersonalizedPlacesManager personalizedPlacesManager;
    private final LocationForPersonalizedPlaceChecker placeChecker;
    private final Random random;

    public DataCollectionManager(PersonalizedPlacesManager personalizedPlacesManager,
                                 LocationForPersonalizedPlaceChecker placeChecker, Random random) {
        this.personalizedPlacesManager = personalizedPlacesManager;
        this.placeChecker = placeChecker;
        this.random = random;
    }

    public DataCollectionStatus shouldCollectData(Visit visit, DataCollectionConfigType type) {
        if (visit.getVisitType() != VisitType.DEPARTURE) {
            return DataCollectionStatus.COLLECT;
        }
        // A departure without a location skips the place check and goes straight to the sampling
        // draw.
        Location location = visit.getLocation();
        if (location != null && placeChecker.isAtPersonalizedPlace(location, personalizedPlacesManager.getPersonalizedPlaces())) {
            return DataCollectionStatus.SKIP_ON_DEPARTURE;
        }
        // The rate is read as text and parsed, and anything unparsable falls back to 1. A bad
        // value therefore collects every departure rather than none.
        String rate = ConfigProvider.INSTANCE.getDataCollectionConfigValue(type, "departureSampleRate", "1");
        double sampleRate;
        try {
            sampleRate = Double.parseDouble(rate);
        } catch (NumberFormatException e) {
            sampleRate = 1;
        }
        // nextDouble is uniform in [0, 1). A rate of 0.25 collects about one departure in four, a
        // rate of 1 or more always collects, and a rate of 0 or below never does.
        return random.nextDouble() < sampleRate ? DataCollectionStatus.COLLECT : DataCollectionStatus.SKIP_ON_DEPARTURE;
    }
}
