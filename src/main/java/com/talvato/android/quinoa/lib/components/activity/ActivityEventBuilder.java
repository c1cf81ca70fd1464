/*
 * Builds activity-recognition producers in two ways. The sensor-pulling way takes its interval
 * from the section's "interval" value. The continuous way takes it from "heartbeatIntervalMs",
 * read through the config provider. Both reject a non-positive interval, require the Activity
 * Recognition permission and get an ActivityClientHandler from the API factory. They differ only
 * in the interval source and in the broadcast action handed to ActivityEventProducer. The
 * permission checker and factory come from package-private methods that tests can override.
 */
package com.talvato.android.quinoa.lib.components.activity;

import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.PermissionChecker;
import com.talvato.android.quinoa.lib.PermissionUtils;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ContinuousComponentBuilder;
import com.talvato.android.quinoa.lib.components.ContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.InvalidConfigurationException;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiFactory;
import com.talvato.android.quinoa.lib.playservices.activity.ActivityClientHandler;

public class ActivityEventBuilder implements ContinuousComponentBuilder, SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        // A missing key and a value of zero or less both throw RuntimeException; for example, 0 is
        // rejected and 1 is accepted. This check runs before the permission check, so a
        // configuration error is reported first.
        Long detectionInterval = configSection.getLongValue("interval");
        if (detectionInterval == null) {
            throw new RuntimeException("interval must be present");
        } else if (detectionInterval <= 0) {
            throw new RuntimeException("interval must be greater than zero");
        }

        PermissionChecker permissionChecker = getPermissionChecker();
        // Without the permission, no producer is built and UnableToBuildSensorProducerException is
        // thrown.
        if (!permissionChecker.isActivityRecognitionGranted(quinoaContext.getContext())) {
            throw new UnableToBuildSensorProducerException("Activity Recognition permission is required");
        }

        SenseGoogleApiFactory googleApiFactory = getSenseGoogleApiFactory();
        ActivityClientHandler activityClientHandler = googleApiFactory.getActivityClientHandler(quinoaContext);
        // The pulling action gives this producer its own broadcast filter, separate from the
        // continuous producer's.
        return new ActivityEventProducer(quinoaContext, appContext, activityClientHandler, detectionInterval, ActivityEventProducer.ACTION_SENSOR_PULLING);
    }

    @Override
    public ContinuousEventProducer build(QuinoaContext quinoaContext, AppContext appContext, ConfigProvider configProvider, ConfigSection configSection) {
        // A missing key falls back to 0L and so fails the check below with
        // InvalidConfigurationException, a different exception type from the one the other build
        // method throws.
        final long heartbeatIntervalMs = configProvider.getConfigSectionValue(configSection, "heartbeatIntervalMs", 0L).longValue();
        if (heartbeatIntervalMs <= 0) {
            throw new InvalidConfigurationException("The value for config key heartbeatIntervalMs is <= 0");
        }

        PermissionChecker permissionChecker = getPermissionChecker();
        if (!permissionChecker.isActivityRecognitionGranted(quinoaContext.getContext())) {
            throw new UnableToBuildSensorProducerException("Activity Recognition permission is required");
        }

        SenseGoogleApiFactory googleApiFactory = getSenseGoogleApiFactory();
        ActivityClientHandler activityClientHandler = googleApiFactory.getActivityClientHandler(quinoaContext);
        return new ActivityEventProducer(quinoaContext, appContext, activityClientHandler,
                heartbeatIntervalMs, ActivityEventProducer.ACTION_CONTINUOUS);
    }

    @VisibleForTesting
    PermissionChecker getPermissionChecker() {
        // A new checker is created on every build call.
        return new PermissionChecker(new PermissionUtils(), false);
    }

    @VisibleForTesting
    SenseGoogleApiFactory getSenseGoogleApiFactory() {
        return new SenseGoogleApiFactory();
    }
}
