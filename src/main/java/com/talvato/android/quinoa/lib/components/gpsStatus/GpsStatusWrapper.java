package com.talvato.android.quinoa.lib.components.gpsStatus;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy of a GPS status (the system reuses the object): time to first fix and the satellites.
 * A missing status has no satellites and a time to first fix of 0.
 */
public class GpsStatusWrapper {
    private final int timeToFirstFix;
    private final List<GpsSatelliteWrapper> satellites = new ArrayList<>();

    public GpsStatusWrapper(GpsStatus gpsStatus) {
        timeToFirstFix = gpsStatus != null ? gpsStatus.getTimeToFirstFix() : 0;
        if (gpsStatus != null) {
            for (GpsSatellite satellite : gpsStatus.getSatellites()) {
                satellites.add(new GpsSatelliteWrapper(satellite));
            }
        }
    }

    public int getTimeToFirstFix() {
        return timeToFirstFix;
    }

    public List<GpsSatelliteWrapper> getSatellites() {
        return satellites;
    }
}
