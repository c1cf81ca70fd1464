/*
 * Turns ACTION_BATTERY_CHANGED broadcasts into a percentage and forwards both the intent and the
 * percentage to a PowerStateChangeListener. Its static helpers supply the filter used for
 * registration, which is also the filter for the sticky-intent query. They also compute the level
 * from either a given intent or the sticky one.
 */
package com.brivirel.myclockfree.feature.interactio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brivirel.myclockfree.utils.LogUtils;

public class PowerStateInteractionManager$BatteryLevelChangeReceiver extends BroadcastReceiver {

    private PowerStateChangeListener listener;

    public PowerStateInteractionManager$BatteryLevelChangeReceiver(final PowerStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final float batteryLevel = getBatteryLevel(context, intent);
        LogUtils.debug(PowerStateInteractionManager.TAG, "batteryLevel = " + batteryLevel);

        // A null listener makes the receiver only log the level.
        if (listener != null)
            listener.onBatteryLevelChanged(intent, batteryLevel);
    }

    public static IntentFilter getBatteryFilter() {
        final IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return batteryFilter;
    }

    /**
     * @param intent  - can be null, then the sticky battery intent will be queried
     * @return the current battery level in percents
     */
    public static float getBatteryLevel(final Context context, Intent intent) {
        if (intent == null)
            intent = PowerStateInteractionManager.getStickyBatteryIntent(context);

        if (intent == null)
            return -1;

        final int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int levelScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // The float cast comes before division, so integer division cannot truncate to 0. For
        // example, level 45 with scale 50 gives 0.9 × 100 = 90.0.
        return (float) currentLevel / levelScale * 100;
    }
}
