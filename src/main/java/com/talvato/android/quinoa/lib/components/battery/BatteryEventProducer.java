/*
 * Turns Android battery and power broadcasts into BatteryEventItem objects and delivers each to
 * every registered callback. start registers an inner BroadcastReceiver for five actions, stop
 * unregisters it, and the isStarted flag makes repeated start or stop calls no-ops. Each received
 * intent goes through three independent checks, on the action name, the status extra and the
 * plugged extra, so one intent can yield zero, one or several events. Items take their correlation
 * and visit ids from whatever AppContext is set when the broadcast arrives.
 */
package com.talvato.android.quinoa.lib.components.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BatteryEventProducer implements ContinuousEventProducer, SensorEventProducer {

    private static final Tracer TRACER = new Tracer(BatteryEventProducer.class.getSimpleName());

    /**
     * Copy-on-write lets callbacks be added or removed while submitBatteryEventItem is iterating;
     * each loop walks the snapshot taken when it began.
     */
    private final List<SensorEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private AppContext appContext;
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    BatteryChangedReceiver batteryChangedReceiver;
    private boolean isStarted = false;

    public BatteryEventProducer(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void addCallback(SensorEventCallback sensorEventCallback) {
        callbacks.add(sensorEventCallback);
    }

    @Override
    public void removeCallback(SensorEventCallback sensorEventCallback) {
        callbacks.remove(sensorEventCallback);
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "Battery Events";
    }

    @Override
    public void start(QuinoaContext context) {
        // Guarding on the flag keeps a second start from registering a second receiver that stop
        // would never unregister.
        if (isStarted) {
            return;
        }

        TRACER.trace("start");

        isStarted = true;
        registerBatteryChangedReceiver(context);
    }

    @Override
    public void stop(QuinoaContext context) {
        // Without this guard, a stop before any start would pass a receiver that was never
        // registered, which is null at that point.
        if (!isStarted) {
            return;
        }

        TRACER.trace("stop");

        isStarted = false;
        context.unregisterReceiver(batteryChangedReceiver);
    }

    @Override
    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.BATTERY_EVENT;
    }

    private void registerBatteryChangedReceiver(QuinoaContext context) {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);

        batteryChangedReceiver = new BatteryChangedReceiver();
        context.registerReceiver(batteryChangedReceiver, filter);
    }

    private void submitBatteryEventItem(BatteryEventType eventType) {
        // Each item gets its own new Date and reads the AppContext at this moment, so a
        // setAppContext call affects only events submitted afterwards.
        BatteryEventItem eventItem = new BatteryEventItem(new Date(), eventType,
                appContext.getCorrelationId(), appContext.getParentCorrelationId(),
                appContext.getVisitId());
        for (SensorEventCallback callback : callbacks) {
            callback.onEventOccured(this, eventItem);
        }
    }

    @Override
    public String toString() {
        return "BatteryEventProducer{" +
                "appContext=" + appContext +
                ", callbacks=" + callbacks +
                ", batteryChangedReceiver=" + batteryChangedReceiver +
                ", isStarted=" + isStarted +
                '}';
    }

    @VisibleForTesting
    class BatteryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from processing, for example a null action reaching the string switch,
            // is traced and dropped so it does not escape onReceive.
            try {
                processIntent(intent);
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        private void processActionName(Intent intent) {
            // Only the low and okay actions map to events here; the other three registered actions
            // reach the default branch and are traced as warnings, and the status and plug checks
            // still run afterwards.
            switch(intent.getAction()) {
                case Intent.ACTION_BATTERY_LOW:
                    submitBatteryEventItem(BatteryEventType.ACTION_BATTERY_LOW);
                    break;
                case Intent.ACTION_BATTERY_OKAY:
                    submitBatteryEventItem(BatteryEventType.ACTION_BATTERY_OKAY);
                    break;
                default:
                    TRACER.traceWarning("Unknown intent action: " + intent.getAction());
            }
        }

        private void processBatteryStatus(Intent intent) {
            // -1 stands for an absent status extra; it matches no case and lands in the warning
            // branch, as does any status value not listed.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_CHARGING);
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_DISCHARGING);
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_FULL);
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_NOT_CHARGING);
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_UNKNOWN);
                    break;
                default:
                    TRACER.traceWarning("Unknown battery status: " + status);
            }
        }

        private void processBatteryPlugged(Intent intent) {
            // The plugged extra is a bit field, so each source is tested on its own bit: a value
            // with both the AC and USB bits set submits two events, AC first, and 0, meaning
            // unplugged or absent, submits none.
            int batteryPluggedType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            if ((batteryPluggedType & BatteryManager.BATTERY_PLUGGED_AC) > 0) {
                submitBatteryEventItem(BatteryEventType.BATTERY_PLUGGED_AC);
            }

            if ((batteryPluggedType & BatteryManager.BATTERY_PLUGGED_USB) > 0) {
                submitBatteryEventItem(BatteryEventType.BATTERY_PLUGGED_USB);
            }
        }

        @VisibleForTesting
        void processIntent(Intent intent) {
            // The three checks run in this fixed order on every intent, so callbacks see the
            // action event first, then the status event, then any plug events.
            processActionName(intent);
            processBatteryStatus(intent);
            processBatteryPlugged(intent);
        }
    }
}
