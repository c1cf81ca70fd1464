/*
 * Turns Android GPS status callbacks into GpsStatusEventItem events for the registered callbacks.
 * start adds this producer as a LocationManager GPS status listener and stop removes it, with
 * isStarted recording which ran last. A status change that arrives while started, and for which
 * the interval helper's hasPassed returns true, reads a fresh GpsStatus snapshot and builds one
 * item. That same item is handed to every callback, and failures while building or dispatching are
 * traced rather than thrown back to the location framework.
 */
package com.talvato.android.quinoa.lib.components.gpsStatus;

import android.location.GpsStatus;
import android.location.LocationManager;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gps Status producer for GPS status change events
 */
public class GpsStatusEventProducer implements GpsStatus.Listener, SensorEventProducer {

    private static final Tracer TRACER = new Tracer(GpsStatusEventProducer.class.getSimpleName());
    private final AppContext appContext;
    /**
     * A plain list: a callback added twice is notified twice, and removeCallback drops one
     * occurrence.
     */
    private final List<SensorEventCallback> callbacks;
    /**
     * Captured at construction; status snapshots are read through this context, not through the
     * one passed to start or stop.
     */
    private final QuinoaContext quinoaContext;
    private final TimeIntervalHelper timeIntervalHelper;
    private boolean isStarted = false;

    public GpsStatusEventProducer(AppContext appContext, QuinoaContext quinoaContext, TimeIntervalHelper timeIntervalHelper) {
        this.appContext = appContext;
        callbacks = new ArrayList<>();
        this.quinoaContext = quinoaContext;
        this.timeIntervalHelper = timeIntervalHelper;
    }

    @Override
    public void addCallback(SensorEventCallback callback) {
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
        return "Gps Status";
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        TRACER.trace("start");
        quinoaContext.getLocationManager().addGpsStatusListener(this);
        // The flag is set only after the listener is added, so getStatus reports STARTED once
        // registration has happened.
        isStarted = true;
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        TRACER.trace("stop");
        quinoaContext.getLocationManager().removeGpsStatusListener(this);
        isStarted = false;
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.GPS_STATUS;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // The started check short-circuits, so the interval helper is not consulted for callbacks
        // that arrive after stop.
        if (isStarted && timeIntervalHelper.hasPassed()) {
            onGpsStatusChanged(event, quinoaContext);
        }
    }

    private void onGpsStatusChanged(int event, QuinoaContext quinoaContext) {
        LocationManager locationManager = quinoaContext.getLocationManager();
        // Passing null to getGpsStatus makes LocationManager return a new GpsStatus object instead
        // of refilling an existing one.
        GpsStatusWrapper gpsStatus = new GpsStatusWrapper(locationManager.getGpsStatus(null));
        onGpsStatusChanged(event, gpsStatus);
    }

    private void onGpsStatusChanged(int event, GpsStatusWrapper gpsStatus) {
        // Any failure while building or dispatching the event is only traced
        try {
            Date now = new Date();
            // The correlation, parent correlation and visit ids are read from appContext at the
            // moment of each event.
            GpsStatusEventItem gpsStatusEventItem = new GpsStatusEventItem(now, gpsStatus, event, appContext.getCorrelationId(), appContext.getParentCorrelationId(), appContext.getVisitId());
            TRACER.trace("gps status changed");
            // All callbacks receive the same item instance; an exception from one callback skips
            // the callbacks after it.
            for (SensorEventCallback callback : callbacks) {
                callback.onEventOccured(this, gpsStatusEventItem);
            }
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public String toString() {
        return "GpsStatusEventProducer{"
            + "appContext=" + appContext
            + ", callbacks=" + callbacks
            + ", quinoaContext=" + quinoaContext
            + ", timeIntervalHelper=" + timeIntervalHelper
            + ", isStarted=" + isStarted
            + '}';
    }

    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }
}
