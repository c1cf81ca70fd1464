/*
 * A Gson-mapped value of coordinates, accuracy and fix time. The time-only constructor leaves
 * accuracy at 0, which hasLocation reads as no location, so one type can carry either a bare
 * timestamp or a full fix.
 */
package com.talvato.android.quinoa.lib.visit;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

/**
 * A stored location of the visit detector (last arrival, history), with its time.
 */
public class LocationWrapper {
    @SerializedName("latitude")
    protected double latitude;
    @SerializedName("longitude")
    protected double longitude;
    @SerializedName("accuracy")
    protected float accuracy;
    @SerializedName("time")
    protected long timeMillis;

    public LocationWrapper(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public LocationWrapper(Location location) {
        // The stored time is the fix's own time, not the time the wrapper was made.
        this(location.getTime());
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public boolean hasLocation() {
        // A Location whose accuracy reads 0 also counts as having no location.
        return accuracy > 0;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing exact classes keeps a subclass instance from ever equaling a plain
        // LocationWrapper with the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocationWrapper that = (LocationWrapper) o;
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0
                && Float.compare(accuracy, that.accuracy) == 0 && timeMillis == that.timeMillis;
    }

    @Override
    public int hashCode() {
        // Accuracy is left out of the hash. Equal objects still get equal hashes, because equals
        // also requires the same latitude, longitude and time.
        return (int) (Double.doubleToLongBits(latitude) ^ Double.doubleToLongBits(longitude) ^ timeMillis);
    }
}
