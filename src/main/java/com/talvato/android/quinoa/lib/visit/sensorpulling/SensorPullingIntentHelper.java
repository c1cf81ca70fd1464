package com.talvato.android.quinoa.lib.visit.sensorpulling;

import android.content.Intent;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.visit.VisitToTimedPullerService;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper for building/reading intents for finishing pulling of sensors.
 */
public class SensorPullingIntentHelper {

    private static final Tracer TRACER = new Tracer("SensorPullingIntentHelper");

    /**
     * Check if is stopping the current sensors pulling.
     * @param intent intent to check
     * @return true if stopping, otherwise false
     */
    public boolean isStopPullingIntent(Intent intent) {
        // Must match the action set in buildIntentWithSensorsToStop. A null intent counts as not
        // stopping.
        return intent != null && "com.talvato.quinoa.action.STOP_SENSOR_PULLING".equals(intent.getAction());
    }

    /**
     * Build intent with the given sensors to be notified as stopped.
     * @param quinoaContext SDK context
     * @param pendingSensors sensors to include in intent
     * @return intent which has the requested stopped sensors
     */
    public Intent buildIntentWithSensorsToStop(QuinoaContext quinoaContext, Set<SensorComponentType> pendingSensors) {
        // Sensors are sent by enum name so they can be read back with valueOf. An empty set gives
        // an empty array, not a missing extra.
        String[] sensorTypes = new String[pendingSensors.size()];
        int index = 0;
        for (SensorComponentType type : pendingSensors) {
            sensorTypes[index++] = type.name();
        }
        Intent intent = quinoaContext.createIntent(VisitToTimedPullerService.class);
        intent.setAction("com.talvato.quinoa.action.STOP_SENSOR_PULLING");
        // The extra key must match the one read in getSensorsToStopFromIntent.
        intent.putExtra("extra_sensors_to_stop", sensorTypes);
        return intent;
    }

    /**
     * Gets the sensors that have finished pulling from intent.
     * It is assumed that the given intent is for stopping the sensors pulling.
     * @param intent intent to read
     * @return sensors that should be stopped
     */
    public Set<SensorComponentType> getSensorsToStopFromIntent(Intent intent) {
        String[] sensorTypes = intent.getStringArrayExtra("extra_sensors_to_stop");
        Set<SensorComponentType> sensors = new HashSet<>();
        // A missing extra gives an empty set.
        if (sensorTypes != null) {
            for (String type : sensorTypes) {
                try {
                    // A name that is not a SensorComponentType is logged and skipped, so the other
                    // sensors are still returned.
                    sensors.add(SensorComponentType.valueOf(type));
                } catch (Exception e) {
                    TRACER.traceError(e);
                }
            }
        }
        return sensors;
    }

}
