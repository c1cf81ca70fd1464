/*
 * Turns one visit into three records, in order. The privacy-adjusted location's flag goes to the
 * configurator. A VisitEvent with a fresh id and the current GMT offset goes to
 * VisitEventsManager. A single visit line is written to the visit's event file, which is then
 * closed. Only after that is VisitToTimedPullerService started, so sensor pulling always follows a
 * recorded visit. Everything downstream uses the location the privacy rule returns.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.GenericEventItemSource;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.events.EventDataRecorder;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.GenericEventItem;
import com.talvato.android.quinoa.lib.events.PostVisitRecorderBuilder;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.obfuscation.ObfuscatedLocation;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitDetails;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitEvent;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitEventsManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Records a detected visit: into the visit history (with its location as privacy allows) and, by
 * starting VisitToTimedPullerService, into the visit's event file together with the sensors pulled
 * around it.
 */
public class VisitRecorder {
    private static final Tracer TRACER = new Tracer("VisitRecorder");

    private final VisitInfoObfuscator obfuscator;
    private final PostVisitRecorderBuilder recorderBuilder;
    private final VisitEventsManager visitEventsManager;
    private final EventIdGenerator eventIdGenerator;
    private final QuinoaContext quinoaContext;
    private final TimeHelper timeHelper;
    private final VisitDetectorConfigurator configurator;
    private final UserDataManager userDataManager;
    private final ConfigFileReader configFileReader;

    public VisitRecorder(VisitInfoObfuscator obfuscator, PostVisitRecorderBuilder recorderBuilder,
                         VisitEventsManager visitEventsManager, EventIdGenerator eventIdGenerator,
                         QuinoaContext quinoaContext, TimeHelper timeHelper, VisitDetectorConfigurator configurator,
                         UserDataManager userDataManager, ConfigFileReader configFileReader) {
        this.obfuscator = obfuscator;
        this.recorderBuilder = recorderBuilder;
        this.visitEventsManager = visitEventsManager;
        this.eventIdGenerator = eventIdGenerator;
        this.quinoaContext = quinoaContext;
        this.timeHelper = timeHelper;
        this.configurator = configurator;
        this.userDataManager = userDataManager;
        this.configFileReader = configFileReader;
    }

    public void recordVisit(Visit visit) {
        // This is null when the visit has no location, and every later use checks for that.
        ObfuscatedLocation location = obfuscator.obfuscate(visit);
        // Stores the privacy rule's flag for this visit's location, or false when the visit has
        // none.
        configurator.saveLastVisitObfuscated(location != null && location.isObfuscated());
        // The arrival time is always set, while the departure time is set only for departures. The
        // accuracy is stored as text.
        VisitDetails details = new VisitDetails(
                location != null ? location.getLocation().getLatitude() : null,
                location != null ? location.getLocation().getLongitude() : null,
                location != null ? String.valueOf(location.getLocation().getAccuracy()) : null,
                visit.getVisitType().description,
                String.valueOf(visit.getArrivalDate().getTime()),
                visit.getVisitType() == VisitType.DEPARTURE ? String.valueOf(visit.getDepartureDate().getTime()) : null,
                visit.getParentCorrelationId(), visit.getDetectType().name(), null, null);
        // The event time comes from the visit's event date, not from the time of recording.
        visitEventsManager.saveVisitEvent(new VisitEvent(eventIdGenerator.generateId(), SensorEventType.VISIT.getValue(),
                visit.getEventDate().getTime(), timeHelper.getGmtOffsetInSeconds(), details));
        // This recorder serves this visit only. Closing it right after the single write releases
        // the file before the puller service opens its own recorder for the same visit.
        EventDataRecorder recorder = recorderBuilder.createRecorder(visit);
        recorder.onEventOccured(new GenericEventItemSource(VisitToTimedPullerService.createAppContext(quinoaContext, userDataManager, visit),
                "VisitRecorder"), visitItem(visit, location));
        recorder.closeFile();
        TRACER.trace("Recorded " + visit);
        // The service is started last, after the visit line is on disk.
        VisitToTimedPullerService.start(quinoaContext, visit);
    }

    /** The visit's own line in its event file; the annotators read its location. */
    private GenericEventItem visitItem(Visit visit, ObfuscatedLocation location) {
        // The map keys become the line's fields. "departure" is written for every visit type,
        // while "ssid" and the location fields appear only when present.
        Map<String, String> values = new HashMap<>();
        values.put("type", visit.getVisitType().description);
        values.put("detect_type", visit.getDetectType().name());
        values.put("arrival", String.valueOf(visit.getArrivalDate().getTime()));
        values.put("departure", String.valueOf(visit.getDepartureDate().getTime()));
        if (visit.getWifiInfo() != null) {
            values.put("ssid", visit.getWifiInfo().getSsid());
        }
        if (location != null) {
            values.put("latitude", String.valueOf(location.getLocation().getLatitude()));
            values.put("longitude", String.valueOf(location.getLocation().getLongitude()));
            values.put("accuracy", String.valueOf(location.getLocation().getAccuracy()));
            // The privacy rule's flag for this location, written as the text "true" or "false".
            values.put("obfuscated", String.valueOf(location.isObfuscated()));
        }
        // The correlation ids and visit id come from the visit, which ties this line to the sensor
        // lines pulled for it.
        return new GenericEventItem(new Date(visit.getEventDate().getTime()), SensorEventType.VISIT,
                visit.getCorrelationId(), visit.getParentCorrelationId(), visit.getId(), values);
    }
}
