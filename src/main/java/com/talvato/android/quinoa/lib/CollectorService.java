/*
 * Runs once per start request and then stops itself. It logs which extras arrived, asks a
 * ServiceController whether collection may run, and on success enables all periodic services,
 * starts the visit detector and sends a start action to ContinuousEventsService. The force-restart
 * flag is carried to both the visit detector and the continuous service, where it selects the
 * force-restart action. The memory callbacks only log events with heap figures attached. The
 * create* and get* methods build new collaborators on each call and are seams that tests can
 * override to inject fakes.
 */
package com.talvato.android.quinoa.lib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.visit.VisitDetector;
import com.talvato.android.quinoa.lib.visit.VisitDetectorBuilder;
import com.talvato.android.quinoa.lib.visit.VisitDetectorController;

import java.util.HashMap;
import java.util.Map;

/**
 * This service checks whether we
 * may be collecting data or not.  If the service may start, it enables
 * the periodic services, the visit detector and continuous data collection.
 *
 */
public class CollectorService extends BaseService {

    /**
     * Only the presence of this extra is checked, never its value. Any intent carrying it forces
     * restarts of the visit detector and continuous collection, and on a permission result it also
     * sends the permission-revoked broadcast.
     */
    public static final String EXTRA_FORCE_RESTART = "extra_force_restart";
    /**
     * Also checked only for presence; it is read and logged but does not change which components
     * are started.
     */
    public static final String EXTRA_CONFIG_UPDATED = "extra_config_updated";

    @Override
    public void create() {
        // Empty
    }

    @Override
    public void startCommand(Intent intent, int flags, int startId) {
        // A null intent reads as neither flag, so gathering is enabled without forcing restarts.
        boolean forceRestart = intent != null && intent.hasExtra(EXTRA_FORCE_RESTART);
        boolean updateComponents = intent != null && intent.hasExtra(EXTRA_CONFIG_UPDATED);

        // Extra logging here about which extras we have
        if (forceRestart) {
            tracer.trace("Received FORCE_RESTART");
        } else if (updateComponents) {
            tracer.trace("Received CONFIG_UPDATED");
        }

        Map<String, String> attributes = new HashMap<>();
        attributes.put("force_restart", Boolean.toString(forceRestart));
        attributes.put("update_components", Boolean.toString(updateComponents));
        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.SERVICE_START, getClass(), "startCommand", attributes);

        // All the enabling work happens synchronously inside this call, before stopSelf ends this
        // service.
        enableGathering(forceRestart);

        stopSelf();
    }

    @Override
    public void destroy() {
        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.SERVICE_DESTROY, getClass(), "destroy");
    }

    @Override
    public void lowMemory() {
        Map<String, String> attributes = new HashMap<>();
        // LOW_MEMORY carries only the heap figures that logLowMemoryEvent adds; TRIM_MEMORY below
        // also records the trim level.
        logLowMemoryEvent(SensorEventType.LOW_MEMORY, attributes);
    }

    @Override
    public void trimMemory(int level) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("memory_level", String.valueOf(level));
        logLowMemoryEvent(SensorEventType.TRIM_MEMORY, attributes);
    }

    /**
     * If the service may start, enables data gathering and the periodic services.
     */
    private void enableGathering(boolean forceRestart) {
        UserDataManager userDataManager = getUserDataManager();
        // One UserDataManager instance is shared by the controller and the log line below, because
        // the getter returns a new instance on every call.
        ServiceController serviceController = createServiceController(userDataManager);
        int enableError = serviceController.canStartService();
        // Zero is the only result that enables anything; each code below is traced by its own
        // branch, and any other value is ignored without a trace.
        if (enableError == 0) {
            tracer.traceProductionDebugLog("Enabling collector service for Quinoa SDK for user " + userDataManager.getUserId());

            PeriodicServiceScheduler scheduler = createPeriodicServiceScheduler();
            // Periodic services are enabled before the visit detector and continuous collection
            // are started.
            scheduler.enableAll();

            startVisitDetector(forceRestart);
            startContinuousEventsDataCollection(forceRestart);
        } else if (enableError == 2) {
            tracer.trace("Failed to enable collector service: Attempt to run on an old Android version. Minimum supported version is 16");
        } else if (enableError == 8) {
            tracer.trace("No Email. NOT starting service.");
        } else if (enableError == 5) {
            tracer.traceProductionDebugLog("Failed to enable collector service: Google Place Services not available");
        } else if (enableError == 6 || enableError == 7) {
            // For the codes traced as permission results, only a forced restart escalates to a
            // broadcast to PermissionRevokedReceiver; a normal start only logs.
            if (forceRestart) {
                tracer.trace("Permission with code " + enableError + " was rejected. NOT starting service.");
                Intent intent = quinoaContext.createIntent(PermissionRevokedReceiver.class);
                Context applicationContext = quinoaContext.getContext();
                applicationContext.sendBroadcast(intent);
            } else {
                tracer.traceProductionDebugLog("Permission with code " + enableError + " is not granted. NOT starting service.");
            }
        }
    }

    private void startVisitDetector(boolean forceRestart) {
        VisitDetectorController visitDetectorController = createVisitDetectorController();
        // loadConfig may return null when the provider has no status result, and the controller
        // receives that null as is.
        visitDetectorController.startVisitDetector(loadConfig(), forceRestart);
    }


    private void startContinuousEventsDataCollection(boolean forceRestart) {
        Intent intent = quinoaContext.createIntent(ContinuousEventsService.class);
        if (intent != null) {
            // ContinuousEventsService dispatches on this action: ACTION_START always starts
            // without force, and ACTION_FORCE_RESTART restarts with force only if collection is
            // already running.
            intent.setAction(forceRestart ? ContinuousEventsService.ACTION_FORCE_RESTART : ContinuousEventsService.ACTION_START);
        }
        quinoaContext.startService(intent);
    }

    private void logLowMemoryEvent(SensorEventType sensorEventType, Map<String, String> attributes) {
        // Adds the VM's maximum heap in bytes and the per-app memory class in megabytes to the map
        // the caller passed in, so that map is mutated.
        attributes.put("max_memory", String.valueOf(Runtime.getRuntime().maxMemory()));
        attributes.put("memory_class", String.valueOf(((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass()));

        // Goes through the overridable getter so that tests can capture these events.
        getGeneralEventLogger().logNoLoc(sensorEventType, getClass(), "logLowMemoryEvent", attributes);
    }

    @VisibleForTesting
    VisitDetectorController createVisitDetectorController() {
        VisitDetector visitDetector = buildVisitDetector();
        return new VisitDetectorController(visitDetector);
    }

    @VisibleForTesting
    GeneralEventLogger getGeneralEventLogger() {
        return GeneralEventLogger.INSTANCE;
    }

    @VisibleForTesting
    VisitDetector buildVisitDetector() {
        return VisitDetectorBuilder.build(quinoaContext);
    }

    @Nullable
    @VisibleForTesting
    SensorConfigSettings loadConfig() {
        // Reads the config held by the ConfigProvider singleton at call time; a null status result
        // yields null instead of an exception.
        ConfigProvider configProvider = ConfigProvider.INSTANCE;
        ConfigSettingsStatusResult result = configProvider.getConfigSettingsStatusResult();
        return result != null ? result.getSensorConfigSettings() : null;
    }

    @VisibleForTesting
    UserDataManager getUserDataManager() {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    ServiceController createServiceController(UserDataManager userDataManager) {
        DeviceServices deviceServices = new DeviceServices(quinoaContext);
        PermissionUtils permissionUtils = new PermissionUtils();
        // The false argument is passed through unchanged; ContinuousEventsService builds its
        // checker the same way, so both services judge startability alike.
        PermissionChecker permissionChecker = new PermissionChecker(permissionUtils, false);
        return new ServiceController(quinoaContext, userDataManager, deviceServices, permissionChecker);
    }

    @VisibleForTesting
    protected PeriodicServiceScheduler createPeriodicServiceScheduler() {
        AlarmManager alarmManager = quinoaContext.getAlarmManager();
        GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();
        TimeHelper timeHelper = new TimeHelper();
        ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(quinoaContext, timeHelper);
        QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator());
        return new PeriodicServiceScheduler(quinoaContext, alarmManager, gcmNetworkManager, scheduledServiceManager, quinoaNotificationManager, new DataCollectionVerification(quinoaContext));
    }
}
