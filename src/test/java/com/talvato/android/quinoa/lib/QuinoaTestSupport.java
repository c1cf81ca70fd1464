/*
 * Shared setup for the SDK tests. It clears the process-wide singletons, fakes a device the SDK
 * accepts, serves a fixed configuration through a QuinoaServer, and polls for results produced on
 * worker threads. The usual order is reset, prepareDevice, then downloadConfig. reset clears the
 * configuration endpoint that downloadConfig sets again.
 */
package com.talvato.android.quinoa.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.errors.TestExceptionHandler;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.quinoa.QuinoaServer;

/** Puts a test device in the state the SDK needs and resets the SDK's process-wide state. */
final class QuinoaTestSupport {
    private QuinoaTestSupport() {
    }

    /** A fresh application: the SDK's singletons must not keep an earlier test's context. */
    static void reset(Application app) throws Exception {
        // The new application is stored statically first, so SDK code that reads the static
        // context sees this test's app.
        Sense360Internal.storeContextStaticallyForTesting(app);
        for (Object singleton : new Object[]{GeneralEventLogger.INSTANCE, ConfigProvider.INSTANCE}) {
            // Each singleton is tried for all three names. A name it lacks throws
            // NoSuchFieldException and is skipped. getDeclaredField finds only fields declared on
            // the singleton's own class, so inherited fields are not reset.
            for (String name : new String[]{"context", "quinoaContext", "configSettingsStatusResult"}) {
                try {
                    Field field = singleton.getClass().getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(singleton, null);
                } catch (NoSuchFieldException ignored) {
                    // not a field of this singleton
                }
            }
        }
        QuinoaSettingsManager.getInstance().setConfigurationEndpoint(null);
        // Installs a TestExceptionHandler as the default handler for exceptions that no thread
        // catches.
        Thread.setDefaultUncaughtExceptionHandler(new TestExceptionHandler());
    }

    /** A device with a battery, Play services (signed with one of the certificates the library accepts), permissions and location on. */
    static void prepareDevice(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACTIVITY_RECOGNITION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // A sticky ACTION_BATTERY_CHANGED with level 80 of scale 100, discharging.
        // registerReceiver with a null receiver returns it as the current battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Reads a static array of certificate objects from Play services through reflection. For
        // each element, getBytes gives the signature bytes used below.
        Field certsField = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certsField.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        // Each candidate certificate signs both a Play services package and a Play Store package,
        // each with version code 19000000. The loop returns at the first certificate for which
        // isGooglePlayServicesAvailable reports SUCCESS, and throws if no certificate does.
        for (Object cert : (Object[]) certsField.get(null)) {
            for (String packageName : new String[]{"com.google.android.gms", "com.android.vending"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = packageName;
                info.versionCode = 19_000_000;
                info.signatures = new Signature[]{new Signature((byte[]) bytes.invoke(cert))};
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = packageName;
                info.applicationInfo.enabled = true;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app) == ConnectionResult.SUCCESS) {
                return;
            }
        }
        throw new AssertionError("Play services not accepted");
    }

    /** The config document of the tests: battery sensors, visit detection by Wi-Fi, a survey, servers on the stand-in. */
    static String config(QuinoaServer server) {
        // The notification object sits just before is_sdk_active and has no nested braces. The
        // regex in checkWithoutASurveySavesItsRunAndNoEvent relies on both to strip it. The upload
        // URLs are built from this server's own url.
        return "{\"config\":{\"id\":7,\"name\":\"test\",\"settings\":{"
                + "\"COMPONENTS\":{\"BATTERY\":{\"interval\":500.0}},"
                + "\"GENERAL\":{\"ERROR_UPLOADING\":{\"url\":\"" + server.url("/errors") + "\",\"level\":\"ALL\"},"
                + "\"EVENT_UPLOAD\":{\"url\":\"" + server.url("/events") + "\"},"
                + "\"NOTIFICATION\":{\"eventsUrl\":\"" + server.url("/notification-events") + "\"},"
                + "\"SENSOR_PULL_INTERVAL\":{\"interval\":60000.0},"
                + "\"VISIT_DETECTOR\":{\"wifiDepartureEnabled\":true,\"wifiArrivalEnabled\":true,\"debugLoggingEnabled\":true}},"
                + "\"CONTINUOUS\":{\"BATTERY_EVENT\":{},\"BATTERY_INFO\":{\"heartbeatIntervalMs\":60000.0}},"
                + "\"DATA_COLLECTION\":{\"VISIT_SENSOR_DATA\":{}}}},"
                + "\"notification\":{\"id\":\"n1\",\"title\":\"Quick survey\",\"text\":\"Tell us about your visit\",\"ticker\":\"Survey\","
                + "\"url\":\"https://survey.invalid/s\",\"interval\":3600,\"redirect_handler\":\"sense360\"},"
                + "\"is_sdk_active\":true}";
    }

    /** Downloads the config from the stand-in server as the scheduled task does; returns the task's result. */
    static int downloadConfig(Application app, QuinoaServer server) {
        server.setConfig(config(server));
        QuinoaSettingsManager.getInstance().setConfigurationEndpoint(server.url("/config"));
        // The endpoint is set before the task runs, so the download reaches this server. The
        // task's int result is returned unchanged.
        return Robolectric.buildService(ConfigDownloadService.class).create().get().onRunTask(new TaskParams(ConfigDownloadService.TAG));
    }

    /** Waits for the SDK's worker threads, letting the (paused) clock run so delayed messages come due. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds. Each round advances the main looper's clock by 100 ms and sleeps
        // 50 ms so worker threads can run. At most that is about 10 s of real time and 20 s of
        // looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // A final idle runs any tasks already due, and the condition is checked once more before
        // failing.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }
}
