/*
 * Runs one timed pulling session at a time. start sends the visit as a Parcelable extra, and
 * create wires a SensorPullingManager to a controller that combines handler-based and alarm-based
 * timers. Each command either stops the sensors named in a stop intent or begins pulling for a new
 * visit. After every command, the service closes its recorders and stops itself once nothing is
 * pulling. The two static recorders are the shared state that other code reads to know which files
 * are still being written.
 */
package com.talvato.android.quinoa.lib.visit;

import android.content.Intent;

import com.talvato.android.quinoa.lib.BaseService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BuilderFactory;
import com.talvato.android.quinoa.lib.components.ParentEventType;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.events.EventDataRecorder;
import com.talvato.android.quinoa.lib.events.PostVisitRecorderBuilder;
import com.talvato.android.quinoa.lib.helpers.AlarmManagerCompat;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.visit.sensorpulling.AlarmSensorPullingController;
import com.talvato.android.quinoa.lib.visit.sensorpulling.HandlerSensorPullingController;
import com.talvato.android.quinoa.lib.visit.sensorpulling.MainSensorPullingController;
import com.talvato.android.quinoa.lib.visit.sensorpulling.SensorPullingIntentHelper;
import com.talvato.android.quinoa.lib.visit.sensorpulling.SensorPullingManager;

/**
 * Pulls the config's sensors (COMPONENTS) for a while after a visit, into the visit's event files:
 * JSON lines for regular sensors, CSV for high-frequency ones. Started with a visit (EXTRA_VISIT);
 * the pulling controllers stop each sensor when its interval has passed (STOP_SENSOR_PULLING), and
 * the service stops with the last one.
 */
public class VisitToTimedPullerService extends BaseService {
    public static final String EXTRA_VISIT = "extra_visit";

    /** The recorders of the pulling in progress, null when none; uploads and annotation skip their files. */
    public static volatile EventDataRecorder regularEventDataRecorder;
    /**
     * volatile makes a new assignment, or the reset to null, visible to other threads at once.
     */
    public static volatile EventDataRecorder highFrequencyEventDataRecorder;

    private SensorPullingManager sensorPullingManager;
    private SensorPullingIntentHelper sensorPullingIntentHelper;

    public static void start(QuinoaContext quinoaContext, Visit visit) {
        Intent intent = quinoaContext.createIntent(VisitToTimedPullerService.class);
        intent.putExtra(EXTRA_VISIT, visit);
        quinoaContext.startService(intent);
    }

    /**
     * Shared with VisitRecorder, so the visit line and the pulled sensor lines carry the same ids.
     * The config id is read at call time.
     */
    static AppContext createAppContext(QuinoaContext quinoaContext, UserDataManager userDataManager, Visit visit) {
        return new AppContext.Builder(ConfigProvider.INSTANCE.getConfigId(), quinoaContext.getAppId(), quinoaContext.getAppVersion(),
                userDataManager.getUserId(), ParentEventType.VISIT)
                .setThirdPartyUserId(userDataManager.getThirdPartyUserId())
                .setAdInfo(userDataManager.getAdUserId(), userDataManager.isLimitAdTrackingEnabled())
                .setCorrelationId(visit.getCorrelationId())
                .setParentCorrelationId(visit.getParentCorrelationId())
                .setVisitId(visit.getId())
                .build();
    }

    @Override
    protected void create() {
        sensorPullingIntentHelper = new SensorPullingIntentHelper();
        TimeHelper timeHelper = new TimeHelper();
        sensorPullingManager = new SensorPullingManager(new BuilderFactory(), ConfigProvider.INSTANCE,
                new MainSensorPullingController(
                        new HandlerSensorPullingController(quinoaContext, timeHelper, sensorPullingIntentHelper),
                        new AlarmSensorPullingController(quinoaContext, new AlarmManagerCompat(quinoaContext.getAlarmManager()),
                                timeHelper, sensorPullingIntentHelper)));
    }

    @Override
    protected void startCommand(Intent intent, int flags, int startId) {
        // Stop intents are checked first. An intent without a visit, including a null one, falls
        // through to the progress check.
        if (sensorPullingIntentHelper.isStopPullingIntent(intent)) {
            sensorPullingManager.stopSensors(quinoaContext, sensorPullingIntentHelper.getSensorsToStopFromIntent(intent));
        } else if (intent != null && intent.hasExtra(EXTRA_VISIT)) {
            startPulling((Visit) intent.getParcelableExtra(EXTRA_VISIT));
        }
        // This runs after every command. A visit with no config, an unknown intent or the last
        // sensor stopping all end with closed files and a stopped service.
        if (!sensorPullingManager.isInProgress()) {
            finishPulling();
            stopSelf();
        }
    }

    private void startPulling(Visit visit) {
        // A new visit while one is still pulling first stops the old sensors and closes their
        // files. The static fields therefore never drop a recorder that is still open.
        if (sensorPullingManager.isInProgress()) {
            sensorPullingManager.stop(quinoaContext);
            finishPulling();
        }
        ConfigSettingsStatusResult result = ConfigProvider.INSTANCE.getConfigSettingsStatusResult();
        SensorConfigSettings settings = result != null ? result.getSensorConfigSettings() : null;
        // No config means no sensors and no recorders. startCommand then sees nothing in progress
        // and stops the service.
        if (settings == null) {
            tracer.trace("No config: no sensors to pull");
            return;
        }
        PostVisitRecorderBuilder recorderBuilder = new PostVisitRecorderBuilder(quinoaContext);
        // The recorders are assigned before the sensors start, so other code sees these files as
        // in use from the first write.
        regularEventDataRecorder = recorderBuilder.createRecorder(visit);
        highFrequencyEventDataRecorder = recorderBuilder.createHighFrequencyEventRecorder(quinoaContext, visit);
        AppContext appContext = createAppContext(quinoaContext, new UserDataManager(quinoaContext), visit);
        sensorPullingManager.startSensors(quinoaContext, appContext, settings, regularEventDataRecorder,
                highFrequencyEventDataRecorder, visit.getVisitType());
    }

    private void finishPulling() {
        // The null checks make repeated calls harmless; this runs from startCommand, startPulling
        // and destroy.
        if (regularEventDataRecorder != null) {
            regularEventDataRecorder.closeFile();
            regularEventDataRecorder = null;
        }
        if (highFrequencyEventDataRecorder != null) {
            highFrequencyEventDataRecorder.closeFile();
            highFrequencyEventDataRecorder = null;
        }
    }

    /**
     * Nothing is freed under memory pressure, and pulling continues.
     */
    @Override
    protected void lowMemory() {
    }

    @Override
    protected void trimMemory(int level) {
    }

    @Override
    public void destroy() {
        // Sensors stop before the files close, so the files are closed only after the sensors'
        // last writes.
        sensorPullingManager.stop(quinoaContext);
        finishPulling();
    }
}
