/*
 * Builds sensor producers from configuration sections, routes their events to one of two
 * recorders, starts them, and gives the pulling controller a map from pulling interval in
 * milliseconds to sensor types. The sensorEventProducers list is the state every method works on:
 * loadSensorProducers refills it, startSensorProducers walks it, stopSensors removes stopped
 * entries and isInProgress reports whether any remain. stopSensors stops only the given types and
 * stops the controller once the list is empty, while stop cancels the controller first and then
 * stops and clears every producer.
 */
package com.talvato.android.quinoa.lib.visit.sensorpulling;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import android.util.SparseArray;

import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BuilderFactory;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorConfigSection;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.events.EventDataRecorder;
import com.talvato.android.quinoa.lib.visit.VisitType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Component that manages all sensors interaction when visit events come.
 * 
 * Coordinates the way sensors are built, started, sent to pulling controller and later on stopped.
 * Holds references to build sensors and does everything related with them (start, stop, check status).
 */
public class SensorPullingManager {

    private static final Tracer TRACER = new Tracer("SensorPullingController");
    /**
     * Two minutes in milliseconds (120000), as an int because interval map keys are ints; used
     * when configuration supplies no interval.
     */
    static final int DEFAULT_SHUTOFF_INTERVAL_MS = (int) TimeConstants.MINUTE.numMs(2L);

    private BuilderFactory builderFactory;
    private ConfigProvider configProvider;

    private SensorPullingController sensorPullingController;

    /**
     * Holds only producers that were built successfully.
     */
    private final List<SensorEventProducer> sensorEventProducers = new ArrayList<SensorEventProducer>();

    /**
     * Initialise new SensorPullingManager.
     * @param builderFactory factory for accessing builders
     * @param configProvider provider for configuration options
     * @param sensorPullingController controller to use for timing sensor pulling
     */
    public SensorPullingManager(BuilderFactory builderFactory, ConfigProvider configProvider,
                                SensorPullingController sensorPullingController) {
        this.builderFactory = builderFactory;
        this.configProvider = configProvider;
        this.sensorPullingController = sensorPullingController;
    }

    /**
     * Starts sensors pulling. This will create them and drive their pulling for a limited time
     * @param quinoaContext SDK context
     * @param appContext application context
     * @param sensorConfigSettings sensor configuration settings
     * @param eventDataRecorder event data recorder
     * @param highFrequencyEventDataRecorder event data recorder for higher frequency sensor data
     * @param visitType the type of the visit that triggered the sensors to start
     */
    public void startSensors(QuinoaContext quinoaContext, AppContext appContext,
                             @NonNull SensorConfigSettings sensorConfigSettings, EventDataRecorder eventDataRecorder,
                             EventDataRecorder highFrequencyEventDataRecorder, VisitType visitType) {
        // Loading must come first, since it fills the list that the next two steps use.
        SparseArray<Set<SensorComponentType>> sensorsByPullingIntervals =
                loadSensorProducers(quinoaContext, appContext, sensorConfigSettings, eventDataRecorder,
                        highFrequencyEventDataRecorder, visitType);
        startSensorProducers(quinoaContext);
        // Timing starts only after every producer has been started.
        sensorPullingController.start(sensorsByPullingIntervals);

        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, getClass(), "startSensors");
    }

    /**
     * Stops given sensors and their data pulling.
     * @param quinoaContext SDK context
     * @param sensorsToStop sensors to stop
     */
    public void stopSensors(QuinoaContext quinoaContext, Set<SensorComponentType> sensorsToStop) {
        TRACER.trace("Stopping sensors: " + sensorsToStop);
        // An explicit iterator allows removal during the loop without
        // ConcurrentModificationException.
        Iterator<SensorEventProducer> iterator = sensorEventProducers.iterator();
        while (iterator.hasNext()) {
            SensorEventProducer sensorEventProducer = iterator.next();
            // Types not currently held are ignored; an empty set stops nothing but still reaches
            // the check below.
            if (sensorsToStop.contains(sensorEventProducer.getType())) {
                sensorEventProducer.stop(quinoaContext);
                iterator.remove();
            }
        }

        String allStopped = "stopped";
        // The controller is stopped only when no producer is left; when intervals are reported one
        // at a time, earlier reports leave the rest running.
        if (sensorEventProducers.isEmpty()) {
            sensorPullingController.stop();
        } else {
            allStopped = "running";
        }

        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, getClass(), "stopSensors", allStopped);
    }

    /**
     * Stops all sensors and pulling associated
     * @param quinoaContext SDK context
     */
    public void stop(QuinoaContext quinoaContext) {
        TRACER.trace("Stopping all sensors");
        // Timing is cancelled before the producers are stopped and the list is cleared.
        sensorPullingController.stop();
        for (SensorEventProducer sensorEventProducer : sensorEventProducers) {
            sensorEventProducer.stop(quinoaContext);
        }
        sensorEventProducers.clear();

        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, getClass(), "stop");
    }

    /**
     * True while at least one producer is held, i.e. after startSensors and before every type has
     * been stopped.
     */
    public boolean isInProgress() {
        return !sensorEventProducers.isEmpty();
    }

    private SparseArray<Set<SensorComponentType>> loadSensorProducers(QuinoaContext quinoaContext, AppContext appContext,
                                                                      @NonNull SensorConfigSettings sensorConfigSettings,
                                                                      EventDataRecorder eventDataRecorder,
                                                                      EventDataRecorder highFrequencyEventDataRecorder, VisitType visitType) {
        // The list is refilled from scratch on each load.
        sensorEventProducers.clear();
        TRACER.trace("Loading components: " + sensorConfigSettings.toString());
        // Interval for all sections of this load, falling back to 120000 when the config has no
        // value.
        int defaultPullInterval = configProvider.getGeneralConfigValue(sensorConfigSettings,
                GeneralConfigType.SENSOR_PULL_INTERVAL, "interval", Integer.valueOf(DEFAULT_SHUTOFF_INTERVAL_MS)).intValue();
        SparseArray<Set<SensorComponentType>> sensorsByPullingIntervals = new SparseArray<>();
        for (SensorConfigSection sensorConfigSection : sensorConfigSettings.getSensorSections()) {
            try {
                // The builder is picked by section type; any exception from creating or building
                // is caught below and only this section is skipped.
                SensorEventProducer builtProducer = builderFactory
                        .createBuilder(sensorConfigSection.getSectionType())
                        .build(sensorConfigSection, appContext, quinoaContext);
                // A null producer is handled like a failed build: a warning is logged and the
                // section is skipped.
                if (builtProducer == null) {
                    throw new UnableToBuildSensorProducerException("Producer is null");
                } else {
                    // High-frequency types send their events to a separate recorder.
                    if (builtProducer.getType().isHighFrequency()) {
                        builtProducer.addCallback(highFrequencyEventDataRecorder);
                    } else {
                        builtProducer.addCallback(eventDataRecorder);
                    }
                    sensorEventProducers.add(builtProducer);

                    int pullingInterval = getPullingIntervalForSection(visitType, sensorConfigSection, defaultPullInterval);
                    Set<SensorComponentType> sensorsByInterval =
                            sensorsByPullingIntervals.get(pullingInterval, new HashSet<SensorComponentType>());
                    sensorsByInterval.add(builtProducer.getType());
                    sensorsByPullingIntervals.put(pullingInterval, sensorsByInterval);

                    TRACER.trace("Built:" + builtProducer);
                }
            } catch (UnableToBuildSensorProducerException e) {
                // Build failures are logged as warnings and loading continues with the next
                // section.
                TRACER.traceWarning(
                        "Unable to build producer for '" + sensorConfigSection.getSectionType() + "': "
                                + e.getMessage());
            } catch (Exception e) {
                // Any other failure is logged as an error, and that section's producer is skipped
                // unless it was already added to the list.
                TRACER.traceError(e);
            }
        }
        return sensorsByPullingIntervals;
    }

    private int getPullingIntervalForSection(VisitType visitType, ConfigSection sensorConfigSection, int defaultInterval) {
        int pullInterval = defaultInterval;
        // Only arrival visits read the per-section override; e.g. default 120000 with an override
        // of 30000 gives 30000 on arrival and 120000 otherwise.
        if (visitType == VisitType.ARRIVAL) {
            pullInterval = configProvider.getConfigSectionValue(sensorConfigSection,
                    "arrivalPullIntervalOverrideMs", Integer.valueOf(defaultInterval)).intValue();
        }
        return pullInterval;
    }

    private void startSensorProducers(QuinoaContext quinoaContext) {
        // Runs over the list just loaded, so only successfully built producers are started.
        for (SensorEventProducer sensorEventProducer : sensorEventProducers) {
            sensorEventProducer.start(quinoaContext);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    @VisibleForTesting
    List<SensorEventProducer> getSensorEventProducers() {
        return sensorEventProducers;
    }

}
