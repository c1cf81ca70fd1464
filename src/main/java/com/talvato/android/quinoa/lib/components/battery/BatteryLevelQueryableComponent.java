/*
 * Reads the current battery charge as a percentage each time query is called and wraps it in a
 * BatteryLevelEventItem. It has no lifecycle of its own: start, stop and the callback methods do
 * nothing and getStatus always reports STARTED, so it produces items only when an outside caller,
 * such as the FixedIntervalComponentQuerier built by BatteryBuilder, asks.
 */
package com.talvato.android.quinoa.lib.components.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentQueryable;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.events.EventItem;

import java.util.Date;

public class BatteryLevelQueryableComponent implements SensorComponentQueryable {
    private static final float ONE_HUNDRED_PERCENT = 100f;
    private AppContext appContext;

    public BatteryLevelQueryableComponent(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public EventItem query(QuinoaContext context) {
        float batteryLevel = getBatteryLevel(context);

        // The AppContext ids are read at query time, so setAppContext affects the next query.
        return new BatteryLevelEventItem(new Date(), batteryLevel, appContext.getCorrelationId(),
                appContext.getParentCorrelationId(), appContext.getVisitId());
    }

    @Override
    public AppContext getAppContext() {
        return this.appContext;
    }

    @Override
    public String getName() {
        return "Battery";
    }

    @Override
    public void addCallback(SensorEventCallback sensorEventCallback) {
        // do nothing
    }

    @Override
    public void removeCallback(SensorEventCallback sensorEventCallback) {
        // do nothing
    }

    @Override
    public void start(QuinoaContext context) {
        // do nothing
    }

    @Override
    public void stop(QuinoaContext context) {
        // do nothing
    }

    @Override
    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public SensorComponentStatus getStatus() {
        return SensorComponentStatus.STARTED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.BATTERY;
    }

    private float getBatteryLevel(QuinoaContext context) {
        float batteryPercent = -1f;

        // A null receiver is passed, so the call is used only for the battery-changed intent it
        // returns.
        Intent batteryIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Either extra missing leaves the -1 sentinel; otherwise level is scaled to a 0 to 100
        // range, for example level 45 of scale 100 gives 45.0 and level 3 of scale 4 gives 75.0. A
        // scale of 0 gives Infinity or NaN from float division rather than an exception.
        if ((level != -1) && (scale != -1)) {
            batteryPercent = ((float) level / (float) scale) * ONE_HUNDRED_PERCENT;
        }

        return batteryPercent;
    }

    @Override
    public String toString() {
        return "BatteryLevelQueryableComponent{" +
                "appContext=" + appContext +
                '}';
    }
}
