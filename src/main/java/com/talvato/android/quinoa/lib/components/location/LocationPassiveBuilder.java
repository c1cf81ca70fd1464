/*
 * Turns a configuration section into a passive location producer. Both interval settings must be
 * present and location permission granted; otherwise build throws and returns nothing. Settings
 * are checked before permission, so a missing key is reported first.
 */
package com.talvato.android.quinoa.lib.components.location;

import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.PermissionChecker;
import com.talvato.android.quinoa.lib.PermissionUtils;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.InvalidConfigurationException;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

public class LocationPassiveBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        // Only a null value is rejected; zero or negative intervals are passed through unchecked.
        Long minTimeInterval = configSection.getLongValue("minTimeInterval");

        if (minTimeInterval == null)
        {
            throw new InvalidConfigurationException("minTimeInterval is required");
        }

        Float minDistanceInterval = configSection.getFloatValue("minDistanceInterval");

        if (minDistanceInterval == null) {
            throw new InvalidConfigurationException("minDistanceInterval is required");
        }

        // Checked last, after both settings have been read.
        if (!getPermissionChecker().isLocationGranted(quinoaContext.getContext())) {
            throw new UnableToBuildSensorProducerException("Location permission is required");
        }

        return new LocationPassiveEventProducer(quinoaContext, appContext, minTimeInterval, minDistanceInterval);
    }

    @VisibleForTesting
    PermissionChecker getPermissionChecker() {
        return new PermissionChecker(new PermissionUtils(), false);
    }
}
