/*
 * Keeps continuous event recording alive as a sticky service driven by start, stop and
 * force-restart actions. The ContinuousEventsController created in create() is shared by every
 * command. Each start reloads the sensor config, builds an AppContext for the current user and
 * hands both to the controller; if the controller then reports it is not started, recording stops
 * and the service stops itself. A null intent, which a sticky service receives when the system
 * recreates it, first re-checks startability and broadcasts to PermissionRevokedReceiver on a
 * permission result. Events pass through an async recorder into a size-capped continuous file in
 * the regular event directory.
 */
package com.talvato.android.quinoa.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BuilderFactory;
import com.talvato.android.quinoa.lib.components.ConfigSectionComparatorBuilder;
import com.talvato.android.quinoa.lib.components.ContinuousConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.ParentEventType;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.events.ContinuousEventsController;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventDataFile;
import com.talvato.android.quinoa.lib.events.EventDataFileRecorder;
import com.talvato.android.quinoa.lib.events.EventDataRecorderAsync;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.EventItemJsonWriter;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.events.PersistentEventDataFileKeeper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * This service is started by the CollectorService
 * It collects data continuously if it's active.
 *
 */
public class ContinuousEventsService extends BaseService {

    /**
     * Always leads to a start without force, even when collection is already running.
     */
    public static final String ACTION_START = "com.talvato.android.quinoa.lib.action.START";
    /**
     * Handled only while collection is started; when it is not, the final branch stops everything
     * anyway.
     */
    public static final String ACTION_STOP = "com.talvato.android.quinoa.lib.action.STOP";
    /**
     * Gives a forced restart only when collection is already started; otherwise it is handled like
     * ACTION_START.
     */
    public static final String ACTION_FORCE_RESTART = "com.talvato.android.quinoa.lib.action.FORCE_RESTART";

    /**
     * Used when the config has no maxContinuousFileSizeKb value; multiplied by 1024 it gives
     * 1,024,000 bytes.
     */
    private static final int DEFAULT_MAX_CONTINUOUS_FILE_SIZE_KB = 1000; // 1MB

    /**
     * Assigned once in create() and reused by every command; startCommand and destroy dereference
     * it, so create() must run first.
     */
    private ContinuousEventsController continuousEventsController = null;

    @Override
    public void create() {
        continuousEventsController = createContinuousEventsController();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent, which startCommand treats as a restart.
        return START_STICKY;
    }

    @Override
    public void startCommand(Intent intent, int flags, int startId) {
        UserDataManager userDataManager = getUserDataManager();
        // Startability is re-checked only on this null-intent path; the action branches below do
        // not check it.
        if (intent == null) {
            tracer.trace("Restarting...");
            ServiceController serviceController = createServiceController(userDataManager);
            int canRun = serviceController.canStartService();
            // Only the two permission codes stop collection here; any other result, including
            // non-zero ones, still leads to a start attempt without force.
            if (isPermissionRevoked(canRun)) {
                tracer.trace("Runtime permission was revoked. Stopping and notifying...");
                Intent broadcastIntent = quinoaContext.createIntent(PermissionRevokedReceiver.class);
                Context applicationContext = quinoaContext.getContext();
                applicationContext.sendBroadcast(broadcastIntent);
                stopDataCollectionAndService();
            } else {
                tryToStartContinuousEventsDataCollection(userDataManager, false);
            }
        } else if (ACTION_START.equals(intent.getAction())
                || ACTION_FORCE_RESTART.equals(intent.getAction()) && !continuousEventsController.isStarted()) {
            tracer.trace("Starting data collection");
            tryToStartContinuousEventsDataCollection(userDataManager, false);
        } else if (continuousEventsController.isStarted()) {
            if (ACTION_STOP.equals(intent.getAction())) {
                tracer.trace("Stopping data collection");
                stopDataCollectionAndService();
            } else {
                // Only FORCE_RESTART yields true here; an unknown action while running restarts
                // without force.
                boolean forceRestart = ACTION_FORCE_RESTART.equals(intent.getAction());
                tryToStartContinuousEventsDataCollection(userDataManager, forceRestart);
            }
        } else {
            // Reached by STOP or an unknown action while collection is not started.
            tracer.trace("Received bad action or continuous events collection is not started. Stopping everything...");
            stopDataCollectionAndService();
        }
    }

    @Override
    public void destroy() {
        // Recording stops on every destroy, including the one that follows stopSelf.
        continuousEventsController.stopDataCollection();
    }

    @Override
    public void lowMemory() {
        Map<String, String> attributes = new HashMap<>();
        logLowMemoryEvent(SensorEventType.LOW_MEMORY, attributes);
    }

    @Override
    public void trimMemory(int level) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("memory_level", String.valueOf(level));
        logLowMemoryEvent(SensorEventType.TRIM_MEMORY, attributes);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void tryToStartContinuousEventsDataCollection(UserDataManager userDataManager, boolean forceRestart) {
        startContinuousEventsDataCollection(userDataManager, forceRestart);
        // The controller's own state decides the outcome: if it did not start after the attempt,
        // the service stops instead of staying alive with nothing recording.
        if (!continuousEventsController.isStarted()) {
            tracer.trace("No continuous events loaded. Stopping...");
            stopDataCollectionAndService();
        }
    }

    private void startContinuousEventsDataCollection(UserDataManager userDataManager, boolean forceRestart) {
        SensorConfigSettings sensorConfigSettings = loadConfig();
        // Without a config the AppContext gets config id -1, and the null settings are still
        // passed to the controller.
        int configId = sensorConfigSettings != null ? sensorConfigSettings.getConfigId() : -1;
        AppContext appContext = createAppContext(configId, userDataManager);
        continuousEventsController.startDataCollection(sensorConfigSettings, appContext, forceRestart);
    }

    private void stopDataCollectionAndService() {
        continuousEventsController.stopDataCollection();
        stopSelf();
    }

    private void logLowMemoryEvent(SensorEventType sensorEventType, Map<String, String> attributes) {
        attributes.put("max_memory", String.valueOf(Runtime.getRuntime().maxMemory()));
        attributes.put("memory_class", String.valueOf(((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass()));

        getGeneralEventLogger().logNoLoc(sensorEventType, getClass(), "logLowMemoryEvent", attributes);
    }

    private boolean isPermissionRevoked(int canRun) {
        // These are the same codes that CollectorService routes to PermissionRevokedReceiver.
        return canRun == 6 ||
                    canRun == 7;
    }

    @VisibleForTesting
    ContinuousEventsController createContinuousEventsController() {
        EventDataDirectory eventDataDirectory = new EventDataDirectory(quinoaContext.getEventDirectory(EventType.REGULAR));
        ConfigProvider configProvider = ConfigProvider.INSTANCE;
        // The size is read from the EVENT_UPLOAD section key maxContinuousFileSizeKb, default
        // 1000; for example, 500 KB becomes 512,000 bytes on the next line.
        int sizeKb = configProvider.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "maxContinuousFileSizeKb", Integer.valueOf(DEFAULT_MAX_CONTINUOUS_FILE_SIZE_KB)).intValue();
        int maxFileSizeBytes = sizeKb * 1024;
        PersistentEventDataFileKeeper persistentEventDataFileKeeper = new PersistentEventDataFileKeeper(quinoaContext, "ContinuousEventsController");
        EventDataFile eventDataFile = new EventDataFile(eventDataDirectory, EventFileType.CONTINUOUS, persistentEventDataFileKeeper, maxFileSizeBytes, 0);
        TimeHelper timeHelper = new TimeHelper();
        EventIdGenerator eventIdGenerator = new EventIdGenerator();
        DeviceServices deviceServices = new DeviceServices(quinoaContext);
        EventItemJsonWriter eventJsonWriter = new EventItemJsonWriter(timeHelper, eventIdGenerator, deviceServices);
        EventDataFileRecorder eventDataFileRecorder = new EventDataFileRecorder(eventDataFile, eventJsonWriter);
        // The file recorder is wrapped in the async recorder, and only that wrapper is handed to
        // the controller.
        EventDataRecorderAsync eventRecorderAsync = new EventDataRecorderAsync(eventDataFileRecorder);
        BuilderFactory builderFactory = new BuilderFactory();
        ConfigSectionComparatorBuilder configSectionComparatorBuilder = new ConfigSectionComparatorBuilder();
        ContinuousConfigSectionComparator configSectionComparator = new ContinuousConfigSectionComparator(configSectionComparatorBuilder);
        return new ContinuousEventsController(quinoaContext, builderFactory, configSectionComparator, eventRecorderAsync);
    }

    @VisibleForTesting
    ServiceController createServiceController(UserDataManager userDataManager) {
        DeviceServices deviceServices = new DeviceServices(quinoaContext);
        PermissionUtils permissionUtils = new PermissionUtils();
        PermissionChecker permissionChecker = new PermissionChecker(permissionUtils, false);
        return new ServiceController(quinoaContext, userDataManager, deviceServices, permissionChecker);
    }

    @Nullable
    @VisibleForTesting
    SensorConfigSettings loadConfig() {
        ConfigProvider configProvider = ConfigProvider.INSTANCE;
        ConfigSettingsStatusResult result = configProvider.getConfigSettingsStatusResult();
        return result != null ? result.getSensorConfigSettings() : null;
    }

    @VisibleForTesting
    UserDataManager getUserDataManager() {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    AppContext createAppContext(int configId, UserDataManager userDataManager) {
        String userId = userDataManager.getUserId();
        // Events are tagged ParentEventType.CONTINUOUS, unlike GeneralEventItemSource, which uses
        // GENERAL; the user id, third-party id and ad info are read fresh from the manager on each
        // call.
        return new AppContext.Builder(configId, quinoaContext.getAppId(), quinoaContext.getAppVersion(), userId, ParentEventType.CONTINUOUS)
                .setThirdPartyUserId(userDataManager.getThirdPartyUserId())
                .setAdInfo(userDataManager.getAdUserId(), userDataManager.isLimitAdTrackingEnabled())
                .build();
    }

    @VisibleForTesting
    GeneralEventLogger getGeneralEventLogger() {
        return GeneralEventLogger.INSTANCE;
    }
}
