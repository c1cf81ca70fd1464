/*
 * A periodic job that gathers event files with the to-be-annotated prefix, leaves out the file the
 * sensor puller is currently writing, and retires files older than two days by renaming them as
 * annotated without running any annotator. The remaining files go to VisitAnnotatorManager. All of
 * this runs while holding the lock object exposed by EventUploadingTask. When data-collection
 * verification is requested, the outcome then either triggers an instant upload or shows a failure
 * notification and turns tracing off.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventDataRecorder;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingTask;
import com.talvato.android.quinoa.lib.helpers.FileUtil;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.visit.VisitToTimedPullerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class VisitAnnotatorTask {

    protected final Tracer tracer;
    public static final String TAG = "VisitAnnotatorTask";
    private final PeriodicServiceScheduler periodicServiceScheduler;
    private final DataCollectionVerification dataCollectionVerification;
    private final VisitAnnotatorManager annotatorManager;
    private final EventDataDirectory eventDataDirectory;
    private final QuinoaContext quinoaContext;

    public VisitAnnotatorTask(QuinoaContext quinoaContext,
                              VisitAnnotatorManager annotatorManager,
                              DataCollectionVerification dataCollectionVerification,
                              EventDataDirectory eventDataDirectory,
                              PeriodicServiceScheduler periodicServiceScheduler) {
        this.annotatorManager = annotatorManager;
        this.dataCollectionVerification = dataCollectionVerification;
        this.eventDataDirectory = eventDataDirectory;
        this.quinoaContext = quinoaContext;
        this.periodicServiceScheduler = periodicServiceScheduler;

        this.tracer = new Tracer(this.getClass().getSimpleName());
    }

    /**
     * Returns the manager's result, which is true only if every remaining file was annotated.
     * Files retired for age do not count against it.
     */
    public boolean doJob(boolean verifyDataCollection) {

        boolean success;
        // Listing, filtering and annotating all happen under one hold of the lock, so other code
        // synchronized on it cannot change the file set between these steps.
        synchronized (EventUploadingTask.EVENT_FILES_LOCK) {
            Collection<File> filesNeedingAnnotation = getFilesNeedingAnnotation();
            filesNeedingAnnotation = filterAndProcessInvalidFilesBeforeAnnotation(
                    filesNeedingAnnotation);
            success = annotatorManager.annotate(filesNeedingAnnotation);
        }

        tracer.trace("Success: " + success);

        // Start uploading immediately
        if (verifyDataCollection) {
            triggerEventUploading(success);
        }
        return success;
    }

    private Collection<File> getFilesNeedingAnnotation() {
        Collection<File> files = eventDataDirectory.getFiles(EventFileType.TO_BE_ANNOTATED);
        FileUtil fileUtil = new FileUtil();
        // The active file can be null when no recorder exists, and it is passed to getFilesExcept
        // as is.
        return fileUtil.getFilesExcept(files, getActiveSensorPullingFile());
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    File getActiveSensorPullingFile() {
        EventDataRecorder regularEventDataRecorder =
                VisitToTimedPullerService.regularEventDataRecorder;
        // Reads the recorder from a static field on VisitToTimedPullerService and returns null
        // when that field is unset.
        return regularEventDataRecorder != null ? regularEventDataRecorder.getActiveFile() : null;
    }

    private Collection<File> filterAndProcessInvalidFilesBeforeAnnotation(
            Collection<File> files) {
        // doJob already holds this lock; Java monitors are reentrant, so entering again here does
        // not block.
        synchronized (EventUploadingTask.EVENT_FILES_LOCK) {
            boolean tooOldFiles = false;
            ArrayList<File> tooOldFilesList = new ArrayList<>();
            // Example: a file last modified three days ago is earlier than now minus two days, so
            // it is retired. This two-day cutoff is shorter than the manager's seven-day deletion
            // window.
            long twoDaysAgoTimeMs = System.currentTimeMillis() - TimeConstants.DAY.numMs(2);
            for (File file : files) {
                if (file.lastModified() < twoDaysAgoTimeMs) {
                    tooOldFiles = true;
                    tooOldFilesList.add(file);
                }
            }

            if (tooOldFiles) {
                ArrayList<File> toAnnotatedFiles = new ArrayList<>();
                toAnnotatedFiles.addAll(files);

                // Each retired file is dropped from the list and renamed to the regular prefix, so
                // it becomes a regular event file with no annotation events. A failed rename is
                // only traced.
                for (File file : tooOldFilesList) {
                    // Remove file that are too old from the list of files to be annotated.
                    toAnnotatedFiles.remove(file);

                    // Mark the old file as annotated without actually annotating it.
                    annotatorManager.markFileAsAnnotated(file);
                }

                return toAnnotatedFiles;
            }
        }

        // files are OK
        return files;
    }

    /**
     * On failure, the static Tracer.setEnabled(false) turns tracing off for every Tracer, not just
     * this task's.
     */
    private void triggerEventUploading(boolean success) {
        if (success) {
            periodicServiceScheduler.triggerInstantEventUploading(true);
            dataCollectionVerification.showNotification("Uploading events...", true);
        } else {
            dataCollectionVerification.showNotification("Failed to annotate events", false);
            Tracer.setEnabled(false);
        }
    }
}
