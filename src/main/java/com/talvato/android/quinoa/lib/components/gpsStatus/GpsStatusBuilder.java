/*
 * Builds a GPS status event producer from a config section: it reads an optional "interval",
 * rejects negative values, requires location permission, and wraps the interval in a
 * TimeIntervalHelper that the producer checks before handling each status change. The permission
 * checker comes from an overridable method so tests can substitute their own.
 */
package com.talvato.android.quinoa.lib.components.gpsStatus;

import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.PermissionChecker;
import com.talvato.android.quinoa.lib.PermissionUtils;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

/**
 * Gps Status builder for GPS status events
 */
public class GpsStatusBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection sectionData, AppContext appContext, QuinoaContext quinoaContext) {
        // A missing "interval" becomes 0, so zero is accepted; a negative value throws before the
        // permission check runs.
        Long interval = sectionData.getLongValue("interval");
        if (interval == null) {
            interval = 0L;
        } else if (interval < 0) {
            throw new RuntimeException("interval must be greater than zero");
        }

        PermissionChecker permissionChecker = getPermissionChecker();
        // The check runs at build time, so no producer is created without location permission; the
        // caller gets UnableToBuildSensorProducerException instead.
        if (!permissionChecker.isLocationGranted(quinoaContext.getContext())) {
            throw new UnableToBuildSensorProducerException("Location permission is required");
        }

        // The long is narrowed to an int because TimeIntervalHelper is constructed from an int.
        int intervalMs = interval.intValue();
        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(intervalMs);
        return new GpsStatusEventProducer(appContext, quinoaContext, timeIntervalHelper);
    }

    @VisibleForTesting
    PermissionChecker getPermissionChecker() {
        // Package-visible for tests; each build call creates a fresh checker from a new
        // PermissionUtils and a false flag.
        return    new PermissionChecker(new PermissionUtils(), false);
    }
}
