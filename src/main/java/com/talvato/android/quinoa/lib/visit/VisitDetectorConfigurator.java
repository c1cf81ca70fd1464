/*
 * Persists the visit detector's state and tuning values in one multi-process SharedPreferences
 * store named by VISIT_STORE. The last arrival, the recent location history and the last connected
 * wifi info are stored as Gson JSON strings. Stage, parent correlation id and the visit id counter
 * are plain strings, thresholds and wait times are longs, and feature flags are booleans. Every
 * write commits synchronously, either through one of the two updateKey overloads or through an
 * inline editor. Getters for tuning values return the caller's default when the key was never
 * saved.
 */
package com.talvato.android.quinoa.lib.visit;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.QuinoaContext;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import com.google.gson.reflect.TypeToken;

public class VisitDetectorConfigurator {

    static final String VD_STAGE_KEY = "visit_detector_stage";
    static final String PARENT_CORRELATION_ID_KEY = "parent_correlation_id";
    static final String VISIT_ID_KEY = "visit_id";
    static final String LAST_ARRIVAL_KEY = "LAST_ARRIVAL";
    static final String LOCATION_HISTORY_KEY = "visit_location_history";
    /**
     * The TypeToken keeps the generic element type, so Gson rebuilds each history entry as a
     * LocationWrapper rather than a generic map.
     */
    static final Type LOCATION_DEQUE_TYPE = new TypeToken<ArrayDeque<LocationWrapper>>() { }.getType();
    static final String INTERVAL_STATIONARY_KEY = "interval_stationary";
    static final String INTERVAL_MOVING_KEY = "interval_moving";
    static final String MOVING_THRESHOLD_KEY = "moving_threshold";
    static final String STOPPED_MOVING_THRESHOLD_KEY = "stopped_moving_threshold";
    static final String LOC_REQUEST_EXPIRATION_MS_KEY = "loc_request_expiration_ms";
    static final String LOC_REQUEST_INTERVAL_MS_KEY = "loc_request_interval_ms";
    /**
     * The stored key strings are used exactly as written, so changing any of them would leave
     * previously saved values unreadable.
     */
    static final String MAX_ACCURACY_TRAVEL_M_KEY = "max_accuracy_travel_ms";
    static final String MAX_ACCURACY_STATIONARY_M_KEY = "max_accuracy_stationary_ms";
    static final String MIN_DEPARTURE_RADIUS_FOR_BAD_ACCURACY_M_KEY = "min_departure_radius_for_bad_accuracy_m";
    static final String NO_LOCATION_RESET_TIME_MS_KEY = "no_location_reset_time_ms";
    static final String MIN_LOC_UPDATE_INTERVAL_MS = "min_loc_update_interval_ms";
    static final String WIFI_DEPARTURE_ENABLED_KEY = "wifi_departure_enabled";
    static final String WIFI_ARRIVAL_ENABLED_KEY = "wifi_arrival_enabled";
    static final String WIFI_RECONNECT_WAIT_TIME_MS_KEY = "wifi_reconnect_wait_time_ms";
    static final String WIFI_DISCONNECT_WAIT_TIME_MS_KEY = "wifi_disconnect_wait_time_ms";
    static final String ATTACH_LOCATION_TO_WIFI_WAIT_TIME_MS_KEY = "attach_location_to_wifi_wait_time_ms";
    static final String LAST_CONNECTED_WIFI_INFO_KEY = "last_connected_wifi_info";
    static final String LAST_TIME_WIFI_CONNECTED_KEY = "last_time_wifi_connected";
    static final String LAST_VISIT_OBFUSCATED = "last_visit_obfuscated";
    static final String DEBUG_LOGGING_ENABLED_KEY = "debug_logging_enabled";
    static final String CONFIG_ID_KEY = "config_id";
    static final String VISIT_STORE = "visit_store";
    /**
     * Fetched once in the constructor, and every method reads and writes through it.
     */
    private SharedPreferences preferences;
    private Gson gson;

    public VisitDetectorConfigurator(QuinoaContext quinoaContext, Gson gson) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(VISIT_STORE);
        this.gson = gson;
    }

    public void saveLastArrival(LocationWrapper lastArrivalDetected) {
        updateKey(LAST_ARRIVAL_KEY, gson.toJson(lastArrivalDetected));
    }

    /**
     * Removes the key outright, so hasLastArrival becomes false afterwards.
     */
    public void clearLastArrival() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(LAST_ARRIVAL_KEY);
        editor.commit();
    }

    public LocationWrapper getLastArrival() {
        // An empty string, whether absent or cleared, yields null instead of being passed to Gson.
        String lastArrivalJson = preferences.getString(LAST_ARRIVAL_KEY, "");
        if (!TextUtils.isEmpty(lastArrivalJson)) {
            return gson.fromJson(lastArrivalJson, LocationWrapper.class);
        }
        return null;
    }

    /**
     * Checks only that the key exists, not that it holds a parsable arrival.
     */
    public boolean hasLastArrival() {
        return preferences.contains(LAST_ARRIVAL_KEY);
    }

    public void saveLocationHistory(Deque<LocationWrapper> history) {
        updateKey(LOCATION_HISTORY_KEY, gson.toJson(history));
    }

    public void clearLocationHistory() {
        // Stores "" instead of removing the key; getLocationHistory treats an empty string the
        // same as absent.
        updateKey(LOCATION_HISTORY_KEY, "");
    }

    public Deque<LocationWrapper> getLocationHistory() {
        String historyJson = preferences.getString(LOCATION_HISTORY_KEY, "");
        if (!TextUtils.isEmpty(historyJson)) {
            return gson.fromJson(historyJson, LOCATION_DEQUE_TYPE);
        }
        // With nothing stored, this returns a fresh empty deque with initial capacity 2 rather
        // than null.
        return new ArrayDeque<>(2);
    }

    public void updateStage(String stage) {
        updateKey(VD_STAGE_KEY, stage);
    }

    public String getCurrentStage() {
        // When no stage has been saved, the detector starts in "stationary".
        return preferences.getString(VD_STAGE_KEY, "stationary");
    }

    public String generateAndSaveParentCorrelationId() {
        String newCorrelationId = UUID.randomUUID().toString();
        updateKey(PARENT_CORRELATION_ID_KEY, newCorrelationId);
        return newCorrelationId;
    }

    public String loadParentCorrelationId() {
        // If no id is saved, each call returns a new random UUID without storing it, so repeated
        // calls differ until generateAndSaveParentCorrelationId has run.
        return preferences.getString(PARENT_CORRELATION_ID_KEY, UUID.randomUUID().toString());
    }

    /**
     * Despite the getter name, this advances a persisted counter. With nothing stored it reads
     * "0", stores "1" and returns 1, and the next call returns 2. The counter is kept as a string,
     * and a non-numeric value makes Long.valueOf throw NumberFormatException.
     */
    public long getVisitId() {
        long id = Long.valueOf(preferences.getString(VISIT_ID_KEY, String.valueOf(0)));
        id++;
        updateKey(VISIT_ID_KEY, Long.toString(id));
        return id;
    }

    public void saveIntervalStationary(long intervalStationary) {
        updateKey(INTERVAL_STATIONARY_KEY, intervalStationary);
    }

    /**
     * Like the other long getters, this relies on the key having been written with putLong. A
     * value stored under another type makes getLong throw ClassCastException.
     */
    public long getIntervalStationary(long defaultValue) {
        return preferences.getLong(INTERVAL_STATIONARY_KEY, defaultValue);
    }

    public void saveIntervalMoving(long intervalMoving) {
        updateKey(INTERVAL_MOVING_KEY, intervalMoving);
    }

    public long getIntervalMoving(long defaultValue) {
        return preferences.getLong(INTERVAL_MOVING_KEY, defaultValue);
    }

    public void saveMovingThreshold(long movingThreshold) {
        updateKey(MOVING_THRESHOLD_KEY, movingThreshold);
    }

    public long getMovingThreshold(long defaultValue) {
        return preferences.getLong(MOVING_THRESHOLD_KEY, defaultValue);
    }

    public void saveStoppedMovingThreshold(long defaultStoppedMovingThresholdMs) {
        updateKey(STOPPED_MOVING_THRESHOLD_KEY, defaultStoppedMovingThresholdMs);
    }

    public long getStoppedMovingThreshold(long defaultValue) {
        return preferences.getLong(STOPPED_MOVING_THRESHOLD_KEY, defaultValue);
    }

    public void saveLocRequestExpirationMs(long expirationMs) {
        updateKey(LOC_REQUEST_EXPIRATION_MS_KEY, expirationMs);
    }

    public long getLocRequestExpirationMs(long defaultValue) {
        return preferences.getLong(LOC_REQUEST_EXPIRATION_MS_KEY, defaultValue);
    }

    public void saveLocRequestIntervalMs(long intervalMs) {
        updateKey(LOC_REQUEST_INTERVAL_MS_KEY, intervalMs);
    }

    public long getLocRequestIntervalMs(long defaultValue) {
        return preferences.getLong(LOC_REQUEST_INTERVAL_MS_KEY, defaultValue);
    }

    public void saveMaxAccuracyTravelM(long maxAccuracyTravelM) {
        updateKey(MAX_ACCURACY_TRAVEL_M_KEY, maxAccuracyTravelM);
    }

    public long getMaxAccuracyTravelM(long defaultValue) {
        return preferences.getLong(MAX_ACCURACY_TRAVEL_M_KEY, defaultValue);
    }

    public void saveMaxAccuracyStationaryM(long maxAccuracyStationaryM) {
        updateKey(MAX_ACCURACY_STATIONARY_M_KEY, maxAccuracyStationaryM);
    }

    public long getMaxAccuracyStationaryM(long defaultValue) {
        return preferences.getLong(MAX_ACCURACY_STATIONARY_M_KEY, defaultValue);
    }

    public void saveMinDepartureRadiusForBadAccuracyM(long minDepartureRadiusForBadAccuracyM) {
        updateKey(MIN_DEPARTURE_RADIUS_FOR_BAD_ACCURACY_M_KEY, minDepartureRadiusForBadAccuracyM);
    }

    public long getMinDepartureRadiusForBadAccuracyM(long defaultValue) {
        return preferences.getLong(MIN_DEPARTURE_RADIUS_FOR_BAD_ACCURACY_M_KEY, defaultValue);
    }

    public void saveNoLocationResetTimeMs(long noLocationResetTimeMs) {
        updateKey(NO_LOCATION_RESET_TIME_MS_KEY, noLocationResetTimeMs);
    }

    public long getNoLocationResetTimeMs(long defaultValue) {
        return preferences.getLong(NO_LOCATION_RESET_TIME_MS_KEY, defaultValue);
    }

    public void saveMinLocUpdateIntervalMs(long minLocUpdateIntervalMs) {
        updateKey(MIN_LOC_UPDATE_INTERVAL_MS, minLocUpdateIntervalMs);
    }

    public long getMinLocUpdateIntervalMs(long defaultValue) {
        return preferences.getLong(MIN_LOC_UPDATE_INTERVAL_MS, defaultValue);
    }

    /**
     * The Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public void saveWifiDepartureEnabled(Boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(WIFI_DEPARTURE_ENABLED_KEY, enabled);
        editor.commit();
    }

    public boolean isWifiDepartureEnabled() {
        // Wifi-based departure stays off until it is explicitly saved as true; arrival below
        // behaves the same way.
        return preferences.getBoolean(WIFI_DEPARTURE_ENABLED_KEY, false);
    }

    public void saveWifiArrivalEnabled(Boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(WIFI_ARRIVAL_ENABLED_KEY, enabled);
        editor.commit();
    }

    public boolean isWifiArrivalEnabled() {
        return preferences.getBoolean(WIFI_ARRIVAL_ENABLED_KEY, false);
    }

    public void saveWifiReconnectWaitTimeMs(long wifiReconnectWaitTimeMs) {
        updateKey(WIFI_RECONNECT_WAIT_TIME_MS_KEY, wifiReconnectWaitTimeMs);
    }

    public long getWifiReconnectWaitTimeMs(long defaultValue) {
        return preferences.getLong(WIFI_RECONNECT_WAIT_TIME_MS_KEY, defaultValue);
    }

    public void saveWifiDisconnectWaitTimeMs(long wifiDisconnectWaitTimeMs) {
        updateKey(WIFI_DISCONNECT_WAIT_TIME_MS_KEY, wifiDisconnectWaitTimeMs);
    }

    public long getWifiDisconnectWaitTimeMs(long defaultValue) {
        return preferences.getLong(WIFI_DISCONNECT_WAIT_TIME_MS_KEY, defaultValue);
    }

    public void saveAttachLocationToWifiWaitTimeMs(long attachLocationToWifiWaitTimeMs) {
        updateKey(ATTACH_LOCATION_TO_WIFI_WAIT_TIME_MS_KEY, attachLocationToWifiWaitTimeMs);
    }

    public long getAttachLocationToWifiWaitTimeMs(long defaultValue) {
        return preferences.getLong(ATTACH_LOCATION_TO_WIFI_WAIT_TIME_MS_KEY, defaultValue);
    }

    public void saveDebugLoggingEnabled(boolean debugLoggingEnabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DEBUG_LOGGING_ENABLED_KEY, debugLoggingEnabled);
        editor.commit();
    }

    public boolean isDebugLoggingEnabled() {
        return preferences.getBoolean(DEBUG_LOGGING_ENABLED_KEY, false);
    }

    public void saveConfigId(long configId) {
        updateKey(CONFIG_ID_KEY, configId);
    }

    public long getConfigId() {
        // Returns -1 when no configuration id has been saved.
        return preferences.getLong(CONFIG_ID_KEY, -1L);
    }

    public void saveLastConnectedWifiInfo(VisitWifiInfo wifiInfo) {
        updateKey(LAST_CONNECTED_WIFI_INFO_KEY, gson.toJson(wifiInfo));
    }

    public VisitWifiInfo getLastConnectedWifiInfo() {
        // Returns null when nothing is stored, mirroring getLastArrival.
        String wifiInfoJson = preferences.getString(LAST_CONNECTED_WIFI_INFO_KEY, "");
        if (!TextUtils.isEmpty(wifiInfoJson)) {
            return gson.fromJson(wifiInfoJson, VisitWifiInfo.class);
        }
        return null;
    }

    public void saveLastTimeWifiConnected(boolean lastTimeWifiConnected) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LAST_TIME_WIFI_CONNECTED_KEY, lastTimeWifiConnected);
        editor.commit();
    }

    public boolean hasLastTimeWifiConnected() {
        return preferences.getBoolean(LAST_TIME_WIFI_CONNECTED_KEY, false);
    }

    public void saveLastVisitObfuscated(boolean lastVisitObfuscated) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LAST_VISIT_OBFUSCATED, lastVisitObfuscated);
        editor.commit();
    }

    public boolean isLastVisitObfuscated() {
        return preferences.getBoolean(LAST_VISIT_OBFUSCATED, false);
    }

    /**
     * commit writes synchronously before returning, unlike apply. Its success result is not used.
     */
    private void updateKey(String key, String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * This long overload is what lets the getLong getters above read these keys back.
     */
    private void updateKey(String key, long data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, data);
        editor.commit();
    }
}
