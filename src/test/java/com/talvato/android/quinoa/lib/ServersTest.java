/*
 * Robolectric tests that run the SDK's server jobs against a local QuinoaServer and check both the
 * requests the server recorded and what changed on the device. setUp gives each test a reset SDK
 * state, a freshly started server and the saved user id user-1, and tearDown stops that server.
 * The tests cover the config download (its query, the saved file, the applied id, and the service
 * start and broadcast that follow), its failure on a bad config or a missing user, error
 * uploading, and event file uploading.
 */
package com.talvato.android.quinoa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.errors.upload.ErrorUploadingService;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingTask;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stubserver.quinoa.QuinoaServer;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    private Application app;
    private QuinoaServer server;

    /**
     * The user id saved here is what the config query must carry as user_id=user-1, and
     * badConfigOrNoUserFailsTheTask removes it to reach its second failure.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QuinoaTestSupport.reset(app);
        server = QuinoaServer.start();
        new UserDataManager(new QuinoaContext(app)).saveUserId("user-1");
    }

    /**
     * JUnit runs this after each test, pass or fail, so the server from setUp is always stopped.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configIsDownloadedSavedAndApplied() {
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, QuinoaTestSupport.downloadConfig(app, server));

        // Only the first recorded /config request is checked; its query must hold the user id, the
        // app's package as app_id, sdkv=3.7.2 and w=false, and the query itself is the assertion
        // message so a failure shows what was sent.
        String query = server.received("/config").get(0).query;
        assertTrue(query, query.contains("user_id=user-1") && query.contains("app_id=" + app.getPackageName())
                && query.contains("sdkv=3.7.2") && query.contains("w=false"));
        assertTrue(new File(app.getFilesDir(), "sense360/sense-config.json").exists());
        assertEquals(7, com.talvato.android.quinoa.lib.configuration.ConfigProvider.INSTANCE.getConfigId());
        // The download must also start CollectorService with EXTRA_CONFIG_UPDATED set and send a
        // RestartReceiver force-start broadcast; only the first started service and the first
        // broadcast are looked at.
        Intent collector = shadowOf(app).getNextStartedService();
        assertEquals(CollectorService.class.getName(), collector.getComponent().getClassName());
        assertTrue(collector.getBooleanExtra(CollectorService.EXTRA_CONFIG_UPDATED, false));
        Intent restart = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(RestartReceiver.ACTION_FORCE_START, restart.getAction());
    }

    @Test
    public void badConfigOrNoUserFailsTheTask() {
        server.setConfig("{\"config\":{\"id\":1,\"settings\":{\"GENERAL\":{}}}}");
        // The service is run directly here rather than through QuinoaTestSupport.downloadConfig,
        // so the endpoint is pointed at the local server by hand.
        QuinoaSettingsManager.getInstance().setConfigurationEndpoint(server.url("/config"));
        ConfigDownloadService service = Robolectric.buildService(ConfigDownloadService.class).create().get();
        // A config whose GENERAL settings are empty must fail the task and leave no config file on
        // disk.
        assertEquals(GcmNetworkManager.RESULT_FAILURE, service.onRunTask(new TaskParams(ConfigDownloadService.TAG)));
        assertFalse(new File(app.getFilesDir(), "sense360/sense-config.json").exists());

        new UserDataManager(new QuinoaContext(app)).removeUserId();
        // The same service, now with no saved user id, must fail as well.
        assertEquals(GcmNetworkManager.RESULT_FAILURE, service.onRunTask(new TaskParams(ConfigDownloadService.TAG)));
    }

    @Test
    public void tracedErrorsAreUploadedOnceEach() throws Exception {
        QuinoaTestSupport.prepareDevice(app);
        QuinoaTestSupport.downloadConfig(app, server);
        new Tracer("ServersTest").traceError(new IllegalStateException("broken"));

        ErrorUploadingService service = Robolectric.buildService(ErrorUploadingService.class).create().get();
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, service.onRunTask(new TaskParams(ErrorUploadingService.TAG)));
        // A second run must send nothing new: across both runs exactly one /errors request is
        // expected.
        service.onRunTask(new TaskParams(ErrorUploadingService.TAG));

        List<QuinoaServer.Received> errors = server.received("/errors");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).body, errors.get(0).body.contains("broken") && errors.get(0).body.contains("\"notifier\""));
    }

    @Test
    public void eventFilesAreZippedUploadedAndDeleted() {
        QuinoaTestSupport.downloadConfig(app, server);
        GeneralEventLogger.INSTANCE.logNoLoc(com.talvato.android.quinoa.lib.components.SensorEventType.DEBUG, getClass(), "test");
        File events = new File(app.getFilesDir(), "sense360/events");
        // Logging one DEBUG event must leave exactly one file in sense360/events.
        assertEquals(1, events.listFiles().length);

        // doJob(false) gives true when the upload went through.
        assertTrue(new EventUploadingTask(new QuinoaContext(app), new DataCollectionVerification(new QuinoaContext(app))).doJob(false));

        assertEquals(1, server.received("/events").size());
        String uploaded = server.received("/events").get(0).body;
        assertTrue(uploaded, uploaded.contains("\"event_name\":\"DEBUG\"") && uploaded.contains("\"method\":\"test\""));
        // After the upload no file whose name starts with zipped_ may remain in the events folder.
        for (File file : events.listFiles()) {
            assertFalse(file.getName(), file.getName().startsWith("zipped_"));
        }
    }
}
