/*
 * Reacts to power connected and disconnected broadcasts by re-reading the plug state from the
 * sticky battery intent, not from the broadcast, and forwarding it to the listener. getPlugFilter
 * supplies the actions to register for, and getPlugState is also called directly for an initial
 * value.
 */
package com.brivirel.myclockfree.feature.interactio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brivirel.myclockfree.utils.LogUtils;

public class PowerStateInteractionManager$PlugStateChangeReceiver extends BroadcastReceiver {

    private PowerStateChangeListener listener;

    public PowerStateInteractionManager$PlugStateChangeReceiver(PowerStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not inspected; connect and disconnect both lead to the same fresh query.
        final PowerPlugState plugState = getPlugState(context);
        LogUtils.debug(PowerStateInteractionManager.TAG, "plugState = " + plugState);

        if (listener != null)
            listener.onPlugStateChanged(plugState);
    }

    /**
     * @return the current PowerPlugSate based on the Sticky Battery Intent.
     */
    public static PowerPlugState getPlugState(final Context context) {
        // Stays NOT_PLUGGED unless the status is CHARGING or FULL, which includes a missing status
        // (-1).
        PowerPlugState plugState = PowerPlugState.NOT_PLUGGED;
        final Intent batteryIntent = PowerStateInteractionManager.getStickyBatteryIntent(context);

        final int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        LogUtils.debug(PowerStateInteractionManager.TAG, "status = " + status);

        if (isCharging) {
            plugState = PowerPlugState.PLUGGED_UNKNOWN;

            // Read only when charging or full. For example, status FULL with EXTRA_PLUGGED AC
            // gives PLUGGED_AC; any value other than USB or AC, such as a missing extra, stays
            // PLUGGED_UNKNOWN.
            final int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            final boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            final boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            // chargePlug equals at most one constant, so at most one of these two assignments
            // applies.
            if (usbCharge)
                plugState = PowerPlugState.PLUGGED_USB;

            if (acCharge)
                plugState = PowerPlugState.PLUGGED_AC;
        }

        return plugState;
    }

    /**
     * @return the IntentFilter to receive BatteryChange Plug Intent
     */
    public static IntentFilter getPlugFilter() {
        final IntentFilter plugFilter = new IntentFilter();
        plugFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        plugFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return plugFilter;
    }
}
