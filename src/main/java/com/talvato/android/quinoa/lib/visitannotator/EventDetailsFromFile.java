/*
 * Holds the details object of one event line from an event file, filled by Gson through the
 * SerializedName keys or built directly through the constructor. It carries location readings
 * together with the visit id and correlation ids that EventFileParser copies out of each parsed
 * line. Equality compares all nine fields, so two details match only when every reading, id and
 * flag is the same.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import com.google.gson.annotations.SerializedName;

public class EventDetailsFromFile
{
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Stored as a double even though the constructor takes an int, so values built in code are
     * whole numbers while values parsed from JSON may carry fractions.
     */
    @SerializedName("accuracy")
    private double accuracy;

    @SerializedName("speed")
    private double speed;

    @SerializedName("altitude")
    private double altitude;

    @SerializedName("correlation_id")
    private String correlationId;

    @SerializedName("parent_correlation_id")
    private String parentCorrelationId;

    @SerializedName("visit_id")
    private int visitId;

    @SerializedName("obfuscated")
    private boolean isLocationObfuscated;

    public EventDetailsFromFile(double latitude, double longitude, int accuracy, double speed,
                                double altitude, String correlationId, String parentCorrelationId,
                                int visitId, boolean locationIsObfuscated)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.altitude = altitude;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;
        this.visitId = visitId;
        this.isLocationObfuscated = locationIsObfuscated;
    }

    /**
     * Treats a zero latitude, longitude or accuracy as missing data. For example, latitude 0.0,
     * longitude 12.5 and accuracy 10 returns false. Because -0.0 == 0 holds in Java, a negative
     * zero also counts as missing. Speed and altitude are not checked.
     */
    public boolean hasLocationData()
    {
        return latitude != 0 && longitude != 0 && accuracy != 0;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public double getAccuracy()
    {
        return accuracy;
    }

    public double getSpeed()
    {
        return speed;
    }

    public double getAltitude()
    {
        return altitude;
    }

    public String getCorrelationId()
    {
        return correlationId;
    }

    public String getParentCorrelationId()
    {
        return parentCorrelationId;
    }

    public int getVisitId()
    {
        return visitId;
    }

    public boolean isLocationObfuscated()
    {
        return isLocationObfuscated;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventDetailsFromFile that = (EventDetailsFromFile) o;

        // Double.compare is used instead of ==, so NaN matches NaN and 0.0 differs from -0.0. This
        // keeps equals consistent with the doubleToLongBits hashing below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (Double.compare(that.accuracy, accuracy) != 0) return false;
        if (Double.compare(that.speed, speed) != 0) return false;
        if (Double.compare(that.altitude, altitude) != 0) return false;
        if (visitId != that.visitId) return false;
        if (isLocationObfuscated != that.isLocationObfuscated) return false;
        // Null-safe comparison: two null ids are equal, while a null id and a non-null id are not.
        if (correlationId != null ? !correlationId.equals(that.correlationId) : that.correlationId != null)
            return false;
        return parentCorrelationId != null ? parentCorrelationId.equals(that.parentCorrelationId) : that.parentCorrelationId == null;

    }

    @Override
    public int hashCode()
    {
        int result;
        long temp;
        // Each double is folded to an int by XORing the high and low 32 bits of its bit pattern,
        // the same folding Double.hashCode uses, and then mixed in with the multiplier 31.
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(accuracy);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(speed);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(altitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        result = 31 * result + (parentCorrelationId != null ? parentCorrelationId.hashCode() : 0);
        result = 31 * result + visitId;
        result = 31 * result + (isLocationObfuscated ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "EventDetailsFromFile{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", speed=" + speed +
                ", altitude=" + altitude +
                ", correlationId='" + correlationId + '\'' +
                ", parentCorrelationId='" + parentCorrelationId + '\'' +
                ", visitId=" + visitId +
                ", isLocationObfuscated=" + isLocationObfuscated +
                '}';
    }
}
