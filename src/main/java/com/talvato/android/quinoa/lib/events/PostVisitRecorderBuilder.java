/*
 * Builds asynchronous event recorders for a visit: one writes JSON entries into the regular event
 * directory, the other writes CSV entries into the high-frequency directory. Both tie their file
 * name to the visit through a VisitEventDataFileKeeper built from the visit's parent correlation
 * id, id and type. Both use the default size and flush limits and wrap an EventDataFileRecorder in
 * EventDataRecorderAsync. Only the regular recorder's file type depends on the visit's data
 * collection status.
 */
package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigType;
import com.talvato.android.quinoa.lib.helpers.FileUtil;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.LocationForPersonalizedPlaceChecker;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesManager;
import com.talvato.android.quinoa.lib.visit.DataCollectionManager;
import com.talvato.android.quinoa.lib.visit.DataCollectionStatus;
import com.talvato.android.quinoa.lib.visit.Visit;
import com.talvato.android.quinoa.lib.visit.VisitEventDataFileKeeper;
import com.talvato.android.quinoa.lib.visit.VisitEventFileUtils;
import com.talvato.android.quinoa.lib.visit.VisitEventsInfoKeeper;

import java.util.Random;

/**
 * An event recorder builder used to build the data recorder for post visit data collection.
 * It wraps an {@link EventDataFileRecorder} in an {@link EventDataRecorderAsync}.
 */
public class PostVisitRecorderBuilder {
    private QuinoaContext quinoaContext;

    public PostVisitRecorderBuilder(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    /**
     * Creates the {@link EventDataRecorder}
     *
     * @param currentVisit the current visit we're running post visit data collection for
     * @return EventDataRecorderAsync
     */
    public EventDataRecorder createRecorder(Visit currentVisit) {
        // One JSON writer goes to the file utilities and a separate one to the file recorder;
        // every call creates fresh helpers.
        VisitEventFileUtils visitEventFileUtils = getVisitEventFileUtils(getEventItemJsonWriter());
        EventDataDirectory eventDataDirectory = new EventDataDirectory(quinoaContext.getEventDirectory(EventType.REGULAR));
        VisitEventsInfoKeeper visitEventsInfoKeeper = new VisitEventsInfoKeeper(quinoaContext, EventType.REGULAR, visitEventFileUtils);
        EventDataFileKeeper eventDataFileKeeper = new VisitEventDataFileKeeper(visitEventsInfoKeeper,
                currentVisit.getParentCorrelationId(),
                currentVisit.getId(),
                currentVisit.getVisitType());

        // Asks a newly built DataCollectionManager about sensor data for this visit. Only
        // SKIP_ON_DEPARTURE selects the REGULAR file type; any other status gives TO_BE_ANNOTATED.
        boolean skipOnDeparture = getDataCollectionManager().shouldCollectData(currentVisit, DataCollectionConfigType.VISIT_SENSOR_DATA)
                == DataCollectionStatus.SKIP_ON_DEPARTURE;
        EventDataFile eventDataFile = new EventDataFile(eventDataDirectory, skipOnDeparture ?
                EventFileType.REGULAR : EventFileType.TO_BE_ANNOTATED,
                eventDataFileKeeper,
                EventDataFile.MAX_FILE_SIZE_IN_BYTES,
                EventDataFile.NUM_CHARACTERS_BEFORE_FLUSH);
        EventDataFileRecorder innerRecorder = new EventDataFileRecorder(eventDataFile, getEventItemJsonWriter());
        return new EventDataRecorderAsync(innerRecorder);
    }

    /**
     * The quinoaContext parameter shadows the field for the directory and the info keeper, but the
     * JSON writer given to VisitEventFileUtils still uses the field's context.
     */
    public EventDataRecorder createHighFrequencyEventRecorder(QuinoaContext quinoaContext, Visit currentVisit) {
        VisitEventFileUtils visitEventFileUtils = getVisitEventFileUtils(getEventItemJsonWriter());
        EventDataDirectory eventDataDirectory = new EventDataDirectory(quinoaContext.getEventDirectory(EventType.HIGH_FREQUENCY));
        VisitEventsInfoKeeper visitEventsInfoKeeper = new VisitEventsInfoKeeper(quinoaContext, EventType.HIGH_FREQUENCY, visitEventFileUtils);
        EventDataFileKeeper eventDataFileKeeper = new VisitEventDataFileKeeper(visitEventsInfoKeeper,
                currentVisit.getParentCorrelationId(),
                currentVisit.getId(),
                currentVisit.getVisitType());

        // High-frequency files always use the REGULAR type, whatever the visit's collection
        // status.
        EventDataFile eventDataFile = new EventDataFile(eventDataDirectory, EventFileType.REGULAR,
                eventDataFileKeeper,
                EventDataFile.MAX_FILE_SIZE_IN_BYTES,
                EventDataFile.NUM_CHARACTERS_BEFORE_FLUSH);
        // Entries here are CSV lines, while the info keeper's file utilities still receive a JSON
        // writer.
        EventDataFileRecorder innerRecorder = new EventDataFileRecorder(eventDataFile, new EventItemCsvWriter());
        return new EventDataRecorderAsync(innerRecorder);
    }

    private EventItemJsonWriter getEventItemJsonWriter() {
        // Each call returns a new writer with its own TimeHelper, EventIdGenerator and
        // DeviceServices, so recorders never share one.
        return new EventItemJsonWriter(new TimeHelper(), new EventIdGenerator(), new DeviceServices(quinoaContext));
    }

    private VisitEventFileUtils getVisitEventFileUtils(EventItemJsonWriter eventItemJsonWriter) {
        return new VisitEventFileUtils(new FileUtil(), eventItemJsonWriter);
    }

    private DataCollectionManager getDataCollectionManager() {
        // Built with a new Random each call; this builder uses it only for the shouldCollectData
        // check.
        return new DataCollectionManager(new PersonalizedPlacesManager(quinoaContext), new LocationForPersonalizedPlaceChecker(), new Random());
    }

}
