/*
 * Runs one continuous event producer per ContinuousComponentType and sends every producer's events
 * to a single EventDataRecorder. startDataCollection picks one of three paths: start when nothing
 * is running, a full stop-then-start when a restart is asked for, or update. Update stops
 * producers whose type has left the config, then reuses start to build new types and rebuild types
 * whose settings changed. Two maps keyed by component type hold the shared state: the running
 * producers and the config section each one was built from. Whether the controller counts as
 * started depends only on the producer map being non-empty.
 */
package com.talvato.android.quinoa.lib.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BuilderFactory;
import com.talvato.android.quinoa.lib.components.ContinuousComponentType;
import com.talvato.android.quinoa.lib.components.ContinuousConfigSection;
import com.talvato.android.quinoa.lib.components.ContinuousConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.ContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContinuousEventsController {
    public static final String TAG = "ContinuousEventsController";
    private static final Tracer TRACER = new Tracer(TAG);

    private QuinoaContext quinoaContext;
    private BuilderFactory builderFactory;
    private ContinuousConfigSectionComparator continuousConfigSectionComparator;
    private EventDataRecorder eventDataRecorder;

    /**
     * Live producers. Each entry here has eventDataRecorder registered as its callback and has
     * been started, and its key always has a matching entry in eventConfigSections.
     */
    private Map<ContinuousComponentType, ContinuousEventProducer> eventProducers = new HashMap<>();
    /**
     * Config section each live producer was built from, kept so a later start can compare it
     * against new settings.
     */
    private Map<ContinuousComponentType, ContinuousConfigSection> eventConfigSections = new HashMap<>();

    public ContinuousEventsController(QuinoaContext quinoaContext,
                                      BuilderFactory builderFactory,
                                      ContinuousConfigSectionComparator continuousConfigSectionComparator,
                                      EventDataRecorder eventDataRecorder) {
        this.quinoaContext = quinoaContext;
        this.builderFactory = builderFactory;
        this.continuousConfigSectionComparator = continuousConfigSectionComparator;
        this.eventDataRecorder = eventDataRecorder;
    }

    public void startDataCollection(@Nullable SensorConfigSettings sensorConfigSettings,
                                    @NonNull AppContext appContext,
                                    boolean shouldRestart) {
        // A missing settings object or a null section list stops here with an error trace. An
        // empty list passes, but on a fresh start it builds nothing, so isStarted stays false.
        if (sensorConfigSettings == null || sensorConfigSettings.getContinuousSections() == null) {
            TRACER.traceError(new RuntimeException("Config must be present in order to start Continuous Events Controller"));
            return;
        }
        // Started means at least one producer is running. If every section failed to build, the
        // next call takes the fresh-start path again.
        if (isStarted()) {
            if(shouldRestart) {
                TRACER.trace("Restarting Continuous Events Controller");
                // Stopping first clears both maps and closes the file, so start rebuilds every
                // producer from scratch instead of comparing against old settings.
                stopDataCollection();
                start(sensorConfigSettings, appContext);
            } else {
                TRACER.trace("Attempting to update Continuous Events Controller with new configuration values");
                update(sensorConfigSettings, appContext);
            }
        } else {
            TRACER.trace("Starting Continuous Events Controller");
            start(sensorConfigSettings, appContext);
        }
    }

    /**
     * Removes the recorder callback before stopping each producer, then empties both maps and
     * closes the file.
     */
    public void stopDataCollection() {
        for (Map.Entry<ContinuousComponentType, ContinuousEventProducer> entry : eventProducers.entrySet()) {
            ContinuousEventProducer sensorEventProducer = entry.getValue();
            sensorEventProducer.removeCallback(eventDataRecorder);
            sensorEventProducer.stop(quinoaContext);
        }
        eventProducers.clear();
        eventDataRecorder.closeFile();
        eventConfigSections.clear();
        TRACER.trace("Stopped data collection");
    }

    private void start(SensorConfigSettings sensorConfigSettings, AppContext appContext) {
        // Holds the ConfigProvider singleton's monitor for the whole loop, so builders and the
        // comparator reading it are not interleaved with other code that synchronizes on the same
        // object.
        synchronized (ConfigProvider.INSTANCE) {
            for (ContinuousConfigSection configSection : sensorConfigSettings.getContinuousSections()) {
                ContinuousComponentType sectionType = configSection.getSectionType();
                try {
                    // A type with no running producer is built, wired and started. A type already
                    // running is kept and is rebuilt only when its settings changed. If a type
                    // appears twice in one list, the second section is compared against the first.
                    if (!eventProducers.containsKey(sectionType)) {
                        ContinuousEventProducer producer = builderFactory.createBuilder(sectionType).build(quinoaContext, appContext, getConfigProvider(), configSection);
                        if (producer == null) {
                            throw new UnableToBuildSensorProducerException("Producer is null");
                        }
                        producer.addCallback(eventDataRecorder);
                        producer.start(quinoaContext);
                        eventProducers.put(sectionType, producer);
                        eventConfigSections.put(sectionType, configSection);
                        TRACER.trace("Built and started: " + producer);
                    } else {
                        ContinuousEventProducer producer = eventProducers.get(sectionType);
                        // Only the AppContext is swapped here; this change alone does not cause a
                        // rebuild.
                        if (!appContext.equals(producer.getAppContext())) {
                            producer.setAppContext(appContext);
                            TRACER.trace(sectionType + " updated with new App Context");
                        }
                        ContinuousConfigSection existingConfigValues = eventConfigSections.get(sectionType);

                        // If the Config has changed in any way - then we're going to update the current values
                        if (continuousConfigSectionComparator.haveConfigValuesChanged(sectionType, getConfigProvider(), existingConfigValues, configSection)) {
                            // The old producer is detached, stopped and removed from both maps
                            // before the new one is built. If that build fails, the type is left
                            // with no producer at all rather than the old one.
                            producer.removeCallback(eventDataRecorder);
                            producer.stop(quinoaContext);

                            eventProducers.remove(sectionType);
                            eventConfigSections.remove(sectionType);
                            producer = builderFactory.createBuilder(sectionType).build(quinoaContext, appContext, getConfigProvider(), configSection);
                            if (producer == null) {
                                throw new UnableToBuildSensorProducerException("Producer is null on update");
                            }
                            producer.addCallback(eventDataRecorder);
                            producer.start(quinoaContext);

                            eventProducers.put(sectionType, producer);
                            eventConfigSections.put(sectionType, configSection);
                            TRACER.trace("Updated: " + producer);
                        }
                    }
                } catch (UnableToBuildSensorProducerException e) {
                    TRACER.traceWarning("Unable to build producer for '" + sectionType + "': " + e.getMessage());
                } catch (Exception e) {
                    TRACER.traceError(e);
                }
            }
        }
    }

    private void update(SensorConfigSettings sensorConfigSettings, AppContext appContext) {
        // Finds types that are running now but absent from the new list; for example, running {A,
        // B} with new sections {B, C} gives [A].
        List<ContinuousComponentType> componentsToStop = getOutdatedComponents(sensorConfigSettings.getContinuousSections());
        for (ContinuousComponentType componentType : componentsToStop)
        {
            ContinuousEventProducer sensorEventProducer = eventProducers.get(componentType);
            sensorEventProducer.removeCallback(eventDataRecorder);
            sensorEventProducer.stop(quinoaContext);
            eventProducers.remove(componentType);
            eventConfigSections.remove(componentType);
        }
        // Continuing the example, start keeps B (rebuilding it only if its config changed) and
        // builds C.
        start(sensorConfigSettings, appContext);
        // With no producers left running, close the current file.
        if(eventProducers.isEmpty()) {
            eventDataRecorder.closeFile();
        }
    }

    /**
     * Collects the keys into a separate list instead of removing them while iterating
     * eventProducers; update removes them afterwards.
     */
    private List<ContinuousComponentType> getOutdatedComponents(List<ContinuousConfigSection> continuousConfigSections) {
        List<ContinuousComponentType> outdatedComponents = new ArrayList<>();
        List<ContinuousComponentType> componentsToKeep = new ArrayList<>();

        for(ContinuousConfigSection continuousConfigSection : continuousConfigSections) {
            componentsToKeep.add(continuousConfigSection.getSectionType());
        }

        for(Map.Entry<ContinuousComponentType, ContinuousEventProducer> entry : eventProducers.entrySet())
        {
            ContinuousComponentType sectionType = entry.getKey();
            if(!componentsToKeep.contains(sectionType)) {
                outdatedComponents.add(entry.getKey());
            }
        }
        return outdatedComponents;
    }

    public boolean isStarted() {
        return !eventProducers.isEmpty();
    }

    @VisibleForTesting
    Map<ContinuousComponentType, ContinuousEventProducer> getEventProducers() {
        return eventProducers;
    }

    @VisibleForTesting
    Map<ContinuousComponentType, ContinuousConfigSection> getEventConfigSections() {
        return eventConfigSections;
    }

    /**
     * Package-visible for tests, so it can be overridden to supply another provider, although
     * start always locks on ConfigProvider.INSTANCE itself.
     */
    @VisibleForTesting
    ConfigProvider getConfigProvider() {
        return ConfigProvider.INSTANCE;
    }
}
