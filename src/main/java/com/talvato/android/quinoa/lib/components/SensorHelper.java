package com.talvato.android.quinoa.lib.components;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.RequiresApi;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Helper class to ease the access to Android sensors
 */
public class SensorHelper {

    private final QuinoaContext quinoaContext;

    public SensorHelper(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    public SensorManager getSensorManager() {
        // The SensorManager is looked up from the context on every call rather than cached.
        return (SensorManager) quinoaContext.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * get the requested sensor wrapped in a SensorWrapper. The call to getDefaultSensor can return
     * NULL so wrapping it in a wrapper allows the requester to handle missing sensors
     * @param type The sensor type requested
     * @return A sensor wrapper class to handle missing sensors
     */
    public SensorWrapper getSensor(int type) {
        // getDefaultSensor returns null when the device has no sensor of this type. The wrapper
        // carries that null instead of throwing here.
        return new SensorWrapper(getSensorManager().getDefaultSensor(type));
    }

    public SensorWrapper getBarometer() {
        return getSensor(Sensor.TYPE_PRESSURE);
    }

    public SensorWrapper getAccelerometer() {
        return getSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public SensorWrapper getLight() {
        return getSensor(Sensor.TYPE_LIGHT);
    }

    public SensorWrapper getGyroscope() {
        return getSensor(Sensor.TYPE_GYROSCOPE);
    }

    public SensorWrapper getProximity() {
        return getSensor(Sensor.TYPE_PROXIMITY);
    }

    public SensorWrapper getOrientation() {
        return getSensor(Sensor.TYPE_ORIENTATION);
    }

    public SensorWrapper getGeomagneticField() {
        return getSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public SensorWrapper getLinearAcceleration() {
        return getSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    public SensorWrapper getGravity() {
        return getSensor(Sensor.TYPE_GRAVITY);
    }

    public SensorWrapper getRelativeHumidity() {
        return getSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
    }

    public SensorWrapper getTemperature() {
        return getSensor(Sensor.TYPE_TEMPERATURE);
    }

    public SensorWrapper getAmbientTemperature() {
        return getSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
    }

    public SensorWrapper getRotationVector() {
        return getSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public SensorWrapper getStepCounter() {
        // The step counter reports steps since the last reboot, not per session.
        return getSensor(Sensor.TYPE_STEP_COUNTER);
    }

    public SensorWrapper getSignificantMotion() {
        // Significant motion is a one-shot trigger sensor. It is used through
        // requestTriggerSensor, not registerListener.
        return getSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
    }

    /**
     * Request sampling of a specific sensor so {@code handler} will receive the callback for changes
     * @param handler The listener that will receive the sensor events
     * @param sensor The sensor to listen to
     * @param period The sampling rate passed to the SensorManager
     * @param callback The handler whose thread delivers the events, null == main thread
     */
    public void registerListener(SensorEventListener handler, SensorWrapper sensor, int period, Handler callback) {
        // The parameter named handler is the listener, and the one named callback is the Handler
        // that chooses the delivery thread.
        getSensorManager().registerListener(handler, sensor.getSensor(), period, callback);
    }

    /**
     * Unregister the sensor from listening to changes for {@code sensor}
     * @param handler The listener that receives the sensor events
     * @param sensor The sensor being listened to
     */
    public void unregisterListener(SensorEventListener handler, SensorWrapper sensor) {
        getSensorManager().unregisterListener(handler, sensor.getSensor());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void requestTriggerSensor(TriggerEventListener handler, SensorWrapper sensor) {
        getSensorManager().requestTriggerSensor(handler, sensor.getSensor());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void cancelTriggerSensor(TriggerEventListener handler, SensorWrapper sensor) {
        // Needs API 18 or above. Cancels a trigger request that has not fired yet.
        getSensorManager().cancelTriggerSensor(handler, sensor.getSensor());
    }
}
