/*
 * Runs Robolectric checks on the engine's Android side: the FactualObservationGraph service
 * lifecycle, LocationDriver's reading of compact Thrift location config and its native location
 * handles, and NetworkDriver's requests against a QuinoaServer started inside the test.
 * RecordingEventController sits between each driver and the real EventController. It records every
 * event type before passing it on, so a test can assert which events went toward the native side.
 * The service test relies on the order initialize, then start, then stop. The network test pumps
 * the main looper until the server and the recorder both show results.
 */
package com.dalnelin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.dalnelin.FactualException;
import com.dalnelin.engine.configuration.v6_1_0.AndroidLocationConfig;
import com.dalnelin.engine.configuration.v6_1_0.AndroidLocationRequestPriority;
import com.dalnelin.engine.configuration.v6_1_0.AndroidLocationSettings;
import com.dalnelin.engine.configuration.v6_1_0.AndroidPollingSettings;
import com.dalnelin.engine.configuration.v6_1_0.LocationConfig;
import com.dalnelin.engine.driver.LocationDriver;
import com.dalnelin.engine.driver.NetworkDriver;
import com.dalnelin.engine.event.EventController;
import com.dalnelin.engine.event.EventType;
import com.dalnelin.observationgraph.FactualObservationGraph;

import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.quinoa.QuinoaServer;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /** Keeps what the drivers post to the native engine. */
    private static final class RecordingEventController extends EventController {
        /**
         * Types are kept in posting order, so index 0 is the first event any driver sent.
         */
        final List<Integer> types = new ArrayList<>();

        @Override
        public void sendNativeMessage(int type, long handle) {
            // The type is recorded before forwarding, so it is kept even if the native call that
            // follows throws.
            types.add(type);
            super.sendNativeMessage(type, handle);
        }
    }

    @Test
    public void observationGraphRunsAsAServiceOnceInitialized() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Calling start before initialize must throw FactualException, and fail() catches a start
        // that returns normally.
        try {
            FactualObservationGraph.start();
            fail();
        } catch (FactualException expected) {
            // initialize comes first
        }
        FactualObservationGraph.initialize(app, "api-key");
        // Under Robolectric, start only records a startService intent on the application shadow
        // and does not run the service.
        FactualObservationGraph.start();
        // getNextStartedService pops the recorded intent. If start sent none, it returns null and
        // the next line fails with a NullPointerException.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FactualObservationGraph.class.getName(), started.getComponent().getClassName());

        // The service is driven by hand with the intent start sent: create runs onCreate, and
        // startCommand(0, 1) delivers onStartCommand with flags 0 and start id 1.
        ServiceController<FactualObservationGraph> service = Robolectric.buildService(FactualObservationGraph.class, started).create().startCommand(0, 1);
        assertNotNull(service.get().onBind(started));
        // While the service runs this call must succeed. The same call after destroy is expected
        // to throw.
        FactualObservationGraph.forceTelemetrySend();
        FactualObservationGraph.stop();
        // stop shows up as a stopService intent naming the same service class.
        assertEquals(FactualObservationGraph.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The expected failure below depends on onDestroy having run here.
        service.destroy();
        try {
            FactualObservationGraph.forceTelemetrySend();
            fail();
        } catch (FactualException expected) {
            // the engine is not running any more
        }
    }

    @Test
    public void locationDriverDecodesCompactConfigAndMakesNativeFixes() throws Exception {
        AndroidPollingSettings polling = new AndroidPollingSettings().setPollRateSeconds((short) 60)
                .setPriority(AndroidLocationRequestPriority.PRIORITY_HIGH_ACCURACY).setMinLocationDeltaMeters((short) 25)
                .setMaxUpdateRateSeconds((short) 10);
        LocationConfig config = new LocationConfig().setAndroidLocationConfig(new AndroidLocationConfig()
                .setOgSettings(new AndroidLocationSettings().setForegroundSettings(polling).setBackgroundSettings(polling)));
        // The config is serialized with the compact protocol, the encoding decodeGpsConfig must
        // read back.
        byte[] bytes = new TSerializer(new TCompactProtocol.Factory()).serialize(config);

        LocationDriver driver = new LocationDriver(RuntimeEnvironment.getApplication(), new RecordingEventController());
        LocationConfig decoded = driver.decodeGpsConfig(bytes);
        // The decoded config must equal the original down to the nested foreground and background
        // settings.
        assertEquals(config, decoded);
        assertEquals(AndroidLocationRequestPriority.PRIORITY_HIGH_ACCURACY,
                decoded.getAndroidLocationConfig().getOgSettings().getBackgroundSettings().getPriority());
        // Bytes that do not form a valid compact LocationConfig make decodeGpsConfig return null
        // instead of throwing.
        assertNull(driver.decodeGpsConfig(new byte[]{0x19, 0x7f, 0x01}));

        Location fix = new Location("fused");
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        // Only a non-zero handle is required. The coordinates 52.5 and 13.4 are not read back.
        assertNotEquals(0L, LocationDriver.createLocationHandle(fix));
        assertTrue(EngineNative.isFactualObservationGraph());
    }

    @Test
    public void networkDriverAnswersNativeRequestsAndReportsErrors() throws Exception {
        // The server is stopped in the finally block, so it also stops when an assertion fails.
        QuinoaServer server = QuinoaServer.start();
        try {
            RecordingEventController events = new RecordingEventController();
            NetworkDriver driver = new NetworkDriver(RuntimeEnvironment.getApplication(), events);
            // Three requests go out: /config and /notification-events are expected to be answered,
            // and /errors to be refused, which gives the only event the recorder sees.
            driver.getRequest(server.url("/config"), 16, 1L);
            driver.telemetryPostRequest(server.url("/notification-events"), "{}", new byte[]{1, 2}, 1, 2L);
            driver.getRequest(server.url("/errors"), 16, 3L);

            // The requests complete asynchronously. Each round idles the main looper for 100 ms of
            // virtual time and then sleeps 50 ms of real time. The loop ends once the telemetry
            // post has arrived and an event was recorded, or after 100 rounds, about 5 s of
            // sleeping.
            for (int i = 0; i < 100 && (server.received("/notification-events").isEmpty() || events.types.isEmpty()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // Each path must be hit exactly once, so a duplicated or retried request fails these
            // counts.
            assertEquals(1, server.received("/config").size());
            assertEquals(1, server.received("/notification-events").size());
            assertEquals("one error, for the refused request", 1, events.types.size());
            // The int value of NETWORK_ERROR_RESPONSE is compared, because that is the form
            // sendNativeMessage receives. With only one event recorded, the two answered requests
            // posted nothing.
            assertEquals(EventType.NETWORK_ERROR_RESPONSE.getValue(), (int) events.types.get(0));
        } finally {
            server.stop();
        }
    }
}
