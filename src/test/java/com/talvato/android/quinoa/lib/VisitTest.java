/*
 * Robolectric tests for the visit pipeline: a wifi disconnect that turns into a departure, sensor
 * pulling into annotate_ files that the annotator rewrites into regular_ files, and fused
 * locations delivered to registered callbacks. setUp prepares the device, downloads the config
 * from a local QuinoaServer for user-1 and marks the SDK started, so every test begins configured.
 * Robolectric only records started services and alarms, so the tests take the queued intents with
 * startedService and waitAlarm and run each service by hand, waiting with QuinoaTestSupport.await
 * where the work finishes later. File contents go through read, which turns any failure into an
 * empty string.
 */
package com.talvato.android.quinoa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitEventsManager;
import com.talvato.android.quinoa.lib.playservices.location.LocationIntentService;
import com.talvato.android.quinoa.lib.visit.DetectType;
import com.talvato.android.quinoa.lib.visit.Visit;
import com.talvato.android.quinoa.lib.visit.VisitToTimedPullerService;
import com.talvato.android.quinoa.lib.visit.WifiConnectionChangedResolverIntentService;
import com.talvato.android.quinoa.lib.visit.WifiConnectionReceiver;
import com.talvato.android.quinoa.lib.visit.WifiReconnectWaitAlarmIntentService;
import com.talvato.android.quinoa.lib.visit.sensorpulling.SensorPullingIntentHelper;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotatorGcmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.quinoa.QuinoaServer;

@RunWith(RobolectricTestRunner.class)
public class VisitTest {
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
        new UserDataManager(quinoaContext).saveUserId("user-1");
        QuinoaTestSupport.downloadConfig(app, server);
        new SdkManager(quinoaContext).setSdkStarted(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pops started-service intents off Robolectric's queue until one targets serviceClass,
     * skipping intents with no component; every intent passed over is consumed and lost to later
     * calls, and null comes back once the queue is empty.
     */
    private Intent startedService(Class<?> serviceClass) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(serviceClass.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * listFiles gives null while sense360/events does not exist, so an empty array comes back then
     * and callers can take length without a check.
     */
    private File[] eventFiles(String prefix) {
        File[] files = new File(app.getFilesDir(), "sense360/events").listFiles((dir, name) -> name.startsWith(prefix));
        return files != null ? files : new File[0];
    }

    @Test
    public void lastingWifiDisconnectIsADeparture() throws Exception {
        CollectorService collector = Robolectric.buildService(CollectorService.class).create().get();
        // The visit detector is started from the collector's own loaded config before any wifi
        // event is sent.
        collector.createVisitDetectorController().startVisitDetector(collector.loadConfig(), true);
        // Seeds visit_store as if the phone were last on the wifi named home; commit writes
        // synchronously, so the receiver sees it at once.
        app.getSharedPreferences("visit_store", Context.MODE_PRIVATE).edit().putBoolean("last_time_wifi_connected", true)
                .putString("last_connected_wifi_info", "{\"bssid\":\"aa:bb:cc:dd:ee:ff\",\"ssid\":\"home\"}").commit();
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // The extra info of the disconnected wifi NetworkInfo is set to "<unknown ssid>" through
        // reflection.
        ReflectionHelpers.callInstanceMethod(disconnected, "setExtraInfo",
                ReflectionHelpers.ClassParameter.from(String.class, "<unknown ssid>"));

        new WifiConnectionReceiver().onReceive(app,
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, disconnected));
        // The receiver only queues its intent; startedService takes the one for
        // WifiConnectionChangedResolverIntentService and the test runs that service itself with
        // start id 1.
        Robolectric.buildService(WifiConnectionChangedResolverIntentService.class,
                startedService(WifiConnectionChangedResolverIntentService.class)).create().startCommand(0, 1);

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The wait alarm may be scheduled later, so the test polls until one targets
        // WifiReconnectWaitAlarmIntentService.
        QuinoaTestSupport.await(() -> waitAlarm(alarmManager) != null);
        // Instead of letting time pass, the intent saved in the alarm's PendingIntent is run
        // directly; it must already name a DEPARTURE visit type.
        Intent waitOver = shadowOf(waitAlarm(alarmManager).operation).getSavedIntent();
        assertEquals("DEPARTURE", waitOver.getStringExtra(WifiReconnectWaitAlarmIntentService.EXTRA_REGISTER_VISIT_TYPE));
        Robolectric.buildService(WifiReconnectWaitAlarmIntentService.class, waitOver).create().startCommand(0, 1);

        // A one-element array lets the lambda keep the intent once found, because startedService
        // removes it from the queue and a later poll would not see it again.
        Intent[] puller = new Intent[1];
        QuinoaTestSupport.await(() -> puller[0] != null || (puller[0] = startedService(VisitToTimedPullerService.class)) != null);
        // By now the departure must be a recorded visit event and the detector stage travel; the
        // visit handed to the puller keeps the WIFI detect type and the SSID home seeded above.
        assertEquals("departure", new VisitEventsManager(app).getVisitEvents().get(0).getDetails().getType());
        assertEquals("travel", app.getSharedPreferences("visit_store", Context.MODE_PRIVATE).getString("visit_detector_stage", null));
        Visit visit = puller[0].getParcelableExtra(VisitToTimedPullerService.EXTRA_VISIT);
        assertEquals(DetectType.WIFI, visit.getDetectType());
        assertEquals("home", visit.getWifiInfo().getSsid());
    }

    /**
     * Gives the first scheduled alarm whose PendingIntent targets
     * WifiReconnectWaitAlarmIntentService, or null; alarms for other components are passed over.
     */
    private ShadowAlarmManager.ScheduledAlarm waitAlarm(AlarmManager alarmManager) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(WifiReconnectWaitAlarmIntentService.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void sensorsArePulledIntoTheVisitFileThenAnnotated() throws Exception {
        long now = System.currentTimeMillis();
        // Visit id 3 is what the annotated lines are later checked for as "visit_id":3.
        Visit visit = new Visit(3, 48.85, 2.35, 20f, null, now, now, "c-1", "p-1", DetectType.WIFI);
        Intent start = new Intent(app, VisitToTimedPullerService.class).putExtra(VisitToTimedPullerService.EXTRA_VISIT, visit);
        // Start id 1 begins pulling for the visit; the command with start id 2 below tells the
        // same service instance to stop the BATTERY sensor.
        ServiceController<VisitToTimedPullerService> puller = Robolectric.buildService(VisitToTimedPullerService.class, start).create().startCommand(0, 1);

        // Pulling counts as under way once the static recorder is set and the single annotate_
        // file holds a BATTERY_INFO event.
        QuinoaTestSupport.await(() -> VisitToTimedPullerService.regularEventDataRecorder != null && eventFiles("annotate_").length == 1
                && read(eventFiles("annotate_")[0]).contains("\"event_name\":\"BATTERY_INFO\""));
        Intent stop = new SensorPullingIntentHelper().buildIntentWithSensorsToStop(quinoaContext, Collections.singleton(SensorComponentType.BATTERY));
        puller.withIntent(stop).startCommand(0, 2);
        // The test waits for the static recorder to be cleared before running the annotator.
        QuinoaTestSupport.await(() -> VisitToTimedPullerService.regularEventDataRecorder == null);

        VisitAnnotatorGcmService annotator = Robolectric.buildService(VisitAnnotatorGcmService.class).create().get();
        // The annotator must empty out the annotate_ files and leave the battery line, tagged with
        // visit 3 and the demographic event type, in a regular_ file.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, annotator.onRunTask(new TaskParams(VisitAnnotatorGcmService.TAG)));

        assertEquals(0, eventFiles("annotate_").length);
        // The flag is OR-ed over all regular_ files, so one matching file is enough.
        boolean annotated = false;
        for (File file : eventFiles("regular_")) {
            String lines = read(file);
            annotated |= lines.contains("\"event_name\":\"BATTERY_INFO\"") && lines.contains("\"visit_id\":3")
                    && lines.contains("\"event_type\":" + SensorEventType.DEMOGRAPHIC_EVENT.getValue());
        }
        assertTrue(annotated);
    }

    @Test
    public void fusedLocationsReachTheRegisteredCallbacks() throws Exception {
        List<Location> received = new ArrayList<>();
        LocationIntentService.addCallback(received::add);
        Location location = new Location("fused");
        location.setLatitude(1.5);
        // The location goes in under the fused location extra key, and onStartCommand is called
        // directly on the created service.
        Robolectric.buildService(LocationIntentService.class).create().get()
                .onStartCommand(new Intent().putExtra("com.google.android.location.LOCATION", location), 0, 1);
        // The callback may run after onStartCommand returns, so the test waits for exactly one
        // received location.
        QuinoaTestSupport.await(() -> received.size() == 1);
        // A delta of 0 demands exactly the latitude 1.5 that was set.
        assertEquals(1.5, received.get(0).getLatitude(), 0);
    }

    /**
     * Reads with the platform default charset; any failure, such as a file removed between listing
     * and reading, gives an empty string so the await conditions simply stay false.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }
}
