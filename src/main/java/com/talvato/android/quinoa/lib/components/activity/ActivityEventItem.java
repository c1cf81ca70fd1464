/*
 * Turns one Google Activity Recognition result into an event whose details map holds a confidence
 * per tracked activity, the most probable one, and the correlation and visit IDs. The constructor
 * fills the map once, using the result's own time as the event time. writeDetails serializes the
 * map as a JSON object through the shared Gson instance.
 */
package com.talvato.android.quinoa.lib.components.activity;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the data collected from the Google Activity Recognition API
 */
public class ActivityEventItem extends BaseEventItem {

    /**
     * Keys are the short activity names plus "mp_name", "mp_confidence", "correlation_id",
     * "parent_correlation_id" and "visit_id"; the map is filled only during construction.
     */
    private final Map<String, Object> details = new HashMap<>();
    private String mostProbableActivity = "";
    /**
     * Starts at -1, so the first activity checked with a confidence of 0 or more replaces it.
     */
    private int mostProbableConfidence = -1;

    public ActivityEventItem(Date timeCollected, ActivityRecognitionResult activityRecognitionResult,
                             String correlationId, String parentCorrelationId, long visitId) {
        // The event time comes from the recognition result; timeCollected is when this process
        // built the item.
        super(new Date(activityRecognitionResult.getTime()), timeCollected, SensorEventType.ACTIVITY,
                correlationId, parentCorrelationId, visitId);
        // Runs after super(...), so the inherited correlation and visit fields read while filling
        // the map are already set.
        addActivitiesToDetailsMap(activityRecognitionResult);
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        GlobalGson.INSTANCE.toJson(details, Map.class, writer);
    }

    private void addActivitiesToDetailsMap(ActivityRecognitionResult result) {

        // Order decides ties because the comparison is strict: with car 40 and walk 40, "car"
        // stays most probable.
        addActivityToDetailsMap("car", DetectedActivity.IN_VEHICLE, result);
        addActivityToDetailsMap("bike", DetectedActivity.ON_BICYCLE, result);
        addActivityToDetailsMap("foot", DetectedActivity.ON_FOOT, result);
        addActivityToDetailsMap("run", DetectedActivity.RUNNING, result);
        addActivityToDetailsMap("still", DetectedActivity.STILL, result);
        addActivityToDetailsMap("tilt", DetectedActivity.TILTING, result);
        addActivityToDetailsMap("unknown", DetectedActivity.UNKNOWN, result);
        addActivityToDetailsMap("walk", DetectedActivity.WALKING, result);

        details.put("mp_name", mostProbableActivity);
        details.put("mp_confidence", mostProbableConfidence);
        details.put("correlation_id", correlationId);
        details.put("parent_correlation_id", parentCorrelationId);
        // visitId is boxed to a Long in the map.
        details.put("visit_id", visitId);
    }

    private void addActivityToDetailsMap(String activityName, int activityType, ActivityRecognitionResult result) {
        // Every listed activity gets an entry, even when the result reports nothing for it.
        int confidenceValue = result.getActivityConfidence(activityType);
        details.put(activityName, confidenceValue);
        if (confidenceValue > mostProbableConfidence) {
            mostProbableConfidence = confidenceValue;
            mostProbableActivity = activityName;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so subclasses can compare equal, unlike the getClass check in
        // AccelerometerEventItem.
        if (!(o instanceof ActivityEventItem)) return false;
        if (!super.equals(o)) return false;

        ActivityEventItem that = (ActivityEventItem) o;

        if (mostProbableConfidence != that.mostProbableConfidence) return false;
        // The details map already contains the IDs, so comparing it also compares correlation and
        // visit data.
        if (details != null ? !details.equals(that.details) : that.details != null) return false;
        return !(mostProbableActivity != null ? !mostProbableActivity.equals(that.mostProbableActivity) : that.mostProbableActivity != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + (mostProbableActivity != null ? mostProbableActivity.hashCode() : 0);
        result = 31 * result + mostProbableConfidence;
        return result;
    }

    @Override
    public String toString() {
        return "ActivityEventItem{" +
                "details=" + details +
                ", mostProbableActivity='" + mostProbableActivity + '\'' +
                ", mostProbableConfidence=" + mostProbableConfidence +
                "} " + super.toString();
    }

}
