/*
 * Holds one detected visit: optional coordinates and accuracy, wifi details, arrival, departure
 * and event times, a visit type, correlation ids and how it was detected. The constructor that
 * takes a departure time marks the visit DEPARTURE, while the one without it marks ARRIVAL and
 * stores EMPTY_DATE as the departure. getLocation later uses that sentinel to decide which time to
 * put on the Location it builds. Visits cross process or component boundaries as Parcelables, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. Only
 * visitType can change after construction, and equals and hashCode both include it.
 */
package com.talvato.android.quinoa.lib.visit;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;

import java.util.Date;

public class Visit implements Parcelable {

    /**
     * Marks "no departure yet" as the epoch (0 ms), and getLocation tests it by value. A departure
     * visit built with a departure time of 0 would therefore be treated as an arrival there.
     */
    public static final Date EMPTY_DATE = new Date(0);
    private final long id;
    /**
     * Latitude, longitude and accuracy are boxed so they can be null when no fix was attached;
     * hasLocationData requires all three to be present.
     */
    private final Double latitude;
    private final Double longitude;
    private final Float accuracy;
    private final VisitWifiInfo wifiInfo;
    private final Date arrivalDate;
    private final Date departureDate;
    private final Date eventDate;
    /**
     * This is the only non-final field. Because equals and hashCode use it, changing it with
     * setVisitType while the Visit sits in a hash-based collection changes its hash.
     */
    private VisitType visitType;
    private final String correlationId;
    private final String parentCorrelationId;
    private final DetectType detectType;

    /**
     * Departure form: all three times are epoch milliseconds, each wrapped in a new Date, and the
     * type is fixed to DEPARTURE.
     */
    public Visit(long id, Double latitude, Double longitude, Float accuracy, VisitWifiInfo wifiInfo,
                 long arrivalDate, long departureDate, long eventDate, String correlationId,
                 String parentCorrelationId, DetectType detectType) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.wifiInfo = wifiInfo;
        this.arrivalDate = new Date(arrivalDate);
        this.departureDate = new Date(departureDate);
        this.eventDate = new Date(eventDate);
        this.visitType = VisitType.DEPARTURE;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;
        this.detectType = detectType;
    }

    /**
     * Arrival form: there is no departure parameter, so departureDate becomes the shared
     * EMPTY_DATE and the type is fixed to ARRIVAL.
     */
    public Visit(long id, Double latitude, Double longitude, Float accuracy, VisitWifiInfo wifiInfo,
                 long arrivalDate, long eventDate, String correlationId,
                 String parentCorrelationId, DetectType detectType) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.wifiInfo = wifiInfo;
        this.arrivalDate = new Date(arrivalDate);
        this.departureDate = EMPTY_DATE;
        this.eventDate = new Date(eventDate);
        this.visitType = VisitType.ARRIVAL;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;
        this.detectType = detectType;
    }

    public long getId() {
        return id;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public Date getArrivalDate() {
        return arrivalDate;
    }

    public Date getDepartureDate() {
        return departureDate;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public VisitType getVisitType() {
        return visitType;
    }

    public void setVisitType(VisitType visitType) {
        this.visitType = visitType;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getParentCorrelationId() {
        return parentCorrelationId;
    }

    public DetectType getDetectType() {
        return detectType;
    }

    public VisitWifiInfo getWifiInfo() {
        return wifiInfo;
    }

    /**
     * Returns true only when latitude, longitude and accuracy are all non-null; a fix missing any
     * one of them counts as having no location.
     */
    public boolean hasLocationData() {
        return latitude != null
                && longitude != null
                && accuracy != null;
    }

    /**
     * Creates a Location object with relevant values set to the same as those in this visit object
     * @return new Location object
     */
    @Nullable
    public Location getLocation() {
        // Returns null instead of a partly filled Location, so callers must check for it.
        if (!hasLocationData()) {
            return null;
        }

        Location location = new Location("visit");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Date.equals compares milliseconds. For example, an arrival visit holds EMPTY_DATE (0 ms)
        // as its departure, so it takes the else branch and the Location is stamped with the
        // arrival time.
        if (!departureDate.equals(EMPTY_DATE)) {
            // Departure
            location.setTime(departureDate.getTime());
        } else {
            // Arrival
            location.setTime(arrivalDate.getTime());
        }
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Visit(Parcel). The boxed numbers go through
        // writeSerializable so that nulls survive the trip.
        dest.writeLong(id);
        dest.writeSerializable(latitude);
        dest.writeSerializable(longitude);
        dest.writeSerializable(accuracy);
        dest.writeParcelable(wifiInfo, flags);
        dest.writeLong(arrivalDate.getTime());
        dest.writeLong(departureDate.getTime());
        dest.writeLong(eventDate.getTime());
        // Both enums are written by name(), so visitType and detectType must be non-null here; the
        // reader restores them with valueOf.
        dest.writeString(visitType.name());
        dest.writeString(correlationId);
        dest.writeString(parentCorrelationId);
        dest.writeString(detectType.name());
    }

    public static final Parcelable.Creator<Visit> CREATOR = new Parcelable.Creator<Visit>() {
        public Visit createFromParcel(Parcel in) {
            return new Visit(in);
        }

        public Visit[] newArray(int size) {
            return new Visit[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and the dates come back as new
     * Date objects. If an enum name no longer exists, valueOf throws IllegalArgumentException.
     */
    public Visit(Parcel in) {
        this.id = in.readLong();
        this.latitude = (Double) in.readSerializable();
        this.longitude = (Double) in.readSerializable();
        this.accuracy = (Float) in.readSerializable();
        // VisitWifiInfo's class loader is passed so the nested Parcelable can be re-created.
        this.wifiInfo = in.readParcelable(VisitWifiInfo.class.getClassLoader());
        this.arrivalDate = new Date(in.readLong());
        this.departureDate = new Date(in.readLong());
        this.eventDate = new Date(in.readLong());
        this.visitType = VisitType.valueOf(in.readString());
        this.correlationId = in.readString();
        this.parentCorrelationId = in.readString();
        this.detectType = DetectType.valueOf(in.readString());
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves; id = 1 gives 1. Each
        // following field is mixed in with the usual multiply-by-31 step, and null fields
        // contribute 0.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (accuracy != null ? accuracy.hashCode() : 0);
        result = 31 * result + (wifiInfo != null ? wifiInfo.hashCode() : 0);
        result = 31 * result + (arrivalDate != null ? arrivalDate.hashCode() : 0);
        result = 31 * result + (departureDate != null ? departureDate.hashCode() : 0);
        result = 31 * result + (eventDate != null ? eventDate.hashCode() : 0);
        result = 31 * result + (visitType != null ? visitType.hashCode() : 0);
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        result = 31 * result + (parentCorrelationId != null ? parentCorrelationId.hashCode() : 0);
        result = 31 * result + (detectType != null ? detectType.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Visit visit = (Visit) o;

        // Compares every field that hashCode uses, so equal visits always hash alike. The enums
        // are compared by identity.
        if (id != visit.id) return false;
        if (latitude != null ? !latitude.equals(visit.latitude) : visit.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(visit.longitude) : visit.longitude != null)
            return false;
        if (accuracy != null ? !accuracy.equals(visit.accuracy) : visit.accuracy != null)
            return false;
        if (wifiInfo != null ? !wifiInfo.equals(visit.wifiInfo) : visit.wifiInfo != null)
            return false;
        if (arrivalDate != null ? !arrivalDate.equals(visit.arrivalDate) : visit.arrivalDate != null)
            return false;
        if (departureDate != null ? !departureDate.equals(visit.departureDate) : visit.departureDate != null)
            return false;
        if (eventDate != null ? !eventDate.equals(visit.eventDate) : visit.eventDate != null)
            return false;
        if (visitType != visit.visitType) return false;
        if (correlationId != null ? !correlationId.equals(visit.correlationId) : visit.correlationId != null)
            return false;
        if (parentCorrelationId != null ? !parentCorrelationId.equals(visit.parentCorrelationId) : visit.parentCorrelationId != null)
            return false;
        return detectType == visit.detectType;

    }

    @Override
    public String toString() {
        return "Visit{" +
                "id=" + id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", wifiInfo=" + wifiInfo +
                ", arrivalDate=" + arrivalDate +
                ", departureDate=" + departureDate +
                ", eventDate=" + eventDate +
                ", visitType=" + visitType +
                ", correlationId='" + correlationId + '\'' +
                ", parentCorrelationId='" + parentCorrelationId + '\'' +
                ", detectType=" + detectType +
                '}';
    }

}
