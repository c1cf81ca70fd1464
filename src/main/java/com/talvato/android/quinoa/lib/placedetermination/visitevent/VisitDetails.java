/*
 * Holds the place, time and classification details of one detected visit, used as the nested
 * details object of a visit event. Six fields carry Gson SerializedName keys; four carry the
 * project's Exclude annotation instead. Most values are fixed by the constructor, while the
 * correlation id, label and user note can be changed later through setters. Equality, hashing and
 * toString all cover the same ten fields.
 */
package com.talvato.android.quinoa.lib.placedetermination.visitevent;

import com.talvato.android.quinoa.lib.helpers.gson.Exclude;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VisitDetails implements Serializable {

    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("accuracy")
    private String accuracy;
    @SerializedName("type")
    private String type;
    /**
     * The JSON keys "arrival" and "departure" differ from the Java field names, so renaming the
     * fields does not change the JSON, but changing these keys does.
     */
    @SerializedName("arrival")
    private String arrivalTime;
    @SerializedName("departure")
    private String departureTime;
    /**
     * These four fields have no SerializedName key. Unlike the six above, they are compared in
     * equals and hashed in hashCode like any other field.
     */
    @Exclude
    private String correlationId;
    @Exclude
    private String detectType;
    @Exclude
    private String label;
    @Exclude
    private String userNote;

    /**
     * Arguments go in field declaration order. Eight of the ten are Strings, so the compiler
     * cannot catch a swapped argument, for example arrivalTime with departureTime.
     */
    public VisitDetails(Double latitude, Double longitude, String accuracy, String type, String arrivalTime, String departureTime,
                        String correlationId, String detectType, String label, String userNote) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.type = type;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
        this.correlationId = correlationId;
        this.detectType = detectType;
        this.label = label;
        this.userNote = userNote;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getType() {
        return type;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    /**
     * Only correlationId, label and userNote have setters. Changing any of them changes hashCode,
     * so an instance already used as a key in a HashMap or HashSet can no longer be found there.
     */
    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getDetectType() {
        return detectType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    /**
     * Two nulls count as equal for every field. The getClass comparison means a subclass instance
     * never equals a plain VisitDetails.
     */
    @Override
    public boolean equals(Object o) {
        boolean isTheSame = false;
        if (this == o) {
            isTheSame = true;
        } else if (o != null && getClass() == o.getClass()) {
            VisitDetails that = (VisitDetails) o;
            // Double.equals compares bit patterns, so two NaN values count as equal, while 0.0 and
            // -0.0 do not.
            boolean isLatitudeTheSame = latitude != null ? latitude.equals(that.latitude) : that.latitude == null;
            boolean isLongitudeTheSame = longitude != null ? longitude.equals(that.longitude) : that.longitude == null;
            boolean isAccuracyTheSame = accuracy != null ? accuracy.equals(that.accuracy) : that.accuracy == null;
            boolean isTypeTheSame = type != null ? type.equals(that.type) : that.type == null;
            boolean isArrivalTime = arrivalTime != null ? arrivalTime.equals(that.arrivalTime) : that.arrivalTime == null;
            boolean isDepartureTime = departureTime != null ? departureTime.equals(that.departureTime) : that.departureTime == null;
            boolean isCorrelationIdTheSame = correlationId != null ? correlationId.equals(that.correlationId) : that.correlationId == null;
            boolean isDetectTypeTheSame = detectType != null ? detectType.equals(that.detectType) : that.detectType == null;
            boolean isLabelTheSame = label != null ? label.equals(that.label) : that.label == null;
            boolean isUserNoteTheSame = userNote != null ? userNote.equals(that.userNote) : that.userNote == null;
            isTheSame = isLatitudeTheSame && isLongitudeTheSame && isAccuracyTheSame && isTypeTheSame && isArrivalTime && isDepartureTime
                    && isCorrelationIdTheSame && isDetectTypeTheSame && isLabelTheSame && isUserNoteTheSame;
        }
        return isTheSame;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a multiplier of 31, and null contributes 0. Because the
        // same ten fields are used here and in equals, equal objects always hash the same.
        int result = latitude != null ? latitude.hashCode() : 0;
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (accuracy != null ? accuracy.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (arrivalTime != null ? arrivalTime.hashCode() : 0);
        result = 31 * result + (departureTime != null ? departureTime.hashCode() : 0);
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        result = 31 * result + (detectType != null ? detectType.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (userNote != null ? userNote.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null String prints as 'null' and the
        // Doubles print as bare null.
        return "VisitDetails{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy='" + accuracy + '\'' +
                ", type='" + type + '\'' +
                ", arrivalTime='" + arrivalTime + '\'' +
                ", departureTime='" + departureTime + '\'' +
                ", correlationId='" + correlationId + '\'' +
                ", detectType='" + detectType + '\'' +
                ", label='" + label + '\'' +
                ", userNote='" + userNote + '\'' +
                '}';
    }
}
