/*
 * Turns a parsed visit into a reverse-geocoded annotation. It keeps the visit's location-type
 * events, picks the one with the smallest accuracy value, asks the Android Geocoder for one
 * address at its coordinates, and wraps that address in a ReverseGeocodedEventItem. The status
 * reports the outcome: SKIP when no event has usable location data, FAILED when the geocoder
 * throws or finds nothing, and SUCCESS with the item otherwise.
 */
package com.talvato.android.quinoa.lib.visitannotator.geocode;

import android.location.Address;
import android.location.Geocoder;
import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.geocode.ReverseGeocodedEventItem;
import com.talvato.android.quinoa.lib.visitannotator.AnnotationResult;
import com.talvato.android.quinoa.lib.visitannotator.AnnotationStatus;
import com.talvato.android.quinoa.lib.visitannotator.EventDetailsFromFile;
import com.talvato.android.quinoa.lib.visitannotator.EventFromFile;
import com.talvato.android.quinoa.lib.visitannotator.ParsedEventFileData;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class gets the best location data being held in a list during a visit and gets the geocoded data for that location.
 */
public class ReverseGeocodedAnnotator implements VisitAnnotator {

    private static final Tracer TRACER = new Tracer("ReverseGeocodedAnnotator");

    private Geocoder geocoder;

    public ReverseGeocodedAnnotator(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    @Override
    public AnnotationResult annotate(ParsedEventFileData parsedEventFileData) {
        EventFromFile locationData = getBestLocationEvent(parsedEventFileData.getEvents());
        // A visit without a usable location counts as nothing to annotate (SKIP), not as a
        // failure, though it is still traced as an error.
        if (locationData == null) {
            TRACER.traceError(new RuntimeException("Failed to find the best location"));
            return new AnnotationResult(AnnotationStatus.SKIP);
        }

        // Starts as null so that an IOException falls through to the FAILED check below instead of
        // returning from the catch.
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(locationData.getDetails().getLatitude(), locationData.getDetails().getLongitude(), 1);
            TRACER.trace("Received: " + addresses);
        }
        catch(IOException e) {
            TRACER.traceError(e);
        }

        if (addresses == null || addresses.isEmpty() || addresses.get(0) == null) {
            return new AnnotationResult(AnnotationStatus.FAILED);
        }
        ReverseGeocodedEventItem reverseGeocodedEventItem = new ReverseGeocodedEventItem(new Date(), parsedEventFileData.getCorrelationId(), parsedEventFileData.getParentCorrelationId(), parsedEventFileData.getVisitId(), addresses.get(0), locationData.getDetails().isLocationObfuscated());
        return new AnnotationResult(AnnotationStatus.SUCCESS, reverseGeocodedEventItem);
    }

    @Override
    public SensorEventType getAnnotationEventType() {
        return SensorEventType.REVERSE_GEOCODED_LOCATION;
    }

    /**
     * Get the best location event
     *
     * @param events List of events that have occurred
     * @return The most accurate location event
     */
    @Nullable
    private EventFromFile getBestLocationEvent(List<EventFromFile> events) {
        List<EventFromFile> locationData = new ArrayList<EventFromFile>();

        for (EventFromFile event : events) {
            if (isLocationEvent(event.getEventType()) && event.getDetails() != null) {
                locationData.add(event);
            }
        }

        // A smaller accuracy value wins, and because the test is <=, a tie goes to the later
        // event: accuracies 20, 5, 5 pick index 2. Details without location data are passed over,
        // so if none qualify bestIndex stays -1 and null is returned.
        double minAccuracy = Double.MAX_VALUE;
        int bestIndex = -1;

        for (int i = 0; i < locationData.size(); i++) {
            EventDetailsFromFile details = locationData.get(i).getDetails();
            double currentAccuracy = details.getAccuracy();

            if (details.hasLocationData() && currentAccuracy <= minAccuracy) {
                minAccuracy = currentAccuracy;
                bestIndex = i;
            }
        }

        if (locationData.isEmpty() || bestIndex == -1) {
            return null;
        } else {
            return locationData.get(bestIndex);
        }
    }

    /**
     * Matches the raw int against five location SensorEventType values; any other type,
     * REVERSE_GEOCODED_LOCATION included, is ignored.
     */
    private boolean isLocationEvent(int sensorEventType) {
        return sensorEventType == SensorEventType.VISIT.getValue() ||
               sensorEventType == SensorEventType.NETWORK_LOCATION_CHANGED.getValue() ||
               sensorEventType == SensorEventType.GPS_LOCATION_CHANGED.getValue() ||
               sensorEventType == SensorEventType.PASSIVE_LOCATION_CHANGED.getValue() ||
               sensorEventType == SensorEventType.FUSED_LOCATION.getValue();
    }

}
