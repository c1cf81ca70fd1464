/*
 * Keeps a two-stage state machine in VisitDetectorConfigurator, which holds the stage, the last
 * arrival, the config id and the parent correlation id across calls. start saves the
 * VISIT_DETECTOR settings and resets the stage when the config changes or a restart is forced.
 * changeStageByWifi is the only path that records visits: it hands each one to VisitRecorder and
 * then logs a VISIT event. stop clears the stored arrival and history and returns to stationary.
 * An arrival and the departure that follows it share one parent correlation id, because a new id
 * is made only after a departure and on a reset.
 */
package com.talvato.android.quinoa.lib.visit;

import android.location.Location;
import android.location.LocationManager;

import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Detects visits. The user is "stationary" at a place or "travel"ling; a Wi-Fi disconnect that
 * lasts (WifiReconnectWaitScheduler) while stationary is a departure, a lasting connect while
 * travelling is an arrival. Each visit is recorded with the best recent location that is good
 * enough (BadAreaLocationValidator). The GENERAL.VISIT_DETECTOR config section turns Wi-Fi arrival
 * and departure on and sets the wait times.
 */
public class VisitDetector {
    /**
     * These defaults apply when the config lacks wifiReconnectWaitTimeMs or
     * wifiDisconnectWaitTimeMs; both waits default to five minutes.
     */
    public static final long DEFAULT_WIFI_RECONNECT_WAIT_TIME_MS = TimeConstants.MINUTE.numMs(5);
    public static final long DEFAULT_WIFI_DISCONNECT_WAIT_TIME_MS = TimeConstants.MINUTE.numMs(5);
    /**
     * These strings are the stored stage values, compared with equals. If they were renamed, a
     * previously saved stage would match neither, and every Wi-Fi change would be ignored until a
     * reset.
     */
    static final String STAGE_STATIONARY = "stationary";
    static final String STAGE_TRAVEL = "travel";
    private static final Tracer TRACER = new Tracer("VisitDetector");

    private final LocationByAlarmIntervalPuller locationPuller;
    private final QuinoaContext quinoaContext;
    private final VisitDetectorConfigurator configurator;
    private final GeneralEventLogger generalEventLogger;
    private final TimeHelper timeHelper;
    private final VisitRecorder visitRecorder;
    private final BadAreaLocationValidator badAreaLocationValidator;

    public VisitDetector(LocationByAlarmIntervalPuller locationPuller, QuinoaContext quinoaContext,
                         VisitDetectorConfigurator configurator, GeneralEventLogger generalEventLogger,
                         TimeHelper timeHelper, VisitRecorder visitRecorder, BadAreaLocationValidator badAreaLocationValidator) {
        this.locationPuller = locationPuller;
        this.quinoaContext = quinoaContext;
        this.configurator = configurator;
        this.generalEventLogger = generalEventLogger;
        this.timeHelper = timeHelper;
        this.visitRecorder = visitRecorder;
        this.badAreaLocationValidator = badAreaLocationValidator;
    }

    /**
     * Applies the config; a forced start (or a new config) begins again as stationary with a new
     * parent correlation id.
     */
    public void start(SensorConfigSettings sensorConfigSettings, boolean forceRestart) {
        ConfigProvider configProvider = ConfigProvider.INSTANCE;
        GeneralConfigType type = GeneralConfigType.VISIT_DETECTOR;
        configurator.saveWifiArrivalEnabled(configProvider.getGeneralConfigValue(sensorConfigSettings, type, "wifiArrivalEnabled", false));
        configurator.saveWifiDepartureEnabled(configProvider.getGeneralConfigValue(sensorConfigSettings, type, "wifiDepartureEnabled", false));
        configurator.saveWifiReconnectWaitTimeMs(configProvider.getGeneralConfigValue(sensorConfigSettings, type,
                "wifiReconnectWaitTimeMs", DEFAULT_WIFI_RECONNECT_WAIT_TIME_MS));
        configurator.saveWifiDisconnectWaitTimeMs(configProvider.getGeneralConfigValue(sensorConfigSettings, type,
                "wifiDisconnectWaitTimeMs", DEFAULT_WIFI_DISCONNECT_WAIT_TIME_MS));
        configurator.saveDebugLoggingEnabled(configProvider.getGeneralConfigValue(sensorConfigSettings, type, "debugLoggingEnabled", false));
        // With no settings the id is -1, so a stored id of -1 then counts as unchanged.
        int configId = sensorConfigSettings != null ? sensorConfigSettings.getConfigId() : -1;
        // Example: a stored id of 12 and a new id of 13 reset the stage to stationary with a new
        // parent id. Id 12 again without forceRestart keeps the current stage, so a trip in
        // progress survives a restart.
        if (forceRestart || configurator.getConfigId() != configId) {
            configurator.saveConfigId(configId);
            configurator.updateStage(STAGE_STATIONARY);
            configurator.generateAndSaveParentCorrelationId();
        }
        TRACER.trace("Started in stage " + configurator.getCurrentStage());
    }

    public void stop() {
        // No new parent correlation id is made here. A later start with the same config id and no
        // force keeps the old one.
        configurator.clearLastArrival();
        configurator.clearLocationHistory();
        configurator.updateStage(STAGE_STATIONARY);
        TRACER.trace("Stopped");
    }

    /**
     * A lasting Wi-Fi change: a departure while stationary, or an arrival while travelling.
     */
    public void changeStageByWifi(VisitWifiInfo wifiInfo, VisitType visitType) {
        String stage = configurator.getCurrentStage();
        long now = timeHelper.getCurrentTimeInMills();
        if (visitType == VisitType.ARRIVAL && STAGE_TRAVEL.equals(stage)) {
            // The location may be null: there is none, the validator rejected it, or permission is
            // missing. The arrival is still recorded, only without coordinates.
            Location location = getValidLocation();
            LocationWrapper arrival = new WifiLocationWrapper(location != null ? new LocationWrapper(location) : null, wifiInfo, now);
            // The arrival is saved before the stage changes, because the next departure takes its
            // arrival time from this wrapper.
            configurator.saveLastArrival(arrival);
            configurator.updateStage(STAGE_STATIONARY);
            visitRecorder.recordVisit(new Visit(configurator.getVisitId(), latitude(arrival), longitude(arrival), accuracy(arrival),
                    wifiInfo, now, now, null, configurator.loadParentCorrelationId(), DetectType.WIFI));
        } else if (visitType == VisitType.DEPARTURE && STAGE_STATIONARY.equals(stage)) {
            LocationWrapper arrival = configurator.getLastArrival();
            // With no stored arrival, such as the first departure after a start, the arrival time
            // equals the departure time, which gives a zero-length visit.
            long arrivalTime = arrival != null ? arrival.getTimeMillis() : now;
            configurator.clearLastArrival();
            configurator.updateStage(STAGE_TRAVEL);
            visitRecorder.recordVisit(new Visit(configurator.getVisitId(), latitude(arrival), longitude(arrival), accuracy(arrival),
                    wifiInfo, arrivalTime, now, now, null, configurator.loadParentCorrelationId(), DetectType.WIFI));
            // The new id is made after the departure is recorded, so the departure keeps its
            // arrival's parent id and the next arrival opens a new one.
            configurator.generateAndSaveParentCorrelationId();
        } else {
            // Any other pairing, such as a second arrival while stationary, changes nothing and
            // logs no VISIT event.
            TRACER.trace("Ignoring Wi-Fi " + visitType.description + " in stage " + stage);
            return;
        }
        generalEventLogger.log(new VisitEventItem(SensorEventType.VISIT), false);
    }

    private Location getValidLocation() {
        try {
            // The passive provider only reports the last fix that some other request produced. No
            // new fix is requested, so the result may be old.
            Location location = quinoaContext.getLocationManager().getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            return badAreaLocationValidator.isValid(location) ? location : null;
        } catch (SecurityException e) {
            // Missing location permission surfaces as a SecurityException, which is logged and
            // treated as no location.
            TRACER.traceWarning("No location permission", e);
            return null;
        }
    }

    /**
     * These three helpers give null for a missing wrapper or one that reports no location, so the
     * visit carries null coordinates rather than zeros.
     */
    private static Double latitude(LocationWrapper wrapper) {
        return wrapper != null && wrapper.hasLocation() ? wrapper.getLatitude() : null;
    }

    private static Double longitude(LocationWrapper wrapper) {
        return wrapper != null && wrapper.hasLocation() ? wrapper.getLongitude() : null;
    }

    private static Float accuracy(LocationWrapper wrapper) {
        return wrapper != null && wrapper.hasLocation() ? wrapper.getAccuracy() : null;
    }
}
