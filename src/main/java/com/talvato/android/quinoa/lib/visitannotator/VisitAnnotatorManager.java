/*
 * Runs a set of visit annotators over event files that are waiting for annotation, appending each
 * annotator's event to the file and renaming the file to the regular prefix once every annotator
 * has succeeded, skipped, or found its event type already present. The collection-level annotate
 * calls the per-file annotate, then either renames the file or, on failure, deletes it only after
 * it has gone unmodified for seven days. The static build method reads the SDK configuration to
 * decide whether a reverse-geocoding annotator comes before the demographic one, and it creates
 * the parser and file utilities that the manager reuses on every call.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import android.location.Geocoder;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.EventItemJsonWriter;
import com.talvato.android.quinoa.lib.helpers.FileUtil;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.visit.VisitEventFileUtils;
import com.talvato.android.quinoa.lib.visitannotator.demographic.DemographicAnnotator;
import com.talvato.android.quinoa.lib.visitannotator.geocode.ReverseGeocodedAnnotator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class VisitAnnotatorManager {

    /**
     * Files that keep failing are retried on each run until their last-modified time is at least
     * this old, which is seven days in milliseconds; after that they are deleted.
     */
    static final long TRY_TO_ANNOTATE_TIME_MS = TimeConstants.DAY.numMs(7);

    private static final Tracer TRACER = new Tracer("VisitAnnotatorManager");

    private EventFileParser eventFileParser;
    private VisitEventFileUtils visitEventFileUtils;
    private EventItemSource eventItemSource;
    private VisitAnnotator[] visitAnnotators;

    public VisitAnnotatorManager(EventFileParser eventFileParser,
                                 VisitEventFileUtils visitEventFileUtils,
                                 EventItemSource eventItemSource,
                                 VisitAnnotator... visitAnnotators) {
        this.eventFileParser = eventFileParser;
        this.visitEventFileUtils = visitEventFileUtils;
        this.eventItemSource = eventItemSource;
        this.visitAnnotators = visitAnnotators;
    }

    /**
     * Returns true only when every file in the collection was fully annotated. An exception from
     * one file is traced, counts as not annotated, and the loop moves on to the rest. Example:
     * with three files where one throws, 2 != 3 gives false. An empty collection gives true,
     * because 0 equals size 0.
     */
    public boolean annotate(Collection<File> files) {

        int numAnnotatedFiles = 0;
        for (File file : files) {
            try {
                if (annotate(file)) {
                    // The rename happens only after all annotators pass, so a partly annotated
                    // file keeps its to-be-annotated prefix and is retried on the next run. On
                    // that retry, needAnnotation stops an annotator from appending its event type
                    // a second time.
                    markFileAsAnnotated(file);
                    numAnnotatedFiles++;
                } else {
                    processFailedToBeAnnotatedFile(file);
                }
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        boolean allAnnotated = (numAnnotatedFiles == files.size());
        return allAnnotated;
    }

    /**
     * Parses the file once and hands the same parsed data to each annotator in array order. An
     * annotator counts as a success if its event type is already in the file, if it returns SKIP,
     * or if it returns SUCCESS with a non-null item that is appended. A SUCCESS with a null item,
     * a failed append, or any other status counts as a failure. With no annotators, 0 == 0 and the
     * result is true.
     */
    public boolean annotate(File file) {

        ParsedEventFileData parsedEventFileData = this.eventFileParser.parse(file,
                this.visitEventFileUtils.getFileUtil());

        int numSuccesses = 0;
        for (VisitAnnotator annotator : visitAnnotators) {
            if (needAnnotation(parsedEventFileData.getEvents(), annotator.getAnnotationEventType())) {
                AnnotationResult result = annotator.annotate(parsedEventFileData);
                if (result.getAnnotationStatus() == AnnotationStatus.SUCCESS
                        && result.getEventItem() != null) {
                    // Append result to event file
                    if (visitEventFileUtils.appendEvent(file, eventItemSource,
                            result.getEventItem())) {
                        ++numSuccesses;
                    }
                } else if (result.getAnnotationStatus() == AnnotationStatus.SKIP) {
                    ++numSuccesses;
                    TRACER.trace(file.getName() + " is skipped from annotating by " + annotator);
                } else {
                    TRACER.traceWarning("Failed to annotate " + file.getName()
                            + " by " + annotator);
                }
            } else {
                ++numSuccesses;
                TRACER.trace(file.getName() + " does not need to be annotated by " + annotator);
            }
        }
        boolean success = numSuccesses == this.visitAnnotators.length;

        return success;
    }

    /**
     * Swaps the to-be-annotated prefix in the name for the regular one; String.replace swaps every
     * occurrence of the prefix text. The directory is rebuilt by removing the name text from the
     * full path. A failed rename is only traced and not thrown, so the caller still counts the
     * file as annotated.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    void markFileAsAnnotated(File file) {
        String newName = file.getName().replace(EventFileType.TO_BE_ANNOTATED.getPrefix(),
                EventFileType.REGULAR.getPrefix());
        String path = file.getPath().replace(file.getName(), "");
        File newFile = new File(path, newName);

        if (file.renameTo(newFile)) {
            TRACER.trace("Renamed " + file.getName() + " to " + newFile.getName());
        } else {
            TRACER.traceError(new RuntimeException("Failed to mark " + file.getName()
                    + " as annotated"));
        }
    }

    /**
     * Every failure is traced. The file is kept for another attempt unless isFileTooOld reports
     * that it has reached TRY_TO_ANNOTATE_TIME_MS.
     */
    private void processFailedToBeAnnotatedFile(File file) {
        TRACER.traceError(new RuntimeException("Failed to annotate: " + file.getName()));

        if (isFileTooOld(file)) {
            if (file.delete()) {
                TRACER.trace("File deleted: " + file.getName());
            } else {
                TRACER.traceError(new RuntimeException("Failed to delete: " + file.getName()));
            }
        }
    }

    /**
     * Example: a file last modified eight days ago gives a difference above seven days in
     * milliseconds, so the result is true, and exactly seven days also counts. File.lastModified
     * returns 0 for a missing file, which makes the difference huge and the result true.
     */
    private boolean isFileTooOld(File file) {
        long fileLastModifiedTimeAgo = System.currentTimeMillis()
                - file.lastModified();
        return fileLastModifiedTimeAgo >= TRY_TO_ANNOTATE_TIME_MS;
    }

    /**
     * Returns false as soon as any parsed event carries the annotator's type value, and true for
     * an empty event list. The events are the ones parsed before the annotator loop, so events
     * appended during the same call are not seen here.
     */
    private boolean needAnnotation(List<EventFromFile> events,
                                   SensorEventType eventType) {
        for (EventFromFile event : events) {
            if (event.getEventType() == eventType.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a {@link VisitAnnotatorManager} properly based on the configuration file of the SDK.
     */
    public static VisitAnnotatorManager build(QuinoaContext quinoaContext,
                                              EventItemSource eventItemSource,
                                              UserDataManager userDataManager) {
        // The configuration may be missing at any level; each null along the chain leaves
        // geocoding disabled.
        ConfigSettingsStatusResult settingsStatusResult =
                ConfigProvider.INSTANCE.getConfigSettingsStatusResult();

        SensorConfigSettings config = null;
        if (settingsStatusResult != null) {
            config = settingsStatusResult.getSensorConfigSettings();
        }

        // Determine which annotators need to be constructed based on the settings.
        // For example, if geo-coding is not enabled, then do not construct a geo-coding annotator.

        boolean isGeocodingEnabled = false;
        if (config != null && config.getGeneralSections() != null) {
            GeneralConfigSection geocodeConfigSection =
                    config.getGeneralSections().get(
                            GeneralConfigType.REVERSE_GEOCODING.toString());
            if (geocodeConfigSection != null) {
                // Only an explicit "enabled" boolean in the reverse-geocoding section turns it on.
                // If the key is absent, the null result keeps the default of false.
                Boolean isEnabled = geocodeConfigSection.getBooleanValue("enabled");
                if (isEnabled != null) {
                    isGeocodingEnabled = isEnabled.booleanValue();
                }
            }
        }

        List<VisitAnnotator> visitAnnotators = new ArrayList<VisitAnnotator>();

        if (isGeocodingEnabled) {
            // The Geocoder is created on the application context with Locale.US, so lookups
            // request US English results whatever the device locale is.
            Geocoder geocoder = new Geocoder(quinoaContext.getContext().getApplicationContext(),
                    Locale.US);
            ReverseGeocodedAnnotator geocodedAnnotator = new ReverseGeocodedAnnotator(geocoder);
            visitAnnotators.add(geocodedAnnotator);
        }

        // The demographic annotator is always added, and always after the geocoding annotator when
        // both are present. Its demographic data is fetched once, here, when the manager is built.
        DemographicAnnotator demographicAnnotator =
                new DemographicAnnotator(userDataManager.getDemographicData());
        visitAnnotators.add(demographicAnnotator);

        // Create VisitAnnotatorManager with the appropriate annotators

        VisitAnnotator[] annotatorArray = visitAnnotators.toArray(
                new VisitAnnotator[visitAnnotators.size()]);

        EventItemJsonWriter eventItemJsonWriter = new EventItemJsonWriter(new TimeHelper(),
                new EventIdGenerator(), new DeviceServices(quinoaContext));
        VisitEventFileUtils visitEventFileUtils = new VisitEventFileUtils(new FileUtil(),
                eventItemJsonWriter);

        EventFileParser eventFileParser = getEventFileParser();

        VisitAnnotatorManager visitAnnotatorManager = new VisitAnnotatorManager(eventFileParser,
                visitEventFileUtils, eventItemSource, annotatorArray);
        return visitAnnotatorManager;
    }

    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static EventFileParser getEventFileParser() {
        return new EventFileParser();
    }
}
