/*
 * Runs the SDK's collection and survey-notification paths end to end under Robolectric against a
 * QuinoaServer. setUp works in order: it resets the SDK's static state, prepares a device with
 * permissions and accepted Play services, starts the server, saves a user id, downloads the config
 * and marks the SDK started. It then clears the services started so far, so each test sees only
 * what it triggers. Tests drive services and receivers by calling them directly. They poll with
 * QuinoaTestSupport.await, which advances the paused main looper while worker threads run.
 */
package com.talvato.android.quinoa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.FixedIntervalComponentQuerier;
import com.talvato.android.quinoa.lib.components.ParentEventType;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.components.battery.BatteryLevelQueryableComponent;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.notifications.ClickNotificationReceiver;
import com.talvato.android.quinoa.lib.notifications.NotificationCheckerReceiver;
import com.talvato.android.quinoa.lib.notifications.NotificationEventUploaderService;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationEvent;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationEventsManager;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotatorJobService;
import com.talvato.android.quinoa.lib.events.EventItem;
import com.talvato.android.quinoa.lib.events.HighFrequencyEventItem;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.quinoa.QuinoaServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionAndNotificationTest {
    private Application app;
    private QuinoaServer server;
    private QuinoaContext quinoaContext;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QuinoaTestSupport.reset(app);
        QuinoaTestSupport.prepareDevice(app);
        server = QuinoaServer.start();
        quinoaContext = new QuinoaContext(app);
        // user-1 is the id expected later in the survey URL's user_id parameter.
        new UserDataManager(quinoaContext).saveUserId("user-1");
        QuinoaTestSupport.downloadConfig(app, server);
        new SdkManager(quinoaContext).setSdkStarted(true);
        // Without this, peekNextStartedService in a test could return a service started during
        // setup.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the class name of the service behind each pending JobScheduler job. A scheduler
     * with no pending jobs gives an empty list.
     */
    private List<String> scheduledJobs() {
        List<String> services = new ArrayList<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            services.add(job.getService().getClassName());
        }
        return services;
    }

    @Test
    public void collectorSchedulesServicesAndContinuousCollectionWritesEvents() throws Exception {
        // Starts CollectorService with EXTRA_FORCE_RESTART set. The test expects it to start
        // ContinuousEventsService with ACTION_FORCE_RESTART and to schedule the upload and
        // visit-annotator jobs.
        Robolectric.buildService(CollectorService.class, new Intent(app, CollectorService.class)
                .putExtra(CollectorService.EXTRA_FORCE_RESTART, true)).create().startCommand(0, 1);

        QuinoaTestSupport.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent continuous = shadowOf(app).getNextStartedService();
        assertEquals(ContinuousEventsService.ACTION_FORCE_RESTART, continuous.getAction());
        assertTrue(scheduledJobs().contains(EventUploadingJobService.class.getName()));
        assertTrue(scheduledJobs().contains(VisitAnnotatorJobService.class.getName()));

        // The intent the collector sent is fed into a real ContinuousEventsService, so that
        // service's own start path runs.
        Robolectric.buildService(ContinuousEventsService.class, continuous).create().startCommand(0, 1);
        QuinoaTestSupport.await(() -> {
            // Exactly one continuous_* file must exist under files/sense360/events and must hold a
            // BATTERY_INFO event. listFiles returns null while the folder is missing, which counts
            // as not yet.
            File[] files = new File(app.getFilesDir(), "sense360/events").listFiles((dir, name) -> name.startsWith("continuous_"));
            return files != null && files.length == 1 && read(files[0]).contains("\"event_name\":\"BATTERY_INFO\"");
        });
    }

    @Test
    public void batteryPollingGoesOnAfterACallbackThrows() throws Exception {
        AppContext appContext = new AppContext.Builder(7, "app", "1", "user-1", ParentEventType.CONTINUOUS).build();
        FixedIntervalComponentQuerier querier = new FixedIntervalComponentQuerier(quinoaContext,
                new BatteryLevelQueryableComponent(appContext), 500L);
        // A copy-on-write list, because events may be added on a thread other than the one that
        // polls its size.
        List<EventItem> events = new CopyOnWriteArrayList<>();
        // The callback throws on the first event only. Reaching a second event with status still
        // STARTED shows that polling continues after a callback throws.
        querier.addCallback(new SensorEventCallback() {
            @Override
            public void onEventOccured(EventItemSource eventSource, EventItem eventItem) {
                events.add(eventItem);
                if (events.size() == 1) {
                    throw new IllegalStateException("first event refused");
                }
            }

            @Override
            public void onEventOccurred(EventItemSource eventSource, HighFrequencyEventItem eventItem) {
            }
        });
        querier.start(quinoaContext);
        try {
            QuinoaTestSupport.await(() -> events.size() >= 2);
            assertEquals(SensorComponentStatus.STARTED, querier.getStatus());
        } finally {
            // stop runs in finally so that a failed wait does not leave the querier polling.
            querier.stop(quinoaContext);
        }
    }

    @Test
    public void surveyNotificationIsShownClickedAndReported() throws Exception {
        // The checker is run by calling onReceive directly. The config's notification block (id
        // n1, title Quick survey) is expected to produce notification 999.
        new NotificationCheckerReceiver().onReceive(app, new Intent(app, NotificationCheckerReceiver.class));

        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        QuinoaTestSupport.await(() -> shadowOf(notificationManager).getNotification(999) != null);
        Notification notification = shadowOf(notificationManager).getNotification(999);
        assertEquals("Quick survey", shadowOf(notification).getContentTitle().toString());
        // After the notification is shown, the test expects exactly one stored notification event
        // and a NOTIFICATION_SENT broadcast.
        QuinoaTestSupport.await(() -> new QuinoaNotificationEventsManager(quinoaContext).getAllNotificationEvents().size() == 1);
        boolean sent = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_SENT".equals(broadcast.getAction());
        }
        assertTrue(sent);

        // The click intent is taken from the notification's content PendingIntent and passed to
        // ClickNotificationReceiver by hand.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        new ClickNotificationReceiver().onReceive(app, click);
        QuinoaTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        String opened = shadowOf(app).getNextStartedActivity().getDataString();
        // The opened URL is the config's survey url with user_id, app_id (the package name) and
        // p=2 appended.
        assertEquals("https://survey.invalid/s?user_id=user-1&app_id=" + app.getPackageName() + "&p=2", opened);

        // Rebuilds the extras that an upload task carries for this stored event, then runs the
        // uploader's task synchronously. Success must post notification_id n1 to
        // /notification-events and remove the event from the store.
        QuinoaNotificationEvent event = new QuinoaNotificationEventsManager(quinoaContext).getAllNotificationEvents().iterator().next();
        Bundle extras = new Bundle();
        extras.putString("extra_notification_id", event.getNotificationId());
        extras.putInt("extra_event_action_id", event.getActionId());
        extras.putLong("extra_event_timestamp", event.getEventTimestamp());
        NotificationEventUploaderService uploader = Robolectric.buildService(NotificationEventUploaderService.class).create().get();
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, uploader.onRunTask(new TaskParams(event.getTag(), extras)));
        assertTrue(server.received("/notification-events").get(0).body.contains("\"notification_id\":\"n1\""));
        assertFalse(new QuinoaNotificationEventsManager(quinoaContext).getAllNotificationEvents().contains(event));
    }

    @Test
    public void disabledSurveysAreNotShown() throws Exception {
        // With surveys disabled, the check still records one event, with action id 6, but no
        // notification is posted.
        Sense360.disableSurveyNotifications(app);
        new NotificationCheckerReceiver().onReceive(app, new Intent(app, NotificationCheckerReceiver.class));
        QuinoaTestSupport.await(() -> new QuinoaNotificationEventsManager(quinoaContext).getAllNotificationEvents().size() == 1);
        assertEquals(6, new QuinoaNotificationEventsManager(quinoaContext).getAllNotificationEvents().iterator().next().getActionId());
        assertNotNull(app);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void checkWithoutASurveySavesItsRunAndNoEvent() throws Exception {
        // The regex removes the first notification object that contains no nested braces. The
        // config is then downloaded again, so the checker finds no survey.
        server.setConfig(QuinoaTestSupport.config(server).replaceFirst("\"notification\":\\{[^}]*\\},", ""));
        Robolectric.buildService(ConfigDownloadService.class).create().get().onRunTask(new TaskParams(ConfigDownloadService.TAG));
        new NotificationCheckerReceiver().onReceive(app, new Intent(app, NotificationCheckerReceiver.class));
        // The checker's run shows up as a non-zero timestamp stored under its TAG in the
        // scheduled-services store. The default 0 means no run has been recorded.
        QuinoaTestSupport.await(() -> quinoaContext.getMultiProcessSharedPreferences(ScheduledServiceManager.SCHEDULED_SERVICES_STORE)
                .getLong(NotificationCheckerReceiver.TAG, 0L) != 0L);
        assertTrue(new QuinoaNotificationEventsManager(quinoaContext).getAllNotificationEvents().isEmpty());
    }

    /**
     * Reads the file with the platform default charset. Any read error yields an empty string,
     * which keeps the await condition false so polling goes on.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }
}
