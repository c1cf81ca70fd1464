/*
 * Tests the public Sense360 and Sense360Triggers calls by what they leave on the Robolectric
 * device: shared preferences, alarms, started services, broadcasts and pending jobs. Every test
 * starts from QuinoaTestSupport.reset. Only tests that need a device the SDK can run on call
 * prepareDevice, so startReportsWhyItCannotRun first sees a device without Play services.
 */
package com.talvato.android.quinoa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.talvato.android.quinoa.lib.events.uploader.EventUploadingJobService;
import com.talvato.android.quinoa.lib.exceptions.Sense360RawDataShareIoException;
import com.talvato.android.quinoa.lib.notifications.ThirdPartyClickNotificationReceiver;
import com.talvato.android.quinoa.lib.notifications.external.InvalidNotificationDataException;
import com.talvato.android.quinoa.lib.notifications.external.NotificationClickData;
import com.talvato.android.quinoa.lib.visitannotator.demographic.external.DemographicData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

import stubserver.quinoa.QuinoaServer;

@RunWith(RobolectricTestRunner.class)
public class Sense360Test {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QuinoaTestSupport.reset(app);
    }

    /**
     * True when any scheduled alarm's saved intent targets a class name ending with the given
     * text, or has a data URI containing it. The data form matches text such as
     * ConfigDownloadService/LogDeviceInfoAndCheckSdkState, which appears in a URI and not in a
     * class name.
     */
    private boolean alarmFor(String component) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // && binds tighter than ||, so each null check guards only its own half of the
            // condition.
            if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith(component)
                    || intent.getData() != null && intent.getData().toString().contains(component)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void optInStartsCollectionAndOptOutStopsIt() throws Exception {
        QuinoaTestSupport.prepareDevice(app);

        assertEquals(0, Sense360.userOptIn(app));

        // Opting in stores a user id under senseUserId, and the same value under user_email in
        // QuinoaUser.
        String userId = app.getSharedPreferences("SenseUser", Context.MODE_PRIVATE).getString("senseUserId", null);
        assertNotNull(userId);
        assertEquals(userId, app.getSharedPreferences("QuinoaUser", Context.MODE_PRIVATE).getString("user_email", null));
        assertTrue(alarmFor("CollectorService"));
        assertTrue(alarmFor("ConfigDownloadService/LogDeviceInfoAndCheckSdkState"));
        assertEquals(CollectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Sense360.userOptOut(app);

        assertTrue(Sense360.isUserOptedOut(app));
        assertFalse(alarmFor("CollectorService"));
        // After opt-out, start refuses with code 3, and a new opt-in returns 0 again.
        assertEquals(3, Sense360.start(app, false));
        assertEquals(0, Sense360.userOptIn(app));
    }

    @Test
    public void startReportsWhyItCannotRun() throws Exception {
        // The codes are 5 without Play services and 6 with Play services but no fine location.
        // Once the SDK is marked inactive, start gives 4 even though location is still denied, so
        // the inactive check wins over the permission check.
        assertEquals("no Play services", 5, Sense360.start(app, false));
        QuinoaTestSupport.prepareDevice(app);
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("no location permission", 6, Sense360.start(app, false));
        new SdkManager(new QuinoaContext(app)).setSdkActive(false);
        assertEquals("deactivated by the server", 4, Sense360.start(app, false));
    }

    @Test
    public void hostCallsStoreTheirData() throws Exception {
        Sense360.disableSurveyNotifications(app);
        assertFalse(Sense360.isSurveyNotificationsEnabled(app));
        Sense360.enableSurveyNotifications(app);
        assertTrue(Sense360.isSurveyNotificationsEnabled(app));

        // Demographic data is stored as JSON under demographic_data in QuinoaUser. The host's user
        // id is stored as plain text.
        Sense360.passDemographicData(app, new DemographicData("female", 30, 1990, "single", 50000, "other"));
        Sense360.passThirdPartyUserId(app, "host-42");
        SharedPreferences user = app.getSharedPreferences("QuinoaUser", Context.MODE_PRIVATE);
        assertTrue(user.getString("demographic_data", "").contains("\"gender\":\"female\""));
        assertEquals("host-42", user.getString("third_party_user_id", null));

        Sense360.notificationClicked(app, new NotificationClickData("n7"));
        // notificationClicked sends an explicit broadcast to ThirdPartyClickNotificationReceiver
        // carrying the id. An empty id throws InvalidNotificationDataException.
        Intent click = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ThirdPartyClickNotificationReceiver.class.getName(), click.getComponent().getClassName());
        assertEquals("n7", click.getStringExtra("extra_notification_id"));
        try {
            Sense360.notificationClicked(app, new NotificationClickData(""));
            fail();
        } catch (InvalidNotificationDataException expected) {
            // an id is required
        }

        // The test uses the existing external files folder. After unset, the path reads back as an
        // empty string. A folder that does not exist is refused with
        // Sense360RawDataShareIoException.
        File folder = app.getExternalFilesDir(null);
        Sense360.setSharedRawDataFolder(app, folder);
        assertEquals(folder.getAbsolutePath(), Sense360.getSharedRawDataFolderPath(app));
        Sense360.unsetSharedRawDataFolder(app);
        assertEquals("", Sense360.getSharedRawDataFolderPath(app));
        try {
            Sense360.setSharedRawDataFolder(app, new File(folder, "missing"));
            fail();
        } catch (Sense360RawDataShareIoException expected) {
            // the folder must exist
        }
    }

    @Test
    public void triggersScheduleJobsAndConfigTextIsReadable() throws Exception {
        Sense360Triggers.triggerInstantEventUploading(app);
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The trigger is expected to leave a pending EventUploadingJobService job with
        // data_collection_force_upload_extra set to true.
        JobInfo job = jobScheduler.getAllPendingJobs().get(0);
        assertEquals(EventUploadingJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.getExtras().getBoolean("data_collection_force_upload_extra"));

        // Before any download the config text is empty. After the test config is downloaded, it
        // holds mConfigId 7, matching the config's id.
        assertEquals("", Sense360Triggers.getConfigString(app));
        QuinoaServer server = QuinoaServer.start();
        try {
            new UserDataManager(new QuinoaContext(app)).saveUserId("user-1");
            QuinoaTestSupport.downloadConfig(app, server);
            assertTrue(Sense360Triggers.getConfigString(app).contains("\"mConfigId\":7"));
        } finally {
            // This test starts its own server instead of one in setUp, so it stops it in finally.
            server.stop();
        }
    }
}
