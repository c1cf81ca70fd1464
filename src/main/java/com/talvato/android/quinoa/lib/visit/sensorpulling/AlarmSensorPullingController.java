/*
 * Schedules one exact wakeup alarm that fires when the longest pulling interval has elapsed, and
 * that alarm carries every sensor from all intervals so they are all stopped together. start
 * reduces the interval map to a maximum interval and a union of sensor types, then passes an
 * elapsed-realtime deadline and a pending intent to the alarm wrapper. stop cancels it with a
 * pending intent built by the same helper with the same request code.
 */
package com.talvato.android.quinoa.lib.visit.sensorpulling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.SparseArray;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.helpers.AlarmManagerCompat;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Alarm based implementation of {@link SensorPullingController} responsible for telling when sensors should stop
 * pulling data based on internally scheduled alarm
 */
public class AlarmSensorPullingController implements SensorPullingController {

    /**
     * Request code given to every shutoff pending intent, so the one built in stop refers to the
     * alarm scheduled in start.
     */
    static final int SHUTOFF_RESULT_CODE = 493;
    private static final Tracer TRACER = new Tracer("AlarmSensorPullingController");
    private QuinoaContext quinoaContext;
    private TimeHelper timeHelper;
    private AlarmManagerCompat alarmManagerCompat;
    private SensorPullingIntentHelper sensorPullingIntentHelper;

    /**
     * Initialise new AlarmSensorPullingController.
     * @param quinoaContext SDK context
     * @param alarmManagerCompat compat alarm manager wrapper
     * @param timeHelper time helper
     * @param sensorPullingIntentHelper sensor pulling intent helper
     */
    public AlarmSensorPullingController(QuinoaContext quinoaContext, AlarmManagerCompat alarmManagerCompat,
                                        TimeHelper timeHelper, SensorPullingIntentHelper sensorPullingIntentHelper) {
        this.quinoaContext = quinoaContext;
        this.alarmManagerCompat = alarmManagerCompat;
        this.timeHelper = timeHelper;
        this.sensorPullingIntentHelper = sensorPullingIntentHelper;
    }

    @Override
    public void start(SparseArray<Set<SensorComponentType>> sensorsByPullingIntervals) {
        // Starts at 0, so an empty map schedules an alarm for the current time with no sensors.
        // Example: {30000:{A}, 120000:{B,C}} gives lastAlarmInterval 120000 and sensorsToStop
        // {A,B,C}.
        int lastAlarmInterval = 0;
        Set<SensorComponentType> sensorsToStop = new HashSet<>();
        for (int index = 0; index < sensorsByPullingIntervals.size(); index++) {
            int interval = sensorsByPullingIntervals.keyAt(index);
            if (lastAlarmInterval < interval) {
                lastAlarmInterval = interval;
            }
            // Shorter intervals get no alarm of their own; their sensors wait until the longest
            // interval ends.
            sensorsToStop.addAll(sensorsByPullingIntervals.valueAt(index));
        }

        TRACER.trace("Scheduling alarm for " + sensorsToStop + " to occur in " + lastAlarmInterval + " ms");

        // Uses the elapsed-realtime clock to match ELAPSED_REALTIME_WAKEUP, e.g. 1,000,000 +
        // 120000 = 1,120,000.
        long shutOffTimeMs = timeHelper.getElapsedRealtime() + lastAlarmInterval;
        PendingIntent pendingIntent = buildShutoffPendingIntent(sensorsToStop);

        alarmManagerCompat.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, shutOffTimeMs, pendingIntent);
    }

    @Override
    public void stop() {
        TRACER.trace("Stop alarm");
        // The sensor set is empty because Android matches pending intents without comparing
        // extras, so only action, target and request code must agree with the scheduled one.
        PendingIntent pendingIntent = buildShutoffPendingIntent(new HashSet<SensorComponentType>());
        alarmManagerCompat.cancel(pendingIntent);
    }

    /**
     * Every pending intent this class creates passes through here, keeping start and stop
     * consistent.
     */
    private PendingIntent buildShutoffPendingIntent(Set<SensorComponentType> sensorsToStop) {
        Intent shutoffIntent = sensorPullingIntentHelper.buildIntentWithSensorsToStop(quinoaContext, sensorsToStop);
        return quinoaContext.createPendingIntent(shutoffIntent, SHUTOFF_RESULT_CODE);
    }

}
