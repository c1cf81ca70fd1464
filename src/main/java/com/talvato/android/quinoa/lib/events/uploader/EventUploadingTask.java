/*
 * Moves finished event files to the server in one pass of doJob, holding EVENT_FILES_LOCK for the
 * whole pass. It first checks that an upload url and a user id exist, then rolls the general event
 * logger over and gzips the finished files through DirectoryLogZipper. After that it POSTs each
 * zipped file found in the regular event folder. finishedFiles leaves out every file that a writer
 * still has open. The result is true only when every zipped file was accepted; with verification
 * on, it is also shown as a notification.
 */
package com.talvato.android.quinoa.lib.events.uploader;

import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.events.DirectoryLogZipper;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventDataRecorder;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.events.PersistentEventDataFileKeeper;
import com.talvato.android.quinoa.lib.helpers.FileUtil;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;
import com.talvato.android.quinoa.lib.helpers.QueryParamsInterceptor;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.visit.VisitToTimedPullerService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the finished event files: the regular and continuous files of both event folders are
 * gzipped (files still being written are left for the next run), then each zipped file is POSTed
 * to the config's GENERAL.EVENT_UPLOAD url and deleted once the server took it.
 */
public class EventUploadingTask {
    /** Held by everything that reads, renames or deletes event files. */
    public static final Object EVENT_FILES_LOCK = new Object();
    /**
     * Content type sent with each zipped file body.
     */
    static final MediaType GZIP = MediaType.parse("application/gzip");
    private static final Tracer TRACER = new Tracer("EventUploadingTask");

    private final QuinoaContext quinoaContext;
    private final DataCollectionVerification dataCollectionVerification;

    public EventUploadingTask(QuinoaContext quinoaContext, DataCollectionVerification dataCollectionVerification) {
        this.quinoaContext = quinoaContext;
        this.dataCollectionVerification = dataCollectionVerification;
    }

    public boolean doJob(boolean verifyDataCollection) {
        boolean success;
        synchronized (EVENT_FILES_LOCK) {
            // The empty default makes a missing config entry end the run as a failure instead of
            // posting to no url.
            String url = ConfigProvider.INSTANCE.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "url", "");
            String userId = new UserDataManager(quinoaContext).getUserId();
            if (url.isEmpty() || userId.isEmpty()) {
                TRACER.trace("Not uploading events: no url or no user id");
                success = false;
            } else {
                GeneralEventLogger.INSTANCE.rolloverFile();
                File directory = quinoaContext.getEventDirectory(EventType.REGULAR);
                // Creates the folder so the zipper and the listing also work when it does not
                // exist yet; if it already exists, nothing changes.
                directory.mkdirs();
                FileUtil fileUtil = new FileUtil();
                new DirectoryLogZipper(directory, quinoaContext.getAppId(), userId).compressDirectory(finishedFiles(), fileUtil);
                // Zipped files are listed only in the regular event folder, the one passed to the
                // zipper.
                success = upload(new EventDataDirectory(directory).getFiles(EventFileType.ZIPPED), url, userId);
            }
        }
        // The notification is shown after the lock is released, so other users of the event files
        // do not wait for it.
        if (verifyDataCollection) {
            dataCollectionVerification.showNotification(success ? "Events uploaded" : "Failed to upload events", success);
        }
        return success;
    }

    /**
     * Collects the regular and continuous files of the regular folder and the regular files of the
     * high-frequency folder. It then removes every file a writer still has open: the current files
     * of the ContinuousEventsController and VisitDetector keepers, and the active files of the
     * puller service's two recorders. remove relies on File.equals, which compares paths, and does
     * nothing for a null or absent file.
     */
    private Collection<File> finishedFiles() {
        List<File> files = new ArrayList<>();
        files.addAll(new EventDataDirectory(quinoaContext.getEventDirectory(EventType.REGULAR))
                .getFiles(EventFileType.REGULAR, EventFileType.CONTINUOUS));
        files.addAll(new EventDataDirectory(quinoaContext.getEventDirectory(EventType.HIGH_FREQUENCY))
                .getFiles(EventFileType.REGULAR));
        files.remove(new PersistentEventDataFileKeeper(quinoaContext, "ContinuousEventsController").getCurrentFile());
        files.remove(new PersistentEventDataFileKeeper(quinoaContext, "VisitDetector").getCurrentFile());
        // The static recorders can be null; each is read once into a local, so the null check and
        // the use see the same value.
        EventDataRecorder pullingRecorder = VisitToTimedPullerService.regularEventDataRecorder;
        if (pullingRecorder != null) {
            files.remove(pullingRecorder.getActiveFile());
        }
        EventDataRecorder highFrequencyRecorder = VisitToTimedPullerService.highFrequencyEventDataRecorder;
        if (highFrequencyRecorder != null) {
            files.remove(highFrequencyRecorder.getActiveFile());
        }
        return files;
    }

    private boolean upload(Collection<File> zippedFiles, String url, String userId) {
        // Copies the shared client and adds an interceptor that attaches query parameters for this
        // user; the singleton itself is left unchanged.
        OkHttpClient client = OkHttpSingleton.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(new QueryParamsInterceptor(quinoaContext, userId))
                .build();
        boolean allSent = true;
        // Every file is tried even after an earlier one fails, so one refused file does not hold
        // back the rest; allSent records any failure.
        for (File file : zippedFiles) {
            try {
                Request request = new Request.Builder()
                        .url(url)
                        .header("X-File-Name", file.getName())
                        .post(RequestBody.create(GZIP, Files.readAllBytes(file.toPath())))
                        .build();
                Response response = client.newCall(request).execute();
                // The response body is not needed, so it is closed at once to free the connection;
                // the code and success status can still be read afterwards.
                response.close();
                if (response.isSuccessful()) {
                    // A file is deleted only after a 2xx response; a refused or failed file stays
                    // on disk and is sent again on the next run.
                    file.delete();
                } else {
                    TRACER.traceWarning("Event upload refused with " + response.code());
                    allSent = false;
                }
            } catch (Exception e) {
                // Read errors and network errors both end up here and mark the run as failed.
                new HttpExceptionHandler().handle(TRACER, e);
                allSent = false;
            }
        }
        return allSent;
    }
}
