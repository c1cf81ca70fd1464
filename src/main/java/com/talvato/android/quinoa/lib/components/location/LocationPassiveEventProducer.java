/*
 * Receives location fixes through Android's passive provider, which turns on no location source
 * itself and delivers fixes obtained for other requests. The builder supplies the contexts and two
 * non-null intervals. start registers this object as the LocationManager listener, stop removes
 * it, and isStarted makes repeat calls do nothing. Each fix goes through PrivacyUtil, is wrapped
 * with the receipt time and the ids from appContext, and is handed to every callback in
 * registration order.
 */
package com.talvato.android.quinoa.lib.components.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.PrivacyUtil;
import com.talvato.android.quinoa.lib.obfuscation.ObfuscatedLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationPassiveEventProducer implements LocationListener, SensorEventProducer {

    private static final Tracer TRACER = new Tracer("LocationPassiveComponent");

    /**
     * Unsynchronised: changing it from within a callback during delivery makes the iterator throw,
     * and the catch stops that delivery.
     */
    private final List<SensorEventCallback> callbacks = new ArrayList<>();
    private final QuinoaContext quinoaContext;
    private final AppContext appContext;

    /**
     * Unboxed by requestLocationUpdates as minimum milliseconds and meters between updates, so
     * both must be non-null.
     */
    private final Long minTimeInterval;
    private final Float minDistanceInterval;

    private Boolean isStarted;

    public LocationPassiveEventProducer(QuinoaContext quinoaContext, AppContext appContext, Long minTimeInterval, Float minDistanceInterval) {
        this.quinoaContext = quinoaContext;
        this.appContext = appContext;
        
        this.minTimeInterval = minTimeInterval;
        this.minDistanceInterval = minDistanceInterval;

        this.isStarted = false;
    }

    @Override
    public void addCallback(SensorEventCallback callback) {
        // No duplicate check: a callback added twice gets each fix twice and needs two removals.
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(SensorEventCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "PassiveProvider";
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        if (!isStarted) {
            TRACER.trace("Starting Location Passive component with min time=" + minTimeInterval + ", min distance=" + minDistanceInterval);
            // This overload uses the calling thread's Looper for updates, so start needs a thread
            // with one; if it throws, isStarted stays false.
            quinoaContext.getLocationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTimeInterval, minDistanceInterval, this);
            // Set only inside the guard, so a repeated start neither registers again nor flips the
            // flag back.
            isStarted = !isStarted;
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            TRACER.trace("Stopping");
            quinoaContext.getLocationManager().removeUpdates(this);

            isStarted = !isStarted;
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.LOCATION_PASSIVE_PROVIDER;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // A null location fails here, and the exception is caught and logged below.
            TRACER.trace("Received location update from passive provider=" + location.toString());

            ObfuscatedLocation obfuscatedLocation = obfuscateLocation(location);

            // Stamped with the receipt time rather than the fix's own time; the ids are read from
            // appContext on every fix.
            LocationEventItem locationEventItem = new LocationEventItem(new Date(), SensorEventType.PASSIVE_LOCATION_CHANGED, obfuscatedLocation, appContext.getCorrelationId(), appContext.getParentCorrelationId(), appContext.getVisitId());

            for (SensorEventCallback callback : callbacks) {
                callback.onEventOccured(this, locationEventItem);
            }
        }
        catch (Exception ex)
        {
            // Errors from any step or callback are only logged, and callbacks after a failing one
            // miss this fix.
            TRACER.traceError(ex);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // not used
    }

    @Override
    public void onProviderEnabled(String provider) {
        // not used
    }

    @Override
    public void onProviderDisabled(String provider) {
        // not used
    }

    @VisibleForTesting(otherwise = 2)
    ObfuscatedLocation obfuscateLocation(Location location)
    {
        return PrivacyUtil.obfuscateLocation(quinoaContext, location);
    }

    @Override
    public String toString() {
        return "LocationPassiveEventProducer{" +
                "callbacks=" + callbacks +
                ", quinoaContext=" + quinoaContext +
                ", appContext=" + appContext +
                ", minTimeInterval=" + minTimeInterval +
                ", minDistanceInterval=" + minDistanceInterval +
                ", isStarted=" + isStarted +
                '}';
    }
}
