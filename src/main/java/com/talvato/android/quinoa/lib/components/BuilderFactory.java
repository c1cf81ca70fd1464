/*
 * Maps a component type to the builder that makes its producer, with one switch for sensor
 * components and one for continuous components. Most types get their own builder class.
 * Accelerometer, gyroscope and significant motion get an anonymous builder that checks the device
 * sensor through the context's sensor helper before it creates the producer. createBuilder throws
 * UnableToBuildSensorProducerException itself for a type with no case, while the anonymous
 * builders throw only from build. The factory holds no state, so one instance can serve any number
 * of calls.
 */
package com.talvato.android.quinoa.lib.components;

import android.os.Build;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.accelerometer.AccelerometerEventProducer;
import com.talvato.android.quinoa.lib.components.activity.ActivityEventBuilder;
import com.talvato.android.quinoa.lib.components.ambienttemperature.AmbientTemperatureEventBuilder;
import com.talvato.android.quinoa.lib.components.barometer.BarometerEventBuilder;
import com.talvato.android.quinoa.lib.components.battery.BatteryBuilder;
import com.talvato.android.quinoa.lib.components.battery.BatteryEventBuilder;
import com.talvato.android.quinoa.lib.components.gpsStatus.GpsStatusBuilder;
import com.talvato.android.quinoa.lib.components.gravity.GravityEventBuilder;
import com.talvato.android.quinoa.lib.components.gyroscope.GyroscopeEventProducer;
import com.talvato.android.quinoa.lib.components.headphonestate.HeadphoneStateEventBuilder;
import com.talvato.android.quinoa.lib.components.light.LightEventBuilder;
import com.talvato.android.quinoa.lib.components.linearacceleration.LinearAccelerationEventBuilder;
import com.talvato.android.quinoa.lib.components.location.LocationGpsBuilder;
import com.talvato.android.quinoa.lib.components.location.LocationNetworkBuilder;
import com.talvato.android.quinoa.lib.components.location.LocationPassiveBuilder;
import com.talvato.android.quinoa.lib.components.proximity.ProximityEventBuilder;
import com.talvato.android.quinoa.lib.components.relativehumidity.RelativeHumidityEventBuilder;
import com.talvato.android.quinoa.lib.components.rotationvector.RotationVectorEventBuilder;
import com.talvato.android.quinoa.lib.components.significantmotion.SignificantMotionEventProducer;
import com.talvato.android.quinoa.lib.components.stepcounter.StepCounterEventBuilder;
import com.talvato.android.quinoa.lib.components.temperature.TemperatureEventBuilder;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * The builder of each component type. A type the SDK has no producer for throws
 * UnableToBuildSensorProducerException, which the callers log and skip.
 */
public class BuilderFactory {

    /**
     * Returns a new builder on each call. The sensor and API checks in the anonymous builders run
     * only when build is called, so a missing accelerometer shows up at build time and not here.
     */
    public SensorComponentBuilder createBuilder(SensorComponentType type) {
        switch (type) {
            case LOCATION_NETWORK_PROVIDER:
                return new LocationNetworkBuilder();
            case LOCATION_GPS_PROVIDER:
                return new LocationGpsBuilder();
            case LOCATION_PASSIVE_PROVIDER:
                return new LocationPassiveBuilder();
            case GPS_STATUS:
                return new GpsStatusBuilder();
            case BATTERY:
                return new BatteryBuilder();
            case BATTERY_EVENT:
                return new BatteryEventBuilder();
            case ACTIVITY:
                return new ActivityEventBuilder();
            case BAROMETER:
                return new BarometerEventBuilder();
            case LIGHT:
                return new LightEventBuilder();
            case PROXIMITY:
                return new ProximityEventBuilder();
            case LINEAR_ACCELERATION:
                return new LinearAccelerationEventBuilder();
            case GRAVITY:
                return new GravityEventBuilder();
            case RELATIVE_HUMIDITY:
                return new RelativeHumidityEventBuilder();
            case TEMPERATURE:
                return new TemperatureEventBuilder();
            case AMBIENT_TEMPERATURE:
                return new AmbientTemperatureEventBuilder();
            case ROTATION_VECTOR:
                return new RotationVectorEventBuilder();
            case STEP_COUNTER:
                return new StepCounterEventBuilder();
            case HEADPHONE_STATE:
                return new HeadphoneStateEventBuilder();
            case ACCELEROMETER:
                // Checks the sensor first, so no producer is created for an absent sensor. The
                // sampling period comes from rateUs, and each producer gets its own
                // SensorTimestampConverter.
                return new SensorComponentBuilder() {
                    @Override
                    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
                        requireSensor(quinoaContext.getSensorHelper().getAccelerometer(), type);
                        return new AccelerometerEventProducer(appContext, rateUs(configSection), new SensorTimestampConverter());
                    }
                };
            // Uses the accelerometer's order: the sensor check, then the rate from intervalMs,
            // then the producer.
            case GYROSCOPE:
                return new SensorComponentBuilder() {
                    @Override
                    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
                        requireSensor(quinoaContext.getSensorHelper().getGyroscope(), type);
                        return new GyroscopeEventProducer(appContext, rateUs(configSection), new SensorTimestampConverter());
                    }
                };
            // Takes no sampling rate and never reads intervalMs. The producer receives the sensor
            // helper itself instead.
            case SIGNIFICANT_MOTION:
                return new SensorComponentBuilder() {
                    @Override
                    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
                        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
                        // The API check comes before the sensor lookup, so below API 18
                        // getSignificantMotion is never called.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            throw new UnableToBuildSensorProducerException("Trigger sensors need API 18");
                        }
                        requireSensor(sensorHelper.getSignificantMotion(), type);
                        return new SignificantMotionEventProducer(sensorHelper, appContext, new SensorTimestampConverter());
                    }
                };
            // Any sensor type without a case fails here, as soon as its builder is requested.
            default:
                throw new UnableToBuildSensorProducerException("No sensor builder for " + type);
        }
    }

    /**
     * Only three continuous types have builders. The same builder classes are also returned by the
     * sensor switch, so each one must implement both builder interfaces. BATTERY_INFO maps to the
     * builder that sensor type BATTERY uses.
     */
    public ContinuousComponentBuilder createBuilder(ContinuousComponentType type) {
        switch (type) {
            case BATTERY_EVENT:
                return new BatteryEventBuilder();
            case BATTERY_INFO:
                return new BatteryBuilder();
            case ACTIVITY:
                return new ActivityEventBuilder();
            default:
                throw new UnableToBuildSensorProducerException("No continuous builder for " + type);
        }
    }

    /** The sampling period in microseconds from the section's intervalMs, as the other sensor builders read it. */
    private static int rateUs(ConfigSection configSection) {
        // A missing key reads as null and is rejected in the same way as zero and negative values.
        Long intervalMs = configSection.getLongValue("intervalMs");
        if (intervalMs == null || intervalMs <= 0L) {
            throw new InvalidConfigurationException("intervalMs must be present and greater than zero");
        }
        // MICROSECOND.numMs multiplies by 1000, so intervalMs 20 gives a period of 20000
        // microseconds and 200 gives 200000.
        return (int) TimeConstants.MICROSECOND.numMs(intervalMs.intValue());
    }

    /**
     * Throws instead of returning false, so no producer can be built for a sensor the device
     * lacks. The message names the component type.
     */
    private static void requireSensor(SensorWrapper sensor, SensorComponentType type) {
        if (!sensor.isAvailable()) {
            throw new UnableToBuildSensorProducerException(type + " sensor is not supported by the device");
        }
    }
}
